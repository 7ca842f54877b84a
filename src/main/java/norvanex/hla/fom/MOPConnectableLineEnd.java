/*
 * Binds the MOP.ConnectableLineEnd class. publishAndSubscribe resolves the class handle and the
 * connectedPoint and iStatus handles, then subscribes and publishes both as INT. discoverObjects
 * relies on those stored handles to read each object the helper returns into a
 * MOPConnectableLineEndInstance, and keeps the list in the inherited field. getInstance hands out
 * one shared wrapper.
 */
package norvanex.hla.fom;

import java.util.ArrayList;
import java.util.List;

import norvanex.hla.app.HLAException;

public class MOPConnectableLineEnd extends MOPClassMeta {

    private int ah_connectedPoint;
    private int ah_iStatus;

    private static MOPConnectableLineEnd instance;
    private MOPConnectableLineEnd() {
    }
    public static MOPConnectableLineEnd getInstance() {
        if (instance == null) {
            instance = new MOPConnectableLineEnd();
        }
        return instance;
    }

    public int ah_connectedPoint() { return ah_connectedPoint; }
    public int ah_iStatus() { return ah_iStatus; }

    //class interface
    public void publishAndSubscribe() throws HLAException {
        classHandle = helper.getClassHandle("MOP.ConnectableLineEnd");
        ah_connectedPoint = helper.getClassAttributeHandle(
                                classHandle, "connectedPoint");
        ah_iStatus = helper.getClassAttributeHandle(classHandle, "iStatus");

        // Index 0 is connectedPoint and index 1 is iStatus, each typed INT in the array below;
        // both arrays must keep the same length and order.
        attributeHandles = new int[] {ah_connectedPoint,ah_iStatus};
        attributeTypes = new int[] {INT, INT};
        helper.subscribeClassAttributes(classHandle, attributeHandles, attributeTypes);        
        helper.publishClassAttributes(classHandle, attributeHandles, attributeTypes);        
    }

    public List discoverObjects() throws HLAException {
        // If publishAndSubscribe has not run first, classHandle is still zero when this call is
        // made.
        int[] objects = helper.getObjects(classHandle); 
        this.objects = new ArrayList(objects.length); 
        for (int i=0; i<objects.length; i++) {
            int objectHandle = objects[i];
            MOPConnectableLineEndInstance instance = 
                    new MOPConnectableLineEndInstance(
                            helper.getObjectName(objectHandle),objectHandle);
            // Both reads use the integer getter, matching the INT types registered above.
            instance.connectedPoint = helper.getIntegerAttribute(
                                objectHandle,ah_connectedPoint);
            instance.iStatus = helper.getIntegerAttribute(
                                objectHandle,ah_iStatus);
            this.objects.add(instance);
        }
        return this.objects;
    }

}
