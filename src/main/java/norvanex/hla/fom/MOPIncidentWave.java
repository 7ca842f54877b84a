/*
 * Subscribes to MOP.IncidentWave and reads its objects. publishAndSubscribe resolves the iInfo,
 * rInfo and fourComp handles and subscribes to them with integer, double and float codes, without
 * publishing. discoverObjects reads each object through those handles into a
 * MOPIncidentWaveInstance.
 */
package norvanex.hla.fom;

import java.util.ArrayList;
import java.util.List;

import norvanex.hla.app.HLAException;

public class MOPIncidentWave extends MOPClassMeta {

    private int ah_iInfo;
    private int ah_rInfo;
    private int ah_fourComp;

    private static MOPIncidentWave instance;
    private MOPIncidentWave() {
    }
    public static MOPIncidentWave getInstance() {
        if (instance == null) {
            instance = new MOPIncidentWave();
        }
        return instance;
    }

    //class interface
    public void publishAndSubscribe() throws HLAException {
        classHandle = helper.getClassHandle("MOP.IncidentWave");
        ah_iInfo = helper.getClassAttributeHandle(classHandle, "iInfo");
        ah_rInfo = helper.getClassAttributeHandle(classHandle, "rInfo");
        ah_fourComp = helper.getClassAttributeHandle(classHandle, "fourComp");

        // These arrays are local, so the inherited attributeHandles and attributeTypes fields are
        // not set here, and attributeHandles() does not return these handles.
        int[] handles = {ah_iInfo, ah_rInfo, ah_fourComp};
        // type code 2 is used for float attributes
        int[] types = {INT,DOUBLE,2};
        helper.subscribeClassAttributes(classHandle, handles, types);        
    }

    
    public List discoverObjects() throws HLAException {
        int[] objects = helper.getObjects(classHandle); 
        // Replaced on every call; an empty object array gives an empty list.
        this.objects = new ArrayList(objects.length); 
        for (int i=0; i<objects.length; i++) {
            int objectHandle = objects[i];
            MOPIncidentWaveInstance instance = 
                    new MOPIncidentWaveInstance
                    (helper.getObjectName(objectHandle),objectHandle);
            instance.oah_iInfo = helper.getIntegerAttribute(
                                objectHandle,ah_iInfo);
            instance.oah_rInfo = helper.getDoubleAttribute(
                                objectHandle,ah_rInfo);
            // fourComp is read with the float getter, matching the float code given at
            // subscription.
            instance.oah_fourComp=helper.getFloatAttribute(
                                objectHandle,ah_fourComp);
            this.objects.add(instance);
        }
        return this.objects;
    }


}
