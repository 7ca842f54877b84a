package norvanex.hla;

import hla.rti1516.ObjectClassHandle;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Indexes HLAClass objects by a dense index in the order they were added, by ObjectClassHandle,
 * and by class ID. add fills all four structures together, lookups throw IllegalArgumentException
 * for unknown keys, and every method is synchronized on the instance.
 */
class HLAClasses
{
    private ArrayList indexList;
    private HashMap indexMap;
    private HashMap handleMap;
    private HashMap nameMap;
    
    public HLAClasses()
    {
        indexList = new ArrayList();
        indexMap = new HashMap();
        handleMap = new HashMap();
        nameMap = new HashMap();
    }
    
    public synchronized int add(HLAClass hlaC)
    {
        // The first class added gets 0, the next 1. Adding a class whose ID or handle is already
        // present replaces that map entry, but both classes stay in the list.
        int retIdx = indexList.size();
        indexList.add(hlaC);
        indexMap.put(hlaC, new Integer(retIdx));
        handleMap.put(hlaC.getClassHandle(), hlaC);
        nameMap.put(hlaC.getID(), hlaC);
        return indexList.size() - 1;
    }
    
    public synchronized HLAClass get(int index)
    {
        // Indexes outside 0 to size()-1 throw instead of returning null.
        if (index < 0 || index >= indexList.size()){
            throw new IllegalArgumentException(
                "Illegal classHandle "+index);
        }
        return (HLAClass) indexList.get(index);
    }

    public synchronized HLAClass get(ObjectClassHandle handle)
    {
        HLAClass hlaC = (HLAClass) handleMap.get(handle);
        if (hlaC == null){
            throw new IllegalArgumentException(
                        "No known class for this handle "+handle);
        }
        return hlaC;
    }

    public synchronized HLAClass get(String clsName)
    {
        // The name must match the class ID exactly.
        HLAClass hlaC = (HLAClass) nameMap.get(clsName);
        if (hlaC == null){
            throw new IllegalArgumentException(
                        "Class name "+clsName+" not found");
        }
        return hlaC;
    }

    public synchronized int indexOf(HLAClass hlaC)
    {
        Integer retInt = (Integer) indexMap.get(hlaC);
        if (retInt== null){
            throw new IllegalArgumentException("Unknown HLAClass "+hlaC.getID());
        }
        return retInt.intValue();
    }    
    
    public synchronized int indexOf(ObjectClassHandle handle)
    {
        // An unknown handle throws from get(handle) before indexOf is reached.
        return indexOf(get(handle));
    }
    
    public synchronized int size()
    {
        return indexList.size();
    }
}
