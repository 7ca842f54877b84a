/*
 * Keeps a fixed table, keyed by object class name and attribute name, that records for each listed
 * attribute whether it is a static update, whether it carries x-y position data and from which
 * index, and whether positions repeat with a stride. The table is filled once in the private
 * constructor of a lazily created singleton and is only read afterwards. Each query builds the
 * same "class_attribute" key and returns false or 0 for any pair that is not in the table.
 */
package norvanex.hla;

import java.util.HashMap;

public class FOMInfo
{
    /**
     * Set once, inside getInstance, while the class lock is held.
     */
    private static FOMInfo instance;

    /**
     * Keys are the Strings built by hashKey, and values are AttribInfo entries.
     */
    private HashMap clsAttrMap;
    
    /**
     * One entry shared by every attribute that is only static; the one-argument constructor leaves
     * the position flags false and the index and stride 0.
     */
    private static final AttribInfo STATIC_UPDATE = new AttribInfo(true);
    
    /**
     * Synchronized so that two threads making the first call cannot each build a table.
     */
    public static synchronized FOMInfo getInstance()
    {
        if ( instance == null ){
            instance = new FOMInfo();
        }
        return instance;
    }
    
    private FOMInfo()
    {
        clsAttrMap = new HashMap();

        // Each SlenderSystem variant marks its descriptive attributes as static and its
        // nodeCoordinates as repeating position data starting at index 0, with a stride of 3 here
        // and 9 for the second and third variants.
        clsAttrMap.put(hashKey("MOP.SlenderSystem", "systemInfo"), STATIC_UPDATE);
        clsAttrMap.put(hashKey("MOP.SlenderSystem", "resID"), STATIC_UPDATE);
        clsAttrMap.put(hashKey("MOP.SlenderSystem", "segmentDiameter"), STATIC_UPDATE);
        clsAttrMap.put(hashKey("MOP.SlenderSystem", "segmentCapacity"), STATIC_UPDATE);
        clsAttrMap.put(hashKey("MOP.SlenderSystem", "nodeElementMap"), STATIC_UPDATE);
        clsAttrMap.put(hashKey("MOP.SlenderSystem", "elementSegmentMap"), STATIC_UPDATE);
        clsAttrMap.put(hashKey("MOP.SlenderSystem", "elementLineMap"), STATIC_UPDATE);
        clsAttrMap.put(hashKey("MOP.SlenderSystem", "nodeCoordinates"), 
                       new AttribInfo(false, true, 0, true, 3));

        //-> for SlenderSystem2
        clsAttrMap.put(hashKey("MOP.SlenderSystem2", "systemInfo"), STATIC_UPDATE);
        clsAttrMap.put(hashKey("MOP.SlenderSystem2", "resID"), STATIC_UPDATE);
        clsAttrMap.put(hashKey("MOP.SlenderSystem2", "resRange"), STATIC_UPDATE);
        clsAttrMap.put(hashKey("MOP.SlenderSystem2", "numRes"), STATIC_UPDATE);
        clsAttrMap.put(hashKey("MOP.SlenderSystem2", "segmentDiameter"), STATIC_UPDATE);
        clsAttrMap.put(hashKey("MOP.SlenderSystem2", "nodeCoordinates"), 
                           new AttribInfo(false, true, 0, true, 9));

        //-> for SlenderSystem3
        clsAttrMap.put(hashKey("MOP.SlenderSystem3", "systemInfo"), STATIC_UPDATE);
        clsAttrMap.put(hashKey("MOP.SlenderSystem3", "resID"), STATIC_UPDATE);
        clsAttrMap.put(hashKey("MOP.SlenderSystem3", "resType"), STATIC_UPDATE);
        clsAttrMap.put(hashKey("MOP.SlenderSystem3", "elementLineMap"), STATIC_UPDATE);
        clsAttrMap.put(hashKey("MOP.SlenderSystem3", "elementInfoMap"), STATIC_UPDATE);
        clsAttrMap.put(hashKey("MOP.SlenderSystem3", "segmentInfoMap"), STATIC_UPDATE);
        clsAttrMap.put(hashKey("MOP.SlenderSystem3", "segmentResultInfo"), STATIC_UPDATE);
        clsAttrMap.put(hashKey("MOP.SlenderSystem3", "segmentCapacity"), STATIC_UPDATE);
        clsAttrMap.put(hashKey("MOP.SlenderSystem3", "segmentDiameter"), STATIC_UPDATE);
        clsAttrMap.put(hashKey("MOP.SlenderSystem3", "nodeCoordinates"), 
                           new AttribInfo(false, true, 0, true, 9));

        // Body positions are position data starting at index 0; they are neither static nor
        // repeating.
        clsAttrMap.put(hashKey("MOP.Body", "position"), 
                       new AttribInfo(false, true, 0, false, 0));
        clsAttrMap.put(hashKey("MOP.Body", "est_position"), 
                       new AttribInfo(false, true, 0, false, 0));
        
        clsAttrMap.put(hashKey("MOP.ExternalForce", "iInfo"), STATIC_UPDATE);
        clsAttrMap.put(hashKey("MOP.ExternalForce", "dInfo"), STATIC_UPDATE);
        clsAttrMap.put(hashKey("MOP.ExternalForce", "cInfo"), STATIC_UPDATE);

        clsAttrMap.put(hashKey("MOP.OneAxisControllable", "description"), STATIC_UPDATE);
        clsAttrMap.put(hashKey("MOP.OneAxisControllable", "dInfo"), STATIC_UPDATE);
        clsAttrMap.put(hashKey("MOP.OneAxisControllable", "iInfo"), STATIC_UPDATE);

        clsAttrMap.put(hashKey("MOP.VelocityProfile", "iInfo"), STATIC_UPDATE);

        clsAttrMap.put(hashKey("MOP.ReferencePoint", "cInfo"), STATIC_UPDATE);
        
        clsAttrMap.put(hashKey("MOP.IncidentWave", "iInfo"), STATIC_UPDATE);
        // This entry is both static and position data, and its position starts at index 4; the
        // LongCrestedWave entry below starts at index 1.
        clsAttrMap.put(hashKey("MOP.IncidentWave", "rInfo"), 
                new AttribInfo(true, true, 4, false, 0));
        clsAttrMap.put(hashKey("MOP.IncidentWave", "fourComp"), STATIC_UPDATE);

        clsAttrMap.put(hashKey("MOP.LongCrestedWave", "iInfo"), STATIC_UPDATE);
        clsAttrMap.put(hashKey("MOP.LongCrestedWave", "rInfo"), 
                new AttribInfo(true, true, 1, false, 0));
        clsAttrMap.put(hashKey("MOP.LongCrestedWave", "fourInfo"), STATIC_UPDATE);
        clsAttrMap.put(hashKey("MOP.LongCrestedWave", "fourComp"), STATIC_UPDATE);

        clsAttrMap.put(hashKey("MOP.DiffractedWave", "iInfo"), STATIC_UPDATE);
        clsAttrMap.put(hashKey("MOP.DiffractedWave", "rInfo"), STATIC_UPDATE);
        // DiffractedWave marks only position as position data; its rInfo is static only.
        clsAttrMap.put(hashKey("MOP.DiffractedWave", "position"), 
                         new AttribInfo(false, true, 0, false, 0));
        
        clsAttrMap.put(hashKey("MOP.FlowExport", "iInfo"), STATIC_UPDATE);
        clsAttrMap.put(hashKey("MOP.FlowExport", "pointLocation"), STATIC_UPDATE);
        
    }

    public boolean isStaticUpdate(String className, String attrName) {
        String key = hashKey(className, attrName);
        AttribInfo ai = (AttribInfo) clsAttrMap.get(key);
        // A pair that is not in the table gives false, so attributes of unlisted classes count as
        // non-static.
        return (ai != null && ai.isStaticUpdate());
        
    }

    public boolean isXYPos(String className, String attrName){
        String key = hashKey(className, attrName);
        AttribInfo ai = (AttribInfo) clsAttrMap.get(key);
        return (ai != null && ai.isXYPos());
    }
    
    public int getXYIndex(String className, String attrName){
        String key = hashKey(className, attrName);
        AttribInfo ai = (AttribInfo) clsAttrMap.get(key);
        // A missing pair returns 0, which cannot be told apart from a real index of 0 without
        // first calling isXYPos.
        return ai != null ? ai.getXYIndex() : 0;
    }    
    
    public boolean isXYMulti(String className, String attrName){
        String key = hashKey(className, attrName);
        AttribInfo ai = (AttribInfo) clsAttrMap.get(key);
        return (ai != null && ai.isXYMulti());        
    }    
    
    public int getXYStride(String className, String attrName){
        String key = hashKey(className, attrName);
        AttribInfo ai = (AttribInfo) clsAttrMap.get(key);
        // Returns 0 both for pairs that are not in the table and for entries without repeating
        // positions.
        return ai != null ? ai.getXYMultiStride() : 0;
    }   
    
    private String hashKey(String className, String attrName)
    {
        // For example, ("MOP.Body", "position") gives the key "MOP.Body_position".
        StringBuffer sb = new StringBuffer(className);
        sb.append('_');
        sb.append(attrName);
        return sb.toString();
    }
    
    /**
     * Fields are set only in the constructors and are read through getters only.
     */
    private static class AttribInfo
    {
        private boolean staticUpdate;
        private boolean xyPos;
        private int xyIndex;
        private boolean xyMulti;
        private int xyMultiStride;
        
        public AttribInfo(boolean staticUpdate)
        {
            this.staticUpdate = staticUpdate;
        }

        public AttribInfo(boolean staticUpdate, boolean xyPos, int xyIndex,
                boolean xyMulti, int xyMultiStride)
        {
            this.staticUpdate = staticUpdate;
            this.xyPos = xyPos;
            this.xyIndex = xyIndex;
            this.xyMulti = xyMulti;
            this.xyMultiStride = xyMultiStride;
        }
        
        public boolean isStaticUpdate()
        {
            return staticUpdate;
        }

        public boolean isXYPos()
        {
            return xyPos;
        }
        
        public int getXYIndex()
        {
            return xyIndex;
        }
        
        public boolean isXYMulti()
        {
            return xyMulti;
        }
        
        public int getXYMultiStride()
        {
            return xyMultiStride;
        }

    }
}
