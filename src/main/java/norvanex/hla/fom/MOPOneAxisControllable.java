/*
 * Binds MOP.OneAxisControllable, an object class with an integer iInfo and double dInfo, value and
 * feedback attributes. publishAndSubscribe resolves the class and attribute handles and registers
 * all four for subscription and then publication. discoverObjects reads each object the helper
 * returns through those handles into a MOPOneAxisControllableInstance. The handle getters and
 * getInstance give callers the shared wrapper's handles.
 */
package norvanex.hla.fom;

import java.util.ArrayList;
import java.util.List;

import norvanex.hla.app.HLAException;

public class MOPOneAxisControllable extends MOPClassMeta {

    private int ah_iInfo;
    private int ah_dInfo;
    private int ah_value;
    private int ah_feedback;

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static MOPOneAxisControllable instance;
    private MOPOneAxisControllable() {
    }
    public static MOPOneAxisControllable getInstance() {
        if (instance == null) {
            instance = new MOPOneAxisControllable();
        }
        return instance;
    }

    /**
     * Each returns zero before publishAndSubscribe runs.
     */
    public int ah_iInfo() { return ah_iInfo; }
    public int ah_dInfo() { return ah_dInfo; }
    public int ah_value() { return ah_value; }
    public int ah_feedback() { return ah_feedback; }

    public void publishAndSubscribe() throws HLAException {
        classHandle = helper.getClassHandle("MOP.OneAxisControllable");
        ah_iInfo = helper.getClassAttributeHandle(classHandle, "iInfo");
        ah_dInfo = helper.getClassAttributeHandle(classHandle, "dInfo");
        ah_value = helper.getClassAttributeHandle(classHandle, "value");
        ah_feedback = helper.getClassAttributeHandle(classHandle, "feedback");

        attributeHandles = new int[] {
            ah_iInfo,ah_dInfo,ah_value, ah_feedback
        };
        // By index, iInfo is INT, then dInfo, value and feedback are DOUBLE; keep this order in
        // step with the handles above and with the getters used in discoverObjects.
        attributeTypes = new int[] {
            INT,DOUBLE, DOUBLE, DOUBLE
        };
        helper.subscribeClassAttributes(classHandle, attributeHandles, attributeTypes);                
        helper.publishClassAttributes(classHandle, attributeHandles, attributeTypes);                
    }

    public List discoverObjects() throws HLAException {
        int[] objects = helper.getObjects(classHandle); 
        // A new list replaces the old one on each call; if a read throws HLAException, the field
        // keeps whatever was added so far.
        this.objects = new ArrayList(objects.length); 
        for (int i=0; i<objects.length; i++) {
            int objectHandle = objects[i];
            MOPOneAxisControllableInstance instance = 
                    new MOPOneAxisControllableInstance(
                            helper.getObjectName(objectHandle),objectHandle);
            instance.iInfo = helper.getIntegerAttribute(
                                objectHandle,ah_iInfo);
            instance.dInfo = helper.getDoubleAttribute(
                                objectHandle,ah_dInfo);
            instance.value = helper.getDoubleAttribute(
                                objectHandle,ah_value);
            instance.feedback = helper.getDoubleAttribute(
                                objectHandle,ah_feedback);
            this.objects.add(instance);
        }
        return this.objects;
    }

}
