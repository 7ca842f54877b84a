/*
 * Wraps MOP.ConnectionPoint, a class with the single iStatus attribute. publishAndSubscribe
 * resolves its handles and only subscribes; it makes no publish call. discoverObjects then turns
 * each object the helper reports into a MOPConnectionPointInstance carrying its integer iStatus
 * array.
 */
package norvanex.hla.fom;

import java.util.ArrayList;
import java.util.List;

import norvanex.hla.app.HLAException;

public class MOPConnectionPoint  extends MOPClassMeta {

    private int ah_iStatus;

    private static MOPConnectionPoint instance;
    private MOPConnectionPoint() {
    }
    public static MOPConnectionPoint getInstance() {
        if (instance == null) {
            instance = new MOPConnectionPoint();
        }
        return instance;
    }

    public int ah_iStatus() { return ah_iStatus; }

    //class interface
    public void publishAndSubscribe() throws HLAException {
        classHandle = helper.getClassHandle("MOP.ConnectionPoint");
        ah_iStatus = helper.getClassAttributeHandle(classHandle, "iStatus");

        attributeHandles = new int[] {ah_iStatus};
        attributeTypes = new int[] {INT};
        // No publishClassAttributes call follows, so this class registers iStatus for receiving
        // only.
        helper.subscribeClassAttributes(classHandle, attributeHandles, attributeTypes);        
    }
    
    public List discoverObjects() throws HLAException {
        int[] objects = helper.getObjects(classHandle); 
        // A fresh list replaces any earlier one on each call, and its entries follow the order of
        // the helper's handle array.
        this.objects = new ArrayList(objects.length); 
        for (int i=0; i<objects.length; i++) {
            int objectHandle = objects[i];
            MOPConnectionPointInstance instance = 
                    new MOPConnectionPointInstance(
                            helper.getObjectName(objectHandle),objectHandle);
            instance.iStatus = helper.getIntegerAttribute(
                                objectHandle,ah_iStatus);
            this.objects.add(instance);
        }
        return this.objects;
    }

}
