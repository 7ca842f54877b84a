/*
 * Wraps each call on a single static ambassador with a check that turns a failure signal into an
 * HLAException carrying the ambassador's error messages. An int result below zero or a null object
 * result counts as failure. Any other value is passed through, so handle lookups return it and
 * void operations discard it. The ambassador field is static and set only by subclass
 * constructors, so every helper instance and getAmbassador share whichever ambassador was assigned
 * last.
 */
package norvanex.hla.app;

import norvanex.hla.Ambassador_Interface;

public class AbstractAmbassadorHelper {
    /**
     * Null until a subclass constructor runs; every wrapper dereferences it, so calling one
     * earlier throws NullPointerException.
     */
    protected static Ambassador_Interface ambassador;

    /**
     * Static, so callers get the ambassador from the most recently constructed helper subclass, or
     * null if none has been built.
     */
    public static Ambassador_Interface getAmbassador(){
        return ambassador;
    }

    public void resignFederate() throws HLAException {
        int result = ambassador.resignFederate();
        check(result, "resignFederate");
    }

    public void synchronizationPointAchieved(String s) throws HLAException {
        int result = ambassador.synchronizationPointAchieved(s);
        check(result, "synchronizationPointAcheived "+s);
    }

    public int getClassHandle(String s) throws HLAException {
        int result = ambassador.getClassHandle(s);
        return check(result, "classHandle "+s);
    }

    public int getClassAttributeHandle(int objHandle, String name) throws HLAException {
        int result = ambassador.getClassAttributeHandle(objHandle,name);
        return check(result, "getClassAttributeHandle "+name);
    }

    public void publishClassAttributes(int classHandle, int[] atrHandles, int[] atrTypes) throws HLAException {
        int result = ambassador.publishClassAttributes(classHandle,atrHandles,atrTypes);
        check(result, "publishAttributes");
    }

    public void subscribeClassAttributes(int classHandle, int[] atrHandles, int[] atrTypes) throws HLAException {
        int result = ambassador.subscribeClassAttributes(classHandle,atrHandles,atrTypes);
        check(result, "subscribeAttributes");
    }

    public int registerObject(String instanceName, int classHandle) throws HLAException {
        int result = ambassador.registerObject(instanceName, classHandle);
        return check(result, "registerObjekt "+instanceName);
    }

    public void initializeObjectAttributes(int instanceHandle, int[] atrHandles, int[] atrTypes) throws HLAException {
        int result = ambassador.initializeObjectAttributes(instanceHandle, atrHandles, atrTypes);
        check(result, "initializeObjectAttributes");
    }

    /**
     * Locks this helper instance, so calls to this method and getFloatAttribute on one helper run
     * one at a time; the other getters take no lock.
     */
    public synchronized int[] getIntegerAttribute(int objectHandle, int atrHandle) throws HLAException {
        Object result = ambassador.getIntegerAttribute(objectHandle,atrHandle);
        // A non-null result that is not an int array throws ClassCastException here rather than
        // HLAException.
        return (int[])check(result, "getIntegerAttribute");
    }

    public synchronized float[] getFloatAttribute(int objectHandle, int atrHandle) throws HLAException {
        Object result = ambassador.getFloatAttribute(objectHandle,atrHandle);
        return (float[]) check(result, "getFloatAttribute");
    }

    public double[] getDoubleAttribute(int objectHandle, int atrHandle) throws HLAException {
        Object result = ambassador.getDoubleAttribute(objectHandle, atrHandle);
        return (double[]) check(result, "getDoubleAttribute");
    }

    public char[] getCharacterAttribute(int objectHandle,int atrHandle) throws HLAException {
        Object result = ambassador.getCharacterAttribute(objectHandle,atrHandle);
        return (char[]) check(result, "getCharacterAttribute");
    }

    public byte[] getByteAttribute(int objectHandle,int atrHandle) throws HLAException {
        Object result = ambassador.getByteAttribute(objectHandle,atrHandle);
        return (byte[]) check(result, "getByteAttribute");
    }

    /**
     * Returns the ambassador's non-negative result unchanged; only a negative value is turned into
     * an exception.
     */
    public int isAttributeUpdated(int objectHandle, int attrHandle) throws HLAException {
        int result = ambassador.isAttributeUpdated(objectHandle,attrHandle);
        return check(result, "isAttributeUpdated");
    }


    public void attributeUpdated(int objectHandle, int attrHandle) throws HLAException {
        int result = ambassador.attributeUpdated(objectHandle,attrHandle);
        check(result, "attributeUpdated");
    }

    public void sendObjectUpdates(int instHandle) throws HLAException {
        int result = ambassador.sendObjectUpdates(instHandle);
        check(result, "sendObjectUpdates");
    }

    /**
     * Same as the one-argument form but hands a timestamp to the ambassador.
     */
    public void sendObjectUpdates(int instHandle, double timeStamp) throws HLAException {
        int result = ambassador.sendObjectUpdates(instHandle, timeStamp);
        check(result, "sendObjectUpdates");
    }

    public void requestTimeAdvance(double timeStamp) throws HLAException {
        int res = ambassador.requestTimeAdvance(timeStamp);
        check(res, "requestTimeAdvance "+timeStamp);
    }

    public int getObject(String objName, int classHandle) throws HLAException {
        int objectHandle = ambassador.getObject(objName, classHandle);
        return check(objectHandle, "getObject "+objName);
    }

    public int[] getObjects(int classHandle) throws HLAException {
        Object objectHandles =  ambassador.getObjects(classHandle);
        return (int[]) check(objectHandles,"getObjects");
    }

    public String getObjectName(int objectHandle) throws HLAException {
        Object name = ambassador.getObjectName(objectHandle);
        return (String) check(name,"getObjectName");
    }

    // HELPER FUNCTIONS TO AVOID DUPLICATION
    //----------------------------------------------------------------------
    protected int check(int value, String msg) throws HLAException {
        // Zero passes as a valid result, for example a handle of 0; only values such as -1 raise
        // the exception.
        if(value < 0) {
            // The error texts are read from the ambassador right after the failing call, giving
            // for example "ERROR in classHandle X" followed by the two messages on separate lines.
            throw new HLAException("ERROR in "+msg +
                    "\n"+ambassador.getErrorMessage()+
                    "\n"+ambassador.getDetailedErrorMessage());
        }
        else
            return value;
    }

    /**
     * Null is the only failure here; any non-null object, including an empty array, is returned
     * unchanged for the caller to cast.
     */
    protected Object check(Object value, String msg) throws HLAException {

        if(value!=null ){
            return value;
        } else
            throw new HLAException("ERROR in "+msg +
                    "\n"+ambassador.getErrorMessage()+
                    "\n"+ambassador.getDetailedErrorMessage());
    }
}
