package norvanex.hla;

import hla.rti1516.AttributeHandle;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Indexes HLAAttribute objects three ways: by a dense index in the order they were added, by RTI
 * AttributeHandle, and by owning class plus attribute name. add writes to all four structures
 * together, and lookups throw IllegalArgumentException instead of returning null. Every method is
 * synchronized on the instance, so a reader never sees the structures partly updated.
 */
class HLAAttributes
{
    private ArrayList indexList;
    private HashMap indexMap;
    private HashMap handleMap;
    private HashMap nameMap;
    
    public HLAAttributes()
    {
        indexList = new ArrayList();
        indexMap = new HashMap();
        handleMap = new HashMap();
        nameMap = new HashMap();
    }
    
    public synchronized int add(HLAAttribute hlaA)
    {
        // The first attribute added gets 0, the next 1, and so on. Adding the same attribute twice
        // takes a second list slot, while the maps keep only the latest entry.
        int retIdx = indexList.size();
        indexList.add(hlaA);
        indexMap.put(hlaA, new Integer(retIdx));
        handleMap.put(hlaA.getAttributeHandle(), hlaA);
        nameMap.put(key(hlaA.getHLAClass(), hlaA.getID()), hlaA);
        // This equals retIdx, because the list has just grown by one.
        return indexList.size() - 1;
    }
    
    public synchronized HLAAttribute get(int index)
    {
        // Negative indexes and indexes at or beyond size() throw instead of returning null.
        if (index < 0 || index >= indexList.size()) {
            throw new IllegalArgumentException(
                    "Illegal attributeHandle "+index);
        }
        return (HLAAttribute) indexList.get(index);
    }

    public synchronized HLAAttribute get(AttributeHandle handle)
    {
        HLAAttribute hlaa = (HLAAttribute) handleMap.get(handle);
        if (hlaa == null){
            throw new IllegalArgumentException(
                    "No known attribute for this handle "+handle);
        }
        return hlaa;
    }

    public synchronized HLAAttribute get(HLAClass hlac, String name)
    {
        HLAAttribute hlaa = (HLAAttribute) nameMap.get(key(hlac, name));
        if ( hlaa == null ){
            throw new IllegalArgumentException("Attribute "+name+
                                                " not found");
        }
        return hlaa;
    }
    
    public synchronized int indexOf(HLAAttribute hlaA)
    {
        Integer retInt = (Integer) indexMap.get(hlaA);
        if (retInt == null) {
            throw new IllegalArgumentException(
                    "Unknown HLAAttribute "+hlaA.getID());
        }
        return retInt.intValue();
    }

    public synchronized int indexOf(AttributeHandle handle)
    {
        // An unknown handle throws from get(handle) before indexOf is reached.
        return indexOf(get(handle));
    }

    public synchronized int size()
    {
        return indexList.size();
    }
    
    private String key(HLAClass hlac, String attname)
    {
        StringBuffer sb = new StringBuffer(attname);
        sb.append("_@_");
        sb.append(hlac.getID());
        return sb.toString();
    }
}
