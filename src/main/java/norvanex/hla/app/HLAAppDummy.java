/*
 * Variant of HLAApp that runs through the dummy ambassador, joining with a file name. The number
 * of steps is either given or, when no log file is written, taken with the step size from the
 * file's metadata. It always reports all three synchronization points, prints progress only while
 * iprint is above zero, and wraps any failure in a RuntimeException without resigning.
 */
package norvanex.hla.app;

import norvanex.hla.HLAAmbassador_Dummy;

public abstract class HLAAppDummy{
    protected static final int INT = 1;
    protected static final int DBLE= 3;
    protected static final int CHAR = 4;

    /**
     * Held with the dummy type so init_phase1 can read getLogFileMeta directly.
     */
    protected HLAAmbassador_Dummy ambassador;
    protected HLAAmbassadorDummy_Helper helper;
    private String fileName;
    private String federationName;
    private int nStep;
    private int iLog;
    protected double lookAhead;

    private int ch_simManager;
    private int ah_stopRequested;
    private int oh_simManager;
    private int[] stopRequested;

    private boolean appStopRequested = false;
    /**
     * Any value of 0 or below silences the progress lines, but stop and error output still print.
     */
    private int iprint = 1;

    /**
     * iLog 0 leaves nStep and lookAhead unset here; init_phase1 fills both from the log file
     * metadata, so join receives lookAhead 0.0.
     */
    public HLAAppDummy(String fileName, String federationName){
        this.fileName = fileName;
        this.federationName = federationName;
        this.iLog = 0;
        helper = HLAAmbassadorDummy_Helper.getInstance();
        ambassador = (HLAAmbassador_Dummy) HLAAmbassadorDummy_Helper.getAmbassador();
    }

   public HLAAppDummy(String fileName, String federationName, int nStep, double lookAhead){
        this.fileName = fileName;
        this.federationName = federationName;
        this.nStep = nStep;
        this.lookAhead = lookAhead;
        this.iLog = 1; //write log file - number of steps must be specified
        helper = HLAAmbassadorDummy_Helper.getInstance();
        ambassador = (HLAAmbassador_Dummy) HLAAmbassadorDummy_Helper.getAmbassador();
    }

    public void setIprint(int iprint) {
        this.iprint = iprint;
    }

    public final void runSimmulation() {
        try{
            init_phase1();
            init_phase2();
            init_phase3();
            timeSimmulation();
            endSimulation();
        }catch(Throwable e){
            e.printStackTrace();
            // Unlike HLAApp, no resign is attempted; the failure reaches the caller wrapped in an
            // unchecked exception.
            throw new RuntimeException(e);
        }
    }

    protected final void init_phase1() throws HLAException {
        helper.joinFederation(fileName, federationName, iLog,lookAhead);
        
        // The metadata is read only after joining; nstep is truncated to int, and dt is divided by
        // 1000.0, so a dt of 100 gives a lookAhead of 0.1.
        if(iLog==0){
          nStep = (int) ambassador.getLogFileMeta().nstep;
          lookAhead = ambassador.getLogFileMeta().dt / 1000.0;  
        } 
    
        ch_simManager = helper.getClassHandle("MOP.SimManager");
        ah_stopRequested = helper.getClassAttributeHandle(ch_simManager, "stopRequested");

        //subscribe to stopRequest
        int[] atrStopRequest = new int[]{ah_stopRequested};
        int[] atrStopRequest_Type = new int[]{INT};
        helper.subscribeClassAttributes(ch_simManager,atrStopRequest,atrStopRequest_Type);

        if(iprint>0) { System.out.println("SyncronizationPoint 1...");}
    
        publishAndSubscribeObjects();
        registerObjects();
        // Reached in every run, since this class has no passive mode.
        helper.synchronizationPointAchieved("Object_Registration_Completed");
        if(iprint>0) { System.out.println("done\n");}

    }

    protected final void init_phase2() throws HLAException {
        if(iprint>0){ System.out.println("SyncronizationPoint 2...");}
        initializeObjects();
        helper.synchronizationPointAchieved("Object_Initialization_Completed");
        if(iprint>0){ System.out.println("done\n");}
    }

    protected final void init_phase3() throws HLAException {
        if(iprint>0){ System.out.println("SyncronizationPoint 3...");}
        //use getObject to get simManager and get StopRequested

        oh_simManager = helper.getObject("simManager",ch_simManager);
        // Read once, with no update request beforehand; the loop only re-reads its first element.
        stopRequested = helper.getIntegerAttribute(oh_simManager, ah_stopRequested);

        discoverObjects();
        helper.synchronizationPointAchieved("Object_Discovery_Completed");
        if(iprint>0) { System.out.println("done\n");}

    }

    protected final void timeSimmulation() throws HLAException {
        if(iprint>0) System.out.println("Starting time simulaition...");
        long timeStart = System.currentTimeMillis();
        double lt = ambassador.getLogicalTime();   // Start time for simulation

        // Runs steps 1 to nStep, the step records that follow the initial one in a log file, so
        // nStep of 0 runs no steps and goes straight to endSimulation.
        for(int i =1; i<= nStep;i++){  // Simmulasjonsloop
            //Check if stop request from SimManager
            if(stopRequested[0] == 1 || appStopRequested){
                System.out.println("Stop requested, shutting down...");
                break;
            }
            // With lookAhead 0.5 and start time 0, step 2 gives t1 1.0 and t2 1.5, and time is
            // then advanced to 1.0.
            double t1 = lookAhead * i + lt;
            double t2 = lookAhead * (i+1) + lt;
            doTimeStepWork(i,t1,t2);
            double t = lookAhead * i + lt;
            helper.requestTimeAdvance(t);
        }
        long timeEnd = System.currentTimeMillis();
        if(iprint>0) System.out.println("Time simulation loop complete - "+((timeEnd-timeStart)/1000.0));
    }

    protected final void endSimulation() throws HLAException{
        finishSimulation();
        helper.resignFederate();
        if(iprint>0){ System.out.println("\nSIMULATION END\n");}
    }

    /**
     * Takes effect at the start of the next step, and steps past nStep never run anyway.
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
