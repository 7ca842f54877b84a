/*
 * Fixed template for a federate: runSimulation joins, subscribes to the SimManager's stopRequested
 * attribute, and runs registration, initialization and discovery phases, each calling a subclass
 * hook. It then steps logical time until a stop is seen. Non-passive runs report a synchronization
 * point after each phase; passive runs skip these and instead request a fresh update of the
 * simManager object. Subclasses fill in the abstract hooks and may call requestStop.
 */
package norvanex.hla.app;

import norvanex.hla.Ambassador_Interface;

public abstract class HLAApp {
    /**
     * Attribute type codes placed in the type arrays given to publish and subscribe; INT is the
     * code used for stopRequested.
     */
    protected static final int INT = 1;
    protected static final int DBLE= 3;
    protected static final int CHAR = 4;

    protected Ambassador_Interface ambassador;
    protected HLAAmbassadorHelper helper;
    private String hostName;
    private String federationName;
    private String federateName;
    private int  port;
    private double lookAhead;

    private int ch_simManager;
    private int ah_stopRequested;
    private int oh_simManager;
    private int[] stopRequested;
    private boolean appStopRequested = false;

    /**
     * Delegates with port 0.
     */
    public HLAApp(String hostName, String federationName, String federateName, double lookAhead){
        this(hostName,0,federationName,federateName,lookAhead);
    }

    public HLAApp(String hostName, int port, String federationName, String federateName, double lookAhead){
        this.hostName = hostName;
        this.port = port;
        this.federationName = federationName;
        this.federateName = federateName;
        this.lookAhead = lookAhead;
        // Getting the helper sets the shared ambassador to the networked one, and the ambassador
        // field is read only after that.
        helper = HLAAmbassadorHelper.getInstance();
        ambassador = HLAAmbassadorHelper.getAmbassador();
    }

    /**
     * Any Throwable thrown by a phase is printed and swallowed. Later phases then do not run,
     * but the federate still tries to resign.
     */
    public final void runSimulation(boolean passive) {
        try{
            init_phase1(passive);
            init_phase2(passive);
            init_phase3(passive);
            timeSimmulation();
            endSimulation();
        }catch(Throwable e){
            e.printStackTrace();
            try{
                helper.resignFederate();
            }catch(Throwable re){
                re.printStackTrace();
            }
        }
    }

    private void init_phase1(boolean passive) throws HLAException {
        // Joining comes first because the handle lookups that follow go through the joined
        // ambassador.
        helper.joinFederation(hostName, port, federationName, federateName, lookAhead);

        ch_simManager = helper.getClassHandle("MOP.SimManager");
        ah_stopRequested = helper.getClassAttributeHandle(ch_simManager, "stopRequested");

        //subscribe to stopRequest
        int[] atrStopRequest = new int[]{ah_stopRequested};
        int[] atrStopRequest_Type = new int[]{INT};
        helper.subscribeClassAttributes(ch_simManager,atrStopRequest,atrStopRequest_Type);

        if(!passive) System.out.println("SyncronizationPoint 1...");
        publishAndSubscribeObjects();
        registerObjects();
        if(!passive) {
            helper.synchronizationPointAchieved("Object_Registration_Completed");
            System.out.println("done\n");
        }
    }

    private void init_phase2(boolean passive) throws HLAException {
        if(!passive) System.out.println("SyncronizationPoint 2...");
        initializeObjects();
        if(!passive) {
            helper.synchronizationPointAchieved("Object_Initialization_Completed");
            System.out.println("done\n");
        }
    }

    private void init_phase3(boolean passive) throws HLAException {
        if(!passive) System.out.println("SyncronizationPoint 3...");
        //use getObject to get simManager and get StopRequested
        oh_simManager = helper.getObject("simManager",ch_simManager);
        // Passive runs ask for a fresh attribute update and wait 500 ms; any exception here,
        // including an interrupt, is ignored so the read below still happens.
        if(passive){
            try {
                helper.requestAttributeUpdate(oh_simManager);
                Thread.sleep(500);
            } catch(Exception e) {

            }
        }
        // Fetched once and never fetched again; the loop only re-reads element 0 of this array, so
        // a stop from the SimManager is seen only if this array's contents change.
        stopRequested = helper.getIntegerAttribute(oh_simManager, ah_stopRequested);

        discoverObjects();
        if(!passive){
            helper.synchronizationPointAchieved("Object_Discovery_Completed");
            System.out.println("done\n");
        }
    }

    private void timeSimmulation() throws HLAException {
        long timeStart = System.currentTimeMillis();
        double lt = ambassador.getLogicalTime();   // Start time for simulation

        // With Integer.MAX_VALUE as bound the loop in practice ends only through a stop request or
        // an exception.
        for(int i =1; i< Integer.MAX_VALUE;i++){  // Simmulasjonsloop
            //Check if stop request from SimManager
            if(stopRequested[0] == 1 || appStopRequested){
                System.out.println("Stop requested, shutting down...");
                break;
            }
            // With lookAhead 0.1 and start time 10.0, step 1 gives t1 10.1 and t2 10.2, and the
            // advance below then requests 10.1.
            double t1 = lookAhead * i + lt;
            double t2 = lookAhead * (i+1) + lt;
            doTimeStepWork(i,t1,t2);
            double t = lookAhead * i + lt;
            // Requested after the step's work, so the next iteration starts only once this advance
            // call returns without error.
            helper.requestTimeAdvance(t);
        }
        long timeEnd = System.currentTimeMillis();
        System.out.println("Time simulation loop end - "+((timeEnd-timeStart)/1000.0));
    }

    private void endSimulation() throws HLAException{
        finishSimulation();
        // Resigning after finishSimulation lets the hook still use the federation.
        helper.resignFederate();
        System.out.println("SIMULATION END\n");
    }

    /**
     * Checked at the top of the next loop step, so the current step's work and time advance finish
     * first.
     */
    protected void requestStop(){
        appStopRequested = true;
    }

    protected abstract void publishAndSubscribeObjects() throws HLAException;
    protected abstract void registerObjects() throws HLAException;
    protected abstract void initializeObjects() throws HLAException;
    protected abstract void discoverObjects() throws HLAException;

    protected abstract void doTimeStepWork(int i, double t1, double t2) throws HLAException;
    protected abstract void finishSimulation() throws HLAException;

}
