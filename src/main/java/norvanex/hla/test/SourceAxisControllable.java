/*
 * Publishes the description attribute of the MOP.OneAxisControllable class, registers one object
 * with it and sends the string TestAxisControllable as its value once, then only prints the step
 * number and time at each step. The attribute handle from publishAndSubscribeObjects and the
 * object handle from registerObjects must exist before initializeObjects fills the buffer.
 */
package norvanex.hla.test;

import norvanex.hla.app.HLAApp;
import norvanex.hla.app.HLAException;

public class SourceAxisControllable extends HLAApp {
	private int istat;

	private int ch_axis;

	private int oh_axis;

	private int hDescr;//4
	private String description = "TestAxisControllable";

	public SourceAxisControllable() {
		super("sim-host-1.example", "test2", "SourceAxis", 0.5);
	}
	@Override
	protected void publishAndSubscribeObjects() throws HLAException {
		ch_axis = helper.getClassHandle("MOP.OneAxisControllable");
		hDescr = helper.getClassAttributeHandle(ch_axis, "description");


		helper.publishClassAttributes(ch_axis, new int[] {hDescr}, new int[] {4});
	}

	@Override
	protected void registerObjects() throws HLAException {
		oh_axis = helper.registerObject("descr", ch_axis);
		System.out.println("Source Length: "+description.length());
		// The buffer is sized to the string length, 20 characters here, so the copy in
		// initializeObjects fills it exactly with no slots left over.
		helper.initializeObjectAttributes(oh_axis, new int[] {hDescr}, new int[] {description.length()});
	}

	@Override
	protected void initializeObjects() throws HLAException {
		// get access to the description buffer
		char[] descr = helper.getCharacterAttribute(oh_axis, hDescr);

		for(int i=0;i<description.length();i++){
			descr[i]=description.toCharArray()[i];
		}

		helper.attributeUpdated(oh_axis, hDescr);
		helper.sendObjectUpdates(oh_axis);
	}

	@Override
	protected void discoverObjects() throws HLAException {
	}

	@Override
	protected void doTimeStepWork(int istep, double time, double dt)
	throws HLAException {
		System.out.println("istep: "+istep+"  time: "+time);

	}

	@Override
	protected void finishSimulation() throws HLAException {
	}

	public static void main(String[] args) {
		// Any exception from the run is printed as a single line instead of escaping main.
		try{
			new SourceAxisControllable().runSimulation(false);
		}catch(Exception e){
			System.out.println(e.toString());
		}

	}
}
