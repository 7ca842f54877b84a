package norvanex.hla.test;

import norvanex.hla.HLAAmbassador_Dummy;
import norvanex.hla.app.HLAException;

/**
 * Test federate that subscribes to the MOP objects of a log file,
 * reads their attribute values and steps through the time steps.
 */


public class SinkFile_MOP {
	
	//**********************************************
	//			HLA Variables
	//**********************************************
	
	 	/** 
	   * Handle to the Moving Body class 
	   */
	  protected int ch_body;
	 	/** 
		* Handle to the Force class 
		*/
	  protected int ch_force;
	 	/** 
		* Handle to the Slender System class
		*/
	  protected int ch_slSystem;
	 	/** 
		* Handle to the Slender System class
		*/
	  protected int ch_slSystem3;
	 	/** 
		* Handle to the OneAxisControllable class
		*/
	  protected int ch_controllable;
	 	/** 
		* Handle to the VelocityProfile class
		*/
	  protected int ch_profile;
	 	/** 
		* Handle to the StepInfo class
		*/
	  protected int ch_stepInfo;	
	 	/** 
		* Handle to the position attribute of MOP body
		*/
	  protected int ah_pos;
	 	/** 
		* Handle to the velocity attribute of MOP body
		*/
	  protected int ah_vel;
	 	/** 
		* Handle to the acceleration attribute of MOP body
		*/
	  protected int ah_acc;
	 	/** 
		* Handle to the iInfo attribute of MOP force
		*/
	  protected int ah_iInfoFor;
	 	/** 
		* Handle to the dInfo attribute of MOP force
		*/
	  protected int ah_dInfoFor;
	 	/** 
		* Handle to the cInfo attribute of MOP force
		*/
	  protected int ah_cInfoFor;
	 	/** 
		* Handle to the force attribute of MOP force
		*/
	  protected int ah_force;
	 	/** 
		* Handle to the attackPoint attribute of MOP force
		*/
	  protected int ah_attackPoint;
	 	/** 
		* Handle to the systemInfo attribute of MOP slender sytem
		*/
	  protected int ah_systemInfo;
	 	/** 
		* Handle to the segDiams attribute of MOP slender sytem
		*/
	  protected int ah_segmentDiameter;
	 	/** 
		* Handle to the SegCaps attribute of MOP slender sytem
		*/
	  protected int ah_segmentCapacity;
	 	/** 
		* Handle to the nodElemMaps attribute of MOP slender sytem
		*/
	  protected int ah_nodeElementMap;
	 	/** 
		* Handle to the elSegMaps attribute of MOP slender sytem
		*/
	  protected int ah_elementSegmentMap;
	 	/** 
		* Handle to the elLinMaps attribute of MOP slender sytem
		*/
	  protected int ah_elementLineMap;
	 	/** 
		* Handle to the nodCoords attribute of MOP slender sytem
		*/
	  protected int ah_nodeCoordinates;
	 	/** 
		* Handle to the elRes attribute of MOP slender sytem
		*/
	  protected int ah_elementResults;

	 	/** 
		* Handle to the systemInfo3 attribute of MOP slender sytem 3d
		*/
	  protected int ah_systemInfo3;	  
	 	/** 
		* Handle to the nodCoords3 attribute of MOP slender sytem 3d
		*/
	  protected int ah_nodeCoordinates3;
	 	/** 
		* Handle to the elOrientation3 attribute of MOP slender sytem 3d
		*/
	  protected int ah_elementOrientation3;
	 	/** 
		* Handle to the elementEndResults attribute of MOP slender sytem 3d
		*/
	  protected int ah_elementEndResults3;
	 	/** 
		* Handle to the nodResults attribute of MOP slender sytem 3d
		*/
	  protected int ah_nodeResults3;
	 	/** 
		* Handle to the elInfoMaps attribute of MOP slender sytem 3d
		*/
	  protected int ah_elementInfoMap3;	  
	 	/** 
		* Handle to the segInfoMaps attribute of MOP slender sytem 3d
		*/
	  protected int ah_segmentInfoMap3;	  
	 	/** 
		* Handle to the resID attribute of MOP slender sytem 3d
		*/
	  protected int ah_resID3;	  
	 	/** 
		* Handle to the resType attribute of MOP slender sytem 3d
		*/
	  protected int ah_resType3;	  
	 	/** 
		* Handle to the segResInfo attribute of MOP slender sytem 3d
		*/
	  protected int ah_segmentResultInfo3;	  
	 	/** 
		* Handle to the SegCaps attribute of MOP slender sytem 3d
		*/
	  protected int ah_segmentCapacity3;
	 	/** 
		* Handle to the segDiams attribute of MOP slender sytem 3d
		*/
	  protected int ah_segmentDiameter3;
	  
	  
	 	/** 
		* Handle to the elLinMaps attribute of MOP slender sytem 3d
		*/
	  protected int ah_elementLineMap3;
	  
	  
	 	/** 
		* Handle to the value attribute of MOP ControllAble
		*/
	  protected int ah_value;
	 	/** 
		* Handle to the iInfo attribute of MOP ControllAble
		*/
	  protected int ah_iInfo;
	 	/** 
		* Handle to the dInfo attribute of MOP ControllAble
		*/
	  protected int ah_dInfo;
	 	/** 
		* Handle to the description attribute of MOP ControllAble
		*/
	  protected int ah_description;
	 	/** 
		* Handle to the iInfo attribute of MOP Profile
		*/
	  protected int ah_iInfoProf;
	 	/** 
		* Handle to the position attribute of MOP Profile
		*/
	  protected int ah_position;
	 	/** 
		* Handle to the profile attribute of MOP Profile
		*/
	  protected int ah_profile;
	 	/** 
		* Handle to the iStepInfo attribute of MOP StepInfo
		*/
	  protected int ah_iStepInfo;	  
	  //**********************************************
	  //		Handle for MOP Object
	  //**********************************************
	  
	  /**
	   * Actual number of Bodys.
	   */
	  protected int nbdy;	
	  /**
	   * Actual number of Forces  
	   **/
	  protected int nfor;
	  /**
	   * Actual number of slender systems. 
	   **/
	  protected int nsl;
	  /**
	   * Actual number of controllables. 
	   **/
	  protected int nctrl;
	  /**
	   * Actual number of profiles.
	   **/
	  protected int nprof;
	  
	  /** 
	   * Object handles of the different MOP bodies. 
	  */
	  protected int	oh_bodies[];
	  /** 
	   * Object handles of the different MOP forces. 
	  */
		protected int oh_forces[];
	  /** 
	   * Object handles of the different MOP slender systems. 
	  */
		protected int oh_slSystems[];	  
	  /** 
	   * Object handles of the different MOP slender systems 3d. 
	  */
		protected int oh_slSystems3[];	  
	  /** 
	   * Object handles of the different MOP controllables. 
	  */
		protected int oh_controllables[];
	  /** 
	   * Object handles of the different MOP profiles. 
	  */
		protected int oh_profiles[];
	  /** 
	   * Object handles of the different MOP stepinfo. 
	  */
		protected int oh_stepInfo[];	
		
	  //**********************************************
	  //		Object Names for MOP Object
	  //**********************************************	
		
	 	/** 
		* MOP body names. 
		*/
	  protected String on_bodies[];
		/** 
		* MOP force names. 
		*/
	  protected String on_forces[];
		/** 
		* MOP slender system. 
		*/
	  protected String on_slSystems[];
		/** 
		* MOP slender system. 3d
		*/
	  protected String on_slSystems3[];
		/** 
		* MOP ControllAble. 
		*/
	  protected String on_controlables[];
		/** 
		* MOP profile. 
		*/
 	  protected String on_profiles[];
		/** 
		* MOP StepInfo. 
		*/
 	  protected String on_stepInfo;
	  //**********************************************
	  //		 Attribute Values forMOP Object
	  //**********************************************
		
		/** 
		* MOP body position. 
		*/
 	  protected double oah_poss[][];
		/** 
		* MOP body velocity. 
		*/
 	  protected double oah_vels[][];
		/** 
		* MOP body acceleration. 
		*/
 	  protected double oah_accs[][];
		/** 
		* MOP force iInfo. 
		*/
 	  protected int oah_iInfosFor[][];
		/** 
		* MOP force dInfo. 
		*/
 	  protected double oah_dInfosFor[][];
		/** 
		* MOP force cInfo. 
		*/
 	  protected char oah_cInfosFor[][];
		/** 
		* MOP force. 
		*/
 	  protected double oah_forces[][];
		/** 
		* MOP force attackPoint. 
		*/
 	  protected double oah_attackPoints[][];
		/** 
		* MOP slender systemInfo. 
		*/
 	  protected int oah_systemInfos[][];
		/** 
		* MOP slender systemInfo3. 
		*/
		protected int oah_systemInfos3[][];	  
		/** 
		* MOP slender segDiameter. 
		*/
 	  protected double oah_segDiams[][];
		/** 
		* MOP slender segCapacity. 
		*/
 	  protected double oah_segCaps[][];
		/** 
		* MOP slender NodeElementMap. 
		*/
 	  protected int oah_nodElemMaps[][];
		/** 
		* MOP slender ElementSegmentMap. 
		*/
 	  protected int oah_elSegMaps[][];
		/** 
		* MOP slender ElementLineMap. 
		*/
 	  protected int oah_elLinMaps[][];
		/** 
		* MOP slender NodeCordinates. 
		*/
 	  protected double oah_nodCoords[][];
		/** 
		* MOP slender ElementResults. 
		*/
 	  protected double oah_elRes[][];
		/** 
		* MOP slender nodeCordinate3. 
		*/
		protected double oah_nodCoords3[][];	  
		/** 
		* MOP slender ElementOrientation3. 
		*/
		protected double oah_elOrs3[][];	  
		/** 
		* MOP slender ElementEndResult3. 
		*/
		protected double oah_elEndRes3[][];	  
		/** 
		* MOP slender nodeResults3. 
		*/
		protected double oah_nodRes3[][];	  
		/** 
		* MOP slender element info map. 
		*/
		protected int oah_elInfoMaps3[][];	  

		/** 
		* MOP slender segment info map. 
		*/
		protected int oah_segInfoMaps3[][];	  
		/** 
		* MOP slender ElementLineMap. 
		*/
 	  protected int oah_elLinMaps3[][];
		/** 
		* MOP slender result ID. 
		*/
		protected char oah_resIDs3[][];	  
		/** 
		* MOP slender result type. 
		*/
		protected int oah_resTypes3[][];	  
		/** 
		* MOP slender segment results info. 
		*/
		protected int oah_segResInfos3[][];	  
		/** 
		* MOP slender segment capacity and diameter 3d. 
		*/
 	  protected double oah_segCaps3[][];
 	  protected double oah_segDiams3[][];
		/** 
		* MOP ControllAble value. 
		*/
 	  protected double oah_values[][];
		/** 
		* MOP ControllAble iInfo. 
		*/
 	  protected int oah_iInfo[][];
		/** 
		* MOP ControllAble dInfo. 
		*/
 	  protected double oah_dInfo[][];
		/** 
		* MOP ControllAble Description. 
		*/
 	  protected char oah_description[][];
		/** 
		* MOP Profile info. 
		*/
 	  protected int oah_iInfoProf[][];
		/** 
		* MOP Profile position. 
		*/
 	  protected double oah_position[][];
		/** 
		* MOP Profile Velocity. 
		*/
 	  protected double oah_profile[][];
		/** 
		* MOP StepInfo Value. 
		*/
 	  protected int oah_iStepInfo[];

	  //**********************************************
	  //			Temporary Variables
	  //**********************************************
	  
	  /**
	   * Time difference between discrete time points
	   */
	  private double lookAhead;
	  /**
	   * The shared instance of the HLA ambassador used by this application.
	   */
	  private HLAAmbassador_Dummy hlaAmbassador = HLAAmbassador_Dummy.getInstance();
	
	
	//**************************
	//	Constructor
	//**************************
  /**
   * Joins the federation for the given log file.
   */
  public SinkFile_MOP(String fileFilter, double lookAhead) throws HLAException{
    // The int overload of check is used, so a negative join result throws and no instance is
    // created.
    check(hlaAmbassador.joinFederation(fileFilter, null, 0, lookAhead),
           "joinFederation");
    // lookAhead is stored only after a successful join. doTimeStepWork uses it as the width of
    // every step.
    this.lookAhead = lookAhead;
  } 
	    
	  
  /**
	  * Subscribes to the MOP objects, passes the synchronization points,
	  * reads the attribute values of the discovered objects and steps through time.
   */
	  public void run() throws HLAException {
	    // The order here matters. Subscriptions come before the synchronization points, objects
	    // are read only after the initialization and registration points are achieved, and the
	    // discovery point is announced only once every attribute value has been read.
	    publishAndSubscribeObjects();
	    check(hlaAmbassador.synchronizationPointAchieved("Object_Initialization_Completed"),
	        "syncPoint Initialize");
	    check(hlaAmbassador.synchronizationPointAchieved("Object_Registration_Completed"),
	         "syncPoint Registration");
	 
	    // Each class's object list is read once, at this point. Objects that appear later are not
	    // picked up by this federate.
	    discoverObjects();
	    check(hlaAmbassador.synchronizationPointAchieved("Object_Discovery_Completed"),
	          "syncPoint Discovery");
      // Time advances only after discovery. The attribute values held in the oah_ arrays are
      // therefore the ones read before the first advance and are not refreshed while stepping.
      doTimeStepWork();
	  }


  //********************************************
	//			Private Methods
	//********************************************
	
	  /**
	   * Get class handels for the MOP body, MOP force,Slender Systems,Controllables,Profiles, StepInfo and obtain 
	   * attribute handels, which are then subscribed.
	   * <br>
	   * The attributes of the MOP body class are SubscribedClassAttributes:
	   * <CLASSES>
	   *       <CLASS>MOPBody</CLASS>
	   *       <SUBSCRIBED>TRUE</SUBSCRIBED>
	   *       <ATTRIBUTES>position</ATTRIBUTES>
	   *       <ATTRIBUTES>velocity</ATTRIBUTES>
	   *       <ATTRIBUTES>acceleration</ATTRIBUTES>
	   *
	   * The attributes of the MOP force class are SubscribedClassAttributes:
	   * <CLASSES>
	   *       <CLASS>Force</CLASS>
	   *       <SUBSCRIBED>TRUE</SUBSCRIBED>
	   *       <ATTRIBUTES>iInfo</ATTRIBUTES>
	   *       <ATTRIBUTES>dInfo</ATTRIBUTES>
	   *       <ATTRIBUTES>cInfo</ATTRIBUTES>
	   *       <ATTRIBUTES>force</ATTRIBUTES>
	   *       <ATTRIBUTES>attackPoint</ATTRIBUTES>
	   *
	   * The attributes of the MOP Slender system class are SubscribedClassAttributes:
	   * <CLASSES>
	   *       <CLASS>SlenderSystem</CLASS>
	   *       <SUBSCRIBED>TRUE</SUBSCRIBED>
	   *       <ATTRIBUTES>systemInfo</ATTRIBUTES>
	   *       <ATTRIBUTES>segmentDiameter</ATTRIBUTES>
	   *       <ATTRIBUTES>segmentCapacity</ATTRIBUTES>
	   *       <ATTRIBUTES>nodeElementMap</ATTRIBUTES>
	   *       <ATTRIBUTES>elementSegmentMap</ATTRIBUTES>
	   *       <ATTRIBUTES>elementLineMap</ATTRIBUTES>
	   *       <ATTRIBUTES>nodeCoordinates</ATTRIBUTES>
	   *       <ATTRIBUTES>elementResults</ATTRIBUTES>
	   *
	   *   The attributes of the MOP Controllable class are SubscribedClassAttributes:
	   * <CLASSES>
	   *       <CLASS>OneAxisControllable</CLASS>
	   *       <SUBSCRIBED>TRUE</SUBSCRIBED>
	   *       <ATTRIBUTES>value</ATTRIBUTES>
	   *       <ATTRIBUTES>iInfo</ATTRIBUTES>
	   *       <ATTRIBUTES>dInfo</ATTRIBUTES>
	   *       <ATTRIBUTES>description</ATTRIBUTES>
	   * 
	   * The attributes of the MOP Profile class are SubscribedClassAttributes:
	   * <CLASSES>
	   *       <CLASS>VelocityProfile</CLASS>
	   *       <SUBSCRIBED>TRUE</SUBSCRIBED>
	   *       <ATTRIBUTES>iInfo</ATTRIBUTES>
	   *       <ATTRIBUTES>position</ATTRIBUTES>
	   *       <ATTRIBUTES>profile</ATTRIBUTES>
	   * 
	   * The attributes of the MOP StepInfo class are SubscribedClassAttributes:
	   * <CLASSES>
	   *       <CLASS>StepInfo</CLASS>
	   *       <SUBSCRIBED>TRUE</SUBSCRIBED>
	   *       <ATTRIBUTES>iStepInfo</ATTRIBUTES>
	   * 
	   */
		private void publishAndSubscribeObjects() throws HLAException {
		
		  
		  //**********************************************************
		  //	 Getting the classhandle of the MOP object classes
		  //**********************************************************
	    
			 ch_body = check(hlaAmbassador.getClassHandle("MOP.Body"),
	        "classHandle MOPBody") ;
			 // All class handles are obtained before any attribute handle, because each attribute
			 // lookup below needs the handle of its class. Any failed lookup throws and leaves the
			 // remaining handle fields at 0.
			 ch_force = check(hlaAmbassador.getClassHandle("MOP.ExternalForce"),
	           "classHandle Force");
			 ch_slSystem = check(hlaAmbassador.getClassHandle("MOP.SlenderSystem"),
	           "classHandle slSystem");
			 ch_slSystem3 = check(hlaAmbassador.getClassHandle("MOP.SlenderSystem3"),
	           "classHandle slSystem");
	    
			 ch_controllable = check(hlaAmbassador.getClassHandle("MOP.OneAxisControllable"),
	        "classHandle ControllAble");
			 ch_profile = check(hlaAmbassador.getClassHandle("MOP.VelocityProfile"),
	        "classHandle Profile");
			 ch_stepInfo = check(hlaAmbassador.getClassHandle("MOP.StepInfo"),
	        "getClassHandele StepInfo");
			 
		//**********************************************************
	  //	  Getting the AttributHandle of the position, velocity, acccleration
	  //**********************************************************
	    
			 ah_pos = check(hlaAmbassador.getClassAttributeHandle(ch_body, "position"), 
	         "getAttributeHandle MOPBody Position");
			 ah_vel = check(hlaAmbassador.getClassAttributeHandle(ch_body, "velocity"), 
	         "getAttributeHandle MOPBody Velocity");
			 ah_acc = check(hlaAmbassador.getClassAttributeHandle(ch_body, "acceleration"), 
	         "getAttributeHandle MOPBody Acceleration");
		//**********************************************************
	  //	  Getting the AttributHandle of the iInfo, dInfo, cInfo, force, attackPoint
	  //**********************************************************
	    
			 ah_iInfoFor = check(hlaAmbassador.getClassAttributeHandle(ch_force, "iInfo"),
	         "getAttributeHandle Force iInfo");
			 ah_dInfoFor = check(hlaAmbassador.getClassAttributeHandle(ch_force, "dInfo"),
	         "getAttributeHandle Force dInfo");
			 ah_cInfoFor = check(hlaAmbassador.getClassAttributeHandle(ch_force, "cInfo"),
	         "getAttributeHandle Force cInfo");
			 ah_force = check(hlaAmbassador.getClassAttributeHandle(ch_force, "force"),
	         "getAttributeHandle Force");
			 ah_attackPoint = check(hlaAmbassador.getClassAttributeHandle(ch_force, "attackPoint"),
	         "getAttributeHandle Force Attack Point");
	    
		  //**********************************************************
		  //	  Getting the AttributHandle of the SystemInfo,segmentDiameter,segmentCapacity,
	  //       nodeCordinates, elementResults
	  //**********************************************************
	    
			 ah_systemInfo = check(hlaAmbassador.getClassAttributeHandle(ch_slSystem, 
	               "systemInfo"), "getAttributeHandle SystemInfo");
	    
			 ah_segmentDiameter = check(hlaAmbassador.
	              getClassAttributeHandle(ch_slSystem, "segmentDiameter"),
	              "getAttributeHandle Segment Diameter");
			 ah_segmentCapacity = check(hlaAmbassador.
	              getClassAttributeHandle(ch_slSystem, "segmentCapacity"),
	              "getAttributeHandle Segment Capacity");
			 ah_nodeElementMap = check(hlaAmbassador.
		               getClassAttributeHandle(ch_slSystem, "nodeElementMap"),
	              "getAttributeHandle node Element Map");
			 ah_elementSegmentMap = check(hlaAmbassador.
		               getClassAttributeHandle(ch_slSystem, "elementSegmentMap"),
	              "getAttributeHandle element Segment Map");
			 ah_elementLineMap = check(hlaAmbassador.
		               getClassAttributeHandle(ch_slSystem, "elementLineMap"),
	              "getAttributeHandle element Line Map");
			 ah_nodeCoordinates = check(hlaAmbassador.
	               getClassAttributeHandle(ch_slSystem, "nodeCoordinates"),
	                "getAttributeHandle node Coordinates");
			 ah_elementResults = check(hlaAmbassador.
	              getClassAttributeHandle(ch_slSystem, "elementResults"),
	              "getAttributeHandle element Results");

			 //**********************************************************
			 //	  Getting the AttributHandle of the SystemInfo3,segmentDiameter3,segmentCapacity3,
			 //       nodeCordinates3, element3Results
			 //**********************************************************
			 ah_systemInfo3 = check(hlaAmbassador.getClassAttributeHandle(ch_slSystem3, 
		               "systemInfo"), "getAttributeHandle SystemInfo");
			 // The 3D class reuses several attribute names of the 2D class, such as
			 // nodeCoordinates, elementLineMap, segmentCapacity and segmentDiameter. They are
			 // looked up against ch_slSystem3, so they get their own handle fields and must not be
			 // swapped with the 2D ones.
			 ah_nodeCoordinates3 = check(hlaAmbassador.
		               getClassAttributeHandle(ch_slSystem3, "nodeCoordinates"),
		                "getAttributeHandle node Coordinates");
			 ah_elementOrientation3= check(hlaAmbassador.
		               getClassAttributeHandle(ch_slSystem3, "elementOrientation"),
		                "getAttributeHandle element orientation");
			 ah_elementEndResults3= check(hlaAmbassador.
		               getClassAttributeHandle(ch_slSystem3, "elementEndResults"),
		                "getAttributeHandle element end results");

			 ah_nodeResults3 = check(hlaAmbassador.
		               getClassAttributeHandle(ch_slSystem3, "nodeResults"),
		                "getAttributeHandle node results");

			 ah_elementInfoMap3= check(hlaAmbassador.
		               getClassAttributeHandle(ch_slSystem3, "elementInfoMap"),
		                "getAttributeHandle elementInfo");
			 ah_segmentInfoMap3= check(hlaAmbassador.
		               getClassAttributeHandle(ch_slSystem3, "segmentInfoMap"),
		                "getAttributeHandle elementInfo");
			 ah_elementLineMap3 = check(hlaAmbassador.
		               getClassAttributeHandle(ch_slSystem3, "elementLineMap"),
		                "getAttributeHandle elementLineMap");
			 ah_resID3 = check(hlaAmbassador.
		               getClassAttributeHandle(ch_slSystem3, "resID"),
		                "getAttributeHandle resID");
			 ah_resType3 = check(hlaAmbassador.
		               getClassAttributeHandle(ch_slSystem3, "resType"),
		                "getAttributeHandle resType");
			 ah_segmentResultInfo3 = check(hlaAmbassador.
		               getClassAttributeHandle(ch_slSystem3, "segmentResultInfo"),
		                "getAttributeHandle segmentResultInfo");
			 ah_segmentCapacity3 = check(hlaAmbassador.
		               getClassAttributeHandle(ch_slSystem3, "segmentCapacity"),
		                "getAttributeHandle Segment Capacity");
			 ah_segmentDiameter3 = check(hlaAmbassador.
		               getClassAttributeHandle(ch_slSystem3, "segmentDiameter"),
		                "getAttributeHandle Segment Diameter");
			 
	    
	  //**********************************************************
	  //     Getting the AttributeHandle of the value,iInfo,dInfo,description.
	  //**********************************************************
	    
			 ah_value = check(hlaAmbassador.
	             getClassAttributeHandle(ch_controllable, "value"),
	              "getAttributeHandle ControllAble Value");
			 ah_iInfo = check(hlaAmbassador.
	             getClassAttributeHandle(ch_controllable, "iInfo"),
	              "getAttributeHandle ControllAble iInfo");
			 ah_dInfo = check(hlaAmbassador.
	             getClassAttributeHandle(ch_controllable, "dInfo"),
	              "getAttributeHandle ControllAble dInfo");
			 ah_description = check(hlaAmbassador.
	             getClassAttributeHandle(ch_controllable, "description"),
	              "getAttributeHandle ControllAble Description");
	  //**********************************************************
	  //     Getting the AttributeHandle of the iInfo, position,profile
	  //**********************************************************    
			 ah_iInfoProf  = check(hlaAmbassador.
	             getClassAttributeHandle(ch_profile, "iInfo"),
	              "getAttributeHandle Profile iInfo");
			 ah_position = check(hlaAmbassador.
	             getClassAttributeHandle(ch_profile, "position"),
	              "getAttributeHandle Profile Psoition");
			 ah_profile = check(hlaAmbassador.
	             getClassAttributeHandle(ch_profile, "profile"),
	              "getAttributeHandle Profile");
	  //**********************************************************
	  //     Getting the AttributeHandle of the iStepInfo
	  //**********************************************************
			 ah_iStepInfo = check(hlaAmbassador.
	             getClassAttributeHandle(ch_stepInfo,"iStepInfo"),
	              "getAttributeHandle StepInfo iStepInfo");
	      
		  //********************************************************************
	    //  		Subscribe to the attributes of the MOP objects
	    //********************************************************************    
	    int [] bodyHandles= {ah_pos,ah_vel,ah_acc};
					// In this array, attackPoint comes before force, which differs from the lookup
					// order above. The count array passed for forces follows this array's order,
					// not the lookup order.
					int [] forceHandles= {ah_iInfoFor,ah_dInfoFor,ah_cInfoFor,
	              ah_attackPoint,ah_force};
					int [] slSystemHandles = {ah_systemInfo,ah_segmentDiameter,
	               ah_segmentCapacity,ah_nodeElementMap,ah_elementSegmentMap,
	                ah_elementLineMap,ah_nodeCoordinates,ah_elementResults};
			 
		 		 int [] slSystem3Handles= {ah_systemInfo3,ah_nodeCoordinates3,
		 				 ah_elementOrientation3,ah_elementEndResults3,ah_nodeResults3,
		 				 ah_elementInfoMap3,ah_segmentInfoMap3,ah_resID3, ah_resType3,
		 				 ah_segmentResultInfo3,ah_elementLineMap3,ah_segmentCapacity3, ah_segmentDiameter3};
			 
					int[] controllAbleHandles= {ah_value,ah_iInfo,ah_dInfo,ah_description};
					int[] profileHandles= {ah_iInfoProf,ah_position,ah_profile};
					int[] stepInfoHandles= {ah_iStepInfo};

	    // The second array must have exactly one entry per handle and in the same order as the
	    // handle array. Here there are 3 handles and 3 entries. Adding, removing or reordering a
	    // handle means changing its partner array in the same way.
	    check(hlaAmbassador.subscribeClassAttributes(ch_body, bodyHandles,
	               new int[]{3,3,3}), 
	              "Subscribe Class Attribues MOPBody");
	    check(hlaAmbassador.subscribeClassAttributes(ch_force, forceHandles, 
	    		        new int[]{1,3,4,3,3}), 
	              "Subscribe Class Attribues Force");
	    check(hlaAmbassador.subscribeClassAttributes(ch_slSystem, slSystemHandles,
	    		        new int[]{1,3,3,1,1,1,3,3}), 
	              "Subscribe Class Attribues slSystem");

	    // There are 13 handles and 13 entries. The entry 4 is the eighth, pairing with ah_resID3,
	    // and the two entries 3 at the end pair with segment capacity and diameter.
	    check(hlaAmbassador.subscribeClassAttributes(ch_slSystem3, slSystem3Handles,
		    		        new int[]{1,3,3,3,3,1,1,4,1,1,1,3,3}), 
		              "Subscribe Class Attribues slSystem");
	    
	    
	    // For controllables, the 4 is the fourth entry and pairs with ah_description.
	    check(hlaAmbassador.subscribeClassAttributes(ch_controllable, controllAbleHandles,
	    		        new int[]{3,1,3,4}), 
	              "Subscribe Class Attribues ControllAble");
	    check(hlaAmbassador.subscribeClassAttributes(ch_profile, profileHandles,
	    		        new int[]{1,3,3}), 
	              "Subscribe Class Attribues Profile");
		  check(hlaAmbassador.subscribeClassAttributes(ch_stepInfo, stepInfoHandles,
			        new int[]{1}), 
			              "Subscribe Class Attributes StepInfo");
			
		} // End of publishAndSubscribe
		
	
//***********************************************************************
//		Given the objects obtain actual value of the attributes
//***********************************************************************
	
	private void discoverObjects() throws HLAException {

		// A null object list throws before the cast. An empty list is valid: it gives a count of
		// zero, and the reading loop for that class does nothing.
		oh_bodies = (int[]) check(hlaAmbassador.getObjects(ch_body),
				"Getting MOPBody Objects");
		oh_forces = (int[]) check(hlaAmbassador.getObjects(ch_force),
				"Getting Forces Objects");
		oh_slSystems = (int[]) check(hlaAmbassador.getObjects(ch_slSystem),
				"Getting slSystem Objects");
		oh_slSystems3 = (int[]) check(hlaAmbassador.getObjects(ch_slSystem3),
				"Getting slSystem3 Objects");
		
		oh_controllables = (int[]) check(hlaAmbassador
				.getObjects(ch_controllable), "Getting ControllAble Objects");
		oh_profiles = (int[]) check(hlaAmbassador.getObjects(ch_profile),
				"Getting Profiles Objects");
		oh_stepInfo = (int[]) check(hlaAmbassador.getObjects(ch_stepInfo),
				"Getting StepInfo Objects");

		// The counts are fixed here. The name and value arrays below are sized from them, so index
		// i in an oh_, on_ and oah_ array of the same class always refers to the same object.
		nbdy = oh_bodies.length;
		nfor = oh_forces.length;
		nsl = oh_slSystems.length;
		nctrl = oh_controllables.length;
		nprof = oh_profiles.length;

		on_bodies = new String[nbdy];

		// Only the outer arrays are allocated here. Each inner array stays null until it is read,
		// and its length is whatever the ambassador returns for that attribute.
		oah_poss = new double[nbdy][];
		oah_vels = new double[nbdy][];
		oah_accs = new double[nbdy][];

		on_forces = new String[nfor];

		oah_iInfosFor = new int[nfor][];
		oah_dInfosFor = new double[nfor][];
		oah_cInfosFor = new char[nfor][];
		oah_forces = new double[nfor][];
		oah_attackPoints = new double[nfor][];

		on_slSystems = new String[nsl];

		oah_systemInfos = new int[nsl][];
		oah_segDiams = new double[nsl][];
		oah_segCaps = new double[nsl][];
		oah_nodElemMaps = new int[nsl][];
		oah_elSegMaps = new int[nsl][];
		oah_elLinMaps = new int[nsl][];
		oah_nodCoords = new double[nsl][];
		oah_elRes = new double[nsl][];

		on_controlables = new String[nctrl];

		oah_values = new double[nctrl][];
		oah_iInfo = new int[nctrl][];
		oah_dInfo = new double[nctrl][];
		oah_description = new char[nctrl][];

		on_profiles = new String[nprof];

		oah_iInfoProf = new int[nprof][];
		oah_position = new double[nprof][];
		oah_profile = new double[nprof][];

		// Each class is read inside its own try block. A failed read stops the loop for that class
		// only and leaves that object's later attributes and all later objects as null entries.
		// The message is printed, and the next class is still read. discoverObjects therefore does
		// not throw for these attribute reads, only for the object lists above.
		try {
			for (int i = 0; i < nbdy; ++i) {
				on_bodies[i] = (String) check(hlaAmbassador
						.getObjectName(oh_bodies[i]), "Getting MOPBody Name");
				oah_poss[i] = (double[]) check(hlaAmbassador.getDoubleAttribute(
						oh_bodies[i], ah_pos), "Getting MOPBody Pos");
				oah_vels[i] = (double[]) check(hlaAmbassador.
						getDoubleAttribute(oh_bodies[i], ah_vel),
						"Getting MOPBody Velocity");
				oah_accs[i] = (double[]) check(hlaAmbassador.
						getDoubleAttribute(oh_bodies[i], ah_acc),
						"Getting MOPBody Acceleration");
			}
		} catch (HLAException e) {
			// The printed text already holds the caller label and the ambassador's error messages,
			// because check built it.
			System.out.println(e.toString());
		}

		try {
			// oh_forces.length is the same value as nfor, set above, so the bound matches the size
			// of the force arrays.
			for (int i = 0; i < oh_forces.length; ++i) {
				on_forces[i] = (String) check(hlaAmbassador
						.getObjectName(oh_forces[i]), "Getting Force Name");
				oah_iInfosFor[i] = (int[]) check(hlaAmbassador
						.getIntegerAttribute(oh_forces[i], ah_iInfoFor),
						"Getting Force iInfo");
				oah_dInfosFor[i] = (double[]) check(hlaAmbassador
						.getDoubleAttribute(oh_forces[i], ah_dInfoFor),
						"Getting Force dInfo");
				oah_cInfosFor[i] = (char[]) check(hlaAmbassador
						.getCharacterAttribute(oh_forces[i], ah_cInfoFor),
						"Getting Force cInfo");
				oah_forces[i] = (double[]) check(hlaAmbassador
						.getDoubleAttribute(oh_forces[i], ah_force),
						"Getting Force Forces");
				oah_attackPoints[i] = (double[]) check(hlaAmbassador
						.getDoubleAttribute(oh_forces[i], ah_attackPoint),
						"Getting Force AttackPoint");
			}
		} catch (HLAException e) {
			System.out.println(e.toString());
		}

		try {
			// For each slender system, the attributes are read in the same order as the
			// subscription list. The first failure decides which entries remain null.
			for (int i = 0; i < nsl; ++i) {
				on_slSystems[i] = (String) check(hlaAmbassador
						.getObjectName(oh_slSystems[i]),
						"Getting slSystem Name");
				oah_systemInfos[i] = (int[]) check(hlaAmbassador
						.getIntegerAttribute(oh_slSystems[i], ah_systemInfo),
						"Getting slSystem iIfno");
				oah_segDiams[i] = (double[]) check(hlaAmbassador
						.getDoubleAttribute(oh_slSystems[i],ah_segmentDiameter),
						"Getting slSystem sqgDiams");
				oah_segCaps[i] = (double[]) check(hlaAmbassador
						.getDoubleAttribute(oh_slSystems[i], ah_segmentCapacity),
						"Getting slSystem sqgCaps");
				oah_nodElemMaps[i] = (int[]) check(hlaAmbassador
						.getIntegerAttribute(oh_slSystems[i], ah_nodeElementMap),
						"Getting slSystem nodeElems");
				oah_elSegMaps[i] = (int[]) check(hlaAmbassador
						.getIntegerAttribute(oh_slSystems[i],
								ah_elementSegmentMap),
						"Getting slSystem elSegMaps");
				oah_elLinMaps[i] = (int[]) check(hlaAmbassador
						.getIntegerAttribute(oh_slSystems[i], ah_elementLineMap),
						"Getting slSystem elLineMaps");
				oah_nodCoords[i] = (double[]) check(hlaAmbassador
						.getDoubleAttribute(oh_slSystems[i],ah_nodeCoordinates),
						"Getting slSystem nodCoords");
				oah_elRes[i] = (double[]) check(hlaAmbassador
						.getDoubleAttribute(oh_slSystems[i], ah_elementResults),
						"Getting slSystem elRes");
			}
		} catch (HLAException e) {
			System.out.println(e.toString());
		}


		try {
			for (int i = 0; i < nctrl; ++i) {
				on_controlables[i] = (String) check(hlaAmbassador
						.getObjectName(oh_controllables[i]), "ControllAble Name");
				oah_values[i] = (double[]) check(hlaAmbassador
						.getDoubleAttribute(oh_controllables[i], ah_value),
						"ControllAble Values");
				oah_iInfo[i] = (int[]) check(hlaAmbassador
						.getIntegerAttribute(oh_controllables[i], ah_iInfo),
						"ControllAble iInfo");
				oah_dInfo[i] = (double[]) check(hlaAmbassador
						.getDoubleAttribute(oh_controllables[i], ah_dInfo),
						"ControllAble dIfno");
				oah_description[i] = (char[]) check(hlaAmbassador
						.getCharacterAttribute(oh_controllables[i],
								ah_description), "ControllAble Description");

			}
		} catch (HLAException e) {
			System.out.println(e.toString());
		}

		try {
			for (int i = 0; i < nprof; ++i) {
				on_profiles[i] = (String) check(hlaAmbassador
						.getObjectName(oh_profiles[i]), "Profile Name");
				oah_iInfoProf[i] = (int[]) check(hlaAmbassador
						.getIntegerAttribute(oh_profiles[i], ah_iInfoProf),
						"Profile iInfo");
				oah_position[i] = (double[]) check(hlaAmbassador
						.getDoubleAttribute(oh_profiles[i], ah_position),
						"Profile Position");
				oah_profile[i] = (double[]) check(hlaAmbassador
						.getDoubleAttribute(oh_profiles[i], ah_profile),
						"Profile Profile");
			}
		} catch (HLAException e) {
			System.out.println(e.toString());
		}

		// Both fields are reset first so that an earlier value cannot survive when there is no
		// StepInfo object or its read fails.
		on_stepInfo = null;
		oah_iStepInfo = null;
		try {
			// Only the first StepInfo object is read, and any further ones are ignored. With none
			// discovered, both fields stay null.
			if (oh_stepInfo.length > 0) {
				on_stepInfo = (String) check(hlaAmbassador
						.getObjectName(oh_stepInfo[0]), "StepInfo name");
				oah_iStepInfo = (int[]) check(hlaAmbassador
						.getIntegerAttribute(oh_stepInfo[0], ah_iStepInfo),
						"StepInfo iStepInfo");
			}
		} catch (HLAException e) {
			System.out.println(e.toString());
		}
		
		
		hlaAmbassador.getLogFileMeta();
		int sdf=0;

	}// End of discoverObject





  
  //********************************************************************************
  //					Work in the Time step
  //********************************************************************************
  /**
   * Advances the federation time step by step over all steps of the log file.
   * @throws HLAException
   */
	  private void doTimeStepWork() throws HLAException {
	    // nstep is read again from the log file metadata on every pass. The loop starts at 1, so
	    // the last time requested is nstep * lookAhead. With nstep of 4 and lookAhead of
	    // 0.5, the requests are 0.5, 1.0, 1.5 and 2.0. If nstep is 0, no advance is requested.
	    for (int i = 1; i <= hlaAmbassador.getLogFileMeta().nstep; i++) {
	      // Each target time is computed as a product rather than a running sum, so step i is
	      // always exactly i * lookAhead with no drift from repeated addition. A refused advance
	      // throws and ends the stepping at that step.
	      check(hlaAmbassador.requestTimeAdvance(i * this.lookAhead), "request time advanced"); 
	    }
	    
	  }

	  
/**
 * Generates an Exception if toTest is invalid (<0).
 * @param toTest Variable to analyze.
 * @param callerId Variable which will be added to the error message to identify the caller.
 * @return the input value (if >= 0)
 */
  private int check (int toTest, String callerId) throws HLAException{
    // A negative value is the failure signal. Zero passes, so a handle of 0 is accepted as valid.
    // The message text is read from the ambassador's last error, so check must wrap the failing
    // call directly, before any other ambassador call can replace that error text.
    if (!(toTest >= 0)) {
      throw  new HLAException("ERROR in " + callerId + "\n"
                              + hlaAmbassador.getErrorMessage() + "\n"
                              + hlaAmbassador.getDetailedErrorMessage());
    }
    // The value is returned unchanged, so a lookup can be checked and assigned in one statement.
    return  toTest;
  }
  
	  /**
	   * Generates an HLAException upon null handle 
	   * @param toTest The object to test.
	   * @param callerId An explanation of the test.
	   * @return The handle.
	   * @throws HLAException Upon null handle.
	   */
	  private Object check(Object toTest, String callerId) throws HLAException {
	    // Null is the failure signal for results that are arrays or names. The same reference is
	    // returned uncast. Callers cast it themselves, so a result of the wrong type surfaces as a
	    // ClassCastException rather than an HLAException.
	    if (!(toTest != null)) {
	      throw new HLAException("ERROR in " + callerId + "\n"
	          + hlaAmbassador.getErrorMessage() + "\n"
	          + hlaAmbassador.getDetailedErrorMessage());
	    }
	    // Callers rely on getting back the very object they passed in, so no copy is made here.
	    return toTest;
	  }

	  //********************************************************************************
	  //					 the Main Method
	  //********************************************************************************
  
  /**
   * Runs the sink on a sample log file with a time step of 1.0.
   * @param args
   */
  public static void main(String[] args) {
    try {
      // lookAhead is 1.0, so the requested times are 1.0, 2.0 and so on up to nstep.
      new SinkFile_MOP("T:\\Project\\Example Operations\\Calculations\\Case2_TEG\\simo\\vis-nall.ldat", 1.0).run();
    } catch (HLAException e) {
      // A failure in construction or in run is printed with its stack trace, and main then returns
      // normally.
      System.out.println(e.toString());
      e.printStackTrace();
    }
  }



}
