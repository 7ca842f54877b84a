/*
 * Loads a simulation's settings from an XML document at a URL using JDOM, and exposes them through
 * getters. The constructor only stores the URL and creates the always-present lists.
 * parseConfigFile must then be called to fill the fields through the private setters and add
 * methods, and every getter reads what that pass left behind. The nested static classes hold
 * per-item settings (logged classes and attributes, winches, winch groups, line ends, ballast
 * controls, tensioners), and the winch classes build themselves from their own XML elements. Any
 * parse failure is reported as a false return, not as an exception.
 */
package norvanex.hla.utility;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Attribute;
import org.jdom.DataConversionException;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class HLAConfiguration{
    
    /**
     * X axis of the FM simulator points towards NORTH geographic orientation.
     */
    public static final String X_AXIS_NORTH = "NORTH";
    
    /**
     * X axis of the FM simulator points towards EAST geographic orientation.
     */
    public static final String X_AXIS_EAST = "EAST";
    
    // attributes 
    private String                      _federationName;
    /**
     * Filled from the root element's sessionID attribute, trimmed.
     */
    private String                      _session;
    private String                      _managerName;
    private String                      _loggerName;
    private String                      _logpath;
    /**
     * Stays false unless a logger element is present and its active attribute reads true.
     */
    private boolean                     _loggerActive;
    private String                      _controllerName;
    private boolean                     _controllerActive;
    private String                      _controllerLog;
    /**
     * Null until parseConfigFile runs; after that it holds X_AXIS_EAST or X_AXIS_NORTH.
     */
    private String                      _xAxis;
    /**
     * Origin offsets are non-zero only when the x axis is EAST and origin_in_UTM supplies them;
     * every other path sets them to 0.0.
     */
    private double                      _originEasting;
    private double                      _originNorthing;
    private String                      _rtiHost;
    private int                         _rtiPort;
    /**
     * Federate names in the order they are added: the manager's federate children first, then the
     * logger name if the logger is active, then the controller name if the controller is active.
     */
    private ArrayList            _federates;
    /**
     * Gets three fixed names at the end of each parse that reaches that point, so parsing twice
     * appends them a second time.
     */
    private ArrayList            _syncPoints;
    private ArrayList            _classes;
    private ArrayList            _bodies;
    private ArrayList            _winches;
    private ArrayList            _winchGroups;
    /**
     * Unlike the lists above, this list and the next two are created only inside parseConfigFile
     * when their element exists, so their getters return null otherwise.
     */
    private ArrayList            _lineEnds;
    private ArrayList            _ballastControll;
    private ArrayList            tensioners;
    private String                      _fomPath;
    private double                      _timeStep;
    /**
     * Defaults to Integer.MAX_VALUE (2147483647.0) when the manager has no simulationtime element.
     */
    private double                      _simulationTime;
    private double                      _accelerateFactor;
    private double                      _timeFilterFactor;
    private double                      _logstep;
    private URL                         _xmlURL;
    /**
     * Null unless the controller element has a rigidbody-systems child.
     */
    private RigidBodySystemsConfiguration _rbsConfig;
    
    /**
     * Create an HLA configuration read from the given URL.
     * 
     * @param configuration The URL to the configuration file.
     */
    public HLAConfiguration(URL configuration){
       // Only the URL is stored and the lists are created here; nothing is read until
       // parseConfigFile is called.
       this._xmlURL=configuration;
       initHLAConfiguration();
    }

    public String getConfigFile(){
        // Throws NullPointerException if the object was built with a null URL.
        return this._xmlURL.toString();        
    }
    
    /**
     * Parse the given configuration file.
     * 
     * @return True if reading went ok, false if errors occurred (exceptions 
     * or missing information).
     */
    public boolean parseConfigFile(){
        // One catch covers every failure. A missing required element or attribute makes getChild
        // or getAttribute return null, and the next call throws NullPointerException. A malformed
        // number or boolean throws DataConversionException. Either way the method returns false,
        // and any fields set before the failure keep their values.
        try{
             SAXBuilder builder = new SAXBuilder();
             // Fetches the URL and parses the whole document before any field is set.
             Element root = builder.build(this._xmlURL).getRootElement();
             
             // read name attribute 
             this.setFederationName(root.getAttribute("name").getValue().trim());
             
             // read session id
             this.setSession(root.getAttribute("sessionID").getValue().trim());
             
             // read rti exec
             Element rtiExecElement = root.getChild("RTIexec");
             // The RTIexec element and both of its attributes are required. A port that is not an
             // integer makes getIntValue throw DataConversionException.
             this.setRTIhost(rtiExecElement.getAttribute("hostname").getValue().trim());
             this.setRTIport(rtiExecElement.getAttribute("portnumber").getIntValue());
             
             // read fdd-file
             this.setFOMPath(root.getChild("fddfile").getAttribute("value").getValue().trim());
             
             // read coordinate system
             Element coordinateSystem = root.getChild("coordinatesystem");
             // The coordinatesystem element and its xAxis child are both optional, so each lookup
             // is null-guarded before the value attribute is read.
             Element xAxis = (coordinateSystem != null) ? coordinateSystem.getChild("xAxis") : null;
             String xAxisStr = (xAxis != null) ? xAxis.getAttribute("value").getValue() : null;
                     
             // The comparison ignores case but the value is not trimmed. "east" selects EAST, but
             // " EAST" with a leading space falls through to NORTH, as does a missing value.
             if(xAxisStr != null && xAxisStr.equalsIgnoreCase(HLAConfiguration.X_AXIS_EAST)){
                 this.set_xAxis(HLAConfiguration.X_AXIS_EAST);
                 
                 // coordinateSystem cannot be null here, because a non-null xAxisStr was only
                 // reachable through it.
                 Element originElement = coordinateSystem.getChild("origin_in_UTM");
                 if(originElement != null){
                     Attribute easting = originElement.getAttribute("east");
                     // east and north are each optional and default to 0.0. For example,
                     // origin_in_UTM with only north="7000000" gives easting 0.0 and northing
                     // 7000000.0.
                     this._originEasting = (easting != null) ? 
                             ((double)easting.getDoubleValue()) : 0.0d;
                     Attribute northing = originElement.getAttribute("north");
                     this._originNorthing = (northing != null) ? 
                             ((double)northing.getDoubleValue()) : 0.0d;
                 }
                 else{
                     this._originEasting = 0.0d;
                     this._originNorthing = 0.0d;
                 }
             }
             else{
                 // The NORTH branch zeroes the origin even if origin_in_UTM is present in the
                 // document.
                 this.set_xAxis(HLAConfiguration.X_AXIS_NORTH);
                 this.setOriginEasting(0.0d);
                 this.setOriginNorthing(0.0d);
             }
                 
             // read manager configurations
             Element manager = root.getChild("manager");
             // The manager element, its name, and its timestep, acceleratefactor and
             // timefilterfactor children are all required; only simulationtime and federates are
             // optional.
             this.setManagerName(manager.getAttribute("name").getValue().trim());
             this.setTimeStep(manager.getChild("timestep").getAttribute("value").getDoubleValue());
             this.setAccelerateFactor(manager.getChild("acceleratefactor").getAttribute("value").getDoubleValue());
             this.setTimeFilterFactor(manager.getChild("timefilterfactor").getAttribute("value").getDoubleValue());
             Element simulationTimeElement = manager.getChild("simulationtime");
             if(simulationTimeElement != null) this.setSimulationTime(simulationTimeElement.getAttribute("value").getDoubleValue());
             else this.setSimulationTime(Integer.MAX_VALUE);
             Element federates = manager.getChild("federates");
             if(federates != null){
                 // Each federate child must carry a name attribute; names are trimmed and appended
                 // without checking for duplicates.
                 List federateList = federates.getChildren("federate");
                 for(Iterator i = federateList.iterator(); i.hasNext(); ){
                     Element federate = (Element)i.next();
                     this.addFederate(federate.getAttribute("name").getValue().trim());
                 }
               }
             
             // read logger configurations
             Element logger = root.getChild("logger");
             // The logger element is optional, but once present, its name, active, logdir,
             // timestep and classes parts are all required.
             if(logger != null){
                 this.setLoggerName(logger.getAttribute("name").getValue().trim());
                 // Must follow setLoggerName: setLoggerActive(true) appends the current logger
                 // name to the federate list, so reversing the order would append null.
                 this.setLoggerActive(logger.getAttribute("active").getBooleanValue());
                 this.setLogPath(logger.getChild("logdir").getAttribute("value").getValue().trim());
                 this.setLogStep(logger.getChild("timestep").getAttribute("value").getDoubleValue());
                 Element classes = logger.getChild("classes");
                 List classList = classes.getChildren("class");
                 for(Iterator i = classList.iterator(); i.hasNext(); ){
                     Element myclass = (Element)i.next();
                     ClassInfo classToLog = new ClassInfo(myclass.getAttribute("name").getValue().trim());
                     List attributeList = myclass.getChildren("attribute");
                     for(Iterator j = attributeList.iterator(); j.hasNext(); ){
                         Element attribute = (Element) j.next();
                         // update type: 1 for static attributes, 2 for periodic ones
                         int updateType = attribute.getAttribute("updateType").getValue().trim().equals("static") ? 
                                 1 : 2;
                         classToLog.addAttribute(new AttributeInfo(attribute.getAttribute("name").getValue().trim(), updateType));
                     }
                     this.addClass(classToLog);
                 }
             }
             
             // read controller config
             Element controller = root.getChild("controller");
             if(controller != null){
                 // The name is set before the active flag for the same reason as the logger: an
                 // active controller appends its current name to the federates.
                 this.setControllerName(controller.getAttribute("name").getValue().trim());
                 this.setControllerActive(controller.getAttribute("active").getBooleanValue());
                 
                 // Read controller log
                 Element controllerLog = controller.getChild("logfile");
                 // The logfile is optional; without it getControllerLog returns null.
                 if(controllerLog != null)
                     this.setControllerLog(controllerLog.getAttribute("value").getValue().trim());
                 
                 Element bodies = controller.getChild("bodies");
                 if(bodies != null){
                     List bodyList = bodies.getChildren("body");
                     for(Iterator i = bodyList.iterator(); i.hasNext(); ){
                         Element body = (Element)i.next();
                         // parseBody results that are null are skipped rather than stored.
                         BodyConfig vessel = BodyConfig.parseBody(body);
                         if(vessel!=null) this.addBody(vessel);
                     }
                     // All body elements are added before any rov elements, so in the bodies list
                     // the ROVs always come last whatever their document order, and only these get
                     // setROV(true).
                     List rovList = bodies.getChildren("rov");
                     for(Iterator i = rovList.iterator(); i.hasNext(); ){
                         Element body = (Element)i.next();
                         BodyConfig vessel = BodyConfig.parseBody(body);
                         if(vessel != null) 
                         {
                             vessel.setROV(true);
                             this.addBody(vessel);
                         }
                     }
                 }
                 Element winches = controller.getChild("winches");
                 if(winches != null){
                     List winchList = winches.getChildren("winch");
                     for(Iterator i = winchList.iterator(); i.hasNext(); ){
                         Element winch = (Element)i.next();
                         // Whatever parseWinch returns is added; its exceptions propagate to the
                         // catch below.
                         this.addWinch(WinchConfig.parseWinch(winch));
                     }
                 }
                 Element winchgroups = controller.getChild("winch-groups");
                 if(winchgroups != null){
                     List groupList = winchgroups.getChildren("group");
                     for(Iterator i = groupList.iterator(); i.hasNext(); ){
                         Element group = (Element)i.next();
                         // Each group's winches are built by parseWinchGroup, which reads a
                         // narrower set of attributes than parseWinch.
                         this.addWinchGroup(WinchGroupConfig.parseWinchGroup(group));
                     }
                 }
                 Element lineends = controller.getChild("line-ends");
                 if(lineends != null){
                     // The list is created only when line-ends is present, which is why
                     // getLineEnds can return null.
                     _lineEnds = new ArrayList();
                     List endList = lineends.getChildren("line-end");
                     for(Iterator i = endList.iterator(); i.hasNext(); ) {                          
                         Element lineend = (Element)i.next();
                         // A line end is identified only by its trimmed id attribute.
                         this.addLineEnd(new LineEndConfig(lineend.getAttribute("id").getValue().trim()));
                     }                    
                 } 
                 Element ballastcontrols = controller.getChild("ballast-controls");
                 if(ballastcontrols != null) {
                     // The ballast list is created only here, so getBallastControlConfigs returns
                     // null when ballast-controls is absent.
                     _ballastControll = new ArrayList();
                     List bcList = ballastcontrols.getChildren("ballast-control");
                     for(Iterator i = bcList.iterator(); i.hasNext(); ) {
                         Element ballast = (Element)i.next();
                         this.addBallastControlConfig(new BallastControlConfig(
                                 ballast.getAttribute("id").getValue().trim()));
                     }
                 }
                 
                 Element tensionerControlsElm = controller.getChild("tensioners");
                 if(tensionerControlsElm != null){
                     // The tensioner list is likewise created only when a tensioners element
                     // exists.
                     tensioners = new ArrayList();
                     List tensionerList = tensionerControlsElm.getChildren("tensioner");
                     for(Iterator iter = tensionerList.iterator(); iter.hasNext();){
                         Element tensionerElm = (Element) iter.next();
                         this.addTensionerControlConfig(new TensionerControlConfig(tensionerElm.getAttribute("id").getValue().trim()));
                     }
                 }


                 Element rigidBodySystems = controller.getChild("rigidbody-systems");
                 if(rigidBodySystems != null){
                        // The configuration object is stored before parseConfig runs, so if
                        // parseConfig throws, the getter still returns the partly filled object.
                        this._rbsConfig = new RigidBodySystemsConfiguration(rigidBodySystems);
                        this._rbsConfig.parseConfig();
                 }

             }   // end reading controller configs
             
             // Add default synchronization points
             this.addSynchronizationPoint("Object_Registration_Completed");
             this.addSynchronizationPoint("Object_Initialization_Completed");
             this.addSynchronizationPoint("Object_Discovery_Completed");
             
             return true;             
         }// end try-block
         catch(Exception e){
             // The message may be null, for example for a NullPointerException from a missing
             // element; the stack trace that follows shows where it happened.
             System.err.println(e.getMessage());
             e.printStackTrace();
             return false;
         }
    }
    
    /**
     * Set the configuration file for this HLAConfiguration.
     * 
     * @param configuration The new XML file URL.
     */
    public void setXMLurl(URL configuration){
        // Only the source changes. Lists from an earlier parse are kept, so parsing again after
        // this appends to them instead of replacing them.
        this._xmlURL = configuration;
    }
    
    /**
     * Simulation name.
     * @return The name of the simulation.
     */
    public String getFederationName(){
        return _federationName;
    }
    
    private void setFederationName(String name){
        this._federationName = name;
    }
    
    /**
     * Simulation session.
     * @return The session name of the simulation.
     */
    public String getSession(){
        return _session;
    }
    
    private void setSession(String session){
        this._session = session;
    }
    
    /**
     * Get the path where the simulation should save log files.
     * 
     * @return The log path of this configuration.
     */
    public String getLogPath(){
        return this._logpath;
    }
    
    /**
     * Set the log path.
     * 
     * @param _logpath The path where this simulation should save logs.
     */
    private void setLogPath(String _logpath) {
        this._logpath = _logpath;
    }
    
    /**
     * Get the HOSTNAME for RTIexec program
     * @return HOSTNAME (IP) of the RTIexec process
     */
    public String getRTIhost(){
        return _rtiHost;
    }
    
    private void setRTIhost(String hostname){
        _rtiHost = hostname;
    }
    
    /**
     * Get PORTNUMBER for RTIexec program
     * @return PORTNUMBER
     */
    public int getRTIport(){
        return _rtiPort;
    }
    
    private void setRTIport(int portnumber){
        _rtiPort = portnumber;
    }
    
    /**
     * Get the _xAxis attribute.
     * 
     * @return The value of the _xAxis attribute.
     */
    public String get_xAxis() {
        return _xAxis;
    }
    
    /**
     * Set the _xAxis attribute.
     * 
     * @param _xAxis The coordinate system of FM simulator, either
     * EAST or NORTH.
     */
    public void set_xAxis(String _xAxis) {
        this._xAxis = _xAxis;
    }
    
    /**
     * Get the _originEasting attribute.
     * 
     * @return The value of the _originEasting attribute.
     */
    public double getOriginEasting() {
        return _originEasting;
    }
    
    /**
     * Set the _originEasting attribute.
     * 
     * @param _originEasting The easting of the FM simulators origin.
     */
    public void setOriginEasting(double _originEasting) {
        this._originEasting = _originEasting;
    }
    
    /**
     * Get the _originNorthing attribute.
     * 
     * @return The value of the _originNorthing attribute.
     */
    public double getOriginNorthing() {
        return _originNorthing;
    }
    
    /**
     * Set the _originNorthing attribute.
     * 
     * @param _originNorthing The northing of the FM simulators origin.
     */
    public void setOriginNorthing(double _originNorthing) {
        this._originNorthing = _originNorthing;
    }
            
    /**
     * Manager FederateName
     * @return manager name
     */
    public String getManagerName(){
        return _managerName;
    }
    
    private void setManagerName(String name){
        this._managerName = name;
    }
    
    /**
     * Logger FederateName
     * @return logger name
     */
    public String getLoggerName(){
        return _loggerName;
    }
    
    private void setLoggerName(String name){
        this._loggerName = name;
    }

    /**
     * Controller FederateName
     * @return controller name
     */
    public String getControllerName(){
        return _controllerName;
    }
    
    private void setControllerName(String name){
        this._controllerName = name;
    }

    /**
     * Whether controller or local controller is to be involved in the 
     * simulation.
     * @return True if involved, false otherwise.
     */
    public boolean isControllerActive(){
        return _controllerActive;
    }
    
    /**
     * Each call with true appends the current controller name, which may be null or already
     * present; calling with false does not remove it.
     */
    public void setControllerActive(boolean active){
        // add to fed list
        if(active)
            addFederate( getControllerName());
        this._controllerActive = active;
    }

    private void setControllerLog(String log){
        this._controllerLog = log;
    }
    
    public String getControllerLog(){
        return this._controllerLog;
    }
    
    /**
     * Whether the logger is involved in the simulation.
     * @return True if involved, false otherwise.
     */
    public boolean isLoggerActive(){
        return _loggerActive;
    }

    
    /**
     * Same rule as setControllerActive: true appends the logger name, and false leaves the
     * federate list as it is.
     */
    private void setLoggerActive(boolean active){
        // add to fed list
        if(active)
            addFederate( getLoggerName());
        this._loggerActive = active;
    }
    
    /**
     * Logging timestep in seconds
     * @return loggingtime in seconds
     */
    public double getLogStep(){
        return _logstep;
    }
    
    private void setLogStep(double sec){
        this._logstep = sec;
    }
    
    /**
     * Federates of the simulation
     * @return Copy of the list of federate names
     */
    public ArrayList getFederates(){
        // Returns a new list, so adding to or removing from the result leaves this configuration's
        // federate list unchanged.
        return new ArrayList(_federates);
    }
    
    private void addFederate(String name){
        this._federates.add(name);
    }
        
    /**
     * Manager SynchronizationPoints
     * @return Array of SynchronizationPoints
     */
    public ArrayList getSynchronizationPoints(){
        // Unlike getFederates, this returns the internal list itself, so changes made by a caller
        // are seen here too.
        return _syncPoints;
    }
    
    private void addSynchronizationPoint(String name){
        this._syncPoints.add(name);
    }
        
    private void setFOMPath(String path){
        this._fomPath = path;
    }
    
    public String getFOMPath(){
        return _fomPath;
    }
    
    private void setTimeStep(double dt){
        this._timeStep = dt;
    }

    public double getTimeStep(){
        return _timeStep;
    }

    private void setSimulationTime(double simtime){
        this._simulationTime = simtime;
    }

    public double getSimulationTime(){
        return _simulationTime;
    }
    
    private void setAccelerateFactor(double factor){
        this._accelerateFactor = factor;
    }
    
    public double getAccelerateFactor(){
        return _accelerateFactor;
    }
    
    private void setTimeFilterFactor(double factor){
        this._timeFilterFactor = factor;
    }
    
    public double getTimeFilterFactor(){
        return _timeFilterFactor;
    }
    
    private void addBody(BodyConfig vessel){
        this._bodies.add(vessel);
    }
    
    public ArrayList getBodies(){
        // Returns the internal list, with bodies first and ROVs after them, as added during
        // parsing.
        return _bodies;
    }
    
    private void addWinch(WinchConfig winch){
        this._winches.add(winch);
    }
    
    public ArrayList getWinches(){
        return _winches;
    }
    
    private void addWinchGroup(WinchGroupConfig group){
        this._winchGroups.add(group);
    }
    
    public ArrayList getWinchGroups(){
        return _winchGroups;
    }
    
    private void addLineEnd(LineEndConfig lineend) {
        this._lineEnds.add(lineend);
    }
    
    public ArrayList getLineEnds(){
        // Null unless the controller had a line-ends element.
        return _lineEnds;
    }
    
    private void addBallastControlConfig(BallastControlConfig ballastControl){
    	// Relies on parseConfigFile having created the list just before; called with a null list
    	// it would throw.
    	this._ballastControll.add(ballastControl);
    }
    
    private void addTensionerControlConfig(TensionerControlConfig tensionerConfig){
    	this.tensioners.add(tensionerConfig);
    }
    
    public List getBallastControlConfigs(){
        // Null unless the controller had a ballast-controls element.
        return _ballastControll;
    }
    
    public List getTensionerControlConfigs(){
    	// Null unless the controller had a tensioners element.
    	return this.tensioners;
    }
    
    private void addClass(ClassInfo classinfo){
        this._classes.add(classinfo);
    }
    
    public ArrayList getClasses(){
        // Logged classes in document order, each holding its own attribute list.
        return _classes;
    }
    
    /**
     * @return Return the RigidBodySystemsConfiguration
     */
    public RigidBodySystemsConfiguration getRigidBodySystemsConfiguration() {
        // Null when no rigidbody-systems element was parsed.
        return _rbsConfig;
    }
    
    /**
     * Creates six of the nine lists; the line-end, ballast and tensioner lists are left null for
     * parseConfigFile to create on demand.
     */
    private void initHLAConfiguration(){
        _federates = new ArrayList();
        _syncPoints = new ArrayList();
        _classes = new ArrayList();
        _bodies = new ArrayList();
        _winches = new ArrayList();
        _winchGroups = new ArrayList();
        this._loggerActive = false;
        this._controllerActive = false;
    }
    
    public static void main(String[] args) throws Exception{
        // Resolves conf.xml against the current working directory.
        URL cfgURL = new File("conf.xml").toURL();
        HLAConfiguration myconf = new HLAConfiguration(cfgURL);
         // Turns the false return into an exception, so the success message prints only when
         // parsing finished.
         if(myconf.parseConfigFile() == false)
             throw new Exception("Couldn't parse xml file: " + cfgURL.toString() + "\n");
         System.out.println("Config.xml read successfully");
    }
    
    
    /**
     * One class to be logged, named by its id, with the attributes to log for it in document
     * order.
     */
    public static class ClassInfo{
        private String id;
        private ArrayList attributes;
        
        public ClassInfo(String id){
            this.id = id;
            attributes = new ArrayList();
        }
        
        public String getID(){
            return id;
        }
        
        public void addAttribute(AttributeInfo ai){
            attributes.add(ai);
        }
        
        public ArrayList getAttributes(){
            return attributes;
        }
    }
    
    /**
     * One logged attribute: updateType is 1 for attributes marked static and 2 for all others, as
     * set during parsing.
     */
    public static class AttributeInfo{
        String id;
        int updateType;
        
        public AttributeInfo(String id, int updateType){
            this.id = id;
            this.updateType = updateType;
        }
        
        public String getID(){
            return id;
        }
        
        public int getUpdateType(){
            return updateType;
        }
    }

    /**
     * A named group holding its own WinchConfig objects, built from the group's children rather
     * than shared with the controller's winch list.
     */
    public static class WinchGroupConfig{
        private String          id;
        private ArrayList    winches;
        
        public WinchGroupConfig(String id){
            this.id = id;
            this.winches = new ArrayList();
        }
        
        public String getID(){
            return id;
        }
        
        public void addWinch(WinchConfig winch){
            this.winches.add(winch);
        }
        
        public ArrayList getWinches(){
            return winches;
        }
        
        /**
         * Every child element of the group is treated as a winch, whatever its tag name. flip_dir
         * and min_length are not read here, so group winches keep false and 0.
         */
        public static WinchGroupConfig parseWinchGroup(Element group) throws DataConversionException{
            WinchGroupConfig winchgroup = new WinchGroupConfig(group.getAttribute("name").getValue().trim());
            List childList = group.getChildren();
            for(Iterator it = childList.iterator(); it.hasNext(); ){
                Element winch = (Element)it.next();
                // Control type defaults to "position" when no control attribute is given; a given
                // value is trimmed.
                String type ="position";
                if(winch.getAttribute("control")!=null)
                    type=winch.getAttribute("control").getValue().trim();
                
                // id, ini_length, Vmax and Atime are required. A missing one throws
                // NullPointerException, and a non-numeric one throws DataConversionException to
                // the caller.
                WinchConfig wc = new WinchConfig(winch.getAttribute("id").getValue().trim(),
                        winch.getAttribute("ini_length").getDoubleValue(),
                        winch.getAttribute("Vmax").getDoubleValue(),
                        winch.getAttribute("Atime").getDoubleValue(),type);
                
                winchgroup.addWinch(wc);
            }
            return winchgroup;
        }
    }
    
    public static class LineEndConfig {
    	private String id;
    	
    	public LineEndConfig(String id){
    		this.id = id;
    	}
    	
    	public String getId() {
			return this.id;
		}
    }
    
    /**
     * Settings for a single winch: its starting line length, speed and time limits, control type,
     * direction flag and minimum length.
     */
    public static class WinchConfig {
        private String  id;
        private double  lineLength;
        private double  vmax;
        private double  atime;
        private String  controlType;
        private boolean flip_dir = false;   // whether the direction convention of the winch should be corrected
        /**
         * Stays 0 unless a min_length value is set; parseWinch always sets it, using 0 when the
         * attribute is absent.
         */
        private double  min_length = 0;

        /**
         * The four-argument form fixes the control type to "position".
         */
        public WinchConfig(String id, double lineLength, double vmax, double atime) {
            this.id = id;
            this.lineLength = lineLength;
            this.vmax = vmax;
            this.atime = atime;
            this.controlType = "position";
        }
        /**
         * The type string is stored as given, with no check against known control types.
         */
        public WinchConfig(String id, double lineLength, double vmax, double atime, String type) {
            this.id = id;
            this.lineLength = lineLength;
            this.vmax = vmax;
            this.atime = atime;
            this.controlType = type;
        }
        
    	public String getID() {
    		return this.id;
    	}
    	
    	public double getLineLength() {
    		return this.lineLength;
    	}
        
        public void setMinLength(double min_length) {
            this.min_length = min_length;
        }
        
        public double getMinLength() {
            return this.min_length;
        }
    	
        public double getVmax() {
        	return vmax;
        }

        public double getAtime() {
        	return atime;
        }

        public String getControlType(){
            return controlType;
        }
        
        public boolean getFlipDir() {
            return this.flip_dir;
        }
        
        public void setFlipDir(boolean flip_dir) {
            this.flip_dir = flip_dir;
        }

        /**
         * Reads the same required attributes as parseWinchGroup and adds the optional control,
         * flip_dir and min_length, each with a default when absent.
         */
        public static WinchConfig parseWinch(Element winch) throws DataConversionException {
        
            String type;
            // Absent control means "position". For example, control=" speed " is stored as "speed"
            // after trimming.
            if(winch.getAttribute("control")==null)
                type="position";
            else
                type=winch.getAttribute("control").getValue().trim();
        
        	WinchConfig wc = new WinchConfig(winch.getAttribute("id").getValue().trim(),
    			winch.getAttribute("ini_length").getDoubleValue(),
                winch.getAttribute("Vmax").getDoubleValue(),
                winch.getAttribute("Atime").getDoubleValue(), type);
        
            // flip_dir is applied only when present; a value JDOM cannot read as a boolean throws
            // DataConversionException.
            if(winch.getAttribute("flip_dir")!=null)
                wc.setFlipDir(winch.getAttribute("flip_dir").getBooleanValue());
            
            // Without min_length the minimum stays 0; with min_length="2.5" it becomes 2.5.
            double stopLength = 0;
            if(winch.getAttribute("min_length")!=null)
                stopLength =winch.getAttribute("min_length").getDoubleValue();
            
            wc.setMinLength(stopLength);
            
    
            return wc;
        }
    }
    
    /**
     * Holds only the id of a ballast control read from a ballast-control element.
     */
    public static class BallastControlConfig {
    	private String id;
    	
    	public BallastControlConfig(String id){
    		this.id = id;
    	}
    	
    	public String getId() {
			return this.id;
		}
    }
    
    /**
     * Holds only the id of a tensioner read from a tensioner element.
     */
    public static class TensionerControlConfig {
    	private String id;
    	
    	public TensionerControlConfig(String id){
    		this.id = id;
    	}
    	
    	public String getId() {
			return this.id;
		}
    }
    
}
