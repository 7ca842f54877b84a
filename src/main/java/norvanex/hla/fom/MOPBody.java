/*
 * Maps the MOP.Body object class onto the RTI helper. publishAndSubscribe looks up the class
 * handle and five attribute handles, then registers all five as doubles for both subscription and
 * publication. discoverObjects reads the stored handles, so it must run after that call; it asks
 * the helper for the objects of the class and builds one MOPBodyInstance per object holding its
 * five attribute arrays. Callers reach one shared wrapper through getInstance.
 */
package norvanex.hla.fom;

import java.util.ArrayList;
import java.util.List;

import norvanex.hla.app.HLAException;

public class MOPBody extends MOPClassMeta {

    /**
     * Attribute handles stay zero until publishAndSubscribe fills them; the getters below return
     * them to callers that address single attributes.
     */
    private int ah_position;
    private int ah_velocity;
    private int ah_acceleration;
    private int ah_estPosition;
    private int ah_estVelocity;

    /**
     * Created on the first getInstance call and reused afterwards, so every caller shares its
     * handles and object list.
     */
    private static MOPBody instance;
    private MOPBody() {
    }
    public static MOPBody getInstance() {
        if (instance == null) {
            instance = new MOPBody();
        }
        return instance;
    }

    public int ah_position() { return ah_position; }
    public int ah_velocity() { return ah_velocity; }
    public int ah_acceleration() { return ah_acceleration; }
    public int ah_estPosition() { return ah_estPosition; }
    public int ah_estVelocity() { return ah_estVelocity; }

    //class interface
    public void publishAndSubscribe() throws HLAException {
        classHandle = helper.getClassHandle("MOP.Body");
        ah_position = helper.getClassAttributeHandle(
                                classHandle, "position"); 
        ah_velocity = helper.getClassAttributeHandle(
                                classHandle, "velocity"); 
        ah_acceleration = helper.getClassAttributeHandle(
                                classHandle, "acceleration");
        ah_estPosition = helper.getClassAttributeHandle(
                                classHandle, "est_position");  
        ah_estVelocity = helper.getClassAttributeHandle(
                                classHandle, "est_velocity");      

        // Handles and types pair by index, so index 0 (position) goes with the first DOUBLE; if
        // one array is reordered, the other must follow.
        attributeHandles = new int[] {
            ah_position,ah_velocity,ah_acceleration,ah_estPosition,
            ah_estVelocity
        };
        attributeTypes = new int[] {
            DOUBLE,DOUBLE, DOUBLE, DOUBLE, DOUBLE
        };
        helper.subscribeClassAttributes(classHandle, attributeHandles, attributeTypes);        
        helper.publishClassAttributes(classHandle, attributeHandles, attributeTypes);        
    }

    public List discoverObjects() throws HLAException {
        // This local array shadows the inherited objects field, which is therefore reached through
        // this; an empty array yields an empty list.
        int[] objects = helper.getObjects(classHandle); 
        // The field is replaced before the loop, so an HLAException thrown by a later read leaves
        // a partial list in it.
        this.objects = new ArrayList(objects.length); 
        for (int i=0; i<objects.length; i++) {
            int objectHandle = objects[i];
            // This local variable shadows the static singleton field of the same name.
            MOPBodyInstance instance = 
                    new MOPBodyInstance(
                            helper.getObjectName(objectHandle),objectHandle);
            instance.position = helper.getDoubleAttribute(
                                objectHandle,ah_position);
            instance.velocity = helper.getDoubleAttribute(
                                objectHandle,ah_velocity);
            instance.acceleration = helper.getDoubleAttribute(
                                objectHandle,ah_acceleration);
            instance.estPosition = helper.getDoubleAttribute(
                                objectHandle,ah_estPosition);
            instance.estVelocity = helper.getDoubleAttribute(
                                objectHandle,ah_estVelocity);
            this.objects.add(instance);
        }
        return this.objects;
    }

}
