/*
 * Publishes the position of one MOP.Body object and the value and iInfo of two
 * MOP.OneAxisControllable objects, and drives them with values derived from the step number.
 * registerObjects sizes each attribute, initializeObjects swaps the field arrays for the helper's
 * attribute buffers, zeroes them and tags the two winches with iInfo 1 and 2, and doTimeStepWork
 * then writes into those same buffers before flagging and sending them. Because the step writes go
 * through the fields, initializeObjects must have run first or the writes land in the locally
 * created arrays.
 */
package norvanex.hla.test;

import norvanex.hla.app.HLAApp;
import norvanex.hla.app.HLAException;

/**
 * Template for a HLA source client object
 *
 */
public class SourceBodyWinch extends HLAApp {

	private int ch_body, oh_Pos1;

	private int hPos;
	private int hVel, hAcc;
	/**
	 * Replaced by the helper's position buffer in initializeObjects; the six elements here match
	 * the six requested in registerObjects.
	 */
	private double[] myPos = new double[6];
	private double[] myVel = new double[6], myAcc = new double[6], myBodyPos = new double[6];

	private double[] winchVal1 = new double[1], winchVal2 = new double[1];
	private int[] winchInfo1 = new int[1], winchInfo2 = new int[1];

	private int ch_winch, oh_winch1, oh_winch2;

	private int hVal, hIinfo;

	public SourceBodyWinch() {
		super("sim-host-2.example", "test", "source_body1", 0.2);
	}

	@Override
	protected void publishAndSubscribeObjects() throws HLAException {

		ch_body = helper.getClassHandle("MOP.Body");
		hPos = helper.getClassAttributeHandle(ch_body, "position");

		ch_winch = helper.getClassHandle("MOP.OneAxisControllable");
		hVal = helper.getClassAttributeHandle(ch_winch, "value");
		hIinfo = helper.getClassAttributeHandle(ch_winch, "iInfo");

		helper.publishClassAttributes(ch_body, new int[] {hPos}, new int[] {3});

		helper.publishClassAttributes(ch_winch, new int[] {hVal, hIinfo}, new int[] {3, 1});
	}

	protected void finishSimulation() throws HLAException {
	}

	@Override
	protected void doTimeStepWork(int istep, double time, double dt)
	throws HLAException {

		// Element i becomes istep*i, so at step 3 the position reads 0, 3, 6, 9, 12, 15.
		for(int i=0;i<6;i++)
			myPos[i]=istep*i;
		helper.attributeUpdated(oh_Pos1, hPos);
		helper.sendObjectUpdates(oh_Pos1);

		System.out.println("ISTEP: "+istep);
		// Both winch values take the step number as their single element; iInfo keeps the value
		// set at initialization.
		winchVal1[0]=istep;
		winchVal2[0]=istep;
		helper.attributeUpdated(oh_winch1, hVal);
		helper.attributeUpdated(oh_winch2, hVal);
		helper.sendObjectUpdates(oh_winch1);
		helper.sendObjectUpdates(oh_winch2);
	}

	protected void discoverObjects() throws HLAException {
	}

	protected void initializeObjects() throws HLAException {

		// get access to the position buffer
		myPos = helper.getDoubleAttribute(oh_Pos1, hPos);

		// ...and set initial values
		for(int i=0;i<6;i++) {
			myPos[i]=0.0;
		}

		helper.attributeUpdated(oh_Pos1, hPos);
		helper.sendObjectUpdates(oh_Pos1);

		winchVal1 = helper.getDoubleAttribute(oh_winch1, hVal);
		winchVal1[0] = 0.0;

		helper.attributeUpdated(oh_winch1, hVal);
		helper.sendObjectUpdates(oh_winch1);

		winchVal2 = helper.getDoubleAttribute(oh_winch2, hVal);
		winchVal2[0] = 0.0;

		helper.attributeUpdated(oh_winch2, hVal);
		helper.sendObjectUpdates(oh_winch2);

		winchInfo1 = helper.getIntegerAttribute(oh_winch1, hIinfo);
		winchInfo1[0] = 1;

		helper.attributeUpdated(oh_winch1, hIinfo);
		helper.sendObjectUpdates(oh_winch1);

		winchInfo2 = helper.getIntegerAttribute(oh_winch2, hIinfo);
		winchInfo2[0] = 2;

		helper.attributeUpdated(oh_winch2, hIinfo);
		helper.sendObjectUpdates(oh_winch2);
	}

	protected void registerObjects() throws HLAException {

		oh_Pos1=helper.registerObject("body1", ch_body);
		// Six position elements, matching the loops that fill myPos; each winch below gets one
		// value element and one iInfo element.
		helper.initializeObjectAttributes(oh_Pos1, new int[] {hPos}, new int[] {6});

		oh_winch1 = helper.registerObject("winch3", ch_winch);
		oh_winch2 = helper.registerObject("winch4", ch_winch);

		helper.initializeObjectAttributes(oh_winch1, new int[] {hVal, hIinfo}, new int[] {1, 1});

		helper.initializeObjectAttributes(oh_winch2, new int[] {hVal, hIinfo}, new int[] {1, 1});
	}

	public static void main(String[] args) {
		new SourceBodyWinch().runSimulation(false);
	}
}
