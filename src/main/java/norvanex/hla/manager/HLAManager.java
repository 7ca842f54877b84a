package norvanex.hla.manager;

import hla.rti1516.AttributeHandle;
import hla.rti1516.AttributeHandleSet;
import hla.rti1516.AttributeHandleValueMap;
import hla.rti1516.LogicalTime;
import hla.rti1516.LogicalTimeInterval;
import hla.rti1516.MessageRetractionHandle;
import hla.rti1516.ObjectClassHandle;
import hla.rti1516.ObjectInstanceHandle;
import hla.rti1516.OrderType;
import hla.rti1516.RTIambassador;
import hla.rti1516.RegionHandleSet;
import hla.rti1516.ResignAction;
import hla.rti1516.SynchronizationPointFailureReason;
import hla.rti1516.TransportationType;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import norvanex.hla.ByteArray;
import norvanex.hla.TimeFactory;
import norvanex.hla.utility.HLAConfiguration;

import se.pitch.prti1516.FederateAmbassadorImpl;
import se.pitch.prti1516.RTI;

/**
 * HLAManager is the main class for the Manager in a HLA Federation.<br>
 * <br>
 *
 * Requirements:<br>
 * 1. HLAManager must have a HLA configuration file (e.g hla.xml), given as the single command line argument.<br>
 * 2. The configuration file must provide:<br>
 * 		the RTI host and port<br>
 * 		the FOM model<br>
 * 		the unique name of the federation<br>
 * 		the unique name of the Manager<br>
 * 		the list of synchronization labels. 3 labels are required.<br>
 * 		the list of distributed federate names<br>
 * 		the total simulation time in seconds<br>
 * 		the time step for the manager<br>
 * 		the relative machine speed = simulation time / execution time <br>
 *		the filter factor used in adaption algorithms 0..1<br>
 * <br>
 */
public class HLAManager
{
	private RTIambassador _rtiAmbassador;       //reference to the rtiAmbassador

	//class variables used to synchronize methods
	private boolean _instanceNameValid;         //to store instance name validation
	private boolean _syncLabelValid;            //to store synchronization label validation
	private ArrayList _syncPointLabels;         // store synchronization point labels
	private LogicalTime _currentTime;           //to hold the forwarded time
	private LogicalTimeInterval _lookAhead;     //current lookahead
	private HLAConfiguration _hlaConfiguration; //HLAConfiguration wrapper

	//synchronization aid objects
	private volatile boolean _federationRunning; //flag used to indicate that federation is running
	private volatile boolean _federationPaused;  //flag used to indicate that federation is paused
	private Object _timeMonitor = new Object();  //time monitor used to synchronize time and wait on time
	private Object _syncMonitor = new Object();  //sync monitor used to synchronize point labels
	private Object _objectMonitor = new Object();//object monitor used to synchronize object instances

	//attribute and class handles used in a HLA federation
	private ObjectClassHandle _momFederate;        //handle to HLA FOM object class on MOM
	private AttributeHandle _momHLAfederateType;   //handle to attribute HLAfederateType in HLA FOM class
	private AttributeHandle _momHLAfederateHost;   //handle to attribute HLAfederateHost in HLA FOM class
	private AttributeHandle _momHLAfederateLookAhead; //handle to attribute HLAlookAhead in HLA FOM class
	private AttributeHandle _momHLAfederateFDDID;   //handle to attribute HLAFDDID in HLA FOM class

	//bookkeeping of the federates in the federation
	private ArrayList _federatesToFind;            //list of all federate names for search
	private ArrayList _federatesDiscovered;        //list for storing federate handles
	private HashMap _federatesWithValues;          //federate info by federate object instance handle
	private ArrayList _federatesSorted;            //federates in the order their info arrived
	private ArrayList _federatesMissing;           //list of name missing federates

    //used to control time advance and Acceleration factor.
	private volatile double _accelerateFactor;     //Acceleration factor used to control real time simulation
	private double _timeFilterFactor;              //Filter factor used to calculate average step and machine time.
	private double _timeStep;                      //Time step used to advance simulation time
	private long _startOfSimulation;               //Simulation start time in millisecond
	private volatile double _estimatedStepTime;                 //Estimated elapsed seconds per time step (used in Acceleration factor calculation)
	private Thread federatesWorkerThread;          //Thread used to discover federates information

	//constants
	private static final long ONE_SECOND = 1000;
	private static final String HLA_MOM_FEDERATE_CLASS = "HLAmanager.HLAfederate"; //HLA management federate 
	private static final String HLA_MOM_FEDERATE_TYPE = "HLAfederateType";
	private static final String HLA_MOM_FEDERATE_HOST = "HLAfederateHost";
	private static final String HLA_MOM_FEDERATE_FDD  = "HLAFDDID";
	private static final String HLA_MOM_FEDERATE_LOOKAHEAD = "HLAlookahead";

	private static final String HLA_MANAGER_SIM_INSTANCE = "simManager";
	private static final String HLA_MANAGER_SIM_CLASS = "MOP.SimManager";
	private static final String HLA_MANAGER_SIM_RT = "RTInfo";
	private static final String HLA_MANAGER_SIM_STOP = "stopRequested";
	/**
	 * Once set, it stays set in this class, so every later update carries 1.
	 */
	private boolean _stopRequested = false;
	private AttributeHandle _hlaManagerSimRT;
	private AttributeHandle _hlaManagerSimStop;
	private ObjectInstanceHandle _hlaManagerSimInstance;
        private String configFile;
        
        public String getConfigFile() {
            return configFile;
        }

	/**
	 * Errors are printed and not rethrown, so the manager can exist without a parsed
	 * configuration.
	 */
	public HLAManager(String confFile)
	{
	    this.configFile = confFile;
		try
		{
			_hlaConfiguration = new HLAConfiguration(
					//handle relative path problem in Java Web Start
					confFile.indexOf(':') >= 0 ? 
						//absolute path - let URL decide what to do with it
						new java.net.URL(confFile) 
						: new File(confFile).toURL()); //relative path

			initHLAManager();            
		}
		catch(Exception e) 
		{
			System.out.println(e.getMessage());
			e.printStackTrace();
		}
	}

	/*Main method to start the federate runnable thread.*/
	public boolean runFederation()
	{
		// The steps run in this order because each uses handles or state set by the one before.
		// Once joined, any later failure resigns from and destroys the execution.
		if(!parseInitFile()) 
		{
			System.out.println("Couldn't parse init file " + this._hlaConfiguration.getConfigFile());
			return false;
		}
		if(!createAndJoinFederation()) 
		{
			System.out.println("Couldn't create and join federation");
			return false;
		}
		if(!enableHLATime()) 
		{
			System.out.println("Couldn't enable time regulation or time constrained");
			stopFederation();
			return false;
		}
		if(!registerSynchronizationPoints()) 
		{
			System.out.println("Couldn't register synchronization points");
			stopFederation();
			return false;
		}
		if(!waitForFederatesToJoin())
		{
			System.out.println("Couldn't wait on the other federates");
			stopFederation();
			return false;
		}
		if(!synchronizeFederation()) 
		{
			System.out.println("Couldn't synchronize Federation");
			stopFederation();
			return false;
		}
		// A daemon thread, so it does not by itself keep the JVM alive.
		Thread runThread = new Thread(new FederationRunnable());
		runThread.setDaemon(true);
		runThread.start();
		return true;
	}

	/*Sets the url for the XML configuration file.*/
	public void setConfURL(String confURL)
	{
		try
		{
			// A malformed URL is ignored and the current URL is kept.
			setConfURL(new URL(confURL));
		}
		catch(Exception e) {}
	}

	public void setConfURL(URL confURL)
	{
		_hlaConfiguration.setXMLurl(confURL);
	}

	/*Stopping federation from the outside world requires the federation execution to be
	*killed first. To destroy an RTI federation execution all participating federates must
	*resign from it. So first the method stops the runnable thread, then resigns from the
	*federation and at the end the federation execution is destroyed*/
	public void stopFederation()
	{
		System.out.println("\nDestroying federation execution....");
		_federationRunning = false;
		if (this.federatesWorkerThread != null)
			this.federatesWorkerThread.interrupt();
		try 
		{
			// Gives the run thread a second to see the cleared running flag before the bookkeeping
			// is reset and the manager resigns.
			Thread.sleep(ONE_SECOND);
			this.initHLAManager();
			// Deletes the manager's own object instances on resign. The pause before destroy gives
			// the other federates time to resign, since destroy needs every federate gone.
			this._rtiAmbassador.resignFederationExecution(ResignAction.DELETE_OBJECTS_THEN_DIVEST);
			Thread.sleep(ONE_SECOND * 3);
			this._rtiAmbassador.destroyFederationExecution(this._hlaConfiguration.getFederationName());
		}
		catch(Exception e) 
		{ 
			System.err.println(e.getMessage()); 
			e.printStackTrace();
		}
		System.out.println("Federation execution destroyed");
	}

	/*returns true if federation is running*/
	public boolean isFederationStarted()
	{
		return this._federationRunning;
	}
	/*pauses or continues the Federation by setting the flag to 'pause'*/
	public void pauseFederation(boolean pause)
	{
		_federationPaused = pause;
	}

	/*returns ture if federation is paused*/
	public boolean isFederationPaused()
	{
		return this._federationPaused;
	}

	/*sets the Acceleration factor; values not greater than 0 are ignored*/
	public void setAccelerateFactor(final double factor)
	{
		// Update failures, such as before the manager object is registered, are ignored. The new
		// factor is kept anyway.
		if (factor > 0) {
			this._accelerateFactor = factor;
			try
			{
				this.updateAttributeValues();
			}
			catch(Exception e) {}
		}
	}

	/*returns the set Acceleration factor*/
	public double getAccelerateFactor()
	{
		return this._accelerateFactor;
	}

	/*returns the set Timestep*/
	public double getTimeStep()
	{
		return this._timeStep;
	}

	private void setTimeStep(double newTimeStep)
	{
		this._timeStep = newTimeStep;
	}

	/*returns the set filter factor (time smoothing alpha factor)*/
	public double getTimeFilterFactor()
	{
		return this._timeFilterFactor;
	}

	/*returns the current estimation of Acceleration factor (Simulated time per elapsed time) */
	public double getEstimatedAccFactor()
	{
		// Simulated seconds per wall second. Example: step 1 and estimated 0.5 s give 2.0. It is
		// infinite while _estimatedStepTime is still 0, before the run thread's first pass.
		return getTimeStep() / this._estimatedStepTime;
	}

	private void setTimeFilterFactor(final double filterFactor)
	{
		this._timeFilterFactor = filterFactor;
	}

	public void  setStopRequested() 
	{
		this._stopRequested = true;
		try
		{
			this.updateAttributeValues();
		}
		catch(Exception e) {}
	}

	/*returns the current information about the running federation as text*/
	public String getTimeInfo()
	{
		String xmlInfo = "Simualtion is not running";

		if (this._federationRunning)
		{
			// Shows only the text between the first '<' and the last '>' of the time's string
			// form.
			String currentTime = this._currentTime.toString();
			xmlInfo = "\nTime step         : " + this.getTimeStep() + '\n' +
					"Accelerate factor : " + this.getEstimatedAccFactor() + "\n\n" +
					"HLA time          : " + currentTime.substring(currentTime.indexOf('<') + 1, currentTime.lastIndexOf('>')) + '\n' +
					"Run time          : " + (System.currentTimeMillis() - this._startOfSimulation)/ 1000.0;
		}
		return xmlInfo;
	}

	/*returns string of joined federates*/
	public String getJoinedFederates()
	{
		String result = "\nJoined Federates:";
		Iterator iter = this._federatesSorted.iterator();
		int pos = 0;
		while(iter.hasNext())
		{
			Federate federate = (Federate)iter.next();
			result += "\n" + ++pos + ". '" + federate.getFederateName() + "' on '" + 
						federate.getHostName() + "'   " +
						"lookahead=" + federate.getLookAheadValue() + "";
		}

		return result;
	}

	/*Initializes the HLA Manager class by initing the variables*/
	private void initHLAManager()
	{
		this._federationRunning = false;
		this._federatesDiscovered = new ArrayList();
		this._federatesWithValues = new HashMap();
		this._federatesSorted = new ArrayList();
		this._federatesToFind = new ArrayList();
		this._federatesMissing = new ArrayList();
		this._syncPointLabels = new ArrayList();
	}

	/*parses the HLAManager initialization file*/
	private boolean parseInitFile()
	{
		boolean result;
		
		if (result = this._hlaConfiguration.parseConfigFile())
		{
			// Non-positive configured values fall back to factor 1.0, filter 0.1 and step 1. Here
			// the RTI is not connected yet, so the update inside setAccelerateFactor throws, is
			// swallowed, and only the field is set.
			setAccelerateFactor(this._hlaConfiguration.getAccelerateFactor()>0 ? this._hlaConfiguration.getAccelerateFactor() : 1.0);
			setTimeFilterFactor(this._hlaConfiguration.getTimeFilterFactor()>0 ? this._hlaConfiguration.getTimeFilterFactor() : 0.1);
			setTimeStep(this._hlaConfiguration.getTimeStep()>0 ?this._hlaConfiguration.getTimeStep() : 1);
		}
		return result;
	}

	/*Creates and joins the RTI federation execution of this federate.*/
	private boolean createAndJoinFederation()
	{
		boolean result = true;
		System.out.println("\nCreating federation execution '" + 
							this._hlaConfiguration.getFederationName() + "' ...");
		try
		{
	            this._rtiAmbassador = RTI.getRTIambassador(this._hlaConfiguration.getRTIhost(),
				this._hlaConfiguration.getRTIport());
			//destroy any existing federation of the same name just in case
			try
			{
				// Clears out any leftover execution with the same name. The error when none exists
				// is ignored.
				this._rtiAmbassador.destroyFederationExecution(this._hlaConfiguration.getFederationName());
			}
			catch(Exception e) {}

			 final URL fomPath;
			 final String fomString = _hlaConfiguration.getFOMPath();
			 // A value containing ':' is treated as a URL; any other value is a file path.
			 if ( fomString.indexOf(':') >= 0 ) {
			     fomPath = new URL(fomString);
			 } else {
			     fomPath = new File(fomString).toURL();
			 }
			//create the federation execution
			this._rtiAmbassador.createFederationExecution(this._hlaConfiguration.getFederationName(),
					fomPath);
		
			//join the federation execution
			this._rtiAmbassador.joinFederationExecution(this._hlaConfiguration.getManagerName(),
					this._hlaConfiguration.getFederationName(),
					new MyFederateAmbassador(),
					null
					);
			System.out.println("Federation created");
		}
		catch(Exception e) 
		{
			System.out.println(e.getMessage());
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	/*using the config file the method enables time*/
	private boolean enableHLATime()
	{
		boolean result = true;
		try
		{
			if(getTimeStep() < 0)
			{
				throw new IllegalArgumentException("lookahead value must be greater than 0");
			}
			// The lookahead equals the time step.
			this._lookAhead = TimeFactory.getTimeFactory().getLogicalTimeInterval(getTimeStep());
			System.out.println("\nFederate '" + this._hlaConfiguration.getManagerName() + 
								"' enables time regulating and time constrained..");
			// Each RTI call is made while holding _timeMonitor, so the enabling callback, which
			// must take the same monitor to notify, cannot fire before the matching wait begins.
			synchronized(this._timeMonitor)
			{
				//enables time constrained
				this._rtiAmbassador.enableTimeConstrained();
				this._timeMonitor.wait();
		
				//enables time regulation using the time step as lookahead
				this._rtiAmbassador.enableTimeRegulation(this._lookAhead);
				this._timeMonitor.wait();
		
                                // tell the RTI that I want asynchronous delivery of all incoming data
                                this._rtiAmbassador.enableAsynchronousDelivery();
			}
			System.out.println("Federate is time regulating and time constrained");
		}
		catch(Exception e) 
		{ 
			System.out.println(e.getMessage());
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	/*registers synchronization points with the federation*/
	private boolean registerSynchronizationPoints()
	{
		boolean result = true;
		try
		{
			System.out.println("\nRegister synhronization points..");
			this._syncPointLabels = this._hlaConfiguration.getSynchronizationPoints();
			for(String syncPoint : (ArrayList<String>)this._syncPointLabels)
			{
				//register each sync point individually
				synchronized(this._syncMonitor)
				{
					// Labels are registered one at a time. The wait is released by either
					// registration callback, which sets _syncLabelValid first, and the first
					// failure aborts the rest.
					this._rtiAmbassador.registerFederationSynchronizationPoint(syncPoint, null);
					this._syncMonitor.wait();
				}
				if(!this._syncLabelValid)
					throw new IllegalArgumentException("Couldn't register synchronization point '" + syncPoint + "' in Federation");
			}
			System.out.println("Synhronization points registered\n");
		}
		catch(Exception e)
		{
			System.out.println(e.getMessage());
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	/*waits for all participating federates to join. HLA Manager queries the HLAfederateType,
	*host, FDD and lookahead attributes of all the joined federate instances in the RTI MOM
	*and blocks until every federate named in the configuration has been seen*/
	private boolean waitForFederatesToJoin()
	{
		boolean result = true;
		try
		{
			//only start the federates worker once
			if(this.federatesWorkerThread == null)
			{
				this.federatesWorkerThread = new Thread(new FederatesJoinedWorker());
				this.federatesWorkerThread.setDaemon(true);
			}

			//start the workerthread
			this.federatesWorkerThread.start();
			//get the federate names as put in the config file
			this._federatesToFind = this._hlaConfiguration.getFederates();
			this._federatesMissing =  this._hlaConfiguration.getFederates();
			// Blocks until every configured name has arrived through reflectAttributeValues. An
			// empty configured list returns at once. Each wake-up comes from a reflect or removal
			// callback and reprints the current state.
			while(this._federatesMissing.size() > 0)
			{
				synchronized(this._federatesWithValues)
				{
					//wait for federates to be discovered and their info queried, unless the last
					//one came in since the check above
					if(this._federatesMissing.size() > 0)
						this._federatesWithValues.wait();		
					Iterator iter = this._federatesSorted.iterator();
					System.out.print("Joined Federates: ");
					int pos = 0;
					double prevLookAhead = 0;
					while(iter.hasNext())
					{
						Federate federate = (Federate)iter.next();
						System.out.print("\n" + ++pos + ".  '" + federate.getFederateName() + "' on '" + 
								federate.getHostName() + "' lookahead=" + federate.getLookAheadValue() 
								);
						// The warning compares lookaheads in arrival order only. It only warns and
						// does not stop the join.
						if (federate.getLookAheadValue() < prevLookAhead)
							System.out.print("\n\nWARNING WARNING!!! " + federate.getLookAheadValue() + 
											" is less than previous lookahead value " + prevLookAhead + 
											". This can cause problem during simulation\n");
						prevLookAhead = federate.getLookAheadValue();
					}

					if(this._federatesMissing.size() > 0)
					{
						iter = this._federatesMissing.iterator();
						pos = 0;
						System.out.print("\n\nStill missing: ");
						while(iter.hasNext())
						{
							String name = (String)iter.next();
							System.out.print("\n" + ++pos + ".  '" + name + "'   ");
						}
					}
					System.out.print("\n\n");
				}
			}
		}
		catch(Exception e)
		{
			System.out.println(e.getMessage());
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	/*after all participating federates have joined the federation execution, the federate
	*registers its object, initializes its attribute values and then achieves the last
	*synchronization point, one configured synchronization label per step.*/
	private boolean synchronizeFederation()
	{
		boolean result = true;
		try
		{
			//1
			registerObjects((String)this._syncPointLabels.get(0));
			//2
			initializeObjects((String)this._syncPointLabels.get(1));
			//3
			importObjects((String)this._syncPointLabels.get(2));
		}
		catch(Exception e) 
		{ 
			System.out.println(e.getMessage());
			e.printStackTrace();
			result= false;
		}
		return result;
	}

	/*registers the objects and requests the publication of the required attributes. Then
	*it informs the RTI that current objects synchronization has been achieved. It also 
	*makes sure that the objects are registered before achieving synch on this one.*/
	private void registerObjects(String syncPoint) throws Exception
	{
		//1. register
		/*
		 *  The manager only needs to register its SimManager object
		 */
		ObjectClassHandle simClass = _rtiAmbassador.getObjectClassHandle(HLA_MANAGER_SIM_CLASS);
		_hlaManagerSimRT = _rtiAmbassador.getAttributeHandle(simClass, HLA_MANAGER_SIM_RT);
		_hlaManagerSimStop = _rtiAmbassador.getAttributeHandle(simClass, HLA_MANAGER_SIM_STOP);
		AttributeHandleSet simAttrs = _rtiAmbassador.getAttributeHandleSetFactory().create();
		simAttrs.add(_hlaManagerSimRT);
		simAttrs.add(_hlaManagerSimStop);
    		_rtiAmbassador.publishObjectClassAttributes(simClass, simAttrs);
		synchronized(this._objectMonitor)
		{	
			_rtiAmbassador.reserveObjectInstanceName(HLA_MANAGER_SIM_INSTANCE);
			// Released by the reservation success or failure callback, which sets
			// _instanceNameValid before notifying.
			_objectMonitor.wait();
		}
		if (!_instanceNameValid) {
			throw new Exception("Couldn't register object '" + HLA_MANAGER_SIM_INSTANCE 
					   + "' in the RTI");
		}

		//2. register the object
		_hlaManagerSimInstance = 
			_rtiAmbassador.registerObjectInstance(simClass, HLA_MANAGER_SIM_INSTANCE);

		System.out.println("\nSynchronize on point 1..");
		synchronized(this._syncMonitor)
		{
			//3. synchronize with the rest of the federates
			_rtiAmbassador.synchronizationPointAchieved(syncPoint);
			//wait for callback
			_syncMonitor.wait();
		}
		System.out.println("done");
	}

	/*sends the initial attribute values of the manager object and then informs the RTI
	*that this synchronization point has been achieved.*/
	private void initializeObjects(String syncPoint) throws Exception
	{
		/*
		 *  The Manager only needs to initialize its time feedback and stop flag
		 */
		updateAttributeValues();

		System.out.println("\nSynchronize on point 2..");
		synchronized(this._syncMonitor)
		{
			//3. synchronize with the rest of the federates
			_rtiAmbassador.synchronizationPointAchieved(syncPoint);
			//wait for callback
			_syncMonitor.wait();
		}
		System.out.println("done");
	}

	private void updateAttributeValues() throws Exception {
		/* Manager only need to send update with stop flag and time feedback */
		int stopFlag = _stopRequested ? 1 : 0;
		// Sized for the two manager attributes.
		AttributeHandleValueMap simValues = _rtiAmbassador.getAttributeHandleValueMapFactory().create(2);
		// RTInfo carries two doubles: the requested factor and the estimated factor. stopRequested
		// carries one int, 1 or 0.
		simValues.put(_hlaManagerSimRT, ByteArray.toArray(new double[]{getAccelerateFactor(), getEstimatedAccFactor()}));
		simValues.put(_hlaManagerSimStop, ByteArray.toArray(new int[]{stopFlag}));

		_rtiAmbassador.updateAttributeValues(
			 _hlaManagerSimInstance, 
        		 simValues, 
         		 null);
	}

	/*achieves the last synchronization point and waits for the federation to be
	*synchronized on it*/	
	private void importObjects(String syncPoint) throws Exception
	{
		System.out.println("\nSynchronize on point 3..");
		synchronized(this._syncMonitor)
		{
			//3. synchronize with the rest of the federates
			_rtiAmbassador.synchronizationPointAchieved(syncPoint);
			//wait for callback
			_syncMonitor.wait();
		}
		System.out.println("done");
	}

	/*Inner class that advances federation time step by step, paced by the acceleration factor*/
	class FederationRunnable implements Runnable
	{
		boolean firstRun;
		double lastAccFactor;

		public void run()
		{
			double timeStep;
			double accFactor;
			double filterFactor = getTimeFilterFactor();
			long currentTime = 0, prevTime = 0;
			// The counter starts at 1, so the first request is one step past the start time.
			long timeStepCounter = 1;
			double machineTime = 0;
			double nextTimeStep = 0;

			// Each run starts unpaused and marks the federation running for the status getters.
			HLAManager.this._federationPaused = false;
			HLAManager.this._federationRunning = true;
			firstRun = true;

			timeStep = getTimeStep();
			accFactor = getAccelerateFactor();
			while(HLAManager.this._federationRunning)
			{
				try
				{
					synchronized (HLAManager.this._timeMonitor)
					{
						// Paced loop: sleep so that one step takes timeStep / accFactor wall
						// seconds minus the filtered machine time. Example: timeStep 1, accFactor
						// 2, machineTime 0.1 gives a 0.4 s sleep. While paused the loop keeps
						// sleeping and re-estimating without requesting time.
						do
						{
							prevTime = currentTime;
							currentTime = System.currentTimeMillis();
							double prevAccFactor = accFactor;
							accFactor = getAccelerateFactor();
							// prevAccFactor is passed because it is the factor that governed the
							// sleep being measured; accFactor is read fresh for the next sleep.
							calculateStepTime((currentTime - prevTime)/1000.0, filterFactor, timeStep, prevAccFactor);
							// Elapsed wall time minus the sleep that was just taken approximates
							// the time spent outside the sleep: the previous time advance grant
							// and the work around it.
							machineTime = calculateMachineTime(machineTime, (currentTime - prevTime - (long)(nextTimeStep *1000))/1000.0, filterFactor, timeStep, accFactor);
							nextTimeStep = getSleepTime(machineTime, timeStep, accFactor);
							Thread.sleep((long)(1000 * nextTimeStep));
						}
						while (_federationPaused);
						// Requests absolute time timeStepCounter * timeStep, not an increment.
						// Example: step 0.5 and counter 3 request 1.5.
						HLAManager.this._rtiAmbassador.timeAdvanceRequest(
							TimeFactory.getTimeFactory().getLogicalTime(timeStepCounter * timeStep)
						);

						// Released by timeAdvanceGrant, which notifies this monitor. The request
						// is made while the monitor is held, so the grant cannot notify before
						// this wait starts.
						HLAManager.this._timeMonitor.wait(); //wait for the TAG
						timeStepCounter++;
					}
				}
				catch(Exception e) 
				{
					// Any failure, including an interrupted sleep or wait, ends the loop after the
					// time checks below have run once more.
					HLAManager.this._federationRunning = false;
				}
				// With simulation time 10 and step 1 the stop flag first goes out after the grant
				// at 9 (counter 10). Every later pass sends it again.
				if (timeStepCounter * timeStep >= (HLAManager.this._hlaConfiguration.getSimulationTime()))
				{
					System.out.println("Simulation time expired - sending stop request...");
					HLAManager.this.setStopRequested();
				}
				/* if manager itself is shutting down */
				if ((timeStepCounter - 1) * timeStep >= (HLAManager.this._hlaConfiguration.getSimulationTime()))
				{
					HLAManager.this.stopFederation();
        		                System.exit(0);
				}
			}
		}

		private double getSleepTime(double machineTime,  double timeStep, double accFactor)
		{
			// Never negative. If machine time already exceeds the step budget, the request is made
			// without sleeping.
			double result = timeStep / accFactor - machineTime;
			return result > 0 ? result : 0;
		}

		private double calculateMachineTime(double oldMachingTime, double elapsedTime, double filterFactor, double timeStep, double accFactor)
		{
			// The first pass only records the simulation start; there is no previous time stamp to
			// measure against yet.
			if(firstRun)
			{
				firstRun = false;
				_startOfSimulation = System.currentTimeMillis();
				return 0;
			}
			//filter elapsed time
			if(elapsedTime > timeStep / accFactor)
				elapsedTime = timeStep / accFactor;
			else if(elapsedTime < 0.0)
				elapsedTime = 0.0;

			// Same smoothing as the step time. With filter 0.1, old 0.2 and clamped elapsed 0.4 it
			// gives 0.22.
			return (1-filterFactor) * oldMachingTime + filterFactor * elapsedTime;
		}

		private void calculateStepTime(double elapsedTime, double filterFactor, double timeStep, double accFactor)
		{	
			double previousEstimatedStepTime = _estimatedStepTime;
			if(firstRun)
			{
				_estimatedStepTime = timeStep / accFactor;
			}
			else
			{
				// A zero or negative interval counts as 1 ms, so the estimate never becomes 0 and
				// the division in getEstimatedAccFactor stays finite.
				double obsStepTime = (elapsedTime > 0) ? elapsedTime : 0.001;
				// The smoothed estimate is dropped for the raw one when the factor changed since
				// the last pass or the step became less than half as long, so speed-ups show at
				// once.
				if ((lastAccFactor != accFactor) || (obsStepTime < 0.5*previousEstimatedStepTime)) {
					_estimatedStepTime = obsStepTime;
				}
				else {
					// Exponential smoothing. With filter 0.1, old 0.5 and observed 0.3 it gives
					// 0.9*0.5 + 0.1*0.3 = 0.48.
					_estimatedStepTime = (1-filterFactor) * previousEstimatedStepTime + obsStepTime * filterFactor;
				}
			}

			/* If there is a big change in the estimated step time - notify federates immediately */
			if (Math.abs((_estimatedStepTime-previousEstimatedStepTime)/previousEstimatedStepTime) > 0.05) {
				try{
					updateAttributeValues();
				}
				catch(Exception e) {}
			}
			lastAccFactor = accFactor;
		}
	}

	/*This inner class is used as a federates worker thread. It subscribes to the MOM
	*federate object class and requests an attribute value update for every newly
	*discovered federate instance, waiting a second before each request*/
	class FederatesJoinedWorker implements Runnable
	{
		public void run()
		{
			try
			{
				//get value for later
				_momFederate = _rtiAmbassador.getObjectClassHandle(HLA_MOM_FEDERATE_CLASS);
				_momHLAfederateType = _rtiAmbassador.getAttributeHandle(_momFederate, HLA_MOM_FEDERATE_TYPE);
				_momHLAfederateHost = _rtiAmbassador.getAttributeHandle(_momFederate, HLA_MOM_FEDERATE_HOST);
				_momHLAfederateFDDID = _rtiAmbassador.getAttributeHandle(_momFederate, HLA_MOM_FEDERATE_FDD);
				_momHLAfederateLookAhead = _rtiAmbassador.getAttributeHandle(_momFederate, HLA_MOM_FEDERATE_LOOKAHEAD);
				AttributeHandleSet attributes = _rtiAmbassador.getAttributeHandleSetFactory().create();
				attributes.add(_momHLAfederateType);
				attributes.add(_momHLAfederateHost);
				attributes.add(_momHLAfederateFDDID);
				attributes.add(_momHLAfederateLookAhead);
				_rtiAmbassador.subscribeObjectClassAttributes(_momFederate, attributes);
				int start = 0;
				while(true)
				{
					//get the registered discovered object
					synchronized(_federatesDiscovered)
					{
						//request information for all the federates newly discovered
						for(int i = start; i < _federatesDiscovered.size(); i++)
						{
							// Requests are spaced one second apart. The RTI call is made while
							// holding _federatesDiscovered, so discovery callbacks block until the
							// batch is done.
							Thread.sleep(ONE_SECOND);
							_rtiAmbassador.requestAttributeValueUpdate(
								(ObjectInstanceHandle)_federatesDiscovered.get(i), 
								attributes, 
								null);
						}
						// Handles below start have already been queried. The list only grows here,
						// so each wake-up queries just the newly added ones.
						start = _federatesDiscovered.size();

						//wait for the next discovered federates
						_federatesDiscovered.wait();
					}
				}
			}
			catch(InterruptedException e)   {	}
			catch(Exception e)
			{
				System.out.println(e.getMessage());
				e.printStackTrace();
			}
		}
	}

	/*This inner class represents the Callback methods invoked from
	*the RTI. The methods access all the attributes local to 
	*the outer class to modify their values accoridingly. Most of
	*the methods release a monitor on which another method is 
	*blocking*/
	class MyFederateAmbassador extends FederateAmbassadorImpl
	{
		public MyFederateAmbassador() { }

		public void synchronizationPointRegistrationSucceeded(String label)
		{
			synchronized(_syncMonitor)
			{
				_syncLabelValid = true;
				_syncMonitor.notify();
			}
		}

		public void synchronizationPointRegistrationFailed(String label, SynchronizationPointFailureReason reason)
		{
			synchronized(_syncMonitor)
			{
				_syncLabelValid = false;
				_syncMonitor.notify();
			}
		}

		public void federationSynchronized(String label)
		{
			// Labels not in the configured list do not wake anyone.
			if(_syncPointLabels.contains(label))
			{
				synchronized(_syncMonitor)
				{
					_syncMonitor.notifyAll();
				}
			}
		}

		public void objectInstanceNameReservationSucceeded(String theObjectLabel)
		{
			synchronized(_objectMonitor)
			{
				_instanceNameValid = true;
				_objectMonitor.notifyAll();
			}
		}

		public void objectInstanceNameReservationFailed(String theObjectLabel)
		{
			synchronized(_objectMonitor)
			{
				_instanceNameValid = false;
				_objectMonitor.notifyAll();
			}
		}

		public void discoverObjectInstance(ObjectInstanceHandle theObject, ObjectClassHandle theObjectClass, String theObjectName)
		{
			try
			{
				// Only instances of the MOM federate class count as federates. Other discoveries
				// are ignored.
				if(theObjectClass.equals(_momFederate))
				{
					//record the new federate and wake the worker thread
					//so it queries the federate's attribute values
					synchronized(_federatesDiscovered) 
					{
						_federatesDiscovered.add(theObject);
						_federatesDiscovered.notify();
					}
				}
			}
			catch(Exception e) 
			{ 
				System.out.println(e.getMessage());
				e.printStackTrace();
			}
		}

		/*a federate left the federation: its info is dropped and, if it is one
		*of the configured federates, it is listed as missing again*/
		public void removeObjectInstance(ObjectInstanceHandle theObject, byte[] theTag, OrderType theSentOrdering)
		{
			try
			{
				synchronized(_federatesWithValues)
				{
					if(_federatesWithValues.containsKey(theObject))
					{
						Federate leavingFederate = (Federate)_federatesWithValues.get(theObject);
						if(_federatesToFind.contains(leavingFederate.getFederateName()))
							_federatesMissing.add(leavingFederate.getFederateName());
						// The Federate taken from the map is removed from the sorted list by
						// identity, since Federate does not override equals.
						_federatesSorted.remove(leavingFederate);
						_federatesWithValues.remove(theObject);
					}
					// Notifies even for unknown handles, so the waiting loop reprints the lists
					// after every removal.
					_federatesWithValues.notify();
				}
			}
			catch(Exception e)
			{
				System.out.println(e.getMessage()); 
				e.printStackTrace();
			}
		}

		public void reflectAttributeValues(ObjectInstanceHandle theObject,
				AttributeHandleValueMap theAttributes,
				byte[] theTag,
				OrderType sentOrder,
				TransportationType transport)
		{
			reflectAttributeValues(theObject, theAttributes);
		}

		public void reflectAttributeValues(ObjectInstanceHandle theObject,
				AttributeHandleValueMap theAttributes,
				byte[] theTag,
				OrderType sentOrder,
				TransportationType transport,
				LogicalTime theTime,
				OrderType receivedOrder)
		{
			reflectAttributeValues(theObject, theAttributes);
		}

		public void reflectAttributeValues(ObjectInstanceHandle theObject,
				AttributeHandleValueMap theAttributes,
				byte[] theTag,
				OrderType sentOrder,
				TransportationType transport,
				LogicalTime theTime,
				OrderType receivedOrder,
				MessageRetractionHandle retractionHandle)
		{
			reflectAttributeValues(theObject, theAttributes);
		}

		public void reflectAttributeValues(ObjectInstanceHandle theObject,
				AttributeHandleValueMap theAttributes,
				byte[] theTag,
				OrderType sentOrder,
				TransportationType transport,
				RegionHandleSet regionHandles)
		{
			reflectAttributeValues(theObject, theAttributes);
		}

		public void reflectAttributeValues(ObjectInstanceHandle theObject,
				AttributeHandleValueMap theAttributes,
				byte[] theTag,
				OrderType sentOrder,
				TransportationType transport,
				LogicalTime theTime,
				OrderType receivedOrder,
				RegionHandleSet regionHandles)
		{
			reflectAttributeValues(theObject, theAttributes);
		}

		public void reflectAttributeValues(ObjectInstanceHandle theObject,
				AttributeHandleValueMap theAttributes,
				byte[] theTag,
				OrderType sentOrder,
				TransportationType transport,
				LogicalTime theTime,
				OrderType receivedOrder,
				MessageRetractionHandle retractionHandle,
				RegionHandleSet regionHandles)
		{
			reflectAttributeValues(theObject, theAttributes);
		}

		public void provideAttributeValueUpdate( ObjectInstanceHandle theObject,
												 AttributeHandleSet theAttributes,
												final byte[] theTag ) {
		
        		try {
		        if (theObject.equals(_hlaManagerSimInstance)) {
	        		if (theAttributes.contains(_hlaManagerSimRT) ||
					   theAttributes.contains(_hlaManagerSimStop)) {
				// The update is sent from a separate thread, so this callback returns without
				// waiting on the RTI update.
				new Thread() {
					public void run() {
				                try {
							updateAttributeValues();
						}
				                catch (Exception ex) {
						}
				        }
			            }.start();
		        	}
		        }
			}
		        catch (Exception ex) {
			        ex.printStackTrace();
  		        }
		}

		public void timeConstrainedEnabled(LogicalTime theTime)
		{
			synchronized(_timeMonitor)
			{
				// Records the time given by the RTI and releases the wait in enableHLATime.
				_currentTime = theTime;
				_timeMonitor.notify();
			}
		}

		public void timeRegulationEnabled(LogicalTime theTime)
		{
			synchronized(_timeMonitor)
			{
				_currentTime = theTime;
				_timeMonitor.notify();
			}
		}

		public void timeAdvanceGrant(LogicalTime theTime)
		{
			synchronized(_timeMonitor)
			{
				// Records the granted time and releases the run loop waiting for this grant.
				_currentTime = theTime;
				_timeMonitor.notify();
			}
		}

		//internal class helper method to prevent repeating the same code in 
		//all reflect attributeValue callbacks
		private void reflectAttributeValues(ObjectInstanceHandle theObject, AttributeHandleValueMap theAttributes)
		{
			try
			{
				// Updates without HLAfederateType are ignored. Any decoding error is swallowed, so
				// that federate stays listed as missing.
				if(theAttributes.containsKey(_momHLAfederateType))
				{
					synchronized(_federatesWithValues)
					{
						String type = ByteArray.getHLAunicodeString((byte[])theAttributes.get(_momHLAfederateType));
						String host = ByteArray.getHLAunicodeString((byte[])theAttributes.get(_momHLAfederateHost));
						// The FDD value is decoded but not kept.
						ByteArray.getHLAunicodeString((byte[])theAttributes.get(_momHLAfederateFDDID));
						// The lookahead is decoded as a logical time interval.
						double tmp = ByteArray.getHLALogicalTimeInterval((byte[])theAttributes.get(_momHLAfederateLookAhead));
						Federate federate = new Federate(type, host, tmp);
						_federatesWithValues.put(theObject, federate);
						_federatesSorted.add(federate);
						// The MOM federate type is what gets matched against the configured
						// federate names.
						if(_federatesMissing.contains(type))
							_federatesMissing.remove(type);
						_federatesWithValues.notify();
					}
				}

			}
			catch(Exception e)	{ }
		}
	}

	/**
	 * Holds what the MOM reported for one federate. The name is its HLAfederateType value.
	 */
	class Federate
	{
		private String federateName;
		private String hostName;
		private double lookAhead;

		public Federate(String name, String host, double lookAhead)
		{
			this.federateName = name;
			this.hostName = host;
			this.lookAhead = lookAhead;
		}

		public String getFederateName()
		{
			return this.federateName;
		}

		public String getHostName()
		{
			return this.hostName;
		}

		public double getLookAheadValue()
		{
			return this.lookAhead;
		}
	}

	/**
	*Main method that starts the application. Requires the configuration
	*XML file as parameter and hands the manager over to the command tool.
	*/
	public static void main(String args[])
	{
		// First, check the command line for errors
		if (args.length != 1) {
			System.err
			.println("Usage: java -jar HLAManager.jar <xmlFileURL>");
			System.exit(1);
		}

		new HLACommandTool(new HLAManager(args[0]));
	}
}
