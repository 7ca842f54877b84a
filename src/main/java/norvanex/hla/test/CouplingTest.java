/*
 * A test federate that subscribes to connection points and connectable line ends, publishes the
 * line ends' connectedPoint and iStatus attributes, and at step 100 disconnects the line end named
 * Le2. discoverObjects caches object handles, takes ownership of each line end's connectedPoint
 * and keeps the integer arrays returned for each attribute. doTimeStepWork then writes into one of
 * those arrays and sends the update.
 */
package norvanex.hla.test;

import norvanex.hla.app.HLAApp;
import norvanex.hla.app.HLAException;

public class CouplingTest extends HLAApp {

	private int ch_conPt, ch_conLineEnd;
	private int ah_iStatPt, ah_conPtEnd, ah_iStatEnd;
	private int oh_conPoints[], oh_conLineEnds[];
	private int oah_iStatPt[][], oah_conPtEnd[][], oah_iStatEnd[][];
	private int n_conPoints, n_conLineEnds;
	private int indxE, handleE;
	
	public CouplingTest() {
		super("127.0.0.1", "test", "CouplingTester" , 0.1d);		
	}


	
	protected void publishAndSubscribeObjects() throws HLAException {
		
		ch_conPt = helper.getClassHandle ("MOP.ConnectionPoint");
		ch_conLineEnd = helper.getClassHandle ("MOP.ConnectableLineEnd");
		
		ah_iStatPt    = helper.getClassAttributeHandle (ch_conPt, "iStatus");
		ah_conPtEnd   = helper.getClassAttributeHandle (ch_conLineEnd, "connectedPoint");
		ah_iStatEnd   = helper.getClassAttributeHandle (ch_conLineEnd, "iStatus");
		
        helper.subscribeClassAttributes(ch_conPt, 
        		new int[] {ah_iStatPt},
				new int[] {1}
		);
		
		helper.subscribeClassAttributes(ch_conLineEnd, 
			new int[] {ah_conPtEnd, ah_iStatEnd},
			new int[] {1, 1}
		);
	  
		helper.publishClassAttributes(ch_conLineEnd, 
			new int[] {ah_conPtEnd, ah_iStatEnd}, 
			new int[] {1, 1}
		);
	}

	protected void registerObjects() throws HLAException {
	}

	protected void initializeObjects() throws HLAException {
	}

	protected void discoverObjects() throws HLAException {

		// These handle arrays fix the object counts used below, so only objects the helper returns
		// at this point are covered.
		oh_conPoints   = helper.getObjects(ch_conPt);
		oh_conLineEnds = helper.getObjects(ch_conLineEnd);
		
		n_conPoints = oh_conPoints.length;
		n_conLineEnds = oh_conLineEnds.length;
		
		// Ownership of connectedPoint is requested for every line end, not just Le2, before any
		// value is written.
		for (int i = 0; i < n_conLineEnds; i++) {
			helper.acquireAttributeOwnership(oh_conLineEnds[i], 
				ah_conPtEnd, 3);
			
		}
	
		System.out.println("ConnectionPoints: ");
		for (int i=0; i<n_conPoints; i++)
			System.out.println("- "+helper.getObjectName(oh_conPoints[i]));
		
		System.out.println("\nConnectableEndPoints: ");
		for (int i=0; i<n_conLineEnds; i++)
			System.out.println("- "+helper.getObjectName(oh_conLineEnds[i]));

		// get attribute values
		oah_iStatPt = new int[n_conPoints][];
		for (int i = 0; i < n_conPoints; i++)
			oah_iStatPt[i] = helper.getIntegerAttribute(oh_conPoints[i], ah_iStatPt);
	
		oah_conPtEnd = new int[n_conLineEnds][];
		for (int i = 0; i < n_conLineEnds; i++)
			oah_conPtEnd[i] = helper.getIntegerAttribute(oh_conLineEnds[i], ah_conPtEnd);
		
		oah_iStatEnd = new int[n_conLineEnds][];
		for (int i = 0; i < n_conLineEnds; i++)
			oah_iStatEnd[i] = helper.getIntegerAttribute(oh_conLineEnds[i], ah_iStatEnd);

		int i = 0;
		// Both stay -1 if no line end is named Le2. doTimeStepWork needs Le2 to exist, because
		// index -1 at step 100 would throw.
		indxE = -1; handleE = -1;
		
		// find the line end named "Le2"
		for (int j = 0; j < n_conLineEnds; j++) {
			if (helper.getObjectName(oh_conLineEnds[j]).equals("Le2")) {
				indxE = j;
				handleE = oh_conLineEnds[j];
				break;
			};  }
	  
	}

	protected void doTimeStepWork(int step, double time, double timeStep)
			throws HLAException {
		
	    // The update fires once, at step 100: connectedPoint is set to -1, marked updated, then
	    // sent with the current time step.
	    if (step == 100) {
	    		System.out.println("disconnecting "+helper.getObjectName(handleE)+"...");
	    		oah_conPtEnd[indxE][0] = -1;
				helper.attributeUpdated(handleE, ah_conPtEnd);
				helper.sendObjectUpdates(handleE, timeStep);	    		
	    }	
	}

	protected void finishSimulation() throws HLAException {
	}
	
	public static void main(String[] args) {
    		new CouplingTest().runSimulation(false);
	}

}
