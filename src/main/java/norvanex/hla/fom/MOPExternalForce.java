/*
 * Binds MOP.ExternalForce and its five attributes: iInfo, dInfo, cInfo, force and attackPoint.
 * publishAndSubscribe stores their handles in fields suffixed For and registers them with one INT,
 * one CHAR and three DOUBLE codes, for both subscription and publication. discoverObjects reads
 * each object the helper returns through the stored handles into a MOPExternalForceInstance.
 * getInstance keeps a single shared wrapper, and the getAh_ methods at the end expose the handles.
 */
package norvanex.hla.fom;

import java.util.ArrayList;
import java.util.List;

import norvanex.hla.app.HLAException;

public class MOPExternalForce extends MOPClassMeta {

    /**
     * The field names carry a For suffix, while the attribute names looked up below are the plain
     * iInfo, dInfo and cInfo.
     */
    private int ah_iInfoFor;
    private int ah_dInfoFor;
    private int ah_cInfoFor;
    private int ah_force;
    private int ah_attackPoint;

    private static MOPExternalForce instance;
    public static MOPExternalForce getInstance() {
        if (instance == null) {
            instance = new MOPExternalForce();
        }
        return instance;
    }
    private MOPExternalForce() {
    }

    public void publishAndSubscribe() throws HLAException {
        classHandle = helper.getClassHandle("MOP.ExternalForce");
        ah_iInfoFor = helper.getClassAttributeHandle(classHandle, "iInfo");
        ah_dInfoFor = helper.getClassAttributeHandle(classHandle, "dInfo");
        ah_cInfoFor = helper.getClassAttributeHandle(classHandle, "cInfo");
        ah_force = helper.getClassAttributeHandle(classHandle, "force");
        ah_attackPoint = helper.getClassAttributeHandle(
                                                classHandle, "attackPoint");

        attributeHandles = new int[] {
                    ah_iInfoFor,ah_dInfoFor,ah_cInfoFor,
                    ah_force, ah_attackPoint
        };
        // These codes pair by index with the handles: dInfo at index 1 is DOUBLE and cInfo at
        // index 2 is CHAR, and the matching getters in discoverObjects rely on that.
        attributeTypes = new int[] {
                    INT,DOUBLE, CHAR, DOUBLE, DOUBLE
        };
        helper.subscribeClassAttributes(classHandle, attributeHandles, attributeTypes);        
        helper.publishClassAttributes(classHandle, attributeHandles, attributeTypes);        
    }

    public List discoverObjects() throws HLAException {
        int[] objects = helper.getObjects(classHandle); 
        this.objects = new ArrayList(objects.length); 
        for (int i=0; i<objects.length; i++) {
            int objectHandle = objects[i];
            MOPExternalForceInstance instance = 
                    new MOPExternalForceInstance(
                            helper.getObjectName(objectHandle),objectHandle);
            // Each getter matches the registered type in turn: integer, double, character, then
            // double twice.
            instance.iInfoFor = helper.getIntegerAttribute(
                                objectHandle,ah_iInfoFor);
            instance.dInfoFor = helper.getDoubleAttribute(
                                objectHandle,ah_dInfoFor);
            instance.cInfoFor=helper.getCharacterAttribute(
                                objectHandle,ah_cInfoFor);
            instance.force= helper.getDoubleAttribute(
                                objectHandle,ah_force);
            instance.attackPoint = helper.getDoubleAttribute(
                                objectHandle,ah_attackPoint);
            this.objects.add(instance);
        }
        return this.objects;
    }

    /**
     * These return zero until publishAndSubscribe assigns the handles.
     */
    public int getAh_iInfoFor() { return ah_iInfoFor; }
    public int getAh_dInfoFor() { return ah_dInfoFor; }
    public int getAh_cInfoFor() { return ah_cInfoFor; }
    public int getAh_force() { return ah_force; }
    public int getAh_attackPoint() { return ah_attackPoint; }    

}
