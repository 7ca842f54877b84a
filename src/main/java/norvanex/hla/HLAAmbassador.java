/*
 * Exposes an HLA 1516 RTI to a caller that works only with integer indices, primitive arrays and
 * numeric return codes. A single ambassador joins a federation and keeps three registries
 * (HLAClasses, HLAAttributes, HLAObjects) that map FOM classes, attributes and object instances to
 * the indices it hands out. Blocking methods send an RTI request while holding a monitor
 * (_timeMonitor, _objectMonitor, the sync label list or a label, or an object's acquisition
 * monitor), then wait until a callback in the inner MyFederateAmbassador stores the result and
 * notifies that same monitor. Callbacks that must answer the RTI are queued to a daemon Worker
 * thread. joinFederation must run before any other call because initFederate creates the
 * registries and monitors, and resignFederate wakes the waiters, makes them throw through
 * _resigning, and then clears all state.
 */
package norvanex.hla;

import hla.rti1516.AttributeHandle;
import hla.rti1516.AttributeHandleSet;
import hla.rti1516.AttributeHandleValueMap;
import hla.rti1516.FederateHandle;
import hla.rti1516.FederateNotExecutionMember;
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
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

import norvanex.utility.IntList;

import se.pitch.prti1516.FederateAmbassadorImpl;
import se.pitch.prti1516.LogicalTimeDouble;
import se.pitch.prti1516.RTI;

public class HLAAmbassador implements Ambassador_Interface {
    /**
     * Text of the most recent failure, read through getErrorMessage. Failing methods store it and
     * return a sentinel such as -1 or null instead of throwing. It is volatile because RTI
     * callback threads write it too.
     */
    private volatile String                   _errorMesg;
    /**
     * Full stack trace of the same failure, produced by getStackTrace.
     */
    private volatile String                   _detailedErrorMesg;
    /**
     * Outcome of the most recent synchronization point registration. A callback writes it just
     * before notifying, and registerFederationSynchronizationPoint reads it after its wait
     * returns.
     */
    private volatile boolean                  _syncLabelValid;
    /**
     * Labels announced by the RTI, kept parallel to _syncPointStatus so that index i in both lists
     * refers to the same point. The list object is the monitor for registration, and each stored
     * label String is the monitor for its own synchronization.
     */
    private ArrayList                _syncPointLabels;
    /**
     * Boolean.FALSE when a point is announced, replaced by Boolean.TRUE when
     * federationSynchronized arrives for that label.
     */
    private ArrayList                _syncPointStatus;
    /**
     * Registry of classes looked up so far. The int that getClassHandle returns is the position of
     * the class in this registry.
     */
    private HLAClasses                        _hlaClasses;
    /**
     * Attribute registry shared by all classes. Attribute indices are global, so getAttribute has
     * to check that an index belongs to the expected class.
     */
    private HLAAttributes                     _hlaAttributes;
    /**
     * Objects registered here or discovered from other federates. Each entry's index is what the
     * per-object methods take.
     */
    private HLAObjects                        _hlaObjects;
    /**
     * Outcome of the most recent name reservation, written by a callback under _objectMonitor and
     * read by registerObject after it wakes.
     */
    private volatile boolean                  _instanceNameValid;
    private String                            _federation;
    /**
     * The single instance handed out by getInstance.
     */
    private static HLAAmbassador              _hlaAmbassador;
    private RTIambassador                     _rtiAmbassador;
    private FederateHandle                    _federateHandle;
    /**
     * Last logical time reported by the RTI, written by the enable and grant callbacks. It is the
     * base for the currentTime + lookahead check in requestTimeAdvance and in the timed
     * sendObjectUpdates.
     */
    private volatile LogicalTime              _currentTime;
    /**
     * Lookahead given at join and passed to enableTimeRegulation. It is added to _currentTime to
     * get the earliest allowed time stamp.
     */
    private LogicalTimeInterval               _lookAhead;
    /**
     * FIFO queue of WorkerTask objects filled by callbacks. It is also the monitor that the worker
     * waits on.
     */
    private LinkedList                        _workerTaskList;
    private Worker                            _workerThread;
    /**
     * Acquisition monitors of threads currently blocked in acquireAttributeOwnership with action
     * 3, kept so that resignFederate can wake them.
     */
    private ArrayList                _acquisitionMonitorList;
    /**
     * Monitor shared by the two enable waits in joinFederation, by requestTimeAdvance and by the
     * three time callbacks.
     */
    private Object                            _timeMonitor;
    /**
     * Monitor that pairs registerObject's wait with the two name reservation callbacks.
     */
    private Object                            _objectMonitor;
    /**
     * Once this is true, each checkResigning call after a wait throws, and the worker thread
     * returns as soon as its queue is empty.
     */
    private volatile boolean                  _resigning;
    /**
     * The empty arrays below are only type samples passed to AttributeType.typeOK. Each typed
     * getter uses its sample to check the attribute's recorded type against the array type it
     * returns.
     */
    private static final byte[]               BYTE_ARRAY     = new byte[]   {};
    private static final char[]               CHAR_ARRAY     = new char[]   {};
    private static final int[]                INT_ARRAY      = new int[]    {};
    private static final float[]              FLOAT_ARRAY    = new float[]  {};
    private static final double[]             DOUBLE_ARRAY   = new double[] {};
    /**
     * Port used when a caller passes zero or a negative port. For example, port 0 becomes 8989.
     */
    private static final int                  RTI_PORT       = 8989;

    /**
     * Private, so instances come only through getInstance.
     */
    private HLAAmbassador() {
	}

    /**
     * Returns the single ambassador object, creating it on first use.
     */
    public static HLAAmbassador getInstance() {
        // Created on the first call. Every later call returns that same object, including after a
        // resign, so its fields must be reset by the next join.
        if(_hlaAmbassador == null){
            _hlaAmbassador = new HLAAmbassador();
        }
        return _hlaAmbassador;
    }

    /**
     * 
     * @param host
     * @param port
     * @param federationName
     * @param federateName
     * @param fomPath
     * @param lookAhead
     * @return error code
     * @see Ambassador_Interface#createAndJoinFederation(String,int,String, String, String, double)
     */
    public synchronized int createAndJoinFederation(String host, int port, String federationName,
    String federateName, String fomPath, double lookAhead){
        //	 First create the federation
        if(createFederation(host, port, federationName, fomPath) != 0){
            // A creation failure stops here and no join is attempted. createFederation has already
            // stored the message. An already existing federation also makes
            // createFederationExecution throw, so a federate joining an existing federation calls
            // joinFederation directly.
            return -1;
        }
        //	 Then join it
        return joinFederation(host, port, federationName, federateName, lookAhead);
    }

    /**
     * 
     * @param host
     * @param port
     * @param federationName
     * @param federateName
     * @param lookAhead
     * @return error code
     * @see Ambassador_Interface#joinFederation(String, int, String, String, double)
     */
    public synchronized int joinFederation(String host, int port, String federationName, String federateName,
    double lookAhead) {
        // Every join resets all registries, monitors and the worker thread, so indices handed out
        // before an earlier join mean nothing afterwards. This reset runs before the lookahead
        // check, so even a rejected call clears the state.
        initFederate();
        // Zero is accepted as a lookahead; only negative values are refused.
        if (lookAhead < 0.0) {
            _errorMesg = "Can't assign negative lookahead time";
            return -1;
        }
        // Converted to the RTI's interval type through TimeFactory, and kept for later time stamp
        // checks.
        _lookAhead = TimeFactory.getTimeFactory().getLogicalTimeInterval(lookAhead);
        //	 Get the rti interface object for our RTI
        if (_rtiAmbassador == null) {
            try {
                if (port <= 0) {
                    port = RTI_PORT;
                }
                //				 Create an rti ambassador
                _rtiAmbassador = RTI.getRTIambassador(host, port);
            } catch (Exception e) {
                _errorMesg = e.getMessage();
                _detailedErrorMesg = getStackTrace(e);
                return -1;
            }
        }
        // A new MyFederateAmbassador is passed in, so every RTI callback for this federate lands
        // in the inner class and updates this object's fields and monitors.
        try {
            //			 Join the federation
            _federateHandle = _rtiAmbassador.joinFederationExecution(federateName, federationName,
            new MyFederateAmbassador(), null);
            // Kept so that resignFederate can destroy the federation by name.
            _federation = federationName;
            /* Enable time constrained first, then time regulation, each waiting for its callback. */
            synchronized (_timeMonitor) {
                _rtiAmbassador.enableTimeConstrained();
                _timeMonitor.wait();
                // A wake-up caused by resignFederate throws here, and the join returns -1 instead
                // of going on to enable regulation.
                checkResigning();
                _rtiAmbassador.enableTimeRegulation(_lookAhead);
                _timeMonitor.wait();
                checkResigning();
                // Turned on after both enables succeed. Receive-order messages such as untimed
                // reflections can then be delivered while no time advance is pending.
                _rtiAmbassador.enableAsynchronousDelivery();
            }
            return 0;
        }
        catch (Exception e) {
            _errorMesg = e.getMessage();
            _detailedErrorMesg = getStackTrace(e);
            return -1;
        }
    }

    /**
     * 
     * @return current logical time
     * @see Ambassador_Interface#getLogicalTime()
     */
    public double getLogicalTime(){
        // Returns the time stored by the last time callback, converted to a double. It does not
        // query the RTI, and it is not synchronized, so it can be read while another thread blocks
        // in requestTimeAdvance.
        return TimeFactory.getTimeFactory().getLogicalTimeValue(_currentTime);
    }

    /**
     * 
     * @param label
     * @see Ambassador_Interface#registerFederationSynchronizationPoint(String)
     * @return error code
     */
    public synchronized int registerFederationSynchronizationPoint(String label) {
        // Takes the list lock before registering, so the succeeded or failed callback, which needs
        // the same lock, notifies only after this thread waits. The label is not added to the list
        // here; it appears only when the RTI announces the point.
        synchronized (_syncPointLabels) {
            try {
                _rtiAmbassador.registerFederationSynchronizationPoint(label, null);
                _syncPointLabels.wait();
                checkResigning();
            }
            catch (Exception e) {
                _errorMesg = e.getMessage();
                _detailedErrorMesg = getStackTrace(e);
                return -1;
            }
        }
        // The outcome is the flag written by whichever callback woke this thread.
        return _syncLabelValid ? 0 : -1;
    }

    /**
     * 
     * @param label
     * @see Ambassador_Interface#synchronizationPointAchieved(String)
     * @return error code
     */
    public synchronized int synchronizationPointAchieved(final String label) {
        // Only points already announced can be reported. An unknown label returns -1 without
        // contacting the RTI.
        if (!_syncPointLabels.contains(label)) {
            _errorMesg = "Synchronization point " + label + " doesn't exist in local List";
            return -1;
        }
        // Takes the String instance stored in the list, not the argument. federationSynchronized
        // notifies on the stored instance, so waiting on a different but equal String would never
        // be woken.
        String syncLabel = (String)_syncPointLabels.get(_syncPointLabels.indexOf(label));
        synchronized (syncLabel) {
            try {
                // Pauses half a second before reporting and again after being woken. The label
                // lock is released only while waiting, so federationSynchronized can get in to set
                // the status and notify.
                Thread.sleep(500);
                _rtiAmbassador.synchronizationPointAchieved(label);
                // Woken by federationSynchronized after it has marked the status TRUE, or by
                // resignFederate.
                syncLabel.wait();
                checkResigning();
                Thread.sleep(500);
            }
            catch (Exception e) {
                _errorMesg = e.getMessage();
                _detailedErrorMesg = getStackTrace(e);
                return -1;
            }
            return 0;
        }
    }

    /**
     * As synchronizationPointAchieved(final String label), but without wait
     * @param label
     * @see Ambassador_Interface#synchronizationPointAchievedAsync(String)
     * @return error code
     */
    public synchronized int synchronizationPointAchievedAsync(final String label) {
        // The same announced-label rule as in synchronizationPointAchieved.
        if (!_syncPointLabels.contains(label)) {
            _errorMesg = "Synchronization point " + label + " doesn't exist in local List";
            return -1;
        }
        String syncLabel = (String)_syncPointLabels.get(_syncPointLabels.indexOf(label));
        synchronized (syncLabel) {
            try {
                // Reports achievement between two short pauses and returns without waiting for the
                // federation to synchronize. Callers can poll isSynchronizationPointAchieved for
                // the outcome.
                Thread.sleep(20);
                _rtiAmbassador.synchronizationPointAchieved(label);
                Thread.sleep(80);
            }
            catch (Exception e) {
                _errorMesg = e.getMessage();
                _detailedErrorMesg = getStackTrace(e);
                return -1;
            }
            return 0;
        }
    }

    /**
     * 
     * @param label
     * @see Ambassador_Interface#isSynchronizationPointAchieved(String)
     * @return 1 if achieved, 0 if not, -1 if the point is unknown
     */
    public synchronized int isSynchronizationPointAchieved(String label) {
        if (!_syncPointLabels.contains(label)) {
            _errorMesg = "Synchronization point " + label + " doesn't exist in local List";
            return -1;
        }
        // The status sits at the same index in the parallel status list.
        int indexOf = _syncPointLabels.indexOf(label);
        // Compares by identity with Boolean.TRUE. This works because the status list only ever
        // holds the Boolean.FALSE and Boolean.TRUE constants.
        return (_syncPointStatus.get(indexOf) == Boolean.TRUE ? 1 :  0);
    }

    /**
     * Resigns from the federation and then tries to destroy it.
     * @return error code
     * 
     */
    public int resignFederate() {
        // A null handle means that no join succeeded or that a resign already ran, since
        // cleanUpFederate clears it. This method is not synchronized: a blocked method such as
        // requestTimeAdvance keeps the object lock while it waits on _timeMonitor, so a
        // synchronized resign could not start until that wait ended.
        if (this._federateHandle == null) {
            _errorMesg = "Federate doesn't exist anymore";
            return -1;
        }
        // Local copy, because cleanUpFederate nulls _rtiAmbassador before the federation is
        // destroyed at the end of this method.
        RTIambassador rtiAmbassador = _rtiAmbassador;
        try {
            //			 Free any blocked threads waiting for notification before resigning from federation
            _resigning = true;
            synchronized(_workerTaskList){_workerTaskList.notifyAll();}
            synchronized(_objectMonitor){_objectMonitor.notifyAll();}
            synchronized(_timeMonitor){_timeMonitor.notifyAll();}
            // Wakes every thread blocked in acquireAttributeOwnership with action 3.
            for (Iterator it = _acquisitionMonitorList.iterator(); it.hasNext(); ) {
                Object acquistionMonitor = it.next();
                synchronized (acquistionMonitor) {
                    acquistionMonitor.notifyAll();
                }
            }
            // Each stored label String is also the monitor that synchronizationPointAchieved waits
            // on.
            for(Iterator it = _syncPointLabels.iterator(); it.hasNext(); ) {
                Object o = it.next();
                synchronized(o){o.notifyAll();}
            }
            // Pauses two seconds after waking the waiters before resigning.
            Thread.sleep(2000);
            // The RTI deletes objects this federate may delete and divests the attributes it still
            // owns.
            _rtiAmbassador.resignFederationExecution(ResignAction.DELETE_OBJECTS_THEN_DIVEST);
            // Drops every registry, handle and the RTI ambassador. Any later use needs a new join,
            // and joinFederation runs initFederate to rebuild the state.
            cleanUpFederate();
            Thread.sleep(500);
        }
        catch (Exception e) {
            _errorMesg = e.getMessage();
            _detailedErrorMesg = getStackTrace(e);
            return -1;
        }
        try {
            // Destruction uses the saved reference. While other federates remain joined, the RTI
            // refuses it and the error is ignored, so the result is 0 once the resign itself
            // succeeded.
            rtiAmbassador.destroyFederationExecution(_federation);
        }
        catch (Exception e) {	/* Errors are not reported here. */ }
        return 0;
    }

    /**
     * 
     * @param className
     * @return
     * @see Ambassador_Interface#getClassHandle(String)
     */
    public synchronized int getClassHandle(String className) {
        try {
            // A failed local lookup is swallowed, which leaves index at -1 so the RTI is asked
            // instead.
            int index = -1;
            try {
                HLAClass hlaClass = _hlaClasses.get(className);
                index = _hlaClasses.indexOf(hlaClass);
            } catch (Exception e) { }
            // A class already known returns its existing index. Repeated calls with the same name
            // return the same number and add no duplicate.
            if (index != -1) {
                return index;
            } else {
                // An unknown name goes to the RTI. A name not in the FOM throws and the method
                // returns -1. Otherwise the new class is appended, and add returns its index.
                ObjectClassHandle objectClassHandle = _rtiAmbassador.getObjectClassHandle(className);
                return _hlaClasses.add(new HLAClass(className, objectClassHandle));
            }
        }
        catch (Exception e) {
            _errorMesg = "Couldn't getObject ClassHandle for " + className + "\n" + e.getMessage();
            _detailedErrorMesg = getStackTrace(e);
            return -1;
        }
    }


    /**
     * 
     * @param classIndex
     * @param attributeName
     * @return
     * @see Ambassador_Interface#getClassAttributeHandle(int,String)
     */
    public synchronized int getClassAttributeHandle(int classIndex, String attributeName) {
        try {
            // The attribute is found by class and name together. Any failure here, including an
            // invalid classIndex, leaves index at -1.
            int index = -1;
            try{
                HLAClass hlaClass = _hlaClasses.get(classIndex);
                HLAAttribute attribute = _hlaAttributes.get(hlaClass, attributeName);
                index = _hlaAttributes.indexOf(attribute);
            } catch (Exception e) { }
            if (index != -1)
                return index;
            else {
                // The class lookup is repeated outside the inner try, so an invalid classIndex now
                // reaches the outer handler and the method returns -1.
                HLAClass hlaClass = _hlaClasses.get(classIndex);
                AttributeHandle attributeHandle = _rtiAmbassador.getAttributeHandle(hlaClass.getClassHandle(), attributeName);
                HLAAttribute attribute = new HLAAttribute(attributeName, hlaClass , attributeHandle);
                // The attribute is recorded in its class, where registerObject's ownership loop
                // finds it, and in the global registry, whose index is returned.
                hlaClass.addAttribute(attribute);
                return _hlaAttributes.add(attribute);
            }
        }
        catch (Exception e) {
            _errorMesg += "Couldn't find Attrib\n" + e.getMessage();
            _detailedErrorMesg = getStackTrace(e);
            return -1;
        }
    }

    /**
     * 
     * @param classIndex
     * @param attributeIndices
     * @param attributeTypeIds
     * @return Error code
     * @see Ambassador_Interface#publishClassAttributes(int, int[], int[])
     */
    public synchronized int publishClassAttributes(int classIndex, int[] attributeIndices, int[] attributeTypeIds) {
        int result = 0;
        try{
            // An invalid classIndex throws here and the method returns -1 before any RTI call.
            HLAClass hlaClass = _hlaClasses.get(classIndex);
            ObjectClassHandle classHandle = hlaClass.getClassHandle();
            AttributeHandleSet set = _rtiAmbassador.getAttributeHandleSetFactory().create();
            // attributeIndices and attributeTypeIds are parallel; entry i of each describes one
            // attribute. If the type array is shorter, the loop throws an index exception, which
            // the catch turns into -1.
            for (int i=0; i<attributeIndices.length; i++) {
                // A type id that AttributeType does not know aborts the method before the publish
                // call.
                AttributeType attributeType = AttributeType.getAttributeType(attributeTypeIds[i]);
                if (attributeType == null) {
                    throw new IllegalArgumentException("attributetype '"+attributeTypeIds[i]+"' doesn't exist in Exampleco's definition of datatypes");
                }
                // getAttribute rejects an index that belongs to another class.
                HLAAttribute attribute = getAttribute(attributeIndices[i], hlaClass);
                // The type and the published flag are set as the loop goes. If a later entry
                // fails, earlier attributes keep their new flags even though
                // publishObjectClassAttributes is never called.
                attribute.setAttributeType(attributeType);
                attribute.setPublished(true);
                set.add(attribute.getAttributeHandle());
            }
            // All attributes go to the RTI in a single publish call for the class.
            _rtiAmbassador.publishObjectClassAttributes(classHandle, set);
            // The class flag is what getObjects and getObject check before they list or return
            // objects.
            hlaClass.setPublished(true);
        }
        catch (Exception e) {
            _errorMesg = "Couldn't publish attribute:\n" + e.getMessage();
            _detailedErrorMesg = getStackTrace(e);
            result = -1;
        }
        return result;
    }

    /**
     * 
     * @param classIndex
     * @param attributeIndices
     * @param attributeTypeIds
     * @return Error code
     * @see Ambassador_Interface#subscribeClassAttributes(int, int[], int[])
     */
    public synchronized int subscribeClassAttributes(int classIndex, int[] attributeIndices, int[] attributeTypeIds) {
        int result = 0;
        try{
            HLAClass hlaClass = _hlaClasses.get(classIndex);
            ObjectClassHandle classHandle = hlaClass.getClassHandle();
            AttributeHandleSet set = _rtiAmbassador.getAttributeHandleSetFactory().create();
            // The same parallel-array and type rules as in publishClassAttributes.
            for (int i=0; i<attributeIndices.length; i++) {
                AttributeType attributeType = AttributeType.getAttributeType(attributeTypeIds[i]);
                if (attributeType == null) {
                    throw new IllegalArgumentException("attributetype '"+attributeTypeIds[i]+"' doesn't exist in Exampleco's definition of datatypes");
                }
                HLAAttribute attribute = getAttribute(attributeIndices[i], hlaClass);
                attribute.setAttributeType(attributeType);
                // The recorded type is what the typed getters check against when reflected values
                // are read back.
                attribute.setSubscribed(true);
                set.add(attribute.getAttributeHandle());
            }
            // All attributes go to the RTI in a single subscribe call. Instances of the class then
            // arrive through discoverObjectInstance.
            _rtiAmbassador.subscribeObjectClassAttributes(classHandle, set);
            // Lets getObjects and getObject list instances of this class.
            hlaClass.setSubscribed(true);
        }
        catch (Exception e) {
            _errorMesg = "Couldn't subscribe attribute:\n" + e.getMessage();
            _detailedErrorMesg = getStackTrace(e);
            result = -1;
        }
        return result;
    }

    /**
     * 
     * @param objectName
     * @param classIndex
     * @param attributeIndices
     * @param elementCounts
     * @return Error code
     * @see Ambassador_Interface#registerObject(String, int, int[], int[])
     */
    public synchronized int registerObject(String objectName, int classIndex, int[] attributeIndices, int[] elementCounts) {
        // Starts at -1, so every failure path, including a refused name, returns -1. Only a full
        // success replaces it with the new object index.
        int result = -1;
        // The monitor is held across the reserve call and the wait, so the reservation callback,
        // which takes the same monitor, cannot notify before this thread waits.
        synchronized (_objectMonitor) {
            try{
                _rtiAmbassador.reserveObjectInstanceName(objectName);
                _objectMonitor.wait();
                checkResigning();
                // Set by the succeeded or failed reservation callback just before it notifies.
                if(_instanceNameValid){
                    try {
                        HLAClass hlaClass = _hlaClasses.get(classIndex);
                        ObjectInstanceHandle handle = _rtiAmbassador.registerObjectInstance(hlaClass.getClassHandle(), objectName);
                        HLAObject object = new HLAObject(objectName, hlaClass, handle);
                        // Each attribute of the class that this federate publishes starts out
                        // owned by the new object. Unpublished attributes stay unowned.
                        for (Iterator it = hlaClass.getClassAttributes().iterator(); it.hasNext(); ) {
                            HLAAttribute attribute = (HLAAttribute)it.next();
                            if (attribute.isPublished()) {
                                object.setOwned(attribute.getAttributeHandle(), true);
                            }
                        }
                        // attributeIndices and elementCounts are parallel. Each listed attribute
                        // must be owned and must be given at least one element. For example,
                        // counts {3, 0} initialize the first attribute and then fail on the
                        // second, and the method returns -1 without adding the object to the local
                        // registry.
                        for (int i=0; i<attributeIndices.length; i++) {
                            AttributeHandle attributeHandle = getAttribute(attributeIndices[i], hlaClass).getAttributeHandle();
                            if (!object.isOwned(attributeHandle)) {
                                throw new IllegalArgumentException("Attribute " + attributeHandle.toString() + " isn't owned by Object " + object.getID());
                            }
                            if (elementCounts[i] < 1) {
                                throw new IllegalArgumentException("Number of elements is negative or zero");
                            }
                            object.initializeAttribute(attributeHandle, elementCounts[i]);
                        }
                        // add returns the object index used by every per-object method.
                        result =  _hlaObjects.add(object);
                    }
                    catch (Exception e) {
                        _errorMesg = e.getMessage();
                        _detailedErrorMesg = getStackTrace(e);
                    }
                } else
                    _errorMesg = "Couldn't reserve Object Instance name: " + objectName;
            }
            catch (Exception e) {
                _errorMesg = "Couldn't register Object Instance\n" + e.getMessage();
                _detailedErrorMesg = getStackTrace(e);
            }
        }
        return result;
    }

    /**
     * 
     * @param objectName
     * @param classIndex
     * @return Error code
     * @see HLAAmbassador#registerObject(String, int, int[], int[])
     */
    public synchronized int registerObject(String objectName, int classIndex) {
        // Same reservation wait and ownership setup as the four-argument form, without sizing any
        // attribute. initializeObjectAttributes can size them later.
        int result = -1;
        synchronized (_objectMonitor) {
            try{
                _rtiAmbassador.reserveObjectInstanceName(objectName);
                // Woken by a reservation callback or by resignFederate. In the second case
                // checkResigning throws and the method returns -1.
                _objectMonitor.wait();
                checkResigning();
                if(_instanceNameValid){
                    try {
                        HLAClass hlaClass = _hlaClasses.get(classIndex);
                        ObjectInstanceHandle handle = _rtiAmbassador.registerObjectInstance(hlaClass.getClassHandle(), objectName);
                        HLAObject object = new HLAObject(objectName, hlaClass, handle);
                        for (Iterator it = hlaClass.getClassAttributes().iterator(); it.hasNext(); ) {
                            HLAAttribute attribute = (HLAAttribute)it.next();
                            if (attribute.isPublished()) {
                                object.setOwned(attribute.getAttributeHandle(), true);
                            }
                        }
                        // The index returned here is the caller's handle for this object.
                        result =  _hlaObjects.add(object);
                    }
                    catch (Exception e) {
                        _errorMesg = e.getMessage();
                        _detailedErrorMesg = getStackTrace(e);
                    }
                } else
                    _errorMesg = "Couldn't reserve Object Instance name: " + objectName;
            }
            catch (Exception e) {
                _errorMesg = "Couldn't register Object Instance\n" + e.getMessage();
                _detailedErrorMesg = getStackTrace(e);
            }
        }
        return result;
    }

    /**
     * 
     * @param objectIndex
     * @param attributeIndices
     * @param elementCounts
     * @return Error code
     * @see Ambassador_Interface#initializeObjectAttributes(int, int[], int[])
     
     */
    public synchronized int initializeObjectAttributes(int objectIndex, int[] attributeIndices, int[] elementCounts) {
        // Works on an object that already exists. The same ownership rule applies as at
        // registration.
        int result = 0;
        try{
            HLAObject object = _hlaObjects.getObject(objectIndex);
            HLAClass hlaClass = object.getHLAClass();
            for (int i=0; i<attributeIndices.length; i++) {
                AttributeHandle attributeHandle = getAttribute(attributeIndices[i], hlaClass).getAttributeHandle();
                if (!object.isOwned(attributeHandle)) {
                    throw new IllegalArgumentException("Attribute " + attributeHandle.toString() + " isn't owned by Object " + object.getID());
                }
                // Unlike registerObject, a count of zero is accepted here and only negative counts
                // are refused. Entries before a failing one stay initialized.
                if (elementCounts[i] < 0) {
                    throw new IllegalArgumentException("Number of elements is negative");
                }
                object.initializeAttribute(attributeHandle, elementCounts[i]);
            }
        }
        catch (Exception e) {
            result = -1;
            _errorMesg = e.getMessage();
            _detailedErrorMesg = getStackTrace(e);
        }
        return result;
    }

    /**
     * 
     * @param objectIndex
     * @param attributeIndex
     * @return attribute size, or -1 in case of exception
     * @see Ambassador_Interface#getAttributeSize(int, int)
     */
    public int getAttributeSize(int objectIndex, int attributeIndex)
    {
        // Not synchronized, so it answers while another thread blocks in a synchronized call. It
        // returns -1 when the object lookup, the attribute lookup or the class check fails.
        int size = -1;
        try {
            HLAObject object = _hlaObjects.getObject(objectIndex);
            size = object.getAttributeSize(getAttribute(attributeIndex, object.getHLAClass()).getAttributeHandle());
        }
        catch (Exception e) {
            _errorMesg = e.getMessage();
            _detailedErrorMesg = getStackTrace(e);
        }
        return size;
    }

    /**
     * 
     * @param objectIndex
     * @param attributeIndex
     * @return attribute value
     * @see Ambassador_Interface#getIntegerAttribute(int, int)
     */
    public int[] getIntegerAttribute(int objectIndex, int attributeIndex) {
        // Returns null on any failure, including a recorded type that does not accept an int
        // array. The stored message then names the recorded type.
        int[] values = null;
        try {
            HLAObject object = _hlaObjects.getObject(objectIndex);
            HLAAttribute attribute = getAttribute(attributeIndex, object.getHLAClass());
            AttributeHandle attributeHandle = attribute.getAttributeHandle();
            // The recorded type is the one set by the most recent publish or subscribe call that
            // included this attribute.
            AttributeType attributeType = attribute.getAttributeType();
            // The empty INT_ARRAY only tells typeOK which array type this getter returns.
            if(attributeType.typeOK(INT_ARRAY)){
                values = object.getIntegerAttribute(attributeHandle);
            } else{
                throw new IllegalArgumentException("Mismatch between method signature 'getIntegerAttribute', and attribute type. " +
                    "Type is " + attributeType.getID());
            }
        }
        catch (Exception e) {
            _errorMesg = e.getMessage();
            _detailedErrorMesg = getStackTrace(e);
        }
        return values;
    }

    /**
     * 
     * @param objectIndex
     * @param attributeIndex
     * @return attribute values
     * @see Ambassador_Interface#getFloatAttribute(int, int)
     */
    public float[] getFloatAttribute(int objectIndex, int attributeIndex) {
        // Same steps as getIntegerAttribute, checked against FLOAT_ARRAY. Returns null on failure.
        float[] values = null;
        try {
            HLAObject object = _hlaObjects.getObject(objectIndex);
            HLAAttribute attribute = getAttribute(attributeIndex, object.getHLAClass());
            AttributeHandle attributeHandle = attribute.getAttributeHandle();
            AttributeType attributeType = attribute.getAttributeType();
            if(attributeType.typeOK(FLOAT_ARRAY)){
                values = object.getFloatAttribute(attributeHandle);
            } else{
                throw new IllegalArgumentException("Mismatch between method signature and attribute type: " +
                    "Type is " + attributeType.getID());
            }
        }
        catch (Exception e) {
            _errorMesg = e.getMessage();
            _detailedErrorMesg = getStackTrace(e);
        }
        return values;
    }

    /**
     * 
     * @param objectIndex
     * @param attributeIndex
     * @return attribute values
     * @see Ambassador_Interface#getDoubleAttribute(int, int)
     */
    public double[] getDoubleAttribute(int objectIndex, int attributeIndex) {
        // Same steps as getIntegerAttribute, checked against DOUBLE_ARRAY. Returns null on
        // failure.
        double[] values = null;
        try {
            HLAObject object = _hlaObjects.getObject(objectIndex);
            HLAAttribute attribute = getAttribute(attributeIndex, object.getHLAClass());
            AttributeHandle attributeHandle = attribute.getAttributeHandle();
            AttributeType attributeType = attribute.getAttributeType();
            if(attributeType.typeOK(DOUBLE_ARRAY)) {
                values = object.getDoubleAttribute(attributeHandle);
            } else{
                throw new IllegalArgumentException("Mismatch between method signature and attribute type: " +
                    "Type is " + attributeType.getID());
            }
        }
        catch (Exception e) {
            _errorMesg = e.getMessage();
            _detailedErrorMesg = getStackTrace(e);
        }
        return values;
    }

    /**
     * 
     * @param objectIndex
     * @param attributeIndex
     * @return attribute values
     * @see Ambassador_Interface#getCharacterAttribute(int, int)
     
     */
    public char[] getCharacterAttribute(int objectIndex, int attributeIndex) {
        // Same steps as getIntegerAttribute, checked against CHAR_ARRAY; the values come from
        // getCharAttribute.
        char[] values = null;
        try {
            HLAObject object = _hlaObjects.getObject(objectIndex);
            HLAAttribute attribute = getAttribute(attributeIndex, object.getHLAClass());
            AttributeHandle attributeHandle = attribute.getAttributeHandle();
            AttributeType attributeType = attribute.getAttributeType();
            if(attributeType.typeOK(CHAR_ARRAY)){
                values = object.getCharAttribute(attributeHandle);
            } else{
                throw new IllegalArgumentException("Mismatch between method signature and attribute type: " +
                    "Type is " + attributeType.getID());
            }
        }
        catch (Exception e) {
            _errorMesg = e.getMessage();
            _detailedErrorMesg = getStackTrace(e);
        }
        return values;
    }

    /**
     * 
     * @param objectIndex
     * @param attributeIndex
     * @return attribute values
     * @see Ambassador_Interface#getByteAttribute(int, int)
     */
    public byte[] getByteAttribute(int objectIndex, int attributeIndex) {
        // Same steps as getIntegerAttribute, checked against BYTE_ARRAY. Returns null on failure.
        byte[] values = null;
        try {
            HLAObject object = _hlaObjects.getObject(objectIndex);
            HLAAttribute attribute = getAttribute(attributeIndex, object.getHLAClass());
            AttributeHandle attributeHandle = attribute.getAttributeHandle();
            AttributeType attributeType = attribute.getAttributeType();
            if(attributeType.typeOK(BYTE_ARRAY)){
                values = object.getByteAttribute(attributeHandle);
            } else{
                throw new IllegalArgumentException("Mismatch between method signature and attribute type: " +
                    "Type is " + attributeType.getID());
            }
        }
        catch (Exception e) {
            _errorMesg = e.getMessage();
            _detailedErrorMesg = getStackTrace(e);
        }
        return values;
    }

    /**
     * 
     * @param objectIndex
     * @param attributeIndex
     * @return 1 if updated, 0 if not, -1 on error
     * @see Ambassador_Interface#isAttributeUpdated(int, int)
     */
    public int isAttributeUpdated(int objectIndex, int attributeIndex) {
        // Not synchronized, so a caller can poll it during a blocked time advance. It reports the
        // object's dirty flag for the attribute, and -1 if a lookup or the class check fails.
        int result = -1;
        try {
            HLAObject object = _hlaObjects.getObject(objectIndex);
            result = object.isDirty(getAttribute(attributeIndex, object.getHLAClass()).getAttributeHandle())?1:0;
        }
        catch (Exception e) {
            _errorMesg = e.getMessage();
            _detailedErrorMesg = getStackTrace(e);
        }
        return result;
    }

    /**
     * 
     * @param objectIndex
     * @param attributeIndex
     * @return update time, or -2.0 on error
     * @see Ambassador_Interface#getAttributeUpdateTime(int, int)
     */
    public double getAttributeUpdateTime(int objectIndex, int attributeIndex){
        // Starts at -2.0, so any failed lookup returns that value.
        double result = -2.0;
        try {
            HLAObject object = _hlaObjects.getObject(objectIndex);
            result = object.getUpdateTime(getAttribute(attributeIndex, object.getHLAClass()).getAttributeHandle());
        }
        catch (Exception e) {
            _errorMesg = e.getMessage();
            _detailedErrorMesg = getStackTrace(e);
        }
        return result;
    }

    /**
     * 
     * @param objectIndex
     * @return Error code
     * @see Ambassador_Interface#requestAttributeUpdate(int)
     */
    public synchronized int requestAttributeUpdate (int objectIndex) {
        try {
            HLAObject object = _hlaObjects.getObject(objectIndex);
            // An empty set is passed to the object, which fills it through
            // setUndefinedAttributeSet. The RTI then asks the owners for those values, and they
            // arrive later through the reflection callbacks.
            AttributeHandleSet set = _rtiAmbassador.getAttributeHandleSetFactory().create();
            object.setUndefinedAttributeSet(set);
            _rtiAmbassador.requestAttributeValueUpdate(object.getObjectHandle(), set, null);
            return 0;
        }
        catch (Exception e) {
            _errorMesg = e.getMessage();
            _detailedErrorMesg = getStackTrace(e);
            return -1;
        }
    }

    /**
     * 
     * @param objectIndex
     * @param attributeIndex
     * @return
     * @see Ambassador_Interface#attributeUpdated(int, int)
     */
    public int attributeUpdated(int objectIndex, int attributeIndex) {
        // Only an owned attribute can be marked as updated. The mark stays inside HLAObject until
        // sendObjectUpdates has the object fill a value map.
        int result = 0;
        try {
            HLAObject object = _hlaObjects.getObject(objectIndex);
            AttributeHandle attributeHandle = getAttribute(attributeIndex, object.getHLAClass()).getAttributeHandle();
            if (!object.isOwned(attributeHandle)) {
                throw new IllegalArgumentException("Attribute " + attributeHandle.toString() + " isn't owned by Object " + object.getID());
            }
            object.attributeUpdated(attributeHandle);
        }
        catch (Exception e) {
            _errorMesg = e.getMessage();
            _detailedErrorMesg = getStackTrace(e);
            result = -1;
        }
        return result;
    }

    /**
     * 
     * @param objectIndex
     * @return
     * @see HLAAmbassador#sendObjectUpdates(int)
     */
    public int sendObjectUpdates(int objectIndex) {
        // A receive-order send: the object fills a fresh map and the RTI sends it with no time
        // stamp. Not synchronized, so it can run while another thread waits for a grant.
        int result = 0;
        try {
            HLAObject object = _hlaObjects.getObject(objectIndex);
            AttributeHandleValueMap map = _rtiAmbassador.getAttributeHandleValueMapFactory().create(10);
            object.setAttributeValueMap(map);
            _rtiAmbassador.updateAttributeValues(object.getObjectHandle(), map, null);
        }
        catch (Exception e) {
            _errorMesg = e.getMessage();
            _detailedErrorMesg = getStackTrace(e);
            result = -1;
        }
        return result;
    }


    /**
     * 
     * @param objectIndex
     * @param time
     * @return 
     * @see Ambassador_Interface#sendObjectUpdates(int, double)
     */
    public int sendObjectUpdates(int objectIndex, double time) {
        int result = 0;
        try {
            LogicalTimeDouble logicalTime = (LogicalTimeDouble)TimeFactory.getTimeFactory().getLogicalTime(time);
            // The time stamp must be at least currentTime plus lookahead, the earliest a
            // regulating federate may send. For example, with current time 10.0 and lookahead 1.0,
            // 10.5 is refused and 11.0 is accepted.
            LogicalTimeDouble minTime= (LogicalTimeDouble)(_currentTime.add(_lookAhead));
            // Compares whole seconds first, then microseconds only when the seconds are equal.
            if (logicalTime.getSeconds() < minTime.getSeconds() ||
                    (   logicalTime.getSeconds() == minTime.getSeconds() &&
                    logicalTime.getMicros() < minTime.getMicros()  ))
            {
                throw new IllegalArgumentException("Not a valid updating time("+ logicalTime + "). " +
                        "It is less than currentTime+lookAhead  " + minTime);
            }

            HLAObject object = _hlaObjects.getObject(objectIndex);
            AttributeHandleValueMap map = _rtiAmbassador.getAttributeHandleValueMapFactory().create(10);
            object.setAttributeValueMap(map);
            // Same map filling as the untimed form, but the update is sent with the checked time
            // stamp.
            _rtiAmbassador.updateAttributeValues(object.getObjectHandle(), map, null, logicalTime);
        }
        catch (Exception e) {
            _errorMesg = e.getMessage();
            _detailedErrorMesg = getStackTrace(e);
            result = -1;
        }
        return result;
    }

    /**
     * 
     * @param classIndex
     * @return
     * @see Ambassador_Interface#getObjects(int)
     */
    public int[] getObjects(int classIndex) {
        // Collects the indices of every registered or discovered object of the class. The result
        // is an empty array when there are none, and null on error.
        IntList objectIndices = new IntList();
        try {
            HLAClass hlaClass = _hlaClasses.get(classIndex);
            // A class that is neither published nor subscribed is refused, even if objects of it
            // exist in the registry.
            if (!hlaClass.isPublished() && !hlaClass.isSubscribed()) {
                throw new IllegalArgumentException("hlaClass " + hlaClass.getID() + " is neither subscribed nor published\n" +
                "You need to subscribe to, or publish a Class to getObject an object");
            }
            // Scans all known objects of every class; each match is converted back to its index.
            Collection objectsC = _hlaObjects.collectionView();
            for (Iterator it = objectsC.iterator(); it.hasNext(); ) {
                HLAObject object = (HLAObject)it.next();
                if (hlaClass.equals(object.getHLAClass())) {
                    objectIndices.add(_hlaObjects.getIHandle(object));
                }
            }
        }
        catch (Exception e) {
            _errorMesg = e.getMessage();
            _detailedErrorMesg = getStackTrace(e);
            return null;
        }
        // Converted to the plain int[] handed back to the caller.
        return objectIndices.toArray();
    }

    /**
     * 
     * @param objectIndex
     * @return
     * @see Ambassador_Interface#getObjectName(int)
     */
    public String getObjectName(int objectIndex) {
        // No catch here, unlike the other getters: any exception from the lookup reaches the
        // caller and no error message is stored.
        HLAObject object = _hlaObjects.getObject(objectIndex);
        return object.getID();
    }

    /**
     * 
     * @return
     * @see Ambassador_Interface#getObject(String, int)
     */
    public int getObject(String objectName, int classIndex) {
        // Returns the object's index, or -1 with a stored message when the class is neither
        // published nor subscribed, the name is unknown or belongs to another class.
        int index = -1;
        try {
            HLAClass hlaClass = _hlaClasses.get(classIndex);
            if (!hlaClass.isSubscribed() && !hlaClass.isPublished()) {
                throw new IllegalArgumentException("hlaClass '" + hlaClass.getID() + "' is neither subscribed nor published\n" +
                "You need to subscribe to, or publish a Class to getObject an object");
            }
            // The lookup is by object name across the whole registry; the class check follows.
            HLAObject object = _hlaObjects.getObject(objectName);
            if (!hlaClass.equals(object.getHLAClass())) {
                throw new IllegalArgumentException("Object '" + objectName + "' is not an instance of Class " + hlaClass.getID());
            }
            // A negative index from the registry is turned into an error, so the caller never
            // receives an index below -1.
            index  = _hlaObjects.getIHandle(object);
            if (index < 0) {
                throw new Exception("Object '" + objectName + "' not found");
            } 
        }
        catch (Exception e) {
            _errorMesg = e.getMessage();
            _detailedErrorMesg = getStackTrace(e);
        }
        return index;
    }

    /**
     * 
     * @param objectIndex
     * @param attributeIndex
     * @param action
     * @return error code
     * @see Ambassador_Interface#divestAttributeOwnership(int, int, int)
     */
    public synchronized int divestAttributeOwnership(int objectIndex, int attributeIndex, int action) {
        // The attribute comes straight from the global registry without getAttribute's class
        // check. Only the ownership test below guards it.
        int result = 0;
        try {
            HLAObject object = _hlaObjects.getObject(objectIndex);
            HLAAttribute attribute = _hlaAttributes.get(attributeIndex);
            if (!object.isOwned(attribute.getAttributeHandle())) {
                throw new IllegalArgumentException("attribute " + attribute.getID() + " isn't owned by " + object.getID());
            }
            // Action 1 only marks the attribute transferable, so a later release request from the
            // RTI lets the worker divest it. Action 2 gives it up at once through unconditional
            // divestiture and marks it unowned. Any other code does nothing and still returns 0.
            switch (action) {
                case 1:
                    object.setTransferable(attribute.getAttributeHandle(), true);
                    break;
                case 2:
                    AttributeHandleSet set = _rtiAmbassador.getAttributeHandleSetFactory().create();
                    set.add(attribute.getAttributeHandle());
                    _rtiAmbassador.unconditionalAttributeOwnershipDivestiture(object.getObjectHandle(), set);
                    object.setOwned(attribute.getAttributeHandle(), false);
                    break;
            }
        }
        catch (Exception e) {
            _errorMesg = e.getMessage();
            _detailedErrorMesg = getStackTrace(e);
            result = -1;
        }
        return result;
    }

    /**
     * 
     * @param objectIndex
     * @param attributeIndex
     * @param action
     * @return error code
     * @see Ambassador_Interface#acquireAttributeOwnership(int, int, int)
     */
    public synchronized int acquireAttributeOwnership(int objectIndex, int attributeIndex, int action) {
        // Asks to acquire an attribute this object does not own. An already owned attribute is
        // refused with -1.
        int result = 0;
        try {
            HLAObject object = _hlaObjects.getObject(objectIndex);
            HLAAttribute attribute = _hlaAttributes.get(attributeIndex);
            if (object.isOwned(attribute.getAttributeHandle())) {
                throw new IllegalArgumentException("attribute " + attribute.getID() + " is allready owned by " + object.getID());
            }
            AttributeHandleSet set = _rtiAmbassador.getAttributeHandleSetFactory().create();
            // Action 3 blocks until attributeOwnershipAcquisitionNotification marks the set owned.
            // Action 4 sends the same request and returns at once, and ownership is recorded when
            // the callback comes. Any other code does nothing and returns 0.
            switch (action) {
                case 3:
                    set.add(attribute.getAttributeHandle());
                    Object acquistionMonitor = object.getAcquistionMonitor();
                    // Registered before waiting so that resignFederate can find and wake this
                    // thread.
                    synchronized (_acquisitionMonitorList) {
                        _acquisitionMonitorList.add(acquistionMonitor);
                    }
                    // The monitor is held across the request so the notification callback, which
                    // takes the same monitor, cannot notify before the wait begins.
                    synchronized (acquistionMonitor) {
                        _rtiAmbassador.attributeOwnershipAcquisition(object.getObjectHandle(), set, null);
                        acquistionMonitor.wait();
                        checkResigning();
                        // Deregistered after a normal wake-up.
                        synchronized (_acquisitionMonitorList) {
                            _acquisitionMonitorList.remove(acquistionMonitor);
                        }
                    }
                    break;
                case 4:
                    set.add(attribute.getAttributeHandle());
                    _rtiAmbassador.attributeOwnershipAcquisition(object.getObjectHandle(), set, null);
                    break;
            }
        }
        catch (Exception e) {
            _errorMesg = e.getMessage();
            _detailedErrorMesg = getStackTrace(e);
            result = -1;
        }
        return result;
    }

    /**
     * 
     * @param objectIndex
     * @param attributeIndex
     * @return 1 if owned, 0 if not, -1 on error
     * @see Ambassador_Interface#inquireAttributeOwned(int, int)
     */
    public synchronized int inquireAttributeOwned(int objectIndex, int attributeIndex) {
        try {
            // Unlike most per-object methods, no class check is made on the attribute index.
            AttributeHandle attributeHandle = _hlaAttributes.get(attributeIndex).getAttributeHandle();
            HLAObject object = _hlaObjects.getObject(objectIndex);
            return object.isOwned(attributeHandle)?1:0;
        }
        catch (Exception e) {
            _errorMesg = e.getMessage();
            _detailedErrorMesg = getStackTrace(e);
            return -1;
        }
    }

    /**
     * 
     * @param time
     * @return
     * @see Ambassador_Interface#requestTimeAdvance(double)
     */
    public synchronized int requestTimeAdvance(double time){
        int result = 0;
        try {
            LogicalTimeDouble logicalTime = (LogicalTimeDouble)TimeFactory.getTimeFactory().getLogicalTime(time);
            // The same lower bound as the timed sendObjectUpdates. For example, with current time
            // 5.0 and lookahead 0.5, a request for 5.2 is refused and 5.5 is accepted.
            LogicalTimeDouble minTime= (LogicalTimeDouble)(_currentTime.add(_lookAhead));
            if (logicalTime.getSeconds() < minTime.getSeconds() ||
                    (   logicalTime.getSeconds() == minTime.getSeconds() &&
                    logicalTime.getMicros() < minTime.getMicros()  ))
            {
                throw new IllegalArgumentException("Not a valid requested time("+ logicalTime + "). " +
                        "It is less than currentTime+lookAhead  " + minTime);
            }
            // The lock is taken before the request so timeAdvanceGrant cannot notify before the
            // wait begins. The object lock stays held, so other synchronized methods block until
            // the grant arrives.
            synchronized (_timeMonitor) {
                _rtiAmbassador.timeAdvanceRequest(logicalTime);
                _timeMonitor.wait();
                // On a normal wake-up, _currentTime already holds the granted time.
                checkResigning();
            }
        }
        catch (Exception e) {
            result = -1;
            _errorMesg = e.getMessage();
            _detailedErrorMesg = getStackTrace(e);
        }
        return result;
    }

    /**
     * 
     * @return
     * @see Ambassador_Interface#getErrorMessage()
             */
    public String getErrorMessage() {
        // Never returns null. After cleanUpFederate clears the field, an empty string comes back.
        return _errorMesg != null? _errorMesg : "";
    }

    /**
     * 
     * @return
     * @see Ambassador_Interface#getDetailedErrorMessage()
     */
    public String getDetailedErrorMessage() {
        return _detailedErrorMesg != null? _detailedErrorMesg : "";
    }

    //
    //	--------------------  Between object and index methods  -----------------------------
    //
    HLAObject getHLAObject(int objectIndex) {
        // Package-level conversions between the indices handed to callers and the registry entries
        // they stand for.
        return _hlaObjects.getObject(objectIndex);
    }

    int indexOfHLAObject(HLAObject object) {
        return _hlaObjects.getIHandle(object);
    }

    HLAClass getHLAClass(int classIndex) {
        return _hlaClasses.get(classIndex);
    }

    /**
     * Two-step lookup: from the class name to its HLAClass, then from that class to its registry
     * index.
     */
    int indexOfHLAClass(String className) {
        return indexOfHLAClass(_hlaClasses.get(className));
    }

    int indexOfHLAClass(HLAClass hlaClass) {
        return _hlaClasses.indexOf(hlaClass);
    }

    HLAAttribute getHLAAttribute(int attributeIndex) {
        return _hlaAttributes.get(attributeIndex);
    }

    /**
     * Finds the attribute by class name plus attribute name, then returns its global index.
     */
    int indexOfHLAAttribute(String className, String attributeName) {
        HLAClass hlaClass = _hlaClasses.get(className);
        return indexOfHLAAttribute(_hlaAttributes.get(hlaClass, attributeName));
    }

    int indexOfHLAAttribute(HLAAttribute attribute) {
        return _hlaAttributes.indexOf(attribute);
    }

    //
    //	-----------help methods-----------------
    //
    private void initFederate() {
        // The label and status lists start empty together, which keeps them parallel.
        _syncPointLabels = new ArrayList();
        _syncPointStatus = new ArrayList();
        _acquisitionMonitorList = new ArrayList();
        _hlaClasses = new HLAClasses();
        _hlaAttributes = new HLAAttributes();
        _hlaObjects = new HLAObjects();
        _timeMonitor = new Object();
        _objectMonitor = new Object();
        _workerTaskList = new LinkedList();
        _resigning = false;
        // Interrupts a previous worker so that a pending wait ends with InterruptedException and
        // that thread's run loop returns.
        if (_workerThread != null) {
            _workerThread.interrupt();
        }
        // The Worker constructor starts the thread itself.
        _workerThread = new Worker();
    }

    /**
     * Nulls everything the join set up, including the RTI ambassador, so the next join obtains a
     * new one. _resigning stays true until the next initFederate.
     */
    private void cleanUpFederate() {
        this._syncPointLabels = null;
        this._syncPointStatus = null;
        this._hlaClasses = null;
        this._hlaAttributes = null;
        this._hlaObjects = null;
        this._timeMonitor = null;
        this._objectMonitor = null;
        this._acquisitionMonitorList = null;
        this._workerTaskList = null;
        this._errorMesg = null;
        this._detailedErrorMesg = null;
        this._currentTime = null;
        this._lookAhead = null;
        this._federateHandle = null;
        this._rtiAmbassador = null;
    }

    /**
     * Called right after each wait, to tell a wake-up from a real callback apart from the one that
     * resignFederate forces.
     */
    private void checkResigning() throws Exception {
        if (_resigning) {
            throw new Exception("Federate is resigning");
        }
    }

    /**
     * Turns the full trace into a string for getDetailedErrorMessage. Returns an empty string if
     * writing the trace itself fails.
     */
    private String getStackTrace(Exception e) {
        StringWriter writer;
        try {
            writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer);
            e.printStackTrace(printWriter);
            writer.flush();
            printWriter.close();
        } catch (Exception ex) { return ""; }
        return writer.toString();
    }

    /**
     * 
     * @param fomPath
     * @return 0 for success and -1 for failure
     */
    private int createFederation(final String host, int port, final String federationName, final String fomPath) {
        // The FOM file is checked locally first, so a missing or unreadable path returns -1 before
        // any RTI connection is made.
        File file = new File(fomPath);
        if (!file.exists() || !file.canRead()) {
            //			 Error reading file
            _errorMesg = "Can't read file: " + file.getAbsolutePath();
            return -1;
        }
        //			 Get the rti interface object for our RTI
        if (_rtiAmbassador == null) {
            try {
                if (port <= 0) {
                    port = RTI_PORT;
                }
                //				 Create an rti ambassador
                _rtiAmbassador = RTI.getRTIambassador(host, port);
            } catch (Exception e) {
                _errorMesg = e.getMessage();
                _detailedErrorMesg = getStackTrace(e);
                return -1;
            }
        }
        try {
            // The file path is turned into the URL form that createFederationExecution takes.
            _rtiAmbassador.createFederationExecution(federationName, file.toURL());
            return 0;
        }
        catch (Exception e) {
            _errorMesg = e.getMessage();
            _detailedErrorMesg = getStackTrace(e);
            return -1;
        }
    }

    /**
     * Checks if the attribute index belongs to class hlaClass
     * @param attributeIndex
     * @param hlaClass
     */
    private HLAAttribute getAttribute(int attributeIndex, HLAClass hlaClass) {
        // Attribute indices are global, so class-scoped methods use this check to refuse an index
        // from another class. The exception ends up in the caller's catch, which returns that
        // caller's error result.
        HLAAttribute attribute = _hlaAttributes.get(attributeIndex);
        if (!attribute.isAttributeOfClass(hlaClass)) {
            throw new IllegalArgumentException("Attribute " + attributeIndex+ " - " + attribute.getID() 
                + " doesn't belong to class " + hlaClass.getID() + "! \n(It belongs to class " + attribute.getHLAClass().getID() + ')');
        }
        return attribute;
    }


    //
    //			*****	------		class MyFederateAmbassador		------			******
    //
    class MyFederateAmbassador extends FederateAmbassadorImpl {
		/**
		 * Runs on an RTI callback thread. It sets the outcome before notifying, under the same
		 * lock that registerFederationSynchronizationPoint waits on.
		 */
		public void synchronizationPointRegistrationSucceeded(String label) {
            synchronized(_syncPointLabels) {
                _syncLabelValid = true;
				_syncPointLabels.notifyAll();
			}
		}

		/**
		 * Also stores the RTI's failure reason as the error text the waiting caller will report.
		 */
		public void synchronizationPointRegistrationFailed(String label, SynchronizationPointFailureReason reason) {
            synchronized(_syncPointLabels) {
                _syncLabelValid = false;
                _errorMesg = reason.toString();
				_syncPointLabels.notifyAll();
			}
		}

		/**
		 * Every announced point is appended with status FALSE, whether this federate or another
		 * one registered it. A label announced twice is appended twice, and indexOf then always
		 * finds the first copy.
		 */
		public void announceSynchronizationPoint(String label, byte[] tag) {
            synchronized(_syncPointLabels) {
                _syncPointLabels.add(label);
                _syncPointStatus.add(Boolean.FALSE);
			}
		}

		/**
		 * Labels never announced are ignored. The status is set before the notify, so a thread
		 * woken in synchronizationPointAchieved, or one polling isSynchronizationPointAchieved,
		 * sees TRUE.
		 */
		public void federationSynchronized(String label) {
			if (_syncPointLabels.contains(label)) {
				int indexOf = _syncPointLabels.indexOf(label);
                String syncLabel = (String)_syncPointLabels.get(indexOf);
                synchronized(syncLabel) {
                    _syncPointStatus.set(indexOf, Boolean.TRUE);
                    syncLabel.notifyAll();
				}
			}
		}

		/**
		 * Wakes registerObject with the flag set to true.
		 */
		public void objectInstanceNameReservationSucceeded(String objectName) {
            synchronized(_objectMonitor) {
				_instanceNameValid = true;
                _objectMonitor.notifyAll();
			}
		}

		/**
		 * Wakes registerObject with the flag set to false, which makes it return -1 with a
		 * reservation message.
		 */
		public void objectInstanceNameReservationFailed(String objectName) {
            synchronized(_objectMonitor) {
                _instanceNameValid = false;
                _objectMonitor.notifyAll();
			}
		}

		/**
		 * Objects from other federates enter the same registry as local ones, so they get indices
		 * through getObjects and getObject. Any failure, such as an unknown class handle, is
		 * ignored and the object is not recorded.
		 */
		public void discoverObjectInstance(ObjectInstanceHandle handle, ObjectClassHandle classHandle, String objectName) {
            try {
                HLAClass hlaClass= _hlaClasses.get(classHandle);
                HLAObject object = new HLAObject(objectName, hlaClass, handle);
                _hlaObjects.add(object);
			}
            catch (Exception e) { }
        }

		/**
		 * Every reflectAttributeValues overload funnels into the private three-argument version.
		 * Time-stamped overloads pass their time; the others pass null.
		 */
		public void reflectAttributeValues(ObjectInstanceHandle handle, AttributeHandleValueMap attributeValues, byte[] tag, OrderType orderType, TransportationType transportationType) {
			reflectAttributeValues(handle, attributeValues, null);
		}

		public void reflectAttributeValues(ObjectInstanceHandle handle, AttributeHandleValueMap attributeValues, byte[] tag, OrderType orderType, TransportationType transportationType, LogicalTime time,
        OrderType receivedOrderType) {
			reflectAttributeValues(handle, attributeValues, time);
		}

		public void reflectAttributeValues(ObjectInstanceHandle handle, AttributeHandleValueMap attributeValues, byte[] tag, OrderType orderType, TransportationType transportationType, LogicalTime time,
        OrderType receivedOrderType, MessageRetractionHandle retractionHandle) {
			reflectAttributeValues(handle, attributeValues, time);
		}

		public void reflectAttributeValues(ObjectInstanceHandle handle,
        AttributeHandleValueMap attributeValues, byte[] tag, OrderType orderType, TransportationType transportationType, RegionHandleSet regionHandleSet) {
			reflectAttributeValues(handle, attributeValues, null);
		}

		public void reflectAttributeValues(ObjectInstanceHandle handle,
        AttributeHandleValueMap attributeValues, byte[] userSuppliedTag, OrderType sentOrdering, TransportationType theType, LogicalTime theTime, OrderType receivedOrdering,
        RegionHandleSet regionHandleSet) {
			reflectAttributeValues(handle, attributeValues, theTime);
		}

		public void reflectAttributeValues(ObjectInstanceHandle handle,
        AttributeHandleValueMap attributeValues, byte[] userSuppliedTag, OrderType sentOrdering, TransportationType theType, LogicalTime theTime, OrderType receivedOrdering,
        MessageRetractionHandle retractionHandle, RegionHandleSet regionHandleSet) {
			reflectAttributeValues(handle, attributeValues, theTime);
		}

		/**
		 * Answering means calling the RTI, so the request is queued for the worker thread, and
		 * this callback returns without making an RTI call.
		 */
		public void provideAttributeValueUpdate(ObjectInstanceHandle handle, AttributeHandleSet attributeHandleSet, byte[] tag) {	
            //		 Create a task object and trigger worker thread
			try {
				WorkerTask task = new WorkerTask(WorkerTask.PROVIDE_ATTRIBUE_VALUE);
				task.putProperty(WorkerTask.OBJECT_HANDLE_KEY, handle);
				task.putProperty(WorkerTask.ATTRIBUTE_HANDLE_SET_KEY, attributeHandleSet);
                synchronized(_workerTaskList) {
                    _workerTaskList.add(task);
                    _workerTaskList.notifyAll();
				}
			} catch (Exception e) { e.printStackTrace(); }
		}

		/**
		 * Handled the same way: queued so the worker can decide what to divest and call the RTI
		 * off the callback thread.
		 */
		public void requestAttributeOwnershipRelease(ObjectInstanceHandle handle, AttributeHandleSet attributeHandleSet, byte[] tag) {	
            //		 Create a task object and trigger worker thread
			try {
				WorkerTask task = new WorkerTask(WorkerTask.ATTRIBUTE_OWNERSHIP_RELEASE);
				task.putProperty(WorkerTask.OBJECT_HANDLE_KEY, handle);
				task.putProperty(WorkerTask.ATTRIBUTE_HANDLE_SET_KEY, attributeHandleSet);
                synchronized(_workerTaskList) {
                    _workerTaskList.add(task);
                    _workerTaskList.notifyAll();
				}
			} catch (Exception e) { e.printStackTrace(); }
		}

        /**
         * Notify by the RTI when a request for attribute ownership transfer has 
         * been completed, i.e. when it has been determined that divesting
         * federate(s) have consented to divest.
         */
		public void attributeOwnershipAcquisitionNotification(ObjectInstanceHandle objectInstanceHandle, AttributeHandleSet attributeHandles, byte[] userSuppliedTag) {
            // Marks the whole acquired set owned, then wakes an action-3 caller waiting on this
            // object's monitor. After an action-4 request nobody waits, but the owned flags are
            // still updated.
            try {
                HLAObject object = _hlaObjects.getObject(objectInstanceHandle);
                Object acquistionMonitor = object.getAcquistionMonitor();
                synchronized(acquistionMonitor){
                    object.setOwned(attributeHandles, true);
                    acquistionMonitor.notifyAll();
				}
			} catch (Exception e) { }
		}

		/**
		 * Both enable callbacks store the time the RTI reports and wake joinFederation, which
		 * waits once for each.
		 */
		public void timeConstrainedEnabled(LogicalTime time) {
            synchronized(_timeMonitor) {
                _currentTime = time;
				_timeMonitor.notifyAll();
			}
		}

		public void timeRegulationEnabled(LogicalTime time) {
            synchronized(_timeMonitor) {
                _currentTime = time;
				_timeMonitor.notifyAll();
			}
		}

		/**
		 * Stores the granted time before the notify, so requestTimeAdvance's caller sees the new
		 * time as soon as it returns.
		 */
		public void timeAdvanceGrant(LogicalTime time) {
            synchronized(_timeMonitor) {
                _currentTime = time;
				_timeMonitor.notifyAll();
			}
		}

		/**
		 * Local method to distribute attribute values from calls to reflectAttributeValues.
		 */
		private void reflectAttributeValues(ObjectInstanceHandle handle, AttributeHandleValueMap attributeValues, LogicalTime time) {
			// Each value arrives as raw bytes keyed by attribute handle and is handed to the
			// object with its time stamp, or null. An unknown object handle aborts the whole
			// reflection with a printed trace.
			try{ 
                //		 Get the object for the object instance handle 
                HLAObject object = _hlaObjects.getObject(handle);
                //		 Iterate over possible attribute handles looking for updated values 
                for (Iterator it = attributeValues.keySet().iterator(); it.hasNext(); ) {
                    AttributeHandle attributeHandle = (AttributeHandle)it.next();
                    //		 Call non-RTI method 
                    object.updateAttribute(attributeHandle, (byte[])attributeValues.get(attributeHandle), time);
				}
			} 
            catch (Exception e) { e.printStackTrace(); }
		}
	}
	//	-------------------------------------------------------------------------------------\
	//	---------------------------------------|WORKER THREADS|----------------------------
	//	-------------------------------------------------------------------------------------/
	/**
	 * Task handed to the worker thread; its taskType selects what the worker does.
	 */
	private static class WorkerTask {
        /**
         * Task type codes that Worker.run switches on.
         */
        public static final int PROVIDE_ATTRIBUE_VALUE = 1;
        public static final int ATTRIBUTE_OWNERSHIP_RELEASE = 2;
        /**
         * Keys into the properties map. Both task types carry an object handle and an attribute
         * handle set under these keys.
         */
        public static final Integer OBJECT_HANDLE_KEY = new Integer(1);
        public static final Integer ATTRIBUTE_HANDLE_SET_KEY = new Integer(2);
		private int taskType;
        /**
         * Holds the task's payload under the two keys above.
         */
        private HashMap properties = new HashMap();

		public WorkerTask(int taskType) {
			this.taskType = taskType;
		}

		public int getTaskType() {return taskType;}

		public void putProperty(Integer key, Object value) {properties.put(key, value);}

		public Object getProperty(Integer key) { return properties.get(key); }
	}
  
	/**
	 * Thread that performs queued worker tasks.
	 */
    class Worker extends Thread {
		public Worker() {
			super();
			this.setName("Ambassador worker thread");
			// A daemon thread, so a worker still waiting does not keep the JVM running.
			this.setDaemon(true);
			start();	/* Daemon flag must be set before starting. */
		}

		/**
		 * Sits waiting for a task to be assigned, and performs that task.
		 */
		public void run() {
			// Takes tasks in FIFO order. The queue lock is held only while removing a task, so
			// callbacks can queue new ones while a task runs.
			while (true) {
				try {
                    WorkerTask task;
                    synchronized(_workerTaskList) {
						if (_workerTaskList.size() > 0) {
							task = (WorkerTask) _workerTaskList.removeFirst();
						}
						else {
                            // With an empty queue, a resigning federate ends the thread. Otherwise
                            // it waits for a callback's notify and then rechecks from the top,
                            // which also copes with spurious wake-ups.
                            if (_resigning) { return; }
                            _workerTaskList.wait();
                            continue;
						}
					}
                    // A task type with no matching case is dropped without action.
                    switch (task.getTaskType()) {
					case WorkerTask.PROVIDE_ATTRIBUE_VALUE:
						provideAttributeValues(task);
						break;
					case WorkerTask.ATTRIBUTE_OWNERSHIP_RELEASE:
						divestAttributeOwnerShipIfWanted(task);
						break;
					}
				} 
                catch (InterruptedException ie) { return; }
                catch (Exception e) { e.printStackTrace(); }
			}
		}

		/**
		 * Call non RTI-method to obtain definitive attribute values for this object & class.
		 */
		private void provideAttributeValues(WorkerTask task) {
			try {
                // Both properties were set by provideAttributeValueUpdate before the task was
                // queued.
                ObjectInstanceHandle objectHandle = (ObjectInstanceHandle)task.getProperty(WorkerTask.OBJECT_HANDLE_KEY);
                AttributeHandleSet attributeHandleSet = (AttributeHandleSet)task.getProperty(WorkerTask.ATTRIBUTE_HANDLE_SET_KEY);
                HLAObject object = _hlaObjects.getObject(objectHandle);
                AttributeHandleValueMap map = _rtiAmbassador.getAttributeHandleValueMapFactory().create(10);
                // The object fills the map only for the requested attributes, and a receive-order
                // update is then sent.
                object.setAttributeValueMap(map, attributeHandleSet);
                _rtiAmbassador.updateAttributeValues(objectHandle, map, null);
			} catch (Exception e) { e.printStackTrace(); }
		}

        /**
         * Call non RTI-method to obtain definitive consent to divest the listed 
         * attributes for this object.
         */
        private void divestAttributeOwnerShipIfWanted(WorkerTask task) {
            try{
                ObjectInstanceHandle objectHandle = (ObjectInstanceHandle)task.getProperty(WorkerTask.OBJECT_HANDLE_KEY);
                AttributeHandleSet attributeHandleSet = (AttributeHandleSet)task.getProperty(WorkerTask.ATTRIBUTE_HANDLE_SET_KEY);
                HLAObject object = _hlaObjects.getObject(objectHandle);
                // Only attributes this object marked transferable (divestAttributeOwnership action
                // 1) are offered. The RTI returns the ones actually divested, and those are marked
                // unowned.
                AttributeHandleSet set = checkIfTransferable(object, attributeHandleSet);
                object.setOwned(_rtiAmbassador.attributeOwnershipDivestitureIfWanted(objectHandle, set), false);
            } catch (Exception e) { e.printStackTrace(); }
        }

        /**
         * Returns the attributes of <code>attributeHandleSet</code> that the
         * given HLAObject has marked as transferable.
         * @param object - the HLAObject in question
         * @param attributeHandleSet - the set of attributes that we want to divest
         */
        private AttributeHandleSet checkIfTransferable(HLAObject object, AttributeHandleSet attributeHandleSet) {
            AttributeHandleSet outSet = null;
            try {
             outSet = _rtiAmbassador.getAttributeHandleSetFactory().create();
            } catch (FederateNotExecutionMember fnem) { }
            // Builds a separate result set and leaves the set received from the RTI unchanged.
            for (Iterator it = attributeHandleSet.iterator(); it.hasNext(); ) {
                AttributeHandle attributeHandle = (AttributeHandle)it.next();
                if (object.isTransferable(attributeHandle)) {
                    outSet.add(attributeHandle);
                }
            }
            return outSet;
        }
	}
}
