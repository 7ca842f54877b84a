/*
 * Stand-in for the IEEE 1516 HLA API type hla.rti1516.FederateNotExecutionMember: no registry serves the API, so this holds
 * only what the project's callers use.
 */
package hla.rti1516;

/**
 * Thrown when a service is called by a federate that has not joined a federation execution.
 */
public class FederateNotExecutionMember extends RTIexception {

	public FederateNotExecutionMember(String message) {
		super(message);
	}
}
