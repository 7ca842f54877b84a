/*
 * Mirrors one HLA line-end object as a bean whose STATUS property follows the object's integer
 * status attribute. The inner communicator finds the object by the bean's ID, takes ownership of
 * its connected-point attribute, and reads the status and connected-point values. A caller
 * requests a point with setConnectionPoint; the next update writes that point's object handle into
 * the attribute and sends it, and only then does getConnectionPoint return it. initPhase3 must run
 * before update, because update relies on the object handle and attribute arrays it sets.
 */
package norvanex.hla.controller;

import norvanex.hla.app.HLAException;
import norvanex.hla.fom.MOPConnectableLineEnd;
import norvanex.hla.utility.AbstractHLACommunicator;

public class ConnectableLineEnd extends ControllerDataBean {

	/**
	 * updateStatus stores these same Integer instances under STATUS, so callers can compare a
	 * status against them by reference.
	 */
	public static final Integer ERROR = new Integer(-1);
	public static final Integer LOOSE = new Integer(0);
	public static final Integer PENDING = new Integer(1);
	public static final Integer CONNECTED = new Integer(2);
	
	public static final String STATUS = "STATUS";	
	
	private ConnectableLineEndCommunicator communicator = new ConnectableLineEndCommunicator();
	
	public ConnectableLineEnd (String id) {
		super(id);
	}
	
	public AbstractHLACommunicator getHLACommunicator() {
		return this.communicator;
	}
	
	public Integer getStatus() {
		return (Integer)getProperty(STATUS);
	}

	/**
	 * The default branch only covers codes outside -1..2, which updateStatus never stores because
	 * it throws on them.
	 */
	public String getStatusString() {
		String status;
		switch (getStatus().intValue()) {
			case -1: status = "ERROR"; break;
			case 0: status = "LOOSE"; break;
			case 1: status = "PENDING"; break;
			case 2: status = "CONNECTED"; break;
			default : status = "INTERNAL ERROR";
		}
		return status;
	}
	
	public void setConnectionPoint(ConnectionPoint cp) {
		this.communicator.setRequestedCP(cp);
	}
	
	public ConnectionPoint getConnectionPoint() {
		return this.communicator.getCurrentCP();
	}
	
	public class ConnectableLineEndCommunicator extends AbstractHLACommunicator {

		/**
		 * requestedCP is what the caller last asked for and currentCP is what was last sent;
		 * update compares them by reference.
		 */
		private ConnectionPoint currentCP, requestedCP;
		/**
		 * Arrays returned by the helper; the code reads and writes element 0 as the attribute
		 * value.
		 */
		private int[] oah_iStatus, oah_connectedPt;

		private void setRequestedCP(ConnectionPoint requestedCP) {
			this.requestedCP = requestedCP;
		}
		
		private ConnectionPoint getCurrentCP() {
			return this.currentCP;
		}
		
		public void initPhase3() throws HLAException {
			MOPConnectableLineEnd mop = MOPConnectableLineEnd.getInstance();
			objectHandle = helper.getObject(ConnectableLineEnd.this.getID(), mop.classHandle());		
			
			// attr. ownership
			helper.acquireAttributeOwnership(
				objectHandle, 
				mop.ah_connectedPoint(),
				3
			);
			
			// get data
			oah_iStatus = helper.getIntegerAttribute(objectHandle, mop.ah_iStatus());
			oah_connectedPt = helper.getIntegerAttribute(objectHandle, mop.ah_connectedPoint());
			int cpHandle = oah_connectedPt[0];
			// A handle of 0 or less means no point, so the -1 that update writes for a null
			// request reads back as null. A positive handle only resolves if ConnectionPoints was
			// filled first, otherwise getPoint gives null.
			this.currentCP = cpHandle > 0 ? ConnectionPoints.getInstance().getPoint(cpHandle) : null;
			// Making the request equal to the current point keeps the first update from resending
			// an unchanged connection.
			this.requestedCP = this.currentCP;
			// update our staus:
			updateStatus();
		}

		public void update(int phase, double time, double deltaTime) throws HLAException {
			MOPConnectableLineEnd mop = MOPConnectableLineEnd.getInstance();
			
			// any update to control me to/from somwhere?
			if (currentCP != requestedCP) {								
				// update me:
				System.out.println("update - changing cp "+
					(currentCP != null ? currentCP.getID() : " null")+" - "+
					(requestedCP != null ? requestedCP.getID() : " null"));
				// The new handle goes into the helper's own array, and is then marked updated and
				// sent in that order. A null request becomes -1.
				oah_connectedPt[0] = requestedCP == null ?  -1 : requestedCP.getHLACommunicator().getObjectHandle();								
				helper.attributeUpdated(objectHandle, mop.ah_connectedPoint());
				helper.sendObjectUpdates(objectHandle);
				// currentCP changes only after the send, so getConnectionPoint lags
				// setConnectionPoint until the next update.
				currentCP = requestedCP;
			}
			// any updates from somwhere?
			if (helper.isAttributeUpdated(objectHandle, mop.ah_iStatus()) == 1) { 
				this.updateStatus();							
			}
		}
		
		private void updateStatus() {
			Integer status;
			switch (oah_iStatus[0]) {				
				case -1 : status = ERROR; break;
				case 0 : status = LOOSE; break;
				case 1 : status = PENDING; break;
				case 2 : status = CONNECTED; break;
				// Any code outside -1..2 throws here and leaves the STATUS property unchanged.
				default : throw new IllegalStateException();
			}
			// update status for the bean:
			ConnectableLineEnd.this.putProperty(STATUS, status);			
		}		
		
	}
}
