/*
 * Records the attribute values of a running HLA federation to a log file, or replays a log back
 * into the federation, depending on the logging flag. runLogger drives a fixed sequence: join,
 * registerObjects, initializeObjects and importObjects, each ending at its own synchronization
 * point, then either the recording loop or the playback loop. registerObjects must run before
 * importObjects because it sets the manager class and stop-attribute handles that importObjects
 * uses to find the stop flag. Both loops then poll that flag through _finished. _hlaObjects is
 * shared by both modes, and its order fixes the order in which object values are written to or
 * read from the log streams.
 */
package norvanex.hla;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import norvanex.hla.log.LogFileReader;
import norvanex.hla.log.LogFileWriter;
import norvanex.hla.log.LogItems;
import norvanex.hla.utility.HLAConfiguration;
import norvanex.utility.IntList;

public class HLALogger {

    private String              _sessionID;
    private boolean             _logging;
    private boolean             _verbose;
    private HLAConfiguration    _hlaConfig;
    private HLAAmbassador       _hlaAmbassador;
    /**
     * Maps a boxed class handle to the HashSet of HLAAttribute objects subscribed for that class;
     * filled only in logging mode by registerObjects and read back by importObjects.
     */
    private HashMap             _classHandles;
    /**
     * Objects whose values are streamed: filled from the log file in playback (registerObjects) or
     * from discovered objects in logging (importObjects); every step walks it in the same order so
     * stream positions line up.
     */
    private ArrayList           _hlaObjects;
    private LogFileReader       _logReader;
    private LogFileWriter       _logWriter;
    /**
     * Result of the stop-attribute query; it stays null until importObjects runs, and the loops
     * end when element 0 equals 1.
     */
    private int[]               _finished;

    private int                 _hlaManagerClassHandle;
    private int                 _hlaManagerObjectHandle;
    private int                 _hlaManagerStopAttributeHandle;

    private static final String HLA_MANAGER_SIM_INSTANCE = "simManager";
    private static final String HLA_MANAGER_SIM_CLASS = "MOP.SimManager";
    private static final String HLA_MANAGER_SIM_STOP  = "stopRequested";

    /**
     * The ambassador comes from a shared instance; setConfFile must be called before runLogger,
     * which dereferences _hlaConfig directly.
     */
    public HLALogger() {
        initLogger();
    }

    public void setSessionID(String sessionID) { _sessionID = sessionID; }

    /**
     * The configuration object is replaced even when parsing fails; the caller only learns the
     * outcome from the returned flag.
     */
    public boolean setConfFile(URL fileURL) {
        _hlaConfig = new HLAConfiguration(fileURL);
        //parse the config file
        return _hlaConfig.parseConfigFile();
    }

    public void setLogging(boolean logging) { _logging = logging; }

    public boolean isLogging() { return _logging; }

    /**
     * Playback has no flag of its own: it is whatever mode is not logging.
     */
    public boolean isPlaying() { return !_logging; }

    public void setVerbose(boolean verbose) { _verbose = verbose; }

    public boolean isVerbose() { return _verbose; }

    public void runLogger() {

        // With the logger inactive in the config, nothing joins the federation and only a message
        // naming the config file is printed.
        if (_hlaConfig.isLoggerActive()) {
            try {
                //join federation
                join();

                //register objects
                registerObjects("Object_Registration_Completed");

                //initialize objects
                initializeObjects("Object_Initialization_Completed");

                //import objects
                importObjects("Object_Discovery_Completed");

                // The mode chosen here must match the one registerObjects used to create either
                // the writer or the reader.
                if (isLogging())
                    startLogging();
                else
                    startPlayBack();
            } catch (Exception e) {
                // Any failure reported through check ends the sequence here; the exception is
                // printed and not rethrown to the caller.
                System.out.println(e.getMessage());
                e.printStackTrace();
            }

            // Resigning sits after the catch, so it runs whether the sequence finished or stopped
            // partway.
            _hlaAmbassador.resignFederate();
        }
        else
            System.out.println("\nERROR!!!\nLogger isn't activated.\nActivate logger in config file '"
                               + _hlaConfig.getConfigFile() + "'\n");

    }

    //join federation
    private void join() throws Exception {
        int result;

        // The log step is passed on joining and is also the time increment used by both loops.
        result = _hlaAmbassador.joinFederation(_hlaConfig.getRTIhost(),
                                               _hlaConfig.getRTIport(),
                                               _hlaConfig.getFederationName(),
                                               _hlaConfig.getLoggerName(),
                                               _hlaConfig.getLogStep());

        // A negative handle or code means failure; check prints the ambassador's error text and
        // throws.
        check(result, "joinFederation");
    }

    //register objects to the federation
    private void  registerObjects(String syncPoint) throws Exception {
        int result;

        //Find the classHandle and the stopAttributeHandle of the simManager
        _hlaManagerClassHandle = _hlaAmbassador.getClassHandle(HLA_MANAGER_SIM_CLASS);
        check(_hlaManagerClassHandle, "classHandle(HLA_MANAGER_SIM_CLASS)");
        _hlaManagerStopAttributeHandle =
                _hlaAmbassador.getClassAttributeHandle(_hlaManagerClassHandle, HLA_MANAGER_SIM_STOP);
        check(_hlaManagerStopAttributeHandle, "classHandle(HLA_MANAGER_SIM_STOP)");

        //Subscribe to the simManager stopRequested attribute
        result = _hlaAmbassador.subscribeClassAttributes(_hlaManagerClassHandle,
                                                         new int[] {_hlaManagerStopAttributeHandle},
                                                         new int[] {1});

        // Logging subscribes to every class and attribute listed in the config; playback instead
        // publishes what the log file describes.
        if (isLogging()) {
            //initialize log writer
            _logWriter = new LogFileWriter(new File(_hlaConfig.getLogPath()),
                                           _hlaConfig.getFederationName(),
                                           _sessionID,
                                           _hlaConfig.getLogStep());

            //subscribe to classes, attributes and create hashmap of updated attributes for each class
            for (Iterator i = _hlaConfig.getClasses().iterator();i.hasNext();) {
                // Fresh per-class collections; the handle and update-type lists stay parallel, one
                // entry per attribute.
                HashSet clsAttributes = new HashSet();
                IntList clsAttributeHandles = new IntList();
                IntList clsAttributeUpdateTypes = new IntList();
                HLAConfiguration.ClassInfo hlaClassInfo =
                        (HLAConfiguration.ClassInfo)i.next();

                //get classhandle
                int classHandle = _hlaAmbassador.getClassHandle(hlaClassInfo.getID());
                check(classHandle, "HLALogger.registerObjects classHandle");

                //get attributehandles
                ArrayList attributes = hlaClassInfo.getAttributes();
                for (Iterator j = attributes.iterator();j.hasNext();) {
                    HLAConfiguration.AttributeInfo hlaAttrInfo = (HLAConfiguration.AttributeInfo)j.next();

                    int attributeHandle =
                            _hlaAmbassador.getClassAttributeHandle(classHandle,
                                                                   hlaAttrInfo.getID());
                    check(attributeHandle, "HLALogger.registerObjects getClassAttributeHandle");

                    HLAAttribute attr = _hlaAmbassador.getHLAAttribute(attributeHandle);
                    check(attr, "HLALogger.registerObject getHLAAttribute");
                    // The update type from the config is applied to the ambassador's attribute
                    // object, which is the object later stored in _classHandles.
                    attr.setUpdateType(hlaAttrInfo.getUpdateType());
                    clsAttributeHandles.add(attributeHandle);
                    clsAttributeUpdateTypes.add(5);
                    clsAttributes.add(attr);
                }

                //subscribe to classhandle
                result = _hlaAmbassador.subscribeClassAttributes(classHandle,
                                                                 clsAttributeHandles.toArray(),
                                                                 clsAttributeUpdateTypes.toArray());
                check(result, "HLALogger.registerObject subscribeClassAttributes");

                //store the classhandle and attributehandles in hashmap
                _classHandles.put(new Integer(classHandle), clsAttributes);
            }
        }
        else {
            //initialize log reader
            _logReader = new LogFileReader(new File(_hlaConfig.getLogPath()),
                                           _hlaConfig.getFederationName(),
                                           _sessionID);

            // Classes in the log are published, so this federate can own the replayed objects.
            LogItems.Cls logClasses[] = _logReader.getClasses();
            for (int i = 0;i < logClasses.length;i++) {
                LogItems.Attr[] logClassAttributes = logClasses[i].getAttributes();
                int classHandle = _hlaAmbassador.getClassHandle(logClasses[i].getID());
                check(classHandle, "classHandle");
                IntList attributeHandles = new IntList();
                IntList types = new IntList();
                for (int j = 0;j < logClassAttributes.length;j++) {
                    int attributeHandle =
                            _hlaAmbassador.getClassAttributeHandle(classHandle,
                                                                   logClassAttributes[j].getID());
                    check(attributeHandle, "getClassAttributeHandle");

                    HLAAttribute attr = _hlaAmbassador.getHLAAttribute(attributeHandle);
                    check(attr, "getHLAAttribute");

                    // The log's static flag selects update type 1 for static attributes and 2 for
                    // the rest.
                    if (logClassAttributes[j].isStaticUpdate())
                        attr.setUpdateType(1);
                    else
                        attr.setUpdateType(2);

                    attributeHandles.add(attributeHandle);
                    types.add(5);
                }

                result = _hlaAmbassador.publishClassAttributes(classHandle,
                                                               attributeHandles.toArray(),
                                                               types.toArray());

                check(result, "publishClassAttributes");
            }

            // Each logged object is registered under its logged ID, and its attributes are
            // initialized with the element count stored in the log.
            LogItems.Obj[] logObjects = _logReader.getObjects();
            for (int i = 0;i < logObjects.length;i++) {
                LogItems.Obj logObject = logObjects[i];
                // The class is found by index from its log ID, not through the class handle lookup
                // used above.
                int classHandle = _hlaAmbassador.indexOfHLAClass(logObject.getCls().getID());
                check(classHandle, "indexOfClassHandle");
                int objectHandle = _hlaAmbassador.registerObject(logObject.getID(), classHandle);
                check(objectHandle, "registerObject");

                LogItems.Attr[] logAttributes = logObjects[i].getAttributes();
                IntList attributeHandles = new IntList();
                for (int j = 0;j < logAttributes.length;j++) {
                    int handle = _hlaAmbassador.indexOfHLAAttribute(logObject.getCls().getID(),
                                                                    logAttributes[j].getID());
                    check(handle, "indexOfHLAAttribute");
                    attributeHandles.add(handle);
                }

                result = _hlaAmbassador.initializeObjectAttributes(objectHandle, attributeHandles.toArray(),
                                                                   logObject.getNElems());
                check(result, "initializeObjectAttributes");

                HLAObject hlaObject = _hlaAmbassador.getHLAObject(objectHandle);
                check(hlaObject, "getHLAObject");

                // Binds the object to its logged attribute layout so fromStream can read the
                // values.
                hlaObject.setLoggedAttributes(logObject);

                // Objects are appended in log order, which is the order the initial and time-step
                // streams were written in.
                _hlaObjects.add(hlaObject);
            }
        }

        //simulator achieves synchronization point
        System.out.println("Sync Point 1..");
        // Both modes reach the first synchronization point only after their registration work
        // succeeded.
        result = _hlaAmbassador.synchronizationPointAchieved(syncPoint);
        check(result, "sync point 1");

        System.out.println("done!\n");
    }

    // send initial values back to the RTI
    private void  initializeObjects(String syncPointName) throws Exception {
        int result;

        // Only playback has initial values to send; in logging mode this method just reaches the
        // second synchronization point.
        if (isPlaying()) {
            Iterator i = _hlaObjects.iterator();
            // The initial stream is read sequentially, each object consuming its own portion in
            // list order.
            DataInput initialInStream = _logReader.getInitialStream();
            while (i.hasNext()) {
                HLAObject hlaObject = (HLAObject)i.next();
                // true selects the initial-value layout, matching toStream(outStream, true) in
                // importObjects.
                hlaObject.fromStream(initialInStream, true);

                int objectHandle = _hlaAmbassador.indexOfHLAObject(hlaObject);
                check(objectHandle, "indexOfHLAObject");
                // Initial values are sent without a time stamp, unlike the per-step updates in
                // startPlayBack.
                result = _hlaAmbassador.sendObjectUpdates(objectHandle);
                check(result, "sendObjectUpdates");
            }
        }

        System.out.println("Sync Point 2..");

        result = _hlaAmbassador.synchronizationPointAchieved(syncPointName);
        check(result, "sync point 2");

        System.out.println("done!\n");

    }

    private void importObjects(String syncPointName) throws Exception {
        ArrayList tmpAttributes = new ArrayList();
        ArrayList tmpObjects = new ArrayList();
        ArrayList tmpClasses = new ArrayList();

        //gets the hlaObjectHandle for simmanager
        _hlaManagerObjectHandle =
                _hlaAmbassador.getObject(HLA_MANAGER_SIM_INSTANCE, _hlaManagerClassHandle);
        check(_hlaManagerObjectHandle,
              "getObject(HLA_MANAGER_SIM_INSTANCE, _hlaManagerClassHandle)");

        //get integer attribute for simmanager object
        _finished = _hlaAmbassador.getIntegerAttribute(_hlaManagerObjectHandle,
                                                       _hlaManagerStopAttributeHandle);
        check(_finished, "getIntegerAttribute(Stop Attribute)");

        // Playback already built _hlaObjects from the log, so only logging collects classes,
        // attributes and objects here.
        if (isLogging()) {
            // HashMap key order is unspecified, but tmpObjects and _hlaObjects are appended in the
            // same loop, so the writer's object list and stream order agree.
            for (Iterator i = _classHandles.keySet().iterator();i.hasNext();) {
                Integer classHandle = (Integer)i.next();

                //gets logclass from hlaAmbassador
                LogItems.Cls logClass = _hlaAmbassador.getHLAClass(classHandle.intValue()).getLogItem();
                HashSet clsAttributes = (HashSet)_classHandles.get(classHandle);

                tmpClasses.add(logClass);

                // Attributes of all classes are flattened into one list for the writer.
                for (Iterator j = clsAttributes.iterator(); j.hasNext();) {
                    //add the attribute's logitem to tmpAttributes arraylist
                    tmpAttributes.add(((HLAAttribute)j.next()).getLogItem());
                }

                //gets all hlaObject from HLAAmbassador belonging to hlaClass in hashmap
                int handles[] = _hlaAmbassador.getObjects(classHandle.intValue());
                check(handles, "HLALogger.importObjects");

                for (int j = 0;j < handles.length;j++) {
                    //gets hlaObject from hlaAmbassador using handle
                    HLAObject object = _hlaAmbassador.getHLAObject(handles[j]);
                    check(object, "HLALogger.importObjects getHLAObject");

                    //sets the LoggedAttributes to point to the right LogAttributes
                    object.initializeLogAttributes(clsAttributes);

                    //add the logitem to tmpObjects
                    tmpObjects.add(object.getLogItem());

                    //add the hlaObject to the list of hlaObjects
                    _hlaObjects.add(object);
                }
            }

            //sets the list or class, attributes and object to the logwriter
            _logWriter.setInfo((LogItems.Cls[])tmpClasses.toArray(new LogItems.Cls[0]),
                               (LogItems.Attr[])tmpAttributes.toArray(new LogItems.Attr[0]),
                               (LogItems.Obj[])tmpObjects.toArray(new LogItems.Obj[0]));

            //get the logWriter initial stream
            DataOutput outStream = _logWriter.getInitialStream();
            //write the values of all objects to the stream
            Iterator i = _hlaObjects.iterator();

            //in verbose mode also print the objects, attributes and their sizes
            if (isVerbose()) {
                //keeps the total number of objects
                long nObjects = 0;
                //keeps the total number of bytes used to store objects
                long nObjectBytes = 0;
                //keeps the total number of bytes that will be written at each step
                long nTSObjectBytes = 0;

                while (i.hasNext()) {
                    nObjects++;
                    HLAObject object = (HLAObject)i.next();
                    //write initial values for object to stream
                    object.toStream(outStream, true);
                    System.out.println(object.getHLAClass().getID() + "\t" +
                                       object.getID() + "\t" +
                                       object.getObjectByteSize() + "\t" +
                                       object.getObjectTSByteSize());

                    //get a list of all attributes in the class
                    List clsAttributes = object.getHLAClass().getClassAttributes();
                    for (Iterator j = clsAttributes.iterator();j.hasNext();) {
                        HLAAttribute clsAttribute = (HLAAttribute)j.next();
                        System.out.println("\t" + clsAttribute.getID() + "\t" +
                                           (clsAttribute.isStaticUpdate() ?
                                            "static" : "periodic") + "\t" +
                                           object.getAttributeSize(clsAttribute.getAttributeHandle()));
                    }

                    nObjectBytes += object.getObjectByteSize();
                    // Sums per-step sizes; for example two objects of 12 and 20 TS bytes give 32
                    // bytes added to the log at every step.
                    nTSObjectBytes += object.getObjectTSByteSize();
                }

                System.out.println("\nnumber of objects: " + nObjects +
                                   "  total number of bytes: " + nObjectBytes +
                                   "  total number of TS bytes: " + nTSObjectBytes + "\n");
            }
            //only write initial values of objects to the stream
            else
                while (i.hasNext())
                    ((HLAObject)i.next()).toStream(outStream, true);
        }

        // Reaching the third point ends setup; startLogging or startPlayBack starts after it
        // returns.
        System.out.println("Sync Point 3..");
        int result = _hlaAmbassador.synchronizationPointAchieved(syncPointName);
        check(result, "sync point 3");
        System.out.println("done!\n");
    }

    private void startLogging() throws Exception {
        int result;
        double presentTime;
        int ticker = 1;

        System.out.print("Logging..");

        // The flag is tested before each step, so if stop was already requested in importObjects
        // no step is written but the writer is still closed.
        while(_finished[0] != 1) {
            //initialize the logWriter time step stream
            DataOutput outStream = _logWriter.getTSStream();

            //Advance time
            presentTime = _hlaAmbassador.getLogicalTime();
            // The target time is current time plus the log step, e.g. 3.0 + 0.5 requests 3.5.
            presentTime += _hlaConfig.getLogStep();
            result = _hlaAmbassador.requestTimeAdvance(presentTime);
            check(result, "Request Time Advance");

            //write the values of all objects to the stream
            Iterator i = _hlaObjects.iterator();
            // Values are written only after the time advance request has returned.
            while (i.hasNext()) {
                HLAObject object = (HLAObject)i.next();
                //write time step values to stream
                object.toStream(outStream, false);
            }

            //update the stop finished flag
            _finished = _hlaAmbassador.getIntegerAttribute(_hlaManagerObjectHandle,
                                                           _hlaManagerStopAttributeHandle);
            check(_finished, "getIntegerAttribute(Stop Attribute)");

            // The comparison uses the value before incrementing, which starts at 1, so a dot
            // prints after steps 200, 400 and so on.
            if (ticker++ % 200 == 0)
                System.out.print(".");
        }

        //close log file
        _logWriter.close();

        System.out.println("\nLogging stopped\n");
    }

    private void startPlayBack() throws Exception {
        int result;
        int timestep = 1;
        // Step count from the log, narrowed to int; steps are numbered from 1.
        int lastTS = (int)_logReader.getNStep();

        // Playback ends on a stop request or after the last logged step; with zero steps nothing
        // is sent.
        while(_finished[0] != 1 && timestep <= lastTS) {
            // The post-increment reads step 1 on the first iteration, then 2, and so on.
            DataInput inStream = _logReader.getTS(timestep++);
            //Advance time
            double presentTime = _hlaAmbassador.getLogicalTime();
            // Updates are stamped with the time one log step ahead, and the federate only then
            // asks to advance to that time.
            presentTime += _hlaConfig.getLogStep();

            //read the values of all objects from the stream and send them
            Iterator i = _hlaObjects.iterator();
            while (i.hasNext()) {
                HLAObject object = (HLAObject)i.next();
                //read time step values from stream
                object.fromStream(inStream, false);
                int objectHandle = _hlaAmbassador.indexOfHLAObject(object);
                check(objectHandle, "indexOfHLAObject");
                result = _hlaAmbassador.sendObjectUpdates(objectHandle, presentTime);
                check(result, "sendObjectUpdates");
            }

            result = _hlaAmbassador.requestTimeAdvance(presentTime);
            check(result, "Request Time Advance");

            //update the stop finished flag
            _finished = _hlaAmbassador.getIntegerAttribute(_hlaManagerObjectHandle,
                                                           _hlaManagerStopAttributeHandle);
            // The flag is refreshed after each step, as in startLogging.
            check(_finished, "getIntegerAttribute(Stop Attribute)");
        }

    }

    /**
     * Called only from the constructor; the collections start empty and are filled during the
     * setup steps.
     */
    private void initLogger() {
        _hlaAmbassador = HLAAmbassador.getInstance();
        _classHandles = new HashMap();
        _hlaObjects = new ArrayList();
    }

    /**
     * Only negative values fail; zero and positive handles pass, so a handle of 0 is treated as
     * valid.
     */
    private void check(int returnCode, String message) throws Exception {
        if (returnCode < 0) {
            System.out.println("ERROR in " + message);
            System.out.println(_hlaAmbassador.getErrorMessage());
            System.out.println(_hlaAmbassador.getDetailedErrorMessage());
            throw new Exception("ERROR in " + message);
        }
    }

    /**
     * Used for returned objects and arrays; only null fails, so an empty handle array passes and
     * its loop simply does nothing.
     */
    private void check(Object object, String message) throws Exception {
        if (object == null) {
            System.out.println("ERROR in " + message);
            System.out.println(_hlaAmbassador.getErrorMessage());
            System.out.println(_hlaAmbassador.getDetailedErrorMessage());
            throw new Exception("ERROR in " + message);
        }
    }
}
