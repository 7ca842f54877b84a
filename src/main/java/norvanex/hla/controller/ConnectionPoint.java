/*
 * Mirrors one HLA connection-point object as a bean whose STATUS property follows the object's
 * integer status attribute. initPhase3 finds the object by the bean's ID and reads the attribute
 * once. After that, update rereads it only when the helper reports the attribute changed. Nothing
 * is sent from here, and no attribute ownership is taken.
 */
package norvanex.hla.controller;

import norvanex.hla.app.HLAException;
import norvanex.hla.fom.MOPConnectionPoint;
import norvanex.hla.utility.AbstractHLACommunicator;

public class ConnectionPoint extends ControllerDataBean {

	/**
	 * ConnectionPoints.getDisconnectedPoints compares a point's status with NOT_CONNECTED by
	 * reference, which works because updateStatus stores these exact instances.
	 */
	public static final Integer NOT_CONNECTED = new Integer(0);
	public static final Integer CONNECTED = new Integer(1);
	
	private static final String STATUS = "STATUS";
	
	private ConnectionPointCommunicator communicator = new ConnectionPointCommunicator();
	/**
	 * Held by the outer bean but filled and read only by the inner communicator.
	 */
	private int[] oah_iStatus;
	
	public ConnectionPoint (String id) {
		super(id);		
	}
	
	public AbstractHLACommunicator getHLACommunicator() {
		return this.communicator;
	}
	
	public Integer getStatus() {
		return (Integer)getProperty(STATUS);
	}
	
	/**
	 * Only 0 and 1 are ever stored, so the default label is reached only for codes updateStatus
	 * does not produce.
	 */
	public String getStatusString() {
		String status;
		switch (getStatus().intValue()) {
			case 0: status = "NOT CONNECTED"; break;
			case 1: status =  "CONNECTED"; break;
			default : status = "INTERNAL ERROR";
		}
		return status;
	}
	
	public class ConnectionPointCommunicator extends AbstractHLACommunicator {

		public void initPhase3() throws HLAException {
			MOPConnectionPoint mop = MOPConnectionPoint.getInstance();
			objectHandle = helper.getObject(ConnectionPoint.this.getID(), mop.classHandle());
			oah_iStatus = helper.getIntegerAttribute(objectHandle, mop.ah_iStatus());
			updateStatus();
		}

		public void update(int phase, double time, double deltaTime) throws HLAException {
			if (helper.isAttributeUpdated(
					objectHandle, 
					MOPConnectionPoint.getInstance().ah_iStatus()) == 1) {
							
					this.updateStatus();
			}
		}
		
		private void updateStatus() {
			Integer status;
			int code = oah_iStatus[0];
			System.out.println("updateStatus - "+ConnectionPoint.this.getID()+" "+code);
			// Zero maps to NOT_CONNECTED and any positive code to CONNECTED, so 3 also gives
			// CONNECTED. A negative code such as -1 throws with the code and the bean ID.
			switch (code) {				
				case 0 : status = NOT_CONNECTED; break;
				default : {
					if (code > 0) {
						status = CONNECTED;
					} else {
						throw new IllegalStateException(
							"Unknown status code: "+code+" for object "+ConnectionPoint.this.getID()
						);
					}
				}
			}
			// update status for the bean:
			ConnectionPoint.this.putProperty(STATUS, status);			
		}
		
	}
}
