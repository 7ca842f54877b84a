/*
 * Stand-in for the RTI product's entry point se.pitch.prti1516.RTI, which no registry serves: hands
 * out an RTIambassador connected over TCP to the stand-in RTI program (RTIexec). Own code, written
 * from its callers HLAAmbassador and HLAManager.
 */
package se.pitch.prti1516;

import hla.rti1516.RTIambassador;
import hla.rti1516.RTIexception;

/**
 * The system properties rti.host and rti.port, when set, take the place of the host and port that
 * the caller names: a federate whose code names another machine is pointed at this one with
 * -Drti.host=localhost.
 */
public class RTI {

	/**
	 * Connects to the RTI at host and port; a host that can't be reached or a port where no RTI
	 * listens throws RTIexception.
	 */
	public static RTIambassador getRTIambassador(String host, int port) throws RTIexception {
		host = System.getProperty("rti.host", host);
		port = Integer.getInteger("rti.port", port);
		return new RTIambassadorImpl(host, port);
	}
}
