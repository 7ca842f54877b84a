/*
 * Stands in for an HLA RTI connection by keeping classes, attributes and objects in in-memory
 * registries, and either records object state to a log file or replays it from one. joinFederation
 * picks the mode (modus 1 records, anything else replays), resets the registries and registers a
 * built-in simulation-manager object. The caller then obtains class and attribute handles,
 * publishes or subscribes, registers objects and sizes their attributes. Reaching the
 * "Object_Initialization_Completed" synchronization point writes the log header and initial state,
 * or in replay builds the logged objects from the file, and each requestTimeAdvance then writes or
 * reads the per-step state of the logged objects. Failures come back as -1 or null, with their
 * text kept for getErrorMessage and getDetailedErrorMessage.
 */
package norvanex.hla;

import hla.rti1516.AttributeHandle;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import norvanex.hla.dummy.DummyAttributeHandle;
import norvanex.hla.log.LogFileMeta;
import norvanex.hla.log.LogFileReader;
import norvanex.hla.log.LogFileWriter;
import norvanex.hla.log.LogItems;
import norvanex.utility.IntList;

/**
 * All federation state lives in this one object. The mode set by joinFederation decides whether
 * time advances write state to the log or read it back.
 */
public class HLAAmbassador_Dummy implements  Ambassador_Interface
{
    /**
     * Opened only in replay mode; it supplies the step length, the class and object lists and the
     * per-step data streams.
     */
    private LogFileReader logReader;
    /**
     * Opened only in recording mode; it receives the header from initializeLogObjects and one
     * block of state per time advance.
     */
    private LogFileWriter logWriter;
    /**
     * True when joinFederation was called with modus 1. Every mode-dependent branch in this class
     * reads this flag.
     */
    private boolean logging;
    
    /**
     * Set by every failing method and never cleared on success, so the getters return the text of
     * the most recent failure, which may be old.
     */
    private String errorMessage;
    private String detailedErrorMessage;
    
    private HLAClasses hlaClasses;
    private HLAObjects hlaObjects;
    /**
     * The subset of hlaObjects whose state goes to or comes from the log. Its order is the order
     * in which object states are written and read.
     */
    private HLAObjects hlaLoggedObjects;
    /**
     * One registry for the attributes of all classes. The int attribute handles used by callers
     * index into it, and getAttribute checks the class membership separately.
     */
    private HLAAttributes hlaAttributes;
    /**
     * The class created by fakeManager. It is kept so initializeLogObjects can leave it out of the
     * log.
     */
    private HLAClass simManager;
    
    /**
     * Length of one time step in seconds. In recording mode it is the caller's value; in replay it
     * comes from the log's step in milliseconds.
     */
    private double lookahead;
    private double currentTime;
    /**
     * Index of the last step written or read. requestTimeAdvance compares against it to decide
     * which steps still need to be read.
     */
    private int currentTimeStep;
    /**
     * Logical start time of the replayed log in seconds. In recording mode it stays 0.0, and
     * currentTime is computed without it.
     */
    private double startTime;
    
    /**
     * Created lazily by getInstance and reused across joins; resignFederate clears the registries
     * but keeps the instance.
     */
    private static HLAAmbassador_Dummy hlaAmbassadorDummy;
    
    private HLAAmbassador_Dummy()
    {
        // The registries stay null until joinFederation, so calls made before a join fail inside
        // their try blocks and return their error values.
        startTime = 0.0;
    }
    
    public static HLAAmbassador_Dummy getInstance()
    {
        // The check and the assignment are not synchronized with each other.
        if (hlaAmbassadorDummy == null)
            {
                hlaAmbassadorDummy = new HLAAmbassador_Dummy();
            }
        return hlaAmbassadorDummy;
    }

    public int joinFederation(String fedName, String fedExec, int modus, double lookahead)
    {
        // Any modus other than 1, including 0 or a negative value, selects replay.
        logging = (modus == 1);
        try
            {
                // The lists are rebuilt before the mode branch so both modes start at time 0 with
                // the simulation-manager object already registered.
                initializeLists();
                if (logging)
                    {
                        this.lookahead = lookahead;
                        logWriter = new LogFileWriter(fedName, fedExec, lookahead);
                    }
                else
                    {
                        this.logReader = new LogFileReader(fedName);
                        // The caller's lookahead is ignored in replay: a log step of 100 ms gives
                        // a lookahead of 100 / 1000.0 = 0.1 s.
                        this.lookahead = logReader.getTimeStepMS() / 1000.0;
                        // Runs after fakeManager, so the classes read from the log are appended
                        // after MOP.SimManager in the class registry.
                        initializeClasses();
                    }
            }
        catch (IOException e)
            {
                // Only IOException is caught here; the registries built by initializeLists stay in
                // place after this -1.
                errorMessage = e.toString();
                detailedErrorMessage = getStackTrace(e);
                return -1;
            }
        return 0;
    }

    public LogFileMeta getLogFileMeta()
    {
        // Metadata exists only for a log being read. In recording mode this returns null and
        // records an "Illegal state" error.
        if (logging == false)
            {
                return logReader.getLogFileMeta();
            }
        errorMessage = "Illegal state";
        detailedErrorMessage = "LogFileMeta not available while logging";
        return null;
    }

    public double getLogicalTime()
    {
        // Updated only by requestTimeAdvance. In replay it starts at startTime, and in recording
        // mode it starts at 0.0.
        return this.currentTime;
    }

    public int registerFederationSynchronizationPoint(String label)
    {
        // Returns 0 without recording anything; only the achieved labels below have effects.
        return 0;
    }

    public int synchronizationPointAchieved(String label)
    {
        // The labels are matched exactly and are case-sensitive. Only the initialization label
        // does work; the other two return 0 in both modes.
        if (label.equals("Object_Registration_Completed"))
            {
                return registrationCompleted();
            }
        else if (label.equals("Object_Discovery_Completed"))
            {
                return discoveryCompleted();
            }
        else if (label.equals("Object_Initialization_Completed"))
            {
                return initializationCompleted();
            }
        // An unrecognised label returns -1 without setting any error message.
        return -1;
    }

    public int synchronizationPointAchievedAsync(String label)
    {
        // Runs synchronously, so the result is final when this returns.
        return synchronizationPointAchieved(label);
    }

    public int isSynchronizationPointAchieved(String label)
    {
        // Reports 0 for every label, whether or not that point was achieved.
        return 0;
    }

    public int resignFederate()
    {
        // The registries are dropped before the log is closed. Any registry call after resigning
        // fails until the next joinFederation rebuilds them.
        hlaClasses = null;
        hlaObjects = null;
        hlaAttributes = null;
        hlaLoggedObjects = null;
        simManager = null;
        try
            {
                // If logging is set but no writer exists, control falls through to the reader
                // check, and a null reader means nothing is closed.
                if ((logging) && (logWriter != null))
                    {
                        logWriter.close();
                        logWriter = null;
                    }
                else if (logReader != null)
                    {
                        logReader.close();
                        logReader = null;
                    }
            }
        catch (IOException e)
            {
                this.errorMessage = e.toString();
                this.detailedErrorMessage = getStackTrace(e);
                return -1;
            }

        return 0;
    }

    public int getClassHandle(String className)
    {
        
        int handle = -1;
        try
            {
                // An unknown name is signalled by IllegalArgumentException from the registry,
                // which the first catch treats as "not yet known".
                HLAClass hlac = (HLAClass)hlaClasses.get(className);
                handle = hlaClasses.indexOf(hlac);
            }
        catch (IllegalArgumentException e)
            {
                //This is ok, just put new class
                HLAClass hlac = new HLAClass(className, null);
                // Asking for the same name again finds the class added here, so repeated calls
                // return the same handle.
                handle = hlaClasses.add(hlac);
            }
        catch (Exception e)
            {
                // Other failures, such as calling before joinFederation while hlaClasses is null,
                // leave the handle at -1.
                errorMessage = e.toString();
                detailedErrorMessage = getStackTrace(e);
            }
        return handle;
    }

    public int getClassAttributeHandle(int classHandle, String attributeName)
    {
        int attributeHandle = -1;
        HLAClass hlac;
        
        try
            {
                // An unknown class handle ends the call with -1 before any attribute lookup.
                hlac = hlaClasses.get(classHandle);
            }
        catch (IllegalArgumentException e)
            {
                errorMessage = e.toString();
                detailedErrorMessage = getStackTrace(e);
                return -1;
            }
        try
            {
                // Attribute names are looked up per class, so two classes can each have an
                // attribute with the same name without clashing.
                HLAAttribute attribute = hlaAttributes.get(hlac, attributeName);
                attributeHandle = hlaAttributes.indexOf(attribute);
            }
        catch (IllegalArgumentException e)
            {
                //This is ok, just insert new attribute into HLAAttributes
                HLAAttribute attribute = new HLAAttribute(attributeName, hlac, new DummyAttributeHandle(hlaAttributes.size()));
                attributeHandle = hlaAttributes.add(attribute);
                // Also registering the attribute with its class is what lets registerObject and
                // initializeLogObjects find it through getClassAttributes.
                hlac.addAttribute(attribute);
            }
        catch (Exception e)
            {
                errorMessage = e.toString();
                detailedErrorMessage = getStackTrace(e);
            }
        return attributeHandle;
    }

    public int publishClassAttributes(int classHandle, int[]attributeHandles, int[]attributeTypes)
    {
        HLAClass hlac;
        
        try
            {
                hlac = (HLAClass)hlaClasses.get(classHandle);
                // The two arrays are parallel, and attributeTypes must be at least as long as
                // attributeHandles. A bad entry aborts the loop with -1, but attributes earlier in
                // the array keep their new type and published flag.
                for (int i = 0; i < attributeHandles.length; i++)
                    {
                        AttributeType attributeType = AttributeType.getAttributeType(attributeTypes[i]);
                        if (attributeType == null)
                            throw new IllegalArgumentException("attributetype '" + attributeTypes[i] + "' doesn't exist in Norvanex's definition of datatypes");
                        // This check rejects handles of attributes that belong to a different
                        // class.
                        HLAAttribute attribute = getAttribute(attributeHandles[i], hlac);
                        attribute.setAttributeType(attributeType);
                        attribute.setPublished(true);
                    }
                
                // Reached only when every entry succeeded; with empty arrays the class is still
                // marked published.
                hlac.setPublished(true);
            }
        catch (Exception e)
            {
                errorMessage = e.toString();
                detailedErrorMessage = getStackTrace(e);
                return -1;
            }
        return 0;
    }

    public int subscribeClassAttributes(int classHandle, int[]attributeHandles, int[]attributeTypes)
    {
        HLAClass hlac;
        
        try
            {
                hlac = (HLAClass)hlaClasses.get(classHandle);
                for (int i = 0; i < attributeHandles.length; i++)
                    {
                        AttributeType attributeType = AttributeType.getAttributeType(attributeTypes[i]);
                        if (attributeType != null)
                            {
                                // A failure partway through leaves earlier attributes typed and
                                // subscribed while the class itself is not marked subscribed.
                                HLAAttribute attribute = getAttribute(attributeHandles[i], hlac);
                                attribute.setAttributeType(attributeType);
                                attribute.setSubscribed(true);
                            }
                        else
                            {
                                //Unknown attribute type: fail without setting an error message
                                return -1;
                            }
                    }
                
                hlac.setSubscribed(true);
            }
        catch (Exception e)
            {
                errorMessage = e.toString();
                detailedErrorMessage = getStackTrace(e);
                return -1;
            }
        return 0;
    }

    public int registerObject(String objectName, int classHandle, int[]attributeHandles, int[]nElements)
    {
        HLAClass hlac;
        HLAObject obj;
        int objectHandle = -1;
        
        try
            {
                // Names are unique across all classes, not just within classHandle.
                if (hlaObjects.nameInUse(objectName))
                    throw new IllegalArgumentException("Object name: '" + objectName + "' is already registered");
                hlac = (HLAClass)hlaClasses.get(classHandle);
            
                obj = new HLAObject(objectName, hlac);
                // The new object owns exactly the attributes its class has published at this
                // moment; attributes published later are not owned by objects already registered.
                for (HLAAttribute attribute : (List<HLAAttribute>)hlac.getClassAttributes())
                    {
                        if (attribute.isPublished())
                            obj.setOwned(attribute.getAttributeHandle(), true);
                    }

                // The object is added to the registry only after every listed attribute is sized.
                // Any failure returns -1 and leaves no object behind.
                for (int i = 0; i < attributeHandles.length; i++)
                    {
                        AttributeHandle ah = getAttribute(attributeHandles[i], hlac).getAttributeHandle(); 
                        if (obj.isOwned(ah))
                            {
                                // Zero elements are rejected here, while
                                // initializeObjectAttributes accepts zero.
                                if (nElements[i] < 1)
                                    throw new IllegalArgumentException("Number of elements is negative or zero");
                                obj.initializeAttribute(ah, nElements[i]);
                            }
                        else
                            {
                                throw new IllegalArgumentException("Attribute " + ah.toString() + " isn't owned by Object "+obj.getID());
                            }
                    }
                objectHandle = hlaObjects.add(obj);
                 }
        catch (Exception e)
            {
                errorMessage = e.toString();
                detailedErrorMessage = getStackTrace(e);
            }
        return objectHandle;
    }

    /**
     * Registers an object with ownership only; the attribute storage has to be sized afterwards
     * through initializeObjectAttributes.
     */
    public int registerObject(String name, int classHandle)
    {
        HLAClass hlac;
        
        int objectHandle = -1;
        try
            {
                if (hlaObjects.nameInUse(name))
                    throw new IllegalArgumentException("Object name: '" + name + "' is already registered");
                
                hlac = (HLAClass)hlaClasses.get(classHandle);
            
                HLAObject object = new HLAObject(name, hlac);
            
                for (HLAAttribute attribute : (List<HLAAttribute>)hlac.getClassAttributes()) 
                    {
                        if (attribute.isPublished())
                            object.setOwned(attribute.getAttributeHandle(), true);
                    }
                // The returned handle is the one getObjects, getObject and the attribute accessors
                // later take.
                objectHandle = hlaObjects.add(object);
                 }
        catch (Exception e) 
            {
                errorMessage = e.toString();
                detailedErrorMessage = getStackTrace(e);
            }
        return objectHandle;
    }

    public int initializeObjectAttributes(int objectHandle, int[]attributeHandles, int[]nElements)
    {
        HLAClass hlac;
        HLAObject obj;
        
        try
            {
                // The attribute must belong to the object's class, and only owned attributes can
                // be sized. Here nElements may be zero, but a negative value aborts.
                obj = hlaObjects.getObject(objectHandle);
                hlac = obj.getHLAClass();
                for (int i = 0; i < attributeHandles.length; i++)
                    {
                        AttributeHandle ah = getAttribute(attributeHandles[i], hlac).getAttributeHandle();
                        if (obj.isOwned(ah))
                            {
                                if (nElements[i] < 0)
                                    throw new IllegalArgumentException("Number of elements is negative");
                                // A failure later in the loop does not undo sizes already set for
                                // earlier attributes.
                                obj.initializeAttribute(ah, nElements[i]);
                            }
                        else
                            {
                                throw new IllegalArgumentException("Attribute " + ah.toString() + " isn't owned by Object "+obj.getID());
                            }
                    }
            }
        catch (Exception e)
            {
                errorMessage = e.toString();
                detailedErrorMessage = getStackTrace(e);
                return -1;
            }
        return 0;
    }

    public int getAttributeSize(int objectHandle, int attributeHandle)
    {
        HLAAttribute attribute;
        AttributeHandle ah;
        HLAObject obj;
        
        int size = -1;
        
        try
            {
                obj = hlaObjects.getObject(objectHandle);
                attribute = getAttribute(attributeHandle, obj.getHLAClass());
                ah = attribute.getAttributeHandle();
                // The size comes from the object's storage; -1 marks an unknown object, an
                // attribute of another class, or any error from the object.
                size = obj.getAttributeSize(ah);
            }
        catch (Exception e)
            {
                errorMessage = e.toString();
                detailedErrorMessage = getStackTrace(e);
            }
        return size;
    }

    public int[] getIntegerAttribute(int objectHandle, int attributeHandle)
    {
        HLAAttribute attribute;
        HLAObject obj;
        AttributeHandle ah;
        AttributeType at;
        
        int[] intAtt = null;
        
        try
            {
                obj = hlaObjects.getObject(objectHandle);
                attribute = getAttribute(attributeHandle, obj.getHLAClass());
                ah = attribute.getAttributeHandle();
                // The stored type must match the accessor: INT here, FLOAT, DOUBLE, CHAR or BYTE
                // in the siblings. A mismatch returns null with the stored type named in the
                // message.
                at = attribute.getAttributeType();
                if (at == AttributeType.INT)
                    intAtt = obj.getIntegerAttribute(ah);
                else
                    throw new IllegalArgumentException("Mismatch between method signature and attribute type: Type is " + at.getID());
            }
        catch (Exception e)
            {
                errorMessage = e.toString();
                detailedErrorMessage = getStackTrace(e);
            }
        return intAtt;
    }

    public float[] getFloatAttribute(int objectHandle, int attributeHandle)
    {
        HLAAttribute attribute;
        HLAObject obj;
        AttributeHandle ah;
        AttributeType at;
        
        float[] floatAtt = null;
        
        try
            {
                obj = hlaObjects.getObject(objectHandle);
                attribute = getAttribute(attributeHandle, obj.getHLAClass());
                ah = attribute.getAttributeHandle();
                at = attribute.getAttributeType();
                // Same checks as getIntegerAttribute, but for FLOAT attributes.
                if (at == AttributeType.FLOAT)
                    floatAtt = obj.getFloatAttribute(ah);
                else
                    throw new IllegalArgumentException("Mismatch between method signature and attribute type: Type is " + at.getID());
            }
        catch (Exception e)
            {
                errorMessage = e.toString();
                detailedErrorMessage = getStackTrace(e);
            }
        return floatAtt;
    }

    public double[] getDoubleAttribute(int objectHandle, int attributeHandle)
    {
        HLAAttribute attribute;
        HLAObject obj;
        AttributeHandle ah;
        AttributeType at;
        
        double[] doubleAtt = null;
        
        try
            {
                obj = hlaObjects.getObject(objectHandle);
                attribute = getAttribute(attributeHandle, obj.getHLAClass());
                ah = attribute.getAttributeHandle();
                at = attribute.getAttributeType();
                // Same checks as getIntegerAttribute, but for DOUBLE attributes.
                if (at == AttributeType.DOUBLE)
                    doubleAtt = obj.getDoubleAttribute(ah);
                else
                    throw new IllegalArgumentException("Mismatch between method signature and attribute type: Type is " + at.getID());
            }
        catch (Exception e)
            {
                errorMessage = e.toString();
                detailedErrorMessage = getStackTrace(e);
            }
        return doubleAtt;
    }

    public char[] getCharacterAttribute(int objectHandle, int attributeHandle)
    {
        HLAAttribute attribute;
        HLAObject obj;
        AttributeHandle ah;
        AttributeType at;
        
        char[] charAtt = null;
        
        try
            {
                obj = hlaObjects.getObject(objectHandle);
                attribute = getAttribute(attributeHandle, obj.getHLAClass());
                ah = attribute.getAttributeHandle();
                at = attribute.getAttributeType();
                // Same checks as getIntegerAttribute, but for CHAR attributes.
                if (at == AttributeType.CHAR)
                    charAtt = obj.getCharAttribute(ah);
                else
                    throw new IllegalArgumentException("Mismatch between method signature and attribute type: Type is " + at.getID());
            }
        catch (Exception e)
            {
                errorMessage = e.toString();
                detailedErrorMessage = getStackTrace(e);
            }
        return charAtt;
    }

    public byte[] getByteAttribute(int objectHandle, int attributeHandle)
    {
        HLAAttribute attribute;
        HLAObject obj;
        AttributeHandle ah;
        AttributeType at;
        
        byte[] byteAtt = null;
        try
            {
                obj = hlaObjects.getObject(objectHandle);
                attribute = getAttribute(attributeHandle, obj.getHLAClass());
                ah = attribute.getAttributeHandle();
                at = attribute.getAttributeType();
                // Same checks as getIntegerAttribute, but for BYTE attributes. In replay,
                // attributes left untyped get BYTE in initializeObjects, so this is the accessor
                // that reaches them.
                if (at == AttributeType.BYTE)
                    byteAtt = obj.getByteAttribute(ah);
                else
                    throw new IllegalArgumentException("Mismatch between method signature and attribute type: Type is " + at.getID());
            }
        catch (Exception e)
            {
                errorMessage = e.toString();
                detailedErrorMessage = getStackTrace(e);
            }
        return byteAtt;
    }

    public int isAttributeUpdated(int objectHandle, int attributeHandle)
    {
        int updated = -1;
        
        try
            {
                HLAObject obj = hlaObjects.getObject(objectHandle);
                AttributeHandle ah = getAttribute(attributeHandle, obj.getHLAClass()).getAttributeHandle();
                // The dirty flag is set by attributeUpdated and, in replay, for every logged
                // attribute when initializeObjects creates the object.
                updated = obj.isDirty(ah) ? 1 : 0;
            }
        catch (Exception e)
            {
                errorMessage = e.toString();
                detailedErrorMessage = getStackTrace(e);
                return -1;
            }
        return updated;
    }

    public double getAttributeUpdateTime(int objectHandle, int attributeHandle)
    {
        // Returns 0.0 for every attribute; update times are not tracked.
        return 0.0;
    }

    public int requestAttributeUpdate(int handle)
    {
        // Does nothing; fresh values arrive only through requestTimeAdvance.
        return 0;
    }

    public int attributeUpdated(int objectHandle, int attributeHandle)
    {
        try
            {
                HLAObject obj = hlaObjects.getObject(objectHandle);
                AttributeHandle ah = getAttribute(attributeHandle, obj.getHLAClass()).getAttributeHandle();
                // Only the owner may flag a change. An attribute the object does not own, for
                // example after divestAttributeOwnership type 2, returns -1.
                if (obj.isOwned(ah))
                    obj.attributeUpdated(ah);
                else
                    throw new IllegalArgumentException("Attribute " + ah.toString() + " isn't owned by Object "+obj.getID());
            }
        catch (Exception e)
            {
                errorMessage = e.toString();
                detailedErrorMessage = getStackTrace(e);
                return -1;
            }
        return 0;
    }

    public int sendObjectUpdates(int handle)
    {
        // Nothing is sent here; in recording mode the state is written by requestTimeAdvance.
        return 0;
    }

    public int sendObjectUpdates(int handle, double time)
    {
        return 0;
    }

    public int[] getObjects(int classHandle)
    {
        IntList objects = new IntList();

        HLAClass hlac;
        
        try
            {
                hlac = (HLAClass)hlaClasses.get(classHandle);
                // A class that is neither published nor subscribed yields null rather than an
                // empty array.
                if ((hlac.isPublished() == false) && (hlac.isSubscribed() == false))
                    throw new IllegalArgumentException("hlaClass " + hlac.getID()+" is neither subscribed nor published\n"+
                                                       "You need to subscribe to, or publish a Class to getObject an object");
                for (HLAObject obj : (Collection<HLAObject>)hlaObjects.collectionView())
                    {
                        
                        // Matches the exact class through equals, so each object is listed under
                        // only the class it was registered with.
                        if (hlac.equals(obj.getHLAClass()))
                            {
                                // Handles follow the iteration order of the registry's collection
                                // view.
                                objects.add(hlaObjects.getIHandle(obj));
                            }
                    }
            }
        catch (Exception e)
            {
                errorMessage = e.toString();
                detailedErrorMessage = getStackTrace(e);
                return null;
            }
        return objects.toArray();
    }

    public String getObjectName(int objectHandle)
    {
        String id = null;
        try
            {
                // An unknown handle gives null, with the reason in errorMessage.
                id = hlaObjects.getObject(objectHandle).getID();
            }
        catch (Exception e)
            {
                errorMessage = e.toString();
                detailedErrorMessage = getStackTrace(e);
            }
        return id;
    }

    public int getObject(String name, int classHandle)
    {
        HLAClass hlac;
        int objectHandle;
        
        objectHandle = -1;
        try
            {
                hlac = (HLAClass)hlaClasses.get(classHandle);
                // This early -1 leaves errorMessage untouched, unlike the other failures in this
                // method.
                if ((hlac.isSubscribed() == false) && (hlac.isPublished() == false))
                    {
                        return -1;
                    }
                // The name is looked up across all objects first; a match in a different class
                // then returns -1 with a message rather than searching on.
                HLAObject obj = (HLAObject)hlaObjects.getObject(name);
                if (hlac.equals(obj.getHLAClass()))
                    {
                        objectHandle = hlaObjects.getIHandle(obj);
                    }
                else
                    {
                        throw new IllegalArgumentException("Object '" + name + "' is not an instance of Class " + hlac.getID());
                    }
            }
        catch (Exception e)
            {
                this.errorMessage = e.toString();
                this.detailedErrorMessage = getStackTrace(e);
            }
        return objectHandle;
    }

    /**
     *  @param divestType indicate what type of transfer this is.
     *
     */
    public int divestAttributeOwnership(int objectHandle, int attributeHandle, int divestType)
    {
        HLAObject obj;
        HLAAttribute attribute;
        try
            {
                // Looks the attribute up directly rather than through getAttribute, so no class
                // membership check is made. Type 1 only marks the attribute transferable and keeps
                // ownership, type 2 drops ownership at once, and any other value changes nothing
                // but still returns 0 when the attribute is owned.
                obj = hlaObjects.getObject(objectHandle);
                attribute = hlaAttributes.get(attributeHandle);
                if (obj.isOwned(attribute.getAttributeHandle()))
                    {
                        switch(divestType)
                            {
                            case 1:
                                obj.setTransferable(attribute.getAttributeHandle(), true);
                                //Do nothing, wait for acquire
                                break;
                            case 2:
                                obj.setOwned(attribute.getAttributeHandle(), false);
                                break;
                            default:
                                //No transfer yet
                                break;
                            }
                        
                    }
                else
                    throw new IllegalArgumentException("attribute "+attribute.getID()+" isn't owned by " + obj.getID());
            }
        catch (Exception e)
            {
                // Uses getMessage, unlike most methods here, so the stored text carries no
                // exception class name.
                errorMessage = e.getMessage();
                detailedErrorMessage = getStackTrace(e);
                return -1;
            }
        
        return 0;
    }

    public int acquireAttributeOwnership(int objectHandle, int attributeHandle, int acquireType)
    {
        // Returns -1 for every call, so ownership given up with type 2 cannot be taken back.
        errorMessage = "method acquireAttributeOwnership() is not implemented";
        detailedErrorMessage = "";
        return -1;
    }

    public int inquireAttributeOwned(int objectHandle, int attributeHandle)
    {
        try
            {
                // As in divestAttributeOwnership, the attribute is not checked against the
                // object's class. The result is 1 for owned, 0 for not owned and -1 on any error.
                AttributeHandle attribute = hlaAttributes.get(attributeHandle).getAttributeHandle();
                HLAObject obj = hlaObjects.getObject(objectHandle);
                return obj.isOwned(attribute) ? 1 : 0;
            }
        catch (Exception e)
            {
                errorMessage = e.getMessage();
                detailedErrorMessage = getStackTrace(e);
                return -1;
            }
    }


    public int requestTimeAdvance(double timeToStepInSeconds)
    {
        try
            {
                // While logging, the requested time is rounded to a whole step, which becomes the
                // current step and time.
                if (this.logging)
                    {
                        // With a lookahead of 0.1, a request of 0.34 gives (0.34 + 0.05) / 0.1 =
                        // 3.9, which truncates to step 3 and a time of 0.3. Adding half a step
                        // first makes the cast round to the nearest step.
                        int ts = (int)((timeToStepInSeconds + lookahead / 2) / lookahead);

                        DataOutput dos = logWriter.getTSStream();
                        // The state written is the object state as it stands at this call, before
                        // the clock moves. It is written in hlaLoggedObjects order, which replay
                        // reads back in the same order.
                        for (int i = 0; i < hlaLoggedObjects.size(); i++)
                            {
                                hlaLoggedObjects.getObject(i).toStream(dos, false);
                            }
                        this.currentTimeStep = ts;
                        this.currentTime = ts*lookahead;
                    }
                else
                    {
                        // How the requested seconds map to a step is decided by the log reader.
                        int timeStep = (int)logReader.getTimeStep(timeToStepInSeconds);

                        if (logReader.isStreaming())
                            {
                                // In streaming replay only a step of one lookahead is accepted,
                                // within half a lookahead, so with currentTime 0.2 and lookahead
                                // 0.1 both 0.3 and the sum 0.2 + 0.1 are accepted.
                                if (Math.abs(timeToStepInSeconds - (currentTime + lookahead)) < lookahead / 2)
                                    {
                                        // Reads every step between the current one and the target
                                        // in order; the pre-increment means the step already
                                        // applied is never read twice.
                                        while (currentTimeStep < timeStep)
                                            {
                                                // The target step is passed, not the step being
                                                // read, so the initial-read flag in updateObjects
                                                // depends only on the target being 0.
                                                updateObjects(logReader.getTS(++currentTimeStep), timeStep);
                                            }
                                    }
                                else
                                    {
                                        throw new IllegalArgumentException("Requested time is not valid. Your time is "+timeToStepInSeconds+", it should be "+(currentTime + lookahead)+ " when reading an old logfile");
                                    }
                            }
                        else
                            {
                                // Jumps straight to the target step's data, which also allows
                                // moving backwards. Asking for the current step reads nothing.
                                if (timeStep != currentTimeStep)
                                    {
                                        updateObjects(logReader.getTS(timeStep), timeStep);
                                    }
                            }
                        this.currentTimeStep = timeStep;
                        // Replay time is absolute: with startTime 10.0, lookahead 0.1 and step 5
                        // this gives 10.5. The streaming check above compares requests against
                        // this absolute value.
                        this.currentTime = startTime + timeStep*lookahead;
                    }
            }
        catch (Exception e)
            {
                errorMessage = e.toString();
                detailedErrorMessage = getStackTrace(e);
                return -1;
            }
        return 0;
    }

    public String getErrorMessage()
    {
        // Holds the message left by the last failure, or null if nothing has failed since the
        // instance was created.
        return errorMessage;
    }

    public String getDetailedErrorMessage()
    {
        // Holds the printed stack trace for the last failure caught from an exception; it is empty
        // after acquireAttributeOwnership.
        return detailedErrorMessage;
    }

    private void fakeManager()
    {
        // Builds the manager entirely through the public API, so each step records its own errors
        // instead of throwing. The one exception is the array write below, which fails if
        // getIntegerAttribute returned null.
        int simManagerHandle = getClassHandle("MOP.SimManager");
        int simHandle = getClassAttributeHandle(simManagerHandle, "stopRequested");
        publishClassAttributes(simManagerHandle,new int[]{simHandle}, new int[]{1});
        // Registered before any user object, as object "simManager" with its stopRequested value
        // set to 0 and flagged as updated.
        int smHandle = registerObject("simManager", simManagerHandle);
        initializeObjectAttributes(smHandle, new int[]{simHandle}, new int[]{1});
        getIntegerAttribute(smHandle, simHandle)[0] = 0;
        attributeUpdated(smHandle, simHandle);
        // Stored so the log writer skips this class. In replay the object stays in hlaObjects but
        // is never added to hlaLoggedObjects, so log data never changes it.
        simManager = (HLAClass)hlaClasses.get(simManagerHandle);
    }

    private void updateObjects(DataInput dis, int ts) throws IOException
    {
        // Each object reads its own part of the stream in list order, so this order must match the
        // order used when the step was written.
        for (int i = 0; i < hlaLoggedObjects.size(); i++)
            {
                hlaLoggedObjects.getObject(i).fromStream(dis, (ts==0));
            }
    }
    
    private void initializeLists()
    {
        // Time is reset before the registries are replaced, so a second join on the singleton
        // starts again from step 0.
        currentTime = 0.0;
        currentTimeStep = 0;
        hlaClasses = new HLAClasses();
        hlaAttributes = new HLAAttributes();
        hlaObjects = new HLAObjects();
        hlaLoggedObjects = new HLAObjects();
        // Must come after the registries exist, because fakeManager calls getClassHandle and
        // registerObject on them.
        fakeManager();
    }
    
    private String getStackTrace(Exception e)
    {
        StringWriter sw;
        // Prints the trace into a StringWriter. If that fails, an empty string stands in for the
        // trace.
        try  {
            sw = new StringWriter();
            PrintWriter pout;
            pout = new PrintWriter(sw);
            e.printStackTrace(pout);
            pout.flush();
            pout.close();
        }
        catch (Exception ex) {
            return "";
        }
        return sw.toString();
    }
    
    private HLAAttribute getAttribute(int attributeHandle, HLAClass hlac) throws IllegalArgumentException
    {
        HLAAttribute attribute;
        // Attribute handles are global across classes; an unknown handle throws from the registry
        // before the class check runs.
        attribute = hlaAttributes.get(attributeHandle);
        
        // Rejects an attribute of another class, naming both the requested class and the class the
        // attribute belongs to.
        if (!attribute.isAttributeOfClass(hlac))
            throw new IllegalArgumentException("Attribute " + attributeHandle +" - " + attribute.getID() +
                                               " doesn't belong to class "+ hlac.getID()+"! \n" +
                                               "(It belongs to class " + attribute.getHLAClass().getID()+")");
        return attribute;
    }
    
    private int registrationCompleted()
    {
        // Returns 0 in both modes with nothing done.
        if (logging)
            {
                
            }
        return 0;
    }

    private int discoveryCompleted()
    {
        // Returns 0 in both modes with nothing done.
        if (logging)
            {
                
            }
        return 0;
    }

    private int initializationCompleted()
    {
        // Only this synchronization point moves data: recording writes the log header and initial
        // state, while replay reads the objects from the log.
        if (logging)
            return initializeLogObjects();
        else
            return initializeObjects();
    }

    private int initializeLogObjects()
    {
        ArrayList<LogItems.Attr> attributeList = new ArrayList<>();
        ArrayList<LogItems.Obj> objectList = new ArrayList<>();
        ArrayList<LogItems.Cls> classList = new ArrayList<>();
        
        try
            {
                // Objects registered after this call are never logged, so every object must be
                // registered and sized before the initialization point.
                for (int i = 0; i < hlaClasses.size(); i++)
                    {
                        HLAClass hlac = hlaClasses.get(i);
                        // The manager class is compared by identity, so only the instance stored
                        // by fakeManager is skipped.
                        if (hlac != simManager)
                            {
                                List<HLAAttribute> attributeSet = (List<HLAAttribute>)hlac.getClassAttributes();
                                for (HLAAttribute hlaAttribute : attributeSet)
                                    {
                                        // Attributes the FOM declares as static updates are marked
                                        // with update type 1 before their log items are built, so
                                        // the header records that.
                                        if (FOMInfo.getInstance().isStaticUpdate(hlac.getID(), hlaAttribute.getID()))
                                            hlaAttribute.setUpdateType(1);
                                        attributeList.add(hlaAttribute.getLogItem());
                                    }
                                
                                // The class index is passed as a class handle. getObjects returns
                                // null for a class that is neither published nor subscribed; such
                                // a class is logged without objects.
                                int[] objectHandles = getObjects(i);
                                if (objectHandles == null)
                                    objectHandles = new int[0];
                                for (int j = 0; j < objectHandles.length; j++)
                                    {
                                        HLAObject obj = hlaObjects.getObject(objectHandles[j]);
                                        // Each object logs every attribute of its class, using a
                                        // copy of the class's attribute list as a set.
                                        obj.initializeLogAttributes(new HashSet<>(attributeSet));
                                        hlaLoggedObjects.add(obj);
                                        objectList.add(obj.getLogItem());
                                    }
                                // A class is listed in the header even when it has no objects.
                                classList.add(hlac.getLogItem());
                                
                            }
                    }
                // objectList is filled in step with hlaLoggedObjects, so the header's object order
                // matches the order of the state blocks written below and at each time advance.
                logWriter.setInfo(classList.toArray(new LogItems.Cls[0]),
                                  attributeList.toArray(new LogItems.Attr[0]),
                                  objectList.toArray(new LogItems.Obj[0]));
                
                DataOutput dos = logWriter.getInitialStream();
                for (int i = 0; i < hlaLoggedObjects.size(); i++)
                    {
                        // The true flag marks this as the initial state block, written once before
                        // any time step.
                        hlaLoggedObjects.getObject(i).toStream(dos, true);
                    }
            }

        catch (Exception e)
            {
                errorMessage = e.toString();
                detailedErrorMessage = getStackTrace(e);
                return -1;
            }
        return 0;
    }

    private void initializeClasses()
    {
        // The log stores its start time in milliseconds: a start of 5000 gives a startTime of 5.0
        // s, which is also where the clock starts.
        startTime = getLogFileMeta().startTimeLogical / 1000.0;
        currentTime = startTime;
        LogItems.Cls[] classes = logReader.getClasses();
        for (int i = 0; i < classes.length; i++)
            {
                HLAClass hlac = new HLAClass(classes[i].getID(), null);

                LogItems.Attr[] attributes = classes[i].getAttributes();
                for (int j = 0; j < attributes.length; j++)
                    {
                        // Attribute handles are numbered with the registry size before the add,
                        // the same scheme getClassAttributeHandle uses, so attributes are numbered
                        // in the order the log lists them.
                        HLAAttribute hlaAttribute = new HLAAttribute(attributes[j].getID(), hlac, new DummyAttributeHandle(hlaAttributes.size()));
                        if (attributes[j].isStaticUpdate())
                            hlaAttribute.setUpdateType(1);
                        // Attributes come from the log without a type; the user's publish or
                        // subscribe calls set types, and initializeObjects fills in the rest.
                        hlaAttributes.add(hlaAttribute);
                        hlac.addAttribute(hlaAttribute);
                    }
                // Each class is added after its attributes, so the class registry order follows
                // the log's class order after MOP.SimManager.
                hlaClasses.add(hlac);
            }

    }

    private int initializeObjects()
    {
        try
            {
                DataInput dis = logReader.getInitialStream();
                LogItems.Obj[] objects = logReader.getObjects();

                for (int i = 0; i < hlaAttributes.size(); i++)
                    {
                        HLAAttribute hlaAttribute = hlaAttributes.get(i);
                        // Attributes the user never typed get BYTE, so the division below has a
                        // type size to work with.
                        if (hlaAttribute.getAttributeType() == null)
                            hlaAttribute.setAttributeType(AttributeType.BYTE);
                    }
                for (int i = 0; i < objects.length; i++)
                    {
                        // The class is found by the name the log gives for the object, so it must
                        // be one created in initializeClasses.
                        HLAClass hlac = hlaClasses.get(objects[i].getCls().getID());
                        HLAObject hlaObject = new HLAObject(objects[i].getID(), hlac);
                        LogItems.Attr[] attributes = objects[i].getAttributes();
                        int[] nElems = objects[i].getNElems();
                        // nElems and attributes are parallel arrays from the log. Each value is
                        // divided by the type size: 16 for a type of size 4 gives 4 elements.
                        for (int j = 0; j < nElems.length; j++)
                            {
                                HLAAttribute hlaAttribute = hlaAttributes.get(hlac, attributes[j].getID());
                                // Replayed objects own every logged attribute and start with each
                                // one flagged as updated, so isAttributeUpdated reports 1 before
                                // the first time advance.
                                hlaObject.setOwned(hlaAttribute.getAttributeHandle(), true);
                                hlaObject.initializeAttribute(hlaAttribute.getAttributeHandle(), (nElems[j]/hlaAttribute.getAttributeType().getTypeSize()));
                                hlaObject.attributeUpdated(hlaAttribute.getAttributeHandle());
                            }
                        hlaObject.setLoggedAttributes(objects[i]);
                        // Reads this object's initial block right after sizing it. The object
                        // order must match the order in which initializeLogObjects wrote the
                        // initial stream.
                        hlaObject.fromStream(dis, true);
                        hlaObjects.add(hlaObject);
                        // Added to both registries, so later time advances keep its values in step
                        // with the log.
                        hlaLoggedObjects.add(hlaObject);
                    }
            }
        catch (Exception e)
            {
                errorMessage = e.toString();
                detailedErrorMessage = getStackTrace(e);
                return -1;
            }
        return 0;
    }

}
