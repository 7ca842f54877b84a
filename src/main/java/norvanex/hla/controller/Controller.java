package norvanex.hla.controller;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import norvanex.hla.app.HLAApp;
import norvanex.hla.app.HLAException;
import norvanex.hla.fom.MOPConnectionPoint;
import norvanex.hla.rigid.AbstractBodyController;
import norvanex.hla.rigid.AbstractBodyPart;
import norvanex.hla.rigid.BodyVelocityController;
import norvanex.hla.rigid.CommandSignal;
import norvanex.hla.rigid.PrescribedBodyPart;
import norvanex.hla.rigid.RigidBodySystemsBuilder;
import norvanex.hla.utility.AbstractHLACommunicator;
import norvanex.hla.utility.BodyConfig;
import norvanex.hla.utility.HLAConfiguration;
import norvanex.utility.haptic.Haptic;
import norvanex.utility.joystick.Joysticks;

/**
 * Single instance owning the HLA worker thread. All public calls number bodies, winches and groups
 * from 1.
 */
public class Controller
{
	
	//  Private member data
	private Thread _hlaWorker;
	private BodyControllers _bodyControllers;
	private WinchControllers _winchControllers;
	private WinchGroupControllers _winchGroupControllers;
	private List _rbSystems;
	private List _rbCommunicators;  // to get inital parameters for rb
	private List _lineEnds;
	private List _ballastCtrls;
	private List tensionerCtrls;
	/**
	 * Lock held for each whole time step and shared with every controller.
	 */
	private Object _monitor = new Object();  
	private Object _synchronizedMonitor; // synchronize this class
	private HLAConfiguration _hlaConfig;
	private ControllerCommandUI _ui;
	private static Controller _instance;
	/**
	 * Start time of the latest step, written by the HLA worker thread.
	 */
	private double hlaTime = 0;
	
	/**
	 * Static, so it is shared by every Controller and only ever moves forward.
	 */
	static double timeLast;
	
	// propertyChangeSupport delegate object
	protected PropertyChangeSupport pcs = new PropertyChangeSupport(this);
	
	//  Private constructor
	private Controller(HLAConfiguration hlaConfig, Object synchronizedMonitor, ControllerCommandUI ui)
	{
		super();
		_hlaConfig = hlaConfig;
		_ui = ui;
		_synchronizedMonitor = synchronizedMonitor;
		// These containers are built before the worker starts below, because the worker fills and
		// reads them.
		_bodyControllers = new BodyControllers();
		_winchControllers = new WinchControllers();
		_winchGroupControllers = new WinchGroupControllers();

		//  Start the HLAApp in its own thread
			_hlaWorker = new Thread(new HLAWorker());
			// The worker starts inside the constructor, so every field it reads must be assigned
			// above this point. As a daemon it does not keep the JVM alive once the other threads
			// end.
			_hlaWorker.setDaemon(true);
			_hlaWorker.start();					

	}
	
	//  Get an instance of the class
	public static Controller getInstance(HLAConfiguration hlaConfig, Object synchronizedMonitor, ControllerCommandUI ui)
	{
			// Only the first call's arguments are used. Later calls return the existing instance
			// and ignore their arguments.
			if (_instance == null)
			{
				_instance = new Controller(hlaConfig, synchronizedMonitor, ui);
			}
			
			return _instance;
	}
	//  Get an instance of the class
	public static Controller getInstance()
	{	
			// Returns null until the three-argument getInstance has been called.
			return _instance;
	}

	/**
	 * Gets the hlaConfig.
	 * @return Returns a HLAConfiguration
	 */
	public HLAConfiguration getHLAConfiguration()
	{
		return _hlaConfig;
	}


	/**
	 * Gets the list of pusblished systems of rigid bodies.
	 * @return List containing the systems.
	 */
	public List getRigidBodySystems()
	{
		// Stays null until publishAndSubscribeObjects has run, and stays null if there is no
		// rigid-body configuration. The field itself is returned, not a copy.
		return _rbSystems;
	}

	/**
	 * @return Returns the lineEnds.
	 */
	public List getConnectableLineEnds() {
		// Stays null until objects are published, and stays null if no line ends are configured.
		// The field itself is returned.
		return _lineEnds;
	}
	/**
	 * @return Returns the _ballastCtrls.
	 */
	public List getBallastControls() {
		// Stays null if no ballast controls are configured. The field itself is returned.
		return _ballastCtrls;
	}

	/**
	 * @return Returns the tensionerCtrls.
	 */
	public List getTensionerControls() {
		// Stays null if no tensioner controls are configured. The field itself is returned.
		return tensionerCtrls;
	}


	//***********************************************************************
	//		Public methods for controlling Vessels
	//***********************************************************************
	//  Set the reference (desired) position and orientation for a vessel
	//  The reference values are interpreted based on the active contol type
	//  Throws an IllegalArgumentException if the refPointNumber is invalid
	// Units in [m] or [rad]
	public void setRefPos(int bodyNumber, BodyRefPos pos, double value) throws IllegalArgumentException
	{
		checkBodyInList(bodyNumber);
		
		AbstractVesselController bodyController = _bodyControllers.getController(bodyNumber - 1);
		// Only position controllers take a reference position. For other control types the call
		// returns without effect.
		if(bodyController instanceof VesselPositionController)
			((VesselPositionController)bodyController).setRefPos(pos, value);
	}

	//  Get the most recent reference position and orientation for a vessel
	//  Throws an IllegalArgumentException if the refPointNumber is invalid
	// Units in [m] or [rad]
	public BodyRefPos getRefPos(int bodyNumber) throws IllegalArgumentException
	{
		checkBodyInList(bodyNumber);
	
		return _bodyControllers.getController(bodyNumber - 1).getBodyRefPos();
	}
	//  Stop the body (in velocity stop)
	//  Throws an IllegalArgumentException if the refPointNumber is invalid
	public void stopBody(int bodyNumber) throws IllegalArgumentException
	{
	
		checkBodyInList(bodyNumber);

		AbstractVesselController bodyController = _bodyControllers.getController(bodyNumber - 1);
		// Only position controllers can be stopped this way. Other control types ignore the call.
		if(bodyController instanceof VesselPositionController)
			((VesselPositionController)bodyController).stopBody();

	}

	//  Get the ObjectClass Name of the object for this reference point
	//  Throws an IllegalArgumentException if the refPointNumber is invalid
	public String getBodyID(int bodyNumber) throws IllegalArgumentException
	{
		checkBodyInList(bodyNumber);

		return _bodyControllers.getController(bodyNumber - 1).getID();
	}

	public BodyInfo[] getBodyInfo()
	{
		return this._bodyControllers.getBodyInfo();
	}


	//  Private method to check that the reference point number
	//  is in the active list of reference points
	//  Throws an IllegalArgumentException if the refPointNumber is invalid
		private void checkBodyInList(int ix) 
			throws IllegalArgumentException
		{
		// Public numbers are 1-based, so 1..size() maps to list index 0..size()-1.
		if (ix < 1 || ix > _bodyControllers.size())
				throw new IllegalArgumentException("MOPBody number '" + ix + "'  " 
					+ "doesn't exist in list.\n");

		// Being in range is not enough: a controller that is not valid is refused too.
		if (!_bodyControllers.getController(ix-1).isValid())
		{
			String id = _bodyControllers.getController(ix-1).getID();
			throw new IllegalArgumentException("Reference Point '" + id + "' isn't "
				+ "an active object in Federation");
		}
		
	}

	//***********************************************************************
	//		Public methods for controlling Winches
	//***********************************************************************
	//  Run a winch at a specific velocity [m/s] to a specific length [m]
	//  Winches must have internal controllers 
	//  Throws an IllegalArgumentException if the winchNumber is invalid
	public void runWinch(int winchNumber, double velocity, double length) 
	{
		// The cast below admits only a WinchPositionController. A velocity or haptic winch makes
		// it throw ClassCastException.
		checkWinchInList(winchNumber);

		((WinchPositionController)_winchControllers.getController(winchNumber - 1)).runWinch(velocity, length);
	}

	//  Stop the winch and set the winch velocity to zero
	//  Throws an IllegalArgumentException if the winchNumber is invalid
	public void stopWinch(int winchNumber)
	{

		checkWinchInList(winchNumber);

		_winchControllers.getController(winchNumber - 1).stopWinch();
	}

	//  Get the ObjectClass Name of the object for this winch
	//  Throws an IllegalArgumentException if the winchNumber is invalid
	public String getWinchID(int winchNumber) throws IllegalArgumentException
	{
		checkWinchInList(winchNumber);

		return _winchControllers.getController(winchNumber - 1).getID();
	}

	public SingleWinchInfo[] getWinchInfo()
	{
		return this._winchControllers.getWinchInfo();
	}

	//  Private method to check that the winch number
	//  is in the active list of winch
	//  Throws an IllegalArgumentException if the winchNumber is invalid
		private void checkWinchInList(int ix) 
			throws IllegalArgumentException
		{
		if (ix < 1 || ix > _winchControllers.size())
				throw new IllegalArgumentException("Winch number '" + ix + "'  " 
					+ "doesn't exist in list.\n");

		if (!_winchControllers.getController(ix-1).isValid())
		{
			String id = _winchControllers.getController(ix-1).getID();
			throw new IllegalArgumentException("Winch '" + id + "' isn't "
				+ "an active object in Federation");
		}
	}
	//***********************************************************************
	//		Public methods for controlling WinchGroups
	//***********************************************************************
	//  Get the ObjectClass Name of the winchgroup object for this group
	//  group numbers start at 1
	public String getWinchGroupID(int groupNumber) 
	{
		checkWinchGroupInList(groupNumber,true);

		return _winchGroupControllers.getController(groupNumber - 1).getID();
	}

	//  Run all winches in the winchgroup at a specific velocity [m/s] to a specific length [m]
	public void runWinchGroup(int groupNumber, double velocity, double length) 
	{
		checkWinchGroupInList(groupNumber,true);

		_winchGroupControllers.getController(groupNumber - 1).runWinchGroup(velocity,length);
	}

	//  Run all winches in the FRI Group to set lengths
	public void runWinchGroup(int groupNumber, SingleWinchInfo[] winchList,boolean jammedMode) 
	{
		checkWinchGroupInList(groupNumber,true);

		_winchGroupControllers.getController(groupNumber - 1).runWinchGroup(winchList,jammedMode);
	}

	//  Stop all the winches in the winchgroup 
	public void stopWinchGroup(int groupNumber)
	{
		checkWinchGroupInList(groupNumber,true);

		_winchGroupControllers.getController(groupNumber - 1).stopWinchGroup();
	}

	//  List all available WinchGroups and make the ObjectClass
	//  Name of the object for this group
	public WinchGroupInfo[] listWinchGroups() 
	{
		return this._winchGroupControllers.listWinchGroups();
	}

	//  Get information about all winches in a group. Group numbers start at 1
	public SingleWinchInfo[] getWinchGroupInfo(int groupNumber)
	{
		checkWinchGroupInList(groupNumber,false);

		return _winchGroupControllers.getController(groupNumber - 1).getWinchGroupInfo();
	}


	//  Private method to check that the WinchGroup number
	//  is in the active list of winchgroups
	//  Throws an IllegalArgumentException if the groupNumber is invalid
		private void checkWinchGroupInList(int ix,boolean checkActive) 
			throws IllegalArgumentException
		{
		if (ix < 1 || ix > _winchGroupControllers.size())
				throw new IllegalArgumentException("Winchgroup number '" + ix + "'  " 
					+ "doesn't exist in list.\n");

		// With checkActive false, getWinchGroupInfo can read a disabled group. Run, stop and ID
		// lookups require the group to be valid.
		if (checkActive)
        {
			if (!_winchGroupControllers.getController(ix-1).isValid())
            {
                String id = _winchGroupControllers.getController(ix-1).getID();
                throw new IllegalArgumentException("Winchgroup '" + id + "' is disabled");
            }
        }
	}
	//***********************************************************************
	//		Public methods for controlling Thrusters
	//***********************************************************************

	public ThrusterAllocationInfo getThrusterInfo(int bodyNumber)
	{
		// bodyNumber is 1-based, like in the other calls. The result is null for any body that is
		// not force-controlled.
		AbstractVesselController bodyController = _bodyControllers.getController(bodyNumber - 1);
		
		if (bodyController instanceof VesselForceController)
		{
			VesselForceController fc = (VesselForceController) bodyController;
			return fc.getThrusterInfo();
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * Gets the most recent time from the HLA simulation. The controller is operating on this time.
	 * @return HLAtime
	 */
	public double getHLATime()
	{
		return hlaTime;
	}
	
	//***********************************************************************
	//		HLAWorker creation
	//***********************************************************************

	private class HLAWorker extends HLAApp implements Runnable
	{		
		
		/**
		 * Runs the federation on its own thread, and sets this flag when any joystick-driven
		 * controller is found.
		 */
		private boolean isJoystickLoaded = false;
		
		//  Constructor
		public HLAWorker()
		{
			super(_hlaConfig.getRTIhost(), _hlaConfig.getRTIport(),
			_hlaConfig.getFederationName(),
			_hlaConfig.getControllerName(),
			_hlaConfig.getTimeStep());
		}

	/**
	 * runSimulation blocks for the whole federation run. The lists are cleared only after it
	 * returns. From then on size() is 0, and every numbered call fails its range check with
	 * IllegalArgumentException.
	 */
	public void run()
		{	
				//  Run the simulation
				runSimulation(false);

				//  Clear out the config lists
				_bodyControllers.clearLists();
				_winchControllers.clearLists();
				_winchGroupControllers.clearLists();
		}
	//  Create Bodies, Winches & publish and subscribe to the objects
	protected void publishAndSubscribeObjects() throws HLAException
	{
		
		// Builds every controller from the configuration. A config list that comes back null
		// leaves the matching field null, and every later phase checks for that.
		HLAUtil.getInstance().publishAndSubscribe();
		BodyConfig bodyConfig;

		for (Iterator iter = _hlaConfig.getBodies().iterator(); iter.hasNext();)
		{
			bodyConfig = (BodyConfig) iter.next();

			//  Create the bodycontroller  
			// The bodycontroller will create and register the objects
			AbstractVesselController bodyController = null;
		
			// Body control types are compared case-sensitively. Winch types are compared ignoring
			// case.
			if(bodyConfig.getControlType().equals("position"))
			{
					bodyController = new VesselPositionController(bodyConfig,_hlaConfig.getTimeStep(),_monitor);
			}
			else if (bodyConfig.getControlType().equals("velocity"))
			{
				CommandSignal[] signals = createCommandSignals(bodyConfig,"velocity");
				
				bodyController = new VesselVelocityController(bodyConfig,_hlaConfig.getTimeStep(),_monitor,signals);
				}
			else if (bodyConfig.getControlType().equals("force"))
			{
				CommandSignal[] signals = createCommandSignals(bodyConfig,"force");
				bodyController = new VesselForceController(bodyConfig,_hlaConfig.getTimeStep(),_monitor,signals);
			}
			else if (bodyConfig.getControlType().equals("guidance"))
			{
				bodyController = new VesselGuidanceController(bodyConfig,_hlaConfig.getTimeStep(),_monitor);
			}

			_bodyControllers.addBodyController(bodyController, bodyConfig);
		}
		
		
		
		HLAConfiguration.WinchConfig winchConfig;

		for (Iterator iter = _hlaConfig.getWinches().iterator(); iter.hasNext();)
		{
			winchConfig = (HLAConfiguration.WinchConfig) iter.next();			
			
			// "velocity" and "haptic", in any case, select those controllers. Any other type,
			// unknown ones included, gets a WinchPositionController.
			if(winchConfig.getControlType().equalsIgnoreCase("velocity"))
			{
				// The winch signal is registered with the joysticks directly. Bodies go through
				// createCommandSignals instead.
				CommandSignal winchVelocitySignal = new CommandSignal(winchConfig.getID(), 3);
				winchVelocitySignal.flipDirection(winchConfig.getFlipDir());
				Joysticks.getInstance().addCommandSignal(winchVelocitySignal);
				
				WinchVelocityController winchController  = new WinchVelocityController(winchConfig.getID(),
																					  winchConfig.getVmax(),
																					  winchConfig.getAtime(),
																					  winchConfig.getLineLength(),
																					  _hlaConfig.getTimeStep(),
																					  _monitor,
																					  winchVelocitySignal);
				winchController.setMinWinchLength(winchConfig.getMinLength());
				_winchControllers.addWinchController(winchController, winchConfig);				
			}
			else if(winchConfig.getControlType().equalsIgnoreCase("haptic"))
			{
				WinchHapticController winchController  = new WinchHapticController(winchConfig.getID(),
																					winchConfig.getVmax(),
																					winchConfig.getAtime(),
																					winchConfig.getLineLength(),
																					winchConfig.getFlipDir(),
																					_hlaConfig.getTimeStep(),
																					_monitor);
				winchController.setMinWinchLength(winchConfig.getMinLength());
				_winchControllers.addWinchController(winchController, winchConfig);				
			}
			else
			{
				WinchPositionController winchController  = new WinchPositionController(winchConfig.getID(),
																				   winchConfig.getVmax(),
																				   winchConfig.getAtime(),
																				   winchConfig.getLineLength(),
																				   _hlaConfig.getTimeStep(),
																				   _monitor);
				winchController.setMinWinchLength(winchConfig.getMinLength());
				_winchControllers.addWinchController(winchController, winchConfig);				
			}
		}

		HLAConfiguration.WinchGroupConfig winchGroupConfig;

		for (Iterator iter = _hlaConfig.getWinchGroups().iterator(); iter.hasNext();)
		{
			winchGroupConfig = (HLAConfiguration.WinchGroupConfig) iter.next();

			//  Create the winchGroupController
			// The winchGroupController will create and register the objects
			WinchGroupController groupController =  new WinchGroupController(winchGroupConfig.getID(),_monitor);

			//  Now add each winch to the winch group
			for (Iterator winchIterator = winchGroupConfig.getWinches().iterator();
				 winchIterator.hasNext();)
			{
				winchConfig = (HLAConfiguration.WinchConfig) winchIterator.next();

				// These elements live only inside the group controller. Nothing here adds them to
				// _winchControllers, and they get neither the minimum length nor the flip
				// direction.
				WinchGroupElement winchGroupElement  = new WinchGroupElement(winchConfig.getID(),
																			 winchConfig.getVmax(),
																			 winchConfig.getAtime(),
																			 winchConfig.getLineLength(),
																			 _hlaConfig.getTimeStep(),
																			 groupController);

				groupController.addWinchGroupElement(winchGroupElement);
			}			
			//  Now add use the groupController
			_winchGroupControllers.addWinchGroupController(groupController);
		}
	
		
		HLAUtil.getInstance().publishAndSubscribe();
		
		//	Rigid Body module additions
		if (_hlaConfig.getRigidBodySystemsConfiguration() != null)
		{
			RigidBodySystemsBuilder builder = new RigidBodySystemsBuilder(_hlaConfig.getRigidBodySystemsConfiguration());
			_rbSystems = builder.buildSystems();
			_rbCommunicators = new ArrayList();
			Iterator rbPartIterator = _rbSystems.iterator();
			PrescribedBodyPart rbPart;
			
			while(rbPartIterator.hasNext())
			{
				rbPart = (PrescribedBodyPart)rbPartIterator.next();
				// Communicators from all parts are pooled into one list for the three init phases:
				// initPhase1 in registerObjects, initPhase2 in initializeObjects and initPhase3 in
				// discoverObjects.
				_rbCommunicators.addAll(rbPart.getCommunicators());
			}
		}		
		List lineEnds = _hlaConfig.getLineEnds();
		
		if (lineEnds != null)
		{
			_lineEnds = new ArrayList();

			for (Iterator iter = lineEnds.iterator(); iter.hasNext();)
			{
				HLAConfiguration.LineEndConfig lineEndConfig = (HLAConfiguration.LineEndConfig) iter.next();
				ConnectableLineEnd lineEnd = new ConnectableLineEnd(lineEndConfig.getId());
				_lineEnds.add (lineEnd);
			}
		}
		
		
		List ballastControlConfigs = _hlaConfig.getBallastControlConfigs();
		
		if(ballastControlConfigs != null)
		{
			_ballastCtrls = new ArrayList();
			
			for (Iterator iter = ballastControlConfigs.iterator(); iter.hasNext();)
			{
				HLAConfiguration.BallastControlConfig ballastControlConfig = (HLAConfiguration.BallastControlConfig) iter.next();
				BallastControl ballastCtrl = new BallastControl(ballastControlConfig.getId());
				_ballastCtrls.add(ballastCtrl);
			}
		}
		
		List tensionerControlConfigs = _hlaConfig.getTensionerControlConfigs();
		
		if(tensionerControlConfigs != null)
		{
			tensionerCtrls = new ArrayList();
			
			for (Iterator iter = tensionerControlConfigs.iterator(); iter.hasNext();)
			{
				HLAConfiguration.TensionerControlConfig tensionerControlConfig = (HLAConfiguration.TensionerControlConfig) iter.next();
				TensionerControl tensionerCtrl = new TensionerControl(tensionerControlConfig.getId());
				tensionerCtrls.add(tensionerCtrl);
			}
		}
	}

	//  Create the joystick command signals for a body and register them with the joysticks
	private CommandSignal[] createCommandSignals(BodyConfig config, String command)
	{
		// Signal names are the command plus an axis suffix; for example, "force" gives "force_x",
		// "force_y" and "force_yaw".
		CommandSignal x = new CommandSignal(command+"_x", 0);
		CommandSignal y = new CommandSignal(command+"_y", 1);
		CommandSignal yaw = new CommandSignal(command+"_yaw", 5);
		x.flipDirection(config.isFlip_x());
		y.flipDirection(config.isFlip_y());
		yaw.flipDirection(config.isFlip_dir());
		
		CommandSignal[] signals;
		
		// ROV bodies get a z signal placed between y and yaw. The array is {x,y,z,yaw} for an ROV
		// and {x,y,yaw} otherwise, so callers must not assume a fixed length or a fixed position
		// for yaw.
		if (config.isROV())
		{
			CommandSignal z = new CommandSignal(command+"_z", 2);
			z.flipDirection(config.isFlip_z());
			signals = new CommandSignal[]{x,y,z,yaw};
		}
		else
		{
			signals = new CommandSignal[]{x,y,yaw};
		}

		// Every signal is registered with the shared Joysticks instance before the array is
		// returned.
		for (int i = 0; i < signals.length; i++)
		{
			CommandSignal cs = signals[i];
			Joysticks.getInstance().addCommandSignal(cs);
		}
		return signals;
	}

	//  Register objects created in this Federate
	protected void registerObjects() throws HLAException
	{
				
		// Phase 1 of the rigid-body communicators, then object registration for force controllers.
		if (_rbCommunicators != null)
		{	
			Iterator rbCommunicatorIterator = _rbCommunicators.iterator();			
			AbstractHLACommunicator rbCommunicator;
		
			while(rbCommunicatorIterator.hasNext())
			{
				rbCommunicator = (AbstractHLACommunicator)rbCommunicatorIterator.next();
				rbCommunicator.initPhase1();
			}
		}
		
		if(_bodyControllers != null)
		{
			for(int i = 0; i < _bodyControllers.size(); i++)
			{
				AbstractVesselController bodyController = (AbstractVesselController)_bodyControllers.getController(i);
				
				// Only force controllers register objects of their own here. Every body type is
				// discovered in discoverObjects.
				if (bodyController instanceof VesselForceController)
				{
					VesselForceController fc = (VesselForceController) bodyController;
					fc.registerObjects();	
				}
			}
		}
	}

	//  Initialize objects created in this federate
	protected void initializeObjects() throws HLAException
	{
		// Phase 2 of the rigid-body communicators, then object initialization for force
		// controllers.
		if (_rbCommunicators != null)
		{	
			Iterator rbCommunicatorIterator = _rbCommunicators.iterator();			
			AbstractHLACommunicator rbCommunicator;
		
			while(rbCommunicatorIterator.hasNext())
			{
				rbCommunicator = (AbstractHLACommunicator)rbCommunicatorIterator.next();
				rbCommunicator.initPhase2();
			}
		}
		
		
		if(_bodyControllers != null)
		{
			for(int i = 0; i < _bodyControllers.size(); i++)
			{
				AbstractVesselController bodyController = (AbstractVesselController)_bodyControllers.getController(i);

				if (bodyController instanceof VesselForceController)
				{
					VesselForceController fc = (VesselForceController) bodyController;
					fc.initializeObjects();	
				}
			}
		}
	}

	//  Get a handle for each object
	protected void discoverObjects() throws HLAException
	{
		//  Get a handle for the bodies
		for(int i = 0; i < _bodyControllers.size(); i++)
		{
			// A velocity or force body, a velocity winch or a rigid-body BodyVelocityController
			// turns on joystick polling. The flag is only ever set here, never cleared.
			AbstractVesselController bodyController = (AbstractVesselController)_bodyControllers.getController(i);
			if (bodyController instanceof VesselVelocityController || bodyController instanceof VesselForceController)
				isJoystickLoaded = true;
			bodyController.discoverObjects();
		}

		//  Get a handle for the winches
		for(int i = 0; i < _winchControllers.size(); i++)
		{
			AbstractWinchController controller = (AbstractWinchController)_winchControllers.getController(i);
			if (controller instanceof WinchVelocityController)
				isJoystickLoaded = true;
			controller.discoverObject();
		}

		//  Get a handle for the winchgroups
		for(int i = 0; i < _winchGroupControllers.size(); i++)
		{
			_winchGroupControllers.getController(i).discoverObject();
		}

		
		if (_rbCommunicators != null)
		{	
			Iterator rbCommunicatorIterator = _rbCommunicators.iterator();			
			AbstractHLACommunicator rbCommunicator;
		
			while(rbCommunicatorIterator.hasNext())
			{
				rbCommunicator = (AbstractHLACommunicator)rbCommunicatorIterator.next();
				rbCommunicator.initPhase3();
			}
		}
		
		if (_rbSystems != null)
		{			
			Iterator systemIterator = _rbSystems.iterator();
			PrescribedBodyPart system;
		
			while(systemIterator.hasNext())
			{
				system = (PrescribedBodyPart)systemIterator.next();
				Iterator controllerIterator = system.getControllers().iterator();
				AbstractBodyController controller;
				
				while(controllerIterator.hasNext())
				{
					controller = (AbstractBodyController)controllerIterator.next();
					if (controller instanceof BodyVelocityController)
						isJoystickLoaded = true;
				}
			}
		}
			
		if (_lineEnds != null)
		{
			// Connection points are looked up only when line ends are configured. Every connection
			// point object in the federation gets a ConnectionPoint and is added to the shared
			// registry.
			int[] connectionPointsHandles = helper.getObjects(MOPConnectionPoint.getInstance().classHandle());
			System.out.println("Got " + connectionPointsHandles.length + " connectionPoints");
			
			for(int i = 0; i < connectionPointsHandles.length; i++)
			{
				String ObjectName = helper.getObjectName(connectionPointsHandles[i]);
				ConnectionPoint cp = new ConnectionPoint(ObjectName);
				cp.getHLACommunicator().initPhase3();
				ConnectionPoints.getInstance().addPoint(cp);
			}
		}
		
		
		if (_lineEnds != null)
		{	
			Iterator _lineEndIterator = _lineEnds.iterator();			
			ConnectableLineEnd lineEnd;
		
			while(_lineEndIterator.hasNext())
			{
				lineEnd = (ConnectableLineEnd)_lineEndIterator.next();
				// Each end is put in the shared registry before its initPhase3 runs.
				ConnectableLineEnds.getInstance().addEnd(lineEnd);
				lineEnd.getHLACommunicator().initPhase3();
			}
		}

		if (_ballastCtrls != null)
		{	
			Iterator _ballastCtrlsIterator = _ballastCtrls.iterator();			
			BallastControl ballastCtrl;
			
			while(_ballastCtrlsIterator.hasNext())
			{
				ballastCtrl = (BallastControl)_ballastCtrlsIterator.next();
				ballastCtrl.getHLACommunicator().initPhase3();
			}
		}
		if (tensionerCtrls != null)
		{	
			Iterator _tensionerCtrlsIterator = tensionerCtrls.iterator();			
			TensionerControl tensionerCtrl;
		
			while(_tensionerCtrlsIterator.hasNext())
			{
				tensionerCtrl = (TensionerControl)_tensionerCtrlsIterator.next();
				tensionerCtrl.getHLACommunicator().initPhase3();
			}
		}

		//  Notify the UI thread that HLA has caught up and it can continue
		synchronized(_synchronizedMonitor)
		{
			// Runs once all objects have been discovered. It wakes one thread waiting on the
			// monitor passed to getInstance. Since it is notify and not notifyAll, only a single
			// waiter is released.
			_synchronizedMonitor.notify();
		}
	}

	//  Perform the Federate work at each time increment
	protected void doTimeStepWork(int cycle, double start, double end) throws HLAException
	{	
		// This is written before the lock is taken, so getHLATime may already report this step's
		// start while another thread still holds _monitor.
		hlaTime = start;
		// _monitor is the same object given to every body, winch and group controller at
		// construction. The whole step runs under this one lock, and the notifyAll at the end only
		// happens after every update in it has run.
		synchronized(_monitor)
		{
			//  Update the body attributes
			for(int i = 0; i < _bodyControllers.size(); i++)
			{
				AbstractVesselController bodyController = (AbstractVesselController)_bodyControllers.getController(i);
				if (bodyController.isValid())
					bodyController.updateAttributes(cycle);
			}
			
			// Update input from joystick
			updateJoystick();
			// Haptic is updated every step, whether or not any haptic winch is configured.
			updateHaptic();
								
			//  Update the winch attributes
			for(int i = 0; i < _winchControllers.size(); i++)
			{
				AbstractWinchController controller = (AbstractWinchController)_winchControllers.getController(i);
				if (controller.isValid())
					controller.updateAttributes(cycle);
			}

			//  Update the winchGroup attributes
			for(int i = 0; i < _winchGroupControllers.size(); i++)
			{
				WinchGroupController controller = (WinchGroupController)_winchGroupControllers.getController(i);
				if (controller.isValid())
					controller.updateAttributes(cycle);
			}
			
			// This checks the configuration rather than _rbSystems; both are set together in
			// publishAndSubscribeObjects.
			if (_hlaConfig.getRigidBodySystemsConfiguration() != null)
			{
				Iterator partIterator = _rbSystems.iterator();
				AbstractBodyPart part;
	
				while(partIterator.hasNext())
				{
					part = (AbstractBodyPart)partIterator.next();
					part.update(cycle, start, end);
				}
			}	
			
			// The ConnectionPoints registry is filled only when _lineEnds is non-null, so the same
			// guard is used here.
			if (_lineEnds != null)
			{	
				Iterator _cpIterator = ConnectionPoints.getInstance()
									              		.getPoints().iterator();			
				ConnectionPoint cp;
			
				while(_cpIterator.hasNext())
				{
					cp = (ConnectionPoint)_cpIterator.next();
					cp.getHLACommunicator().update(cycle, start, end);
				}
			}
			
			if (_lineEnds != null)
			{	
				Iterator _lineEndIterator = _lineEnds.iterator();			
				ConnectableLineEnd lineEnd;
			
				while(_lineEndIterator.hasNext())
				{
					lineEnd = (ConnectableLineEnd)_lineEndIterator.next();
					lineEnd.getHLACommunicator().update(cycle, start, end);
				}
			}
			
			if (_ballastCtrls != null)
			{	
				Iterator _ballastCtrlsIterator = _ballastCtrls.iterator();			
				BallastControl ballastCtrl;
			
				while(_ballastCtrlsIterator.hasNext())
				{
					ballastCtrl = (BallastControl)_ballastCtrlsIterator.next();
					ballastCtrl.getHLACommunicator().update(cycle, start, end);
				}
			}			
			if (tensionerCtrls != null)
			{	
				Iterator _tensionerCtrlsIterator = tensionerCtrls.iterator();			
				TensionerControl tensionerCtrl;
			
				while(_tensionerCtrlsIterator.hasNext())
				{
					tensionerCtrl = (TensionerControl)_tensionerCtrlsIterator.next();
					tensionerCtrl.getHLACommunicator().update(cycle, start, end);
				}
			}
		
			// Force controllers update last, after every other update in this step.
			for(int i = 0; i < _bodyControllers.size(); i++)
			{
				AbstractVesselController bodyController = (AbstractVesselController)_bodyControllers.getController(i);
			
				if (bodyController instanceof VesselForceController)
				{
					VesselForceController fc = (VesselForceController) bodyController;
					fc.update();	
				}
			}
		
			// Throttles UI notifications to at most one batch per 0.05 of simulation time. With
			// timeLast at 1.00, a step starting at 1.04 is skipped, and one starting at 1.06 fires
			// and moves timeLast to 1.06. timeLast is static and starts at 0, so nothing fires
			// until start passes 0.05.
			if (start > Controller.timeLast + 0.05)
			{
				Controller.timeLast = start;
				
				BodyInfo[] bodyInfo = getBodyInfo();
				// The old value is null, so PropertyChangeSupport always delivers the event.
				// Listeners run on the HLA thread inside the _monitor block, so a slow listener
				// holds up the time step.
				firePropertyChange("BodyInfo", null, bodyInfo);
				
				SingleWinchInfo[] winchInfo = getWinchInfo();
				firePropertyChange("WinchInfo", null, winchInfo);
				
				WinchGroupInfo[] winchGroupInfo = listWinchGroups();
				firePropertyChange("WinchGroupInfo", null, winchGroupInfo);
				
				if (_hlaConfig.getRigidBodySystemsConfiguration() != null)
				{
					Iterator it = _rbSystems.iterator();
					AbstractBodyPart rbp;
					
					while (it.hasNext()) {
						rbp = (AbstractBodyPart)it.next();
						firePropertyChange("RigidBody", null, rbp.getName());
					}
				}
			}
			
			
			//  Notify waiting threads that HLA has completed an update
			_monitor.notifyAll();			
		}
	}

	/**
	 * Skipped entirely unless discoverObjects found a joystick-driven controller.
	 */
	private void updateJoystick()
	{
		if(isJoystickLoaded)
		{
			Joysticks jsticks = Joysticks.getInstance();
			ConfigMonitor monitor = jsticks.getConfigMonitor();
			synchronized(monitor)
			{
				// While joystick configuration is in progress, the HLA thread waits here. It still
				// holds _monitor, so the whole simulation pauses. An interrupt only prints the
				// trace, and the update then goes ahead.
				if(monitor.isConfiguring())
					try {
						monitor.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
			}
			jsticks.update();
		}
	}
	
	private void updateHaptic()
	{
		Haptic.getInstance().update();
	}

	//	Clean up after the simulation is over
	protected void finishSimulation() throws HLAException
	{
		//  Notify the UI thread that the simulation as completed
		_ui.endSimulation();
	}
}

    /**
     * Inner class to hold state info for the WinchGroupes
     */
	private static class WinchGroupControllers
	{
		/**
		 * Holds groups by position, plus info objects that are refreshed in place on each listing.
		 */
		private ArrayList indexList;
		private ArrayList winchGroupInfoList;

		public WinchGroupControllers()
		{
			indexList = new ArrayList();
			winchGroupInfoList = new ArrayList();
		}

		/**
		 * The stored index is size() taken after the add, so indices are 1-based: the first group
		 * gets 1, which matches the groupNumber - 1 lookups.
		 */
		public void addWinchGroupController(WinchGroupController winchGroupController)
		{
			//  Add for index lookup
			indexList.add(winchGroupController);

			//  Add to winchGroupList
			winchGroupInfoList.add(new WinchGroupInfo(size(), winchGroupController.getID(),winchGroupController.getNrOfElements()));
		}

		public WinchGroupController getController(int groupNumber)
		{
			return (WinchGroupController) indexList.get(groupNumber);
		}

		/**
		 * Only the controller list is emptied; the info list is kept.
		 */
		public void clearLists()
		{
			indexList.clear();
		}

		public int size()
		{
			return indexList.size();
		}

		public WinchGroupInfo[] listWinchGroups()
		{
			for (int i = 0; i < winchGroupInfoList.size(); i++) 
			{
                WinchGroupInfo winchGroupInfo = (WinchGroupInfo) winchGroupInfoList.get(i);
                WinchGroupController winchGroupController = getController(winchGroupInfo.getIndex()-1);

				SingleWinchInfo[] winchGroup = winchGroupController.getWinchGroupInfo();

				// Group figures come from the first winch in the group only. A group with no
				// elements makes winchGroup[0] throw ArrayIndexOutOfBoundsException. The max
				// velocity comes from the group controller instead, and is set before the wanted
				// velocity is checked against it. After WGSPLIT or WGDIFF the first winch may run
				// above the group's max; the group then keeps its previous wanted velocity rather
				// than letting the exception end the time step loop.
				winchGroupInfo.setCurrentVelocity(winchGroup[0].getCurrentVelocity());
				winchGroupInfo.setCurrentWinchLength(winchGroup[0].getCurrentWinchLength());
				winchGroupInfo.setMaxVelocity(winchGroupController.getMaxGroupVelocity());
				try {
					winchGroupInfo.setWantedVelocity(winchGroup[0].getWantedVelocity());
				} catch (IllegalArgumentException e) {
				}
				winchGroupInfo.setWantedLength(winchGroup[0].getWantedLength());
				winchGroupInfo.setMoving(winchGroup[0].isMoving());
				winchGroupInfo.setBrakeRequested(winchGroup[0].isBrakeRequested());
				winchGroupInfo.setStatus((getController(winchGroupInfo.getIndex()-1).isValid()? "ACTIVE" : "DISABLED"));
			}

			// Each call returns a new array, but its elements are the same info objects updated in
			// place. An array returned earlier therefore shows later values.
			return ((WinchGroupInfo[]) winchGroupInfoList.toArray(new WinchGroupInfo[0]));
		}

	}

    /**
     * Inner class to hold state info for the Winches
     */
	private static class WinchControllers
	{
		/**
		 * Holds winches by position, plus info objects that are refreshed in place on each call.
		 */
		private ArrayList indexList;
		private ArrayList winchInfoList;

		public WinchControllers()
		{
			indexList = new ArrayList();
			winchInfoList = new ArrayList();
		}

		/**
		 * The winch index is taken after the add, so the first winch gets 1, which matches the
		 * winchNumber - 1 lookups.
		 */
		public void addWinchController(AbstractWinchController winchController, HLAConfiguration.WinchConfig winchConfig)
		{
			//  Add for index lookup
			indexList.add(winchController);

			//  Add to winchList
			winchInfoList.add(new SingleWinchInfo(size(), winchConfig));
		}

		public AbstractWinchController getController(int winchNumber)
		{
			return (AbstractWinchController) indexList.get(winchNumber);
		}

		public void clearLists()
		{
			indexList.clear();
		}

		public int size()
		{
			return indexList.size();
		}

		public SingleWinchInfo[] getWinchInfo()
		{
			for (int i = 0; i < winchInfoList.size(); i++)
			{
				SingleWinchInfo winchInfo = (SingleWinchInfo) winchInfoList.get(i);
				AbstractWinchController winchController = getController(winchInfo.getIndex()-1);

				winchInfo.setMinWinchLength(winchController.getMinWinchLength());
				winchInfo.setCurrentVelocity(winchController.getVelocity());
				winchInfo.setCurrentWinchLength(winchController.getWinchLength());
				winchInfo.setWantedVelocity(winchController.getVelLim());
				winchInfo.setMoving(winchController.isMoving());
				winchInfo.setBrakeRequested(winchController.is_stopRequested());
				// Status is "ACTIVE" for a valid controller and "DISABLED" otherwise.
				winchInfo.setStatus((winchController.isValid()? "ACTIVE" : "DISABLED"));
			}

			return ((SingleWinchInfo[]) winchInfoList.toArray(new SingleWinchInfo[0]));
		}

	}
	
    /**
     * Inner class to hold state info for the objects
     */
	private static class BodyControllers
	{
		/**
		 * Holds bodies by position, plus info objects that are refreshed in place on each call.
		 */
		private ArrayList indexList;
		private ArrayList bodyInfoList;



		public BodyControllers()
		{
			indexList = new ArrayList();
			bodyInfoList = new ArrayList();

		}

		public void addBodyController(AbstractVesselController bodyController,
									  BodyConfig bodyConfig)
		{
			//  Add to bodyList
			indexList.add(bodyController);

			// size() is read after the add, so the first body gets index 1, and getBodyInfo maps
			// it back with getIndex()-1.
			BodyInfo point = new BodyInfo(size(), bodyConfig);
			bodyInfoList.add(point);
		}

		public AbstractVesselController getController(int bodyNumber)
		{
			return (AbstractVesselController) indexList.get(bodyNumber);
		}

		public void clearLists()
		{
			indexList.clear();
		}

		public int size()
		{
			return indexList.size();
		}

		public BodyInfo[] getBodyInfo()
		{

			for (int i = 0; i < bodyInfoList.size(); i++)
			{
				BodyInfo vesselInfo = (BodyInfo) bodyInfoList.get(i);

				// Get the VesselController matching this VesselInfo object
				AbstractVesselController controller = getController(vesselInfo.getIndex()-1);

				vesselInfo.setRefPos(controller.getPosition());
				vesselInfo.setRefVel(controller.getVelocity());
				vesselInfo.setBodyPos(controller.getBodyPosition());
				vesselInfo.setBodyVel(controller.getBodyVelocity());
				
				vesselInfo.setBrakeRequested(controller.is_stopRequested());
				vesselInfo.setMoving(getController(vesselInfo.getIndex()-1).isMoving());
				vesselInfo.setStatus((getController(vesselInfo.getIndex()-1).isValid()? "ACTIVE" : "DISABLED"));
			}

			return ((BodyInfo[]) bodyInfoList.toArray(new BodyInfo[0]));
		}
	}   
	
//propertyChangeSupport delegate methods
	
	public void addPropertyChangeListener(PropertyChangeListener listener)
	{
		pcs.addPropertyChangeListener(listener);
	}
	
	public void removePropertyChangeListener(PropertyChangeListener listener)
	{
		pcs.removePropertyChangeListener(listener);
	}
	
	public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener)
	{
		pcs.addPropertyChangeListener(propertyName, listener);
	}
	
	public void removePropertyChangeListener(String propertyName,PropertyChangeListener listener)
	{
		pcs.removePropertyChangeListener(propertyName,listener);
	}

	public void firePropertyChange(String propertyName, Object oldValue, Object newValue)
	{
		pcs.firePropertyChange(propertyName,oldValue,newValue);
	}
	
	/**
	 * PropertyChangeSupport skips delivery when the int or boolean old and new values are equal.
	 */
	public void firePropertyChange(String propertyName, int oldValue, int newValue)
	{
		pcs.firePropertyChange(propertyName,oldValue,newValue);
	}
	
	public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue)
	{
		pcs.firePropertyChange(propertyName,oldValue,newValue);
	}
	
	public void firePropertyChange(PropertyChangeEvent pce)
	{
		pcs.firePropertyChange(pce);
	}
	
	public boolean hasListeners(String propertyName)
	{
		return pcs.hasListeners(propertyName);
	}

}
