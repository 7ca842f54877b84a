/*
 * Subscribes to MOP.LongCrestedWave and reads its objects. publishAndSubscribe resolves four
 * attribute handles and subscribes to them as one integer, one double and two float values, with
 * no publish call. discoverObjects depends on those stored handles to build one
 * MOPLongCrestedWaveInstance per object. getInstance returns the one shared wrapper.
 */
package norvanex.hla.fom;

import java.util.ArrayList;
import java.util.List;

import norvanex.hla.app.HLAException;

public class MOPLongCrestedWave extends MOPClassMeta {

    private int ah_iInfo;
    private int ah_rInfo;
    private int ah_fourInfo;
    private int ah_fourComp;

    private static MOPLongCrestedWave instance;
    private MOPLongCrestedWave() {
    }
    public static MOPLongCrestedWave getInstance() {
        if (instance == null) {
            instance = new MOPLongCrestedWave();
        }
        return instance;
    }

    public void publishAndSubscribe() throws HLAException {
        classHandle = helper.getClassHandle("MOP.LongCrestedWave");
        ah_iInfo = helper.getClassAttributeHandle(classHandle, "iInfo");
        ah_rInfo = helper.getClassAttributeHandle(classHandle, "rInfo");
        ah_fourInfo = helper.getClassAttributeHandle(classHandle, "fourInfo");
        ah_fourComp = helper.getClassAttributeHandle(classHandle, "fourComp");

        // These arrays are local, so this class leaves the inherited attributeHandles and
        // attributeTypes unassigned; indexes 2 and 3, fourInfo and fourComp, both take the float
        // code.
        int[] handles = {ah_iInfo, ah_rInfo, ah_fourInfo, ah_fourComp};
        // type code 2 is used for float attributes
        int[] types = {INT,DOUBLE,2, 
                       2};
        helper.subscribeClassAttributes(classHandle, handles, types);        
    }

    public List discoverObjects() throws HLAException {
        // classHandle is zero here unless publishAndSubscribe ran first; this local array shadows
        // the inherited objects field.
        int[] objects = helper.getObjects(classHandle); 
        this.objects = new ArrayList(objects.length); 
        for (int i=0; i<objects.length; i++) {
            int objectHandle = objects[i];
            MOPLongCrestedWaveInstance instance = 
                    new MOPLongCrestedWaveInstance
                    (helper.getObjectName(objectHandle),objectHandle);
            instance.oah_iInfo = helper.getIntegerAttribute(
                                objectHandle,ah_iInfo);
            instance.oah_rInfo = helper.getDoubleAttribute(
                                objectHandle,ah_rInfo);
            // fourInfo and fourComp both use the float getter, matching their subscription codes.
            instance.oah_fourInfo= helper.getFloatAttribute(
                                objectHandle,ah_fourInfo);
            instance.oah_fourComp=helper.getFloatAttribute(
                                objectHandle,ah_fourComp);
            this.objects.add(instance);
        }
        return this.objects;
    }

}
