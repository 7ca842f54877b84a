/*
 * Stand-in for the IEEE 1516 HLA API type hla.rti1516.RTIexception: no registry serves the API, so this holds only
 * what the project's callers use.
 */
package hla.rti1516;

/**
 * Base of the exceptions that RTIambassador's services throw; callers read getMessage().
 */
public class RTIexception extends Exception {

	public RTIexception(String message) {
		super(message);
	}
}
