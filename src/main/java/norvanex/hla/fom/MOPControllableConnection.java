/*
 * Binds MOP.ControllableConnection, whose four attributes are an integer iInfo, a character cBody,
 * and double position and velocity. publishAndSubscribe resolves the handles and registers them
 * with mixed type codes for subscription and publication. discoverObjects uses those stored
 * handles to read each object the helper returns into a MOPControllableConnectionInstance. The
 * getAh_ getters expose single handles, and getInstance returns the one shared wrapper.
 */
package norvanex.hla.fom;

import java.util.ArrayList;
import java.util.List;

import norvanex.hla.app.HLAException;

public class MOPControllableConnection extends MOPClassMeta {

    private int ah_iInfo;
    private int ah_cBody;
    private int ah_position;
    private int ah_velocity;


    private static MOPControllableConnection instance;
    private MOPControllableConnection() {
    }
    public static MOPControllableConnection getInstance() {
        if (instance == null) {
            instance = new MOPControllableConnection();
        }
        return instance;
    }

    //class interface
    public void publishAndSubscribe() throws HLAException {
        classHandle = helper.getClassHandle("MOP.ControllableConnection");
        ah_iInfo = helper.getClassAttributeHandle(classHandle, "iInfo");
        ah_cBody = helper.getClassAttributeHandle(classHandle, "cBody");
        ah_position = helper.getClassAttributeHandle(classHandle, "position");
        ah_velocity = helper.getClassAttributeHandle(classHandle, "velocity");

        attributeHandles = new int[] {
            ah_iInfo,ah_cBody,ah_position, ah_velocity
        };
        // Type codes follow the handle order: iInfo is INT, cBody is CHAR, and position and
        // velocity are DOUBLE. Changing one array without the other pairs a handle with the wrong
        // type.
        attributeTypes = new int[] {
            INT,CHAR, DOUBLE, DOUBLE
        };
        helper.subscribeClassAttributes(classHandle, attributeHandles, attributeTypes);        
        helper.publishClassAttributes(classHandle, attributeHandles, attributeTypes);        
    }

    /**
     * All four return zero until publishAndSubscribe has run.
     */
    public int getAh_iInfo() { return ah_iInfo; }
    public int getAh_cBody() { return ah_cBody; }
    public int getAh_position() { return ah_position; }
    public int getAh_velocity() { return ah_velocity; }

    public List discoverObjects() throws HLAException {
        int[] objects = helper.getObjects(classHandle); 
        // Built anew on each call; if a read throws HLAException partway through, the field keeps
        // the partial list.
        this.objects = new ArrayList(objects.length); 
        for (int i=0; i<objects.length; i++) {
            int objectHandle = objects[i];
            MOPControllableConnectionInstance instance = 
                    new MOPControllableConnectionInstance(
                            helper.getObjectName(objectHandle),objectHandle);
            instance.iInfo = helper.getIntegerAttribute(
                                objectHandle,ah_iInfo);
            // cBody is read with the character getter, matching the CHAR code it was registered
            // with.
            instance.cBody = helper.getCharacterAttribute(
                                objectHandle,ah_cBody);
            instance.position= helper.getDoubleAttribute(
                                objectHandle,ah_position);
            instance.velocity = helper.getDoubleAttribute(
                                objectHandle,ah_velocity);
            this.objects.add(instance);
        }
        return this.objects;
    }

}
