/*
 * An HLAApp that joins an already running federation late. It subscribes to the `description`
 * attribute of MOP.OneAxisControllable, then finds the object named "descr", requests an update
 * and prints that attribute as characters. Registration, initialization and finish do nothing, and
 * each time step only prints its step number and time.
 */
package norvanex.hla.test;

import norvanex.hla.app.HLAApp;
import norvanex.hla.app.HLAException;

public class LateJoinTest extends HLAApp {
	
  private int istat;
  private int ch_axis;
  private int oh_axis;
  private int hDescr;
  private char[] description;
	
  public LateJoinTest() {
  	super("rti-host-b.example","test2","LateJoin",0.3);
  }
	
	protected void publishAndSubscribeObjects() throws HLAException {
		ch_axis = helper.getClassHandle("MOP.OneAxisControllable");
		System.out.println("Class handle: "+ ch_axis);
		
		hDescr = helper.getClassAttributeHandle(ch_axis,"description");
		helper.subscribeClassAttributes(ch_axis, new int[] {hDescr}
		  , new int[] {4});
		
		// Pauses half a second after subscribing; any exception from the sleep is ignored.
		try {Thread.sleep(500); } catch (Exception e) {}

	}
	
	protected void registerObjects() throws HLAException {
		
	}
	
	protected void initializeObjects() throws HLAException {
		
	}
	
	protected void discoverObjects() throws HLAException {
		oh_axis = helper.getObject("descr",ch_axis);
		
		try {
			// The update is requested first and the thread then waits 500 ms, so the value can
			// arrive before it is read below.
			helper.requestAttributeUpdate(oh_axis);
			Thread.sleep(500);
		}
		catch(Exception e) {}
		
		description = helper.getCharacterAttribute(oh_axis,hDescr);
		
		System.out.println("Length: "+description.length);
		System.out.println("Value : "+new String(description) );
		
	}
	
	protected void doTimeStepWork(int istep, double time, double timeStep) throws HLAException {
		System.out.println("istep: "+istep+"  time: "+time);
	}
	
	protected void finishSimulation() throws HLAException {
		
	}
	
	public static void main(String[] args) {
		try {
	   LateJoinTest app = new LateJoinTest();
	   app.runSimulation(true);
		}
		catch(Exception ex) {
			System.out.println(ex.toString());
		}
	}

}
