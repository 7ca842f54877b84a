/*
 * Runs a single HLA federate that publishes a seven-level data table as a VelocityProfile object
 * and advances federation time in steps of dt. The singleton keeps its settings in user
 * preferences, and its setters refuse changes while a run is active. startSimulation launches a
 * background SimRunner thread. That thread goes through three synchronization phases and then
 * loops on time steps. While it loops, it resends the table whenever setCurrentData has marked it
 * dirty, and it stops when the federation's stopRequested flag or resignFederate asks it to.
 * Registered listeners are told of every status change, time step and failure, on the runner
 * thread.
 */
package norvanex.hla.test_cur;

import java.util.prefs.Preferences;

import javax.swing.event.EventListenerList;

import norvanex.hla.Ambassador_Interface;
import norvanex.hla.app.HLAAmbassadorHelper;
import norvanex.hla.app.HLAException;

public class HLA_Simulation {
    /**
     * Run states in order: values 1 to 4 count as active in isActive, and each value is the index
     * of its text in statusMsg.
     */
    public static final Integer NOT_STARTED = new Integer(0);
    public static final Integer INIT_PHASE1 = new Integer(1);
    public static final Integer INIT_PHASE2 = new Integer(2);
    public static final Integer INIT_PHASE3 = new Integer(3);
    public static final Integer TIME_SIMULATION = new Integer(4);
    public static final Integer FINISHED = new Integer(5);
    public static final Integer FAILED = new Integer(6);

    private static final String FEDERATE_NAME = "FEDERATE_NAME";
    private static final String FEDERATION_NAME = "FEDERATION_NAME";
    private static final String CRTI_HOST = "CRTI_HOST";
    private static final String DT = "DT";

    /**
     * Indexed by state.intValue(), so its seven entries must stay in step with the constants 0 to
     * 6.
     */
    private String[] statusMsg =  { "Not started", "Init Phase 1", "Init Phase 2", "Init Phase 3", "Time simulation", "Finished", "Failed" };

    private static HLA_Simulation instance = null;

    private String federateName;
    private String federationName;
    private String crtiHost;
    private double dt;
    /**
     * One row per level, each read as four values by updateProfile.
     */
    private double[][] curData;

    private boolean appStopRequested = false;

    /**
     * Volatile so the runner thread can check the flag each step without taking curDataMonitor; it
     * is cleared only after the table has been copied under the monitor.
     */
    private volatile boolean curDataDirty = false;
    private final Object curDataMonitor = new Object();

    private SimRunner runner;

    /**
     * Set only through setState from the runner thread, and read without locking by getStatus and
     * getStatusMsg.
     */
    private Integer state = NOT_STARTED;
    private final Object stateMonitor = new Object();

    private EventListenerList listenerList;

    private Preferences prefs;

    /**
     * Lazily creates the one shared instance; synchronized so two first callers cannot build two.
     */
    public static synchronized HLA_Simulation getInstance() {
        if (instance == null)
            instance = new HLA_Simulation();
        return instance;
    }

    private HLA_Simulation() {
        loadPreferences();
        initCurData();
    }

    public double[][] getCurrentData() {
        return curData;
    }

    public int getNCurrentLevels() {
        return curData.length;
    }

    /**
     * Replaces the whole table and marks it dirty, so the runner copies and sends it at its next
     * time step, or in phase 2 if no run has reached that point yet.
     */
    public void setCurrentData(double[][] curData) {
        synchronized (curDataMonitor) {
            this.curData = curData;
            curDataDirty = true;
        }
    }

    public String getFederateName() {
        return federateName;
    }

    /**
     * Each HLA setter throws IllegalStateException during an active run and stores the new value
     * in the preferences node so the next start reloads it.
     */
    public void setFederateName(String federateName) {
        checkActive();
        this.federateName = federateName;

        prefs.put(FEDERATE_NAME, federateName);
    }

    public String getFederationName() {
        return federationName;
    }

    public void setFederationName(String federationName) {
        checkActive();
        this.federationName = federationName;

        prefs.put(FEDERATION_NAME, federationName);
    }

    public String getCRTIHost() {
        return crtiHost;
    }

    public void setCRTIHost(String crtiHost) {
        checkActive();
        this.crtiHost = crtiHost;

        prefs.put(CRTI_HOST, crtiHost);
    }

    public double getDT() {
        return dt;
    }

    public void setDT(double dt) {
        checkActive();
        this.dt = dt;

        prefs.putDouble(DT, dt);
    }

    /**
     * Only raises a flag; the runner sees it at the top of its next step, resigns and moves to
     * FINISHED.
     */
    public void resignFederate() {
        appStopRequested = true;            
    }

    /**
     * True from INIT_PHASE1 up to TIME_SIMULATION: for TIME_SIMULATION (4), 4 >= 1 and 4 < 5 gives
     * true, while NOT_STARTED (0), FINISHED (5) and FAILED (6) give false.
     */
    public boolean isActive(Integer status) {
        return status.compareTo(INIT_PHASE1)  >= 0 && status.compareTo(FINISHED) < 0;
    }

    public Integer getStatus() {
        return state;
    }

    public String getStatusMsg() {
        return statusMsg[state.intValue()];
    }

    /**
     * Builds the default table of 7 levels × 4 values: column 0 is -25*i (0, -25, …, -150), column
     * 1 is 1.0, and the rest stay 0.
     */
    private void initCurData() {
        synchronized (curDataMonitor) {
            curData = new double[7][];

            for (int i = 0; i < 7; i++) {
                curData[i] = new double[4];
                curData[i][0] = -25*i;
                curData[i][1] = 1.0;
            }
        }
    }

    /**
     * Compares by reference, so it must be passed one of the constants above; setting the same
     * state again fires no event, and listeners are called while stateMonitor is held.
     */
    private void setState(Integer state) {
        synchronized (stateMonitor) {
            if (state == this.state)
                return;

            this.state = state;

            fireStatusChanged(state);
        }
    }

    private void checkActive() {
        if (isActive(state))
            throw new IllegalStateException("Data can not be changed now");
    }

    static Class simClass;

    private void loadPreferences() {
        // The class object is fetched once by name and cached in simClass; the defaults below
        // apply when a key has never been stored.
        prefs = Preferences.userNodeForPackage(simClass == null ? 
                simClass = loadClass("norvanex.hla.test_cur.HLA_Simulation") : simClass);

        federateName = prefs.get(FEDERATE_NAME, "CurGen");
        federationName = prefs.get(FEDERATION_NAME, "test");
        crtiHost = prefs.get(CRTI_HOST, "127.0.0.1");
        dt = prefs.getDouble(DT, 0.2);
    }

    /**
     * Each call creates a SimRunner, whose constructor starts its thread at once.
     */
    public void startSimulation() {
        runner = new SimRunner();
    }

    static Class listenerClass;

    /**
     * The listener list is created on first add; removal before any add does nothing.
     */
    public void addHLASimListener(HLASimListener listener) {
        if (listenerList == null)
            listenerList = new EventListenerList();

        listenerList.add(listenerClass == null ?
                listenerClass = loadClass("norvanex.hla.test_cur.HLASimListener") : listenerClass, listener);
    }

    public void removeHLASimListener(HLASimListener listener) {
        if (listenerList == null)
            return;

        listenerList.remove(listenerClass == null ?
                listenerClass = loadClass("norvanex.hla.test_cur.HLASimListener") : listenerClass, listener);
    }
    
	private void fireStatusChanged(Integer status) {
		if (listenerList == null)
			return;
		
		Object[] list = listenerList.getListenerList();

		HLASimEvent e = new HLASimEvent(this, status);
		
		// EventListenerList stores pairs of class and listener, so stepping back by two from the
		// end calls the most recently added listener first.
		for (int i = list.length-2; i >= 0; i -= 2) {
		    if (list[i] == (listenerClass == null ? 
	                listenerClass = loadClass("norvanex.hla.test_cur.HLASimListener") : listenerClass))
		        ((HLASimListener)list[i+1]).statusChanged(e);
		}
	}

	private void fireTimeChanged(Double time) {
        if (listenerList == null)
            return;
        
		Object[] list = listenerList.getListenerList();

		HLASimEvent e = new HLASimEvent(this, time);
		
		for (int i = list.length-2; i >= 0; i -= 2) {
		    if (list[i] == (listenerClass == null ? 
	                listenerClass = loadClass("norvanex.hla.test_cur.HLASimListener") : listenerClass))
		        ((HLASimListener)list[i+1]).timeChanged(e);
		}
	}

    private void fireExceptionOccured(Exception exception) {
        if (listenerList == null)
            return;
        
        Object[] list = listenerList.getListenerList();

        HLASimEvent e = new HLASimEvent(this, exception);
        
        for (int i = list.length-2; i >= 0; i -= 2) {
            if (list[i] == (listenerClass == null ? 
                    listenerClass = loadClass("norvanex.hla.test_cur.HLASimListener") : listenerClass))
                ((HLASimListener)list[i+1]).exceptionOccured(e);
        }
    }

    /**
     * Turns a missing class into a NoClassDefFoundError that carries the ClassNotFoundException as
     * its cause, so callers need no checked-exception handling.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException _ex) {
            throw (NoClassDefFoundError) (new NoClassDefFoundError()).initCause(_ex);
        }
    }

    /**
     * Holds the HLA handles and the attribute arrays the helper returns; phases 1 to 3 fill them
     * in order, and each later phase depends on the handles an earlier one set.
     */
    private class SimRunner extends Thread {

        /** Integer type for HLA interface. */
        protected static final int INT = 1;

        /** Double type for HLA interface. */
        protected static final int DBLE = 3;

        /** Char type for HLA interface. */
        protected static final int CHAR = 4;

        protected Ambassador_Interface ambassador;

        HLAAmbassadorHelper helper = HLAAmbassadorHelper.getInstance();

        private int ch_simManager;
        private int ch_velocityProfile;
        private int ah_stopRequested;
        private int ah_iInfo;
        private int ah_position;
        private int ah_profile;
        private int oh_simManager;
        private int oh_velocityProfile;
        private int[] stopRequested;
        private int[] iInfo;
        private double[] position;
        private double[] profile;
        private int istep;
        private boolean joined = false;

        /**
         * Daemon thread, so it does not keep the JVM alive after the window exits; it starts as
         * soon as it is constructed.
         */
        public SimRunner() {
            setName("SimRunner");
            setDaemon(true);
            start();
        }

        public void run() {
            try {
                init_phase1();
                init_phase2();
                init_phase3();

                doTimeSimulation();
            } catch (Exception e) {
                // Resigns only if joinFederation succeeded, and ignores errors from resigning so
                // that FAILED is still set and the original exception reaches listeners.
                if (joined) {
                    try {
                        helper.resignFederate();
                    } catch (Exception ignored) {
                    }
                }
                setState(FAILED);
                fireExceptionOccured(e);
            }
        }

        private void init_phase1() throws HLAException {
            setState(INIT_PHASE1);

            helper.joinFederation(crtiHost, 0, federationName, federateName, dt);
            joined = true;

            ch_simManager = helper.getClassHandle("MOP.SimManager");

            ah_stopRequested = 
                    helper.getClassAttributeHandle(ch_simManager, "stopRequested");

            // Subscribes to the SimManager's stopRequested as an integer; phase 3 then fetches the
            // array that holds it.
            helper.subscribeClassAttributes(ch_simManager, new int[] { ah_stopRequested },
                    new int[] { INT });

            ch_velocityProfile = helper.getClassHandle("MOP.VelocityProfile");

            ah_iInfo = helper.getClassAttributeHandle(ch_velocityProfile, "iInfo");

            ah_position = helper.getClassAttributeHandle(ch_velocityProfile, "position");

            ah_profile = helper.getClassAttributeHandle(ch_velocityProfile, "profile");

            helper.publishClassAttributes(ch_velocityProfile,
                    new int[] {ah_iInfo, ah_position, ah_profile},
                    new int[] {INT, DBLE, DBLE});

            int[] attributeHandles = {ah_iInfo, ah_position, ah_profile};
            // Lengths in elements: two ints, two doubles, and four doubles per level, so the
            // default 7 levels give a profile of 28.
            int[] attributeLengths = {2, 2, curData.length*4};    				

            oh_velocityProfile = helper.registerObject("velocityProfile1", ch_velocityProfile);

            helper.initializeObjectAttributes(oh_velocityProfile, attributeHandles, attributeLengths);

            helper.synchronizationPointAchieved("Object_Registration_Completed");
        }

        private void init_phase2() throws HLAException {
            setState(INIT_PHASE2);
            // Writes go into the arrays the helper returns, and attributeUpdated then marks each
            // attribute as changed before sendObjectUpdates.
            iInfo = helper.getIntegerAttribute(oh_velocityProfile, ah_iInfo);
            position = helper.getDoubleAttribute(oh_velocityProfile, ah_position);
            profile = helper.getDoubleAttribute(oh_velocityProfile, ah_profile);

            // iInfo carries 1 and the level count; position starts at 0, 0.
            iInfo[0] = 1;
            iInfo[1] = curData.length;
            position[0] = 0.0;
            position[1] = 0.0;

            helper.attributeUpdated(oh_velocityProfile, ah_iInfo);
            helper.attributeUpdated(oh_velocityProfile, ah_position);

            // The copy and the clearing of the flag happen under one lock, so a setCurrentData
            // call made in between is not lost.
            synchronized (curDataMonitor) {
                updateProfile();
                curDataDirty = false;
            }

            helper.sendObjectUpdates(oh_velocityProfile);
            helper.synchronizationPointAchieved("Object_Initialization_Completed");
        }

        /**
         * Finds the SimManager object by name and keeps its stopRequested array; the time loop
         * reads element 0 of it on each step.
         */
        private void init_phase3() throws HLAException {
            setState(INIT_PHASE3);

            oh_simManager = helper.getObject("simManager", ch_simManager);
            stopRequested = helper.getIntegerAttribute(oh_simManager, ah_stopRequested);

            helper.synchronizationPointAchieved("Object_Discovery_Completed");
        }

        private void doTimeSimulation() throws HLAException {

            setState(TIME_SIMULATION);
			
            istep = 0;

            // Each step targets time (istep + 1)*dt: with dt 0.2, step 0 asks for 0.2 and step 1
            // for 0.4; the Integer.MAX_VALUE bound keeps istep + 1 from overflowing.
            while (istep < Integer.MAX_VALUE) {
                if (stopRequested[0] == 1 || appStopRequested) {
                    helper.resignFederate();
                    setState(FINISHED);
                    break;
                }

                // A changed table is sent stamped with the time this step is about to request.
                if (curDataDirty) {
                    synchronized (curDataMonitor) {
                        updateProfile();
                        curDataDirty = false;
                    }
                    helper.sendObjectUpdates(oh_velocityProfile, (istep + 1)*dt);
                }

                helper.requestTimeAdvance((istep + 1)*dt);

                fireTimeChanged(new Double((istep + 1)*dt));

                istep++;
            }
        }

        /**
         * Flattens the table row by row, so value [i][j] lands at i*4 + j (level 2, column 1 →
         * index 9); every row needs at least four values and profile must hold curData.length*4
         * entries.
         */
        private void updateProfile() throws HLAException {
            int index = 0;

            for (int i = 0; i < curData.length; i++)
                for (int j = 0; j < 4; j++)
                    profile[index++] = curData[i][j];

            helper.attributeUpdated(oh_velocityProfile, ah_profile);
        }
    }
}
