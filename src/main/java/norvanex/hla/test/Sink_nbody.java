/*
 * Subscribes to position, velocity and acceleration of the MOP.Body class, finds the object named
 * TOISA and prints the first six values of its position and velocity, once when it is found and
 * again at every time step. publishAndSubscribeObjects fills the class and attribute handles that
 * discoverObjects needs, and discoverObjects stores the object handle that doTimeStepWork reads,
 * so those hooks must run in that order. No objects are registered or published.
 */
package norvanex.hla.test;

import norvanex.hla.app.HLAApp;
import norvanex.hla.app.HLAException;

/**
 * Template for a HLA sink client object
 *
 */
public class Sink_nbody extends HLAApp {
	private int ch_body;
	private int hPos, hVel, hAcc;
	private int hAttackPoint;
	private int hlaObject;
	/**
	 * Hold the arrays returned for the found object; discoverObjects fills all three, while each
	 * time step refreshes only position and velocity.
	 */
	private double[] myBodyPos, myBodyVel, myBodyAcc;

	public Sink_nbody() {
		super("sim-host-1.example", "test", "Sink_nbody", 0.5);
	}

	protected void publishAndSubscribeObjects() throws HLAException {

		ch_body = helper.getClassHandle("MOP.Body");
		hPos = helper.getClassAttributeHandle(ch_body, "position");
		hVel = helper.getClassAttributeHandle(ch_body, "velocity");
		hAcc = helper.getClassAttributeHandle(ch_body, "acceleration");

		helper.subscribeClassAttributes(ch_body, new int[] {hPos, hVel, hAcc},
				new int[] {3, 3, 3});
	}
	protected void registerObjects() throws HLAException {
	}

	protected void initializeObjects() throws HLAException {
	}

	protected void discoverObjects() throws HLAException {

		hlaObject = helper.getObject("TOISA", ch_body);
		myBodyPos = helper.getDoubleAttribute(hlaObject, hPos);
		myBodyVel = helper.getDoubleAttribute(hlaObject, hVel);
		myBodyAcc = helper.getDoubleAttribute(hlaObject, hAcc);

		System.out.println("POS: "+myBodyPos[0]+", "+myBodyPos[1]+", "+myBodyPos[2]+", "+
				myBodyPos[3]+", "+myBodyPos[4]+", "+myBodyPos[5]);
		System.out.println("VEL: "+myBodyVel[0]+", "+myBodyVel[1]+", "+myBodyVel[2]+", "+
				myBodyVel[3]+", "+myBodyVel[4]+", "+myBodyVel[5]);
	}

	protected void doTimeStepWork(int istep, double time, double dt) throws HLAException {

		System.out.println("  MOPBody: '"+helper.getObjectName(hlaObject)+"'");

		// Fetched again at every step rather than kept from discoverObjects, so the printout shows
		// what the helper returns at this step.
		myBodyPos = helper.getDoubleAttribute(hlaObject, hPos);
		myBodyVel = helper.getDoubleAttribute(hlaObject, hVel);

		System.out.println("    POS: "+myBodyPos[0]+", "+myBodyPos[1]+", "+myBodyPos[2]+", "+
				myBodyPos[3]+", "+myBodyPos[4]+", "+myBodyPos[5]);
		System.out.println("    VEL: "+myBodyVel[0]+", "+myBodyVel[1]+", "+myBodyVel[2]+", "+
				myBodyVel[3]+", "+myBodyVel[4]+", "+myBodyVel[5]);	
		System.out.println();
	}

	protected void finishSimulation() throws HLAException {
	}

	public static void main(String[] args) {
		new Sink_nbody().runSimulation(false);
	}
}
