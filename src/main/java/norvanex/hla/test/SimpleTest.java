/*
 * A standalone federation test that drives HLAAmbassador directly. The constructor joins the
 * federation, with federate 0 creating it. If the join returns 0, it sets up publication and
 * subscription for MOP.Body, registers and initializes one body, sleeps, sends one position update
 * and then resigns. The two `check` overloads print the ambassador's error messages and resign
 * when a result is negative or null. `run` describes a timed loop of time advances and updates.
 */
package norvanex.hla.test;

import norvanex.hla.HLAAmbassador;

public class SimpleTest {
	
	private HLAAmbassador ambassador = HLAAmbassador.getInstance();
	
	private boolean manager;
	private int myFedNr;
	private int nstep;
	private int coFedNr;
	private int istat;
	
	private int hBody;
	private int hPos;
	private int hVel;
  private int myBodyHandle;
  private int otherBodyHandle;

  private double[] myBodyArr;
  private double[] otherBodyArr;

  public SimpleTest(int _myFedNr, int _nstep, int _coFedNr) {
    myFedNr = _myFedNr;
    nstep   = _nstep;
    coFedNr = _coFedNr;

    // Federate 0 acts as manager and creates the federation from the FOM file; every other number
    // only joins.
    manager = (myFedNr==0);
    join();
    
    if (istat == 0) setUp();
    
    ambassador.resignFederate();
  }

private void join() {
    if (manager) {
      istat = ambassador.createAndJoinFederation("rti-host-a.example",0,"SimpleTest"
                                ,"fed_"+myFedNr
                                ,"C:\\users\\someuser\\download\\hla\\mop_fom.xml"
                                ,1.);
    }
    else {
      istat = ambassador.joinFederation("rti-host-a.example",0, "SimpleTest","fed_"+myFedNr
              ,1.);     
    }
    check(istat,"createAndJoinFederation");
  }

  private void setUp() {
    hBody = ambassador.getClassHandle("MOP.Body");
    // Each step is checked for a negative result and returns early, so later handles stay unset
    // after the first failure.
    check(hBody,"classHandle"); if (hBody<0) return;
    
    hPos = ambassador.getClassAttributeHandle(hBody,"position");
    check(hPos,"getClassAttributeHandle"); if (hPos<0) return;
    
    hVel = ambassador.getClassAttributeHandle(hBody,"velocity");
    check(hVel,"getClassAttributeHandle"); if (hVel<0) return;

    // The size arrays pair 3 with position and 2 with velocity, in handle order.
    istat = ambassador.publishClassAttributes(hBody,new int[] {hPos,hVel},new int[] {3,2});
    check(istat,"publishClassAttributes"); if (istat<0) return;

    istat = ambassador.subscribeClassAttributes(hBody,new int[] {hPos,hVel},new int[] {3,2});
    check(istat,"subscribeClassAttributes"); if (istat<0) return;
    
    System.out.println("registering Body_"+myFedNr+"...");
    myBodyHandle = ambassador.registerObject("Body_"+myFedNr,hBody);
    check(myBodyHandle,"registerObject"); if (myBodyHandle < 0) return;

    istat = ambassador.initializeObjectAttributes(myBodyHandle,new int[] {hPos,hVel},new int[] {12,30});
    check(istat,"initializeObjectAttributes"); if (istat<0) return;
    
    System.out.println("Attrib size.. ");
    
    // `istat` is reused here to hold the attribute size rather than a status.
    istat = ambassador.getAttributeSize(myBodyHandle,hPos);
    check(istat,"getAttributeSize"); if (istat<0) return;
    System.out.println("Pos size: "+istat);

    istat = ambassador.getAttributeSize(myBodyHandle,hVel);
    check(istat,"getAttributeSize"); if (istat<0) return;
    System.out.println("Vel size: "+istat);

    myBodyArr = ambassador.getDoubleAttribute(myBodyHandle,hPos);
    check(myBodyArr,"getDoubleAttribute"); if (istat<0) return;

System.out.println("sleeping...");
// Waits 10 seconds before the first write; the value is then marked updated and sent with time
// stamp 1.0.
try {Thread.sleep(10000);} catch (InterruptedException ex) {}

    myBodyArr[0] = 0.0;
    ambassador.attributeUpdated(myBodyHandle,hPos);
    ambassador.sendObjectUpdates(myBodyHandle,1.0);
    
  }

	private void run() {
    long startTime=0;
		// Step i advances to time i and writes 100*myFedNr+i, then sends it stamped i+1. For
		// example, federate 1 at step 3 writes 103 stamped at 4.0.
		for (int i=1; i<=nstep; i++) {
		  ambassador.requestTimeAdvance(1.0*i);

		  myBodyArr[0] = 100*myFedNr + i;
		  ambassador.attributeUpdated(myBodyHandle,hPos);
		  ambassador.sendObjectUpdates(myBodyHandle,1.0*i+1.0);
		  
		  // The other body's array is fetched once on the first step, and the timer starts there;
		  // later steps print its first entry.
		  if (i==1) {
			  otherBodyArr = ambassador.getDoubleAttribute(otherBodyHandle,hPos);
		    System.out.println("running...");
		    startTime = System.currentTimeMillis();
		  } 
		  System.out.println(i+" - "+otherBodyArr[0]);
		}
    long endTime = System.currentTimeMillis();
		// Prints the total seconds and the milliseconds per step, averaged over nstep-1 intervals;
		// with nstep 5 the elapsed time is divided by 4.
		System.out.println("Time simmulation completed - "+(endTime-startTime)/1000.+" - "
		        +1.0*(endTime-startTime)/(nstep-1));
	}
  
  /**
   * Non-negative values pass silently; a negative one prints both error messages and resigns the
   * federate.
   */
  private void check(int i, String msg) {
  	if (i >= 0) return;
  	
  	System.out.println("ERROR in "+msg);
    System.out.println(ambassador.getErrorMessage());
		System.out.println(ambassador.getDetailedErrorMessage());
		ambassador.resignFederate();
		int sys = -1;
  }
  
  private void check(Object obj, String msg) {
    if (obj != null) return;
    
	  System.out.println("ERROR in "+msg);
    System.out.println(ambassador.getErrorMessage());
		System.out.println(ambassador.getDetailedErrorMessage());
		istat = -1;
		ambassador.resignFederate();
	}

	public static void main(String[] args) {
		// Runs as federate 0 with 5 steps and co-federate number 1.
		new SimpleTest(0,5,1);
	}
	
}
