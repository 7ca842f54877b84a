/*
 * Subscribes to nine MOP object classes through the HLA helper and, at discovery, copies each
 * object's current attribute values into local arrays and stub objects. publishAndSubscribeObjects
 * turns FOM class and attribute names into handles and subscribes each class. discoverObjects
 * reads those handle fields, so it must run after them. Bodies, slender systems, controllable
 * connections and active pipe routes become instances of the nested stub classes. Forces,
 * controllables, velocity profiles and diffracted waves go into parallel arrays that share the
 * index of their handle array, and only the first incident wave is kept. Attribute values are read
 * once here and never refreshed, because per-step work, registration, initialization and finishing
 * do nothing.
 */
package norvanex.hla.test;

import norvanex.hla.app.HLAApp;
import norvanex.hla.app.HLAException;

/**
 * Test application for the MOP - for PROCESSING 
 *
 */

public class Sink_MOP extends HLAApp
{
	// class handles 
	private int ch_body, ch_force, ch_slSystem, ch_controllable, ch_profile, ch_incWave, ch_difWave, ch_ctrlCon, ch_actPipeRoute;
	
	// attribute handles
	private int ah_pos, ah_vel, ah_acc, ah_posEst, ah_velEst;
	/**
	 * Attribute handles are grouped per class. They are valid only after
	 * publishAndSubscribeObjects, and every discoverObjects read depends on them.
	 */
	private int ah_iInfoFor, ah_dInfoFor, ah_cInfoFor, ah_force, ah_attackPoint;
	private int ah_systemInfo, ah_segmentDiameter, ah_segmentCapacity, ah_nodeElementMap, ah_elementSegmentMap, ah_elementLineMap, ah_nodeCoordinates, ah_elementResults;
	private int ah_value, ah_iInfo, ah_dInfo, ah_description;
	private int ah_iInfoProf, ah_position, ah_profile;
	private int ah_iInfoIncWave, ah_rInfoIncWave, ah_fourCmp;
	private int ah_iInfoDifWave, ah_rInfoDifWave, ah_posDifWave, ah_z1DifWave;
	private int ah_iInfoCtrl, ah_iStatusCtrl, ah_cBodyCtrl, ah_posCtrl, ah_velCtrl;
	private int ah_actSysInfo, ah_actPtXY, ah_actPtZInc, ah_actPtZincInfo;

		

	// no of objects
	int nbdy;
	/**
	 * Object counts are set from the handle array lengths in discoverObjects. Each count sizes the
	 * storage for its class, so zero discovered objects gives empty arrays, not null.
	 */
	private int nfor, nsl, nctrl, nprof, ninc, ndif, nctrlCon, nact;
	
	// object handlers
	private int[] oh_forces, oh_slSystems, oh_controllables, oh_profiles, oh_incWaves, oh_difWaves; 
	
	// object stubs
	Body[] bodies;
	/**
	 * The stub arrays have one element per discovered object, in the order helper.getObjects
	 * returned the handles.
	 */
	private CtrlCon[] ctrlCons;
	private SlenderSys[] slSystems;
	private ActivePipeRoute[] actRoutes;
	
	// object attributes
	private String[] on_forces;
	/**
	 * The on_* name arrays and the matching oah_* attribute arrays share one index. For example,
	 * on_forces[2] and oah_forces[2] describe the same ExternalForce object.
	 */
	private String[] on_controlables;  
	private String[] on_profiles; 
	
	// because there is ONLY one IncidentWave
	private String on_incWave;
	
	private String[] on_difWaves;
	/**
	 * These are jagged arrays: the outer length is the object count, and each inner array is
	 * whatever the attribute read returned for that object.
	 */
	private int[][] oah_iInfosFor;
	private double[][] oah_dInfosFor;
	private char[][] oah_cInfosFor;
	private double[][] oah_forces;
	private double[][] oah_attackPoints;
	private double[][] oah_values;
	private int[][] oah_iInfo;
	private double[][] oah_dInfo;
	private char[][] oah_description;
	private int[][] oah_iInfoProf;
	private double[][] oah_position;
	private double[][] oah_profile;
	/**
	 * The single-dimension incident-wave fields hold values for one object only, taken from the
	 * first discovered IncidentWave.
	 */
	private int[] oah_iInfoIncWave;
	private double[] oah_rInfoIncWave;
	private float[] oah_fourCmp;
	private int[][] oah_iInfoDifWave;
	private double[][] oah_rInfoDifWave;
	private double[][] oah_posDifWave;
	private float[][] oah_z1DifWave;

    
    /**
     * @param ambHost hostname / IP address of HLA ambassador
     * @param myFederation application's federation name
     * @param myName application's name
     */
    public Sink_MOP(String ambHost, String myFederation, String myName, double timeStep)
    {
        // The time step is passed to the base class, which supplies the timeStep argument of
        // doTimeStepWork.
        super(ambHost,myFederation,myName,timeStep);
    }
    
   /**
    * default constructor
    */
   public Sink_MOP()
   {
       // Runs on the loopback host in federation "test" under the name "Sink_MOP", with a 0.2 time
       // step.
       this("127.0.0.1","test","Sink_MOP",0.2);
   }
	
    protected void publishAndSubscribeObjects() throws HLAException
    {
		// initialize object class names, relative to FOM
		ch_body = helper.getClassHandle("MOP.Body");
		// Each class name must match the FOM exactly; a handle is returned for each one and kept
		// for the subscription and discovery calls below.
		ch_force = helper.getClassHandle("MOP.ExternalForce");
		ch_slSystem = helper.getClassHandle("MOP.SlenderSystem");
		ch_controllable = helper.getClassHandle("MOP.OneAxisControllable");
		ch_profile = helper.getClassHandle("MOP.VelocityProfile");
		ch_incWave = helper.getClassHandle("MOP.IncidentWave");
		ch_difWave = helper.getClassHandle("MOP.DiffractedWave");
		ch_ctrlCon = helper.getClassHandle("MOP.ControllableConnection");
		ch_actPipeRoute = helper.getClassHandle("MOP.ActivePipeRoute");
		
		// initialize corresponding attribute names
		ah_pos = helper.getClassAttributeHandle(ch_body,"position");
		ah_vel = helper.getClassAttributeHandle(ch_body,"velocity");
		ah_acc = helper.getClassAttributeHandle(ch_body,"acceleration");
		ah_posEst = helper.getClassAttributeHandle(ch_body,"est_position");
		ah_velEst = helper.getClassAttributeHandle(ch_body,"est_velocity");
		ah_iInfoFor = helper.getClassAttributeHandle(ch_force,"iInfo");
		ah_dInfoFor = helper.getClassAttributeHandle(ch_force,"dInfo");
		ah_cInfoFor = helper.getClassAttributeHandle(ch_force,"cInfo");
		ah_force = helper.getClassAttributeHandle(ch_force,"force");
		ah_attackPoint = helper.getClassAttributeHandle(ch_force,"attackPoint");
		ah_systemInfo = helper.getClassAttributeHandle(ch_slSystem,"systemInfo");
		ah_segmentDiameter = helper.getClassAttributeHandle(ch_slSystem,"segmentDiameter");
		ah_segmentCapacity = helper.getClassAttributeHandle(ch_slSystem,"segmentCapacity");
		ah_nodeElementMap = helper.getClassAttributeHandle(ch_slSystem,"nodeElementMap");
		ah_elementSegmentMap = helper.getClassAttributeHandle(ch_slSystem,"elementSegmentMap");
		ah_elementLineMap = helper.getClassAttributeHandle(ch_slSystem,"elementLineMap");
		ah_nodeCoordinates = helper.getClassAttributeHandle(ch_slSystem,"nodeCoordinates");
		ah_elementResults = helper.getClassAttributeHandle(ch_slSystem,"elementResults");		
		ah_value = helper.getClassAttributeHandle(ch_controllable,"value");
		ah_iInfo = helper.getClassAttributeHandle(ch_controllable,"iInfo");
		ah_dInfo = helper.getClassAttributeHandle(ch_controllable,"dInfo");
		ah_description = helper.getClassAttributeHandle(ch_controllable,"description");
		ah_iInfoProf = helper.getClassAttributeHandle(ch_profile,"iInfo");
		ah_position = helper.getClassAttributeHandle(ch_profile,"position");
		ah_profile = helper.getClassAttributeHandle(ch_profile,"profile");
		ah_iInfoIncWave = helper.getClassAttributeHandle(ch_incWave,"iInfo");
		ah_rInfoIncWave = helper.getClassAttributeHandle(ch_incWave,"rInfo");
		ah_fourCmp = helper.getClassAttributeHandle(ch_incWave,"fourComp");
		ah_iInfoDifWave = helper.getClassAttributeHandle(ch_difWave,"iInfo");
		ah_rInfoDifWave = helper.getClassAttributeHandle(ch_difWave,"rInfo");
		ah_posDifWave = helper.getClassAttributeHandle(ch_difWave,"position");
		ah_z1DifWave = helper.getClassAttributeHandle(ch_difWave,"z1");
		ah_iInfoCtrl = helper.getClassAttributeHandle(ch_ctrlCon,"iInfo");
		ah_iStatusCtrl = helper.getClassAttributeHandle(ch_ctrlCon,"iStatus");
		ah_cBodyCtrl = helper.getClassAttributeHandle(ch_ctrlCon,"cBody");
		ah_posCtrl = helper.getClassAttributeHandle(ch_ctrlCon,"position");
		ah_velCtrl = helper.getClassAttributeHandle(ch_ctrlCon,"velocity");
		ah_actSysInfo = helper.getClassAttributeHandle(ch_actPipeRoute,"systemInfo");
		ah_actPtXY = helper.getClassAttributeHandle(ch_actPipeRoute,"pointXY");
		ah_actPtZInc = helper.getClassAttributeHandle(ch_actPipeRoute,"pointZInc");
		ah_actPtZincInfo = helper.getClassAttributeHandle(ch_actPipeRoute,"pointZIncInfo");
		
		
		// array of attributes
		int[] ahs_body = {ah_pos,ah_vel,ah_acc,ah_posEst,ah_velEst};
		// Here attackPoint comes before force, unlike the lookup order above, and lenForce
		// {1,3,4,3,3} follows this array: iInfo 1, dInfo 3, cInfo 4, attackPoint 3, force 3.
		int[] ahs_force = {ah_iInfoFor,ah_dInfoFor,ah_cInfoFor,ah_attackPoint,ah_force};
		int[] ahs_slSystem = {ah_systemInfo,ah_segmentDiameter,ah_segmentCapacity,ah_nodeElementMap,ah_elementSegmentMap,ah_elementLineMap,ah_nodeCoordinates,ah_elementResults};		
		int[] ahs_controllable = {ah_value,ah_iInfo,ah_dInfo,ah_description};
		int[] ahs_profile = {ah_iInfoProf,ah_position,ah_profile};
		int[] ahs_incWave = {ah_iInfoIncWave,ah_rInfoIncWave,ah_fourCmp};
		int[] ahs_difWave = {ah_iInfoDifWave,ah_rInfoDifWave,ah_posDifWave,ah_z1DifWave};
		int[] ahs_ctrlCon = {ah_iInfoCtrl,ah_iStatusCtrl,ah_cBodyCtrl,ah_posCtrl,ah_velCtrl};
		int[] ahs_actRoute = {ah_actSysInfo,ah_actPtXY,ah_actPtZInc,ah_actPtZincInfo};
		
		int[] lenBody = {3,3,3,3,3};
		int[] lenForce = {1,3,4,3,3};
		// The eight entries line up with the eight slender-system attributes, from systemInfo with
		// 1 to elementResults with 3.
		int[] lenSlSyst = {1,3,3,1,1,1,3,3}; 
		int[] lenCTRL = {3,1,3,4};
		int[] lenProf = {1,3,3};
		int[] lenIncW = {1,3,2};
		int[] lenDifW = {1,3,3,2};
		int[] lenCtrlC = {1,1,4,3,3};
		int[] lenActPR = {1,3,3,1};

		
		// subscribe
		helper.subscribeClassAttributes(ch_body, ahs_body, lenBody);
		helper.subscribeClassAttributes(ch_force, ahs_force, lenForce);
		helper.subscribeClassAttributes(ch_slSystem, ahs_slSystem, lenSlSyst);
		helper.subscribeClassAttributes(ch_controllable, ahs_controllable, lenCTRL);
		helper.subscribeClassAttributes(ch_profile, ahs_profile, lenProf);
		helper.subscribeClassAttributes(ch_incWave, ahs_incWave, lenIncW);
		helper.subscribeClassAttributes(ch_difWave, ahs_difWave, lenDifW);
		helper.subscribeClassAttributes(ch_ctrlCon, ahs_ctrlCon, lenCtrlC);
		helper.subscribeClassAttributes(ch_actPipeRoute, ahs_actRoute, lenActPR);
    }
    
    protected void registerObjects() throws HLAException
    {
    }
    
    protected void initializeObjects() throws HLAException
    {
    }
    
    protected void discoverObjects() throws HLAException
    {
    	// discover objects of all subscribed classes
    	int[] oh_bodies = helper.getObjects(ch_body);
    	
    	oh_forces = helper.getObjects(ch_force);
		oh_slSystems = helper.getObjects(ch_slSystem);
		oh_controllables = helper.getObjects(ch_controllable);
		oh_profiles = helper.getObjects(ch_profile);
		oh_incWaves = helper.getObjects(ch_incWave);
		oh_difWaves = helper.getObjects(ch_difWave);
		int[] oh_ctrlCons = helper.getObjects(ch_ctrlCon);
		int[] oh_actRoutes = helper.getObjects(ch_actPipeRoute);
		
		// Every count comes straight from its handle array, and each loop below is bounded by that
		// same array, so counts and loops agree.
		nbdy = oh_bodies.length;
		nfor = oh_forces.length;
		nsl = oh_slSystems.length;
		nctrl = oh_controllables.length;		
		nprof = oh_profiles.length;
		ninc = oh_incWaves.length;
		ndif = oh_difWaves.length;
		nctrlCon = oh_ctrlCons.length;
		nact = oh_actRoutes.length;
		
		// Extra incident waves only produce a warning: the IncidentWave block reads index 0, and
		// every other incident wave is ignored.
		if (ninc>1) System.err.println("AUTCH! More than one IncidentWave object discovered");
		
    	// Body
    	bodies = new Body[nbdy];
    	// Each body stub records its handle and name, then copies the five vectors that the body
    	// subscription lists.
    	for (int i = 0; i < oh_bodies.length; i++) {
			// get handler
    		int oh_body = oh_bodies[i];
    		
    		// create a stub object
    		Body body = new Body();
    		bodies[i] = body;
    		
    		// set basics (oh and name) of the body
    		body.oh = oh_body;
    		body.name = helper.getObjectName(oh_body);
    		body.pos = ambassador.getDoubleAttribute(oh_body,ah_pos);
    		body.vel = ambassador.getDoubleAttribute(oh_body,ah_vel);
    		body.acc = ambassador.getDoubleAttribute(oh_body,ah_acc);
    		body.posEst = ambassador.getDoubleAttribute(oh_body,ah_posEst);
    		body.velEst = ambassador.getDoubleAttribute(oh_body,ah_velEst); 		
    		
		}
    	
    	// ExternalForce
    	this.on_forces = new String[nfor];
    	// The force arrays are sized before the loop so that each index i can be filled for
    	// oh_forces[i].
    	this.oah_iInfosFor = new int[nfor][];
    	this.oah_dInfosFor = new double[nfor][];
    	this.oah_cInfosFor = new char[nfor][];
    	this.oah_forces = new double[nfor][];
    	this.oah_attackPoints = new double[nfor][];
    	
    	for (int i = 0; i < oh_forces.length; i++) {
    		// get name of forces
    		on_forces[i] = helper.getObjectName(oh_forces[i]);
    		
    		// get attributes
    		oah_iInfosFor[i] = helper.getIntegerAttribute(oh_forces[i], ah_iInfoFor);
    		oah_dInfosFor[i] = helper.getDoubleAttribute(oh_forces[i], ah_dInfoFor);
    		oah_cInfosFor[i] = helper.getCharacterAttribute(oh_forces[i], ah_cInfoFor);
    		oah_forces[i] = ambassador.getDoubleAttribute(oh_forces[i], ah_force);
    		oah_attackPoints[i] = ambassador.getDoubleAttribute(oh_forces[i], ah_attackPoint);
    		
		}
    	
    	// SlenderSystem
    	slSystems = new SlenderSys[nsl]; 
    	// Each slender-system stub receives the integer maps and double vectors for all eight
    	// subscribed attributes.
    	for (int i = 0; i < oh_slSystems.length; i++) {
			// get handler
    		int oh_slSystem = oh_slSystems[i];
    		
    		// create a stub object
    		SlenderSys slSystem = new SlenderSys();
    		slSystems[i] = slSystem;
    		
    		// set basics (oh and name) of the slSystem
    		slSystem.oh = oh_slSystem;
    		slSystem.name = helper.getObjectName(oh_slSystem);
    		slSystem.systemInfo = ambassador.getIntegerAttribute(oh_slSystem,ah_systemInfo);
    		slSystem.segDiam = ambassador.getDoubleAttribute(oh_slSystem,ah_segmentDiameter);
    		slSystem.segCap = ambassador.getDoubleAttribute(oh_slSystem,ah_segmentCapacity);
    		slSystem.nodElemMap = ambassador.getIntegerAttribute(oh_slSystem,ah_nodeElementMap);
    		slSystem.elSegMap = ambassador.getIntegerAttribute(oh_slSystem,ah_elementSegmentMap);
    		slSystem.elLinMap = ambassador.getIntegerAttribute(oh_slSystem,ah_elementLineMap);
    		slSystem.nodCoord = ambassador.getDoubleAttribute(oh_slSystem,ah_nodeCoordinates);
    		slSystem.elRes = ambassador.getDoubleAttribute(oh_slSystem,ah_elementResults);
    		
		}
    	
    	// OneAxisControllable
    	on_controlables = new String[nctrl];
    	oah_values = new double[nctrl][];
    	oah_iInfo = new int[nctrl][];
    	oah_dInfo = new double[nctrl][];
    	oah_description = new char[nctrl][];
    	
    	for (int i = 0; i < oh_controllables.length; i++) {
    		on_controlables[i] = helper.getObjectName(oh_controllables[i]);
    		// get attributes
    		oah_values[i] = ambassador.getDoubleAttribute(oh_controllables[i], ah_value);
    		oah_iInfo[i]  = ambassador.getIntegerAttribute(oh_controllables[i], ah_iInfo);
    		oah_dInfo[i] = ambassador.getDoubleAttribute(oh_controllables[i], ah_dInfo);
    		oah_description[i] = ambassador.getCharacterAttribute(oh_controllables[i], ah_description);
    		
		}
    	
    	// VelocityProfile
    	on_profiles = new String[nprof];
    	oah_iInfoProf = new int[nprof][];
    	oah_position = new double[nprof][];
    	oah_profile = new double[nprof][];
    	
    	// Velocity profiles are read entirely through the ambassador, including the object name.
    	for (int i = 0; i < oh_profiles.length; i++) {
    		on_profiles[i] = ambassador.getObjectName(oh_profiles[i]);
    		oah_iInfoProf[i] = ambassador.getIntegerAttribute(oh_profiles[i], ah_iInfoProf);
    		oah_position[i] = ambassador.getDoubleAttribute(oh_profiles[i], ah_position);
    		oah_profile[i] = ambassador.getDoubleAttribute(oh_profiles[i], ah_profile);
		}
    	
    	// IncidentWave
    	if (ninc>0) {
    		on_incWave = ambassador.getObjectName(oh_incWaves[0]);
    		oah_iInfoIncWave = ambassador.getIntegerAttribute(oh_incWaves[0], ah_iInfoIncWave);
    		oah_rInfoIncWave = ambassador.getDoubleAttribute(oh_incWaves[0], ah_rInfoIncWave);
    		oah_fourCmp = ambassador.getFloatAttribute(oh_incWaves[0], ah_fourCmp);
		}
    	
    	// DiffractedWave
    	on_difWaves = new String[ndif];
    	oah_iInfoDifWave = new int[ndif][];
    	oah_rInfoDifWave = new double[ndif][];
    	oah_posDifWave = new double[ndif][];
    	oah_z1DifWave = new float[ndif][];
    	
    	// Each diffracted wave fills one slot in the four attribute arrays, and z1 is read as
    	// floats.
    	for (int i = 0; i < oh_difWaves.length; i++) {
    		on_difWaves[i] = ambassador.getObjectName(oh_difWaves[i]);
    		oah_iInfoDifWave[i] = ambassador.getIntegerAttribute(oh_difWaves[i], ah_iInfoDifWave);
    		oah_rInfoDifWave[i] = ambassador.getDoubleAttribute(oh_difWaves[i], ah_rInfoDifWave);
    		oah_posDifWave[i] = ambassador.getDoubleAttribute(oh_difWaves[i], ah_posDifWave);
    		oah_z1DifWave[i] = ambassador.getFloatAttribute(oh_difWaves[i], ah_z1DifWave);
		}
    	
    	// CtrlCon
    	ctrlCons = new CtrlCon[this.nctrlCon];
    	// Control-connection stubs mirror the five subscribed attributes, and cName holds the
    	// characters of the cBody attribute.
    	for (int i = 0; i < oh_ctrlCons.length; i++) {
			// get handler
    		int oh_ctrlCon = oh_ctrlCons[i];
    		
    		// create a stub object
    		CtrlCon ctrlCon = new CtrlCon();
    		ctrlCons[i] = ctrlCon;
    		
    		// set basics (oh and name) of the ctrlCon
    		ctrlCon.oh = oh_ctrlCon;
    		ctrlCon.name = helper.getObjectName(oh_ctrlCon);
    		ctrlCon.iInfo = helper.getIntegerAttribute(oh_ctrlCon,ah_iInfoCtrl);
    		// No source here publishes iStatus: read without the helper's check, null until sent.
    		ctrlCon.iStatus = ambassador.getIntegerAttribute(oh_ctrlCon,ah_iStatusCtrl);
    		ctrlCon.cName = helper.getCharacterAttribute(oh_ctrlCon,ah_cBodyCtrl);
    		ctrlCon.pos = helper.getDoubleAttribute(oh_ctrlCon,ah_posCtrl);
    		ctrlCon.vel = helper.getDoubleAttribute(oh_ctrlCon,ah_velCtrl); 		
		}
    	
    	// ActPipeRoute
    	actRoutes = new ActivePipeRoute[this.nact];
    	// Active-route stubs keep only the handle and the four subscribed attributes.
    	for (int i = 0; i < oh_actRoutes.length; i++) {
    		// get handler
    		int oh_actRoute = oh_actRoutes[i];
    		
    		// create a stub object
    		ActivePipeRoute actRoute = new ActivePipeRoute();
    		actRoutes[i] = actRoute;
    		
    		// set handle and attributes of the route (name is not set)
    		actRoute.oh = oh_actRoute;
    		actRoute.sysInfo = helper.getIntegerAttribute(oh_actRoute,ah_actSysInfo);
    		actRoute.ptXY = helper.getDoubleAttribute(oh_actRoute,ah_actPtXY);
    		actRoute.ptZInc = helper.getDoubleAttribute(oh_actRoute,ah_actPtZInc);
    		actRoute.ptZIncInfo = helper.getIntegerAttribute(oh_actRoute,ah_actPtZincInfo);
			
		}	
    	
    	int rgfd = 0;
    }
    
    /**
     * The discovered values are not re-read here, so every stub and array keeps its discovery-time
     * content for the whole run.
     */
    protected void doTimeStepWork(int loopCount,double time,double timeStep) throws HLAException
    {
    	int adsf = 0;
    	int agf = 1; 
    }
    
    protected void finishSimulation() throws HLAException
    {
    }
    
	// Declare input variables
	public static class Body  {
		public int oh;
		public String name;
		public double[] pos;
		public double[] vel;
		public double[] acc;
		public double[] posEst;
		public double[] velEst;
	}

	// Declare input variables 
	public static class SlenderSys {
		public int oh;
		public String name;
		public int[] systemInfo;
		public double[] segDiam;
		public double[] segCap;
		public int[] nodElemMap;
		public int[] elSegMap;
		public int[] elLinMap;
		public double[] nodCoord;
		public double[] elRes;
	}
	
	/**
	 * CtrlCon holds one controllable connection. iStatus stays null when the ambassador returns no
	 * value for it.
	 */
	public static class CtrlCon {
		public int oh;
		public String name;
		public int[] iInfo;
		public int[] iStatus;
		public char[] cName;
		public double[] pos;
		public double[] vel;
	}
	
	/**
	 * ActivePipeRoute holds a route's handle and its four route attributes.
	 */
	public static class ActivePipeRoute {
		public int oh;
		public String name;
		public int[] sysInfo;
		public double[] ptXY;
		public double[] ptZInc;
		public int[] ptZIncInfo;
	}
	
	/**
	 * Starts the sink with the default constructor and passes false to runSimulation.
	 */
	public static void main(String[] args)
	{
		// execute
		new Sink_MOP().runSimulation(false);	
	}
	
}
