package norvanex.hla;

import hla.rti1516.AttributeHandle;

import norvanex.hla.log.LogItems;

/**
 * The HLAAttribute is a wrapper class containing the Attribute handle and 
 * information that are used inside this side of the HLA federate.
 * 
 */
public class HLAAttribute
{
    private String id;
    private HLAClass cls;
    private AttributeHandle attribHandle;
    private boolean published;
    private boolean subscribed;
    private AttributeType type;
    private int updateType;
    private LogItems.Attr logItem;

    /**
     * Constructor
     */
    public HLAAttribute(String attribID, HLAClass cls, AttributeHandle handle)
    {
        this.id = attribID;
        this.cls = cls;
        this.attribHandle = handle;
        // 2 is the default; isStaticUpdate is true only when the update type is 1.
        updateType = 2;
    }

    /**
     * Returns the ID under which the HLAAttribute is stored.
     * 
     * @return ID under which the HLAAttribute is stored.
     */
    public String getID()
    {
        return id;
    }
    
    /**
     * Returns the HLAClass that this Attribute belongs to
     * 
     * @return HLAClass that this Attribute belongs to
     */
    public HLAClass getHLAClass()
    {
        return cls;
    }
    
    /**
     * Returns the HLAAttribute's AttributeHandle
     * 
     * @return HLAAttribute's AttributeHandle
     */
    public AttributeHandle getAttributeHandle()
    {
        return attribHandle;
    }

    /**
     * Returns whether this HLAAttribute is published
     * 
     * @return true if this HLAAttribute is published
     */
    public boolean isPublished()
    {
        return published;
    }

    /**
     * Returns whether this HLAAttribute is subscribed
     * 
     * @return true if this HLAAttribute is subscribed
     */
    public boolean isSubscribed()
    {
        return subscribed;
    }
    
    /**
     * Checks if the attribute is part of the HLAClass <code>hlac</code>.
     * 
     * @param hlac the HLAClass to check
     * @return true if the attribute is part of the <code>HLAClass</code>
     */
    public boolean isAttributeOfClass(HLAClass hlac)
    {
        // Compares by identity, so only the exact HLAClass passed to the constructor matches.
        return cls == hlac;
    }
    
    /**
     * Returns this HLAAttribute's type
     * 
     * @return this HLAAttribute's type
     */
    public AttributeType getAttributeType()
    {
        return type;
    }
    
    /**
     * Sets whether this HLAAttribute is published
     * 
     * @param val true, if this HLAAttribute is published
     */
    public void setPublished(boolean val)
    {
        published = val;
    }

    /**
     * Sets whether this HLAAttribute is subscribed
     * 
     * @param val true, if this HLAAttribute is subscribed
     */
    public void setSubscribed(boolean val)
    {
        subscribed = val;
    }
    
    /**
     * Sets this HLAAttribute's type
     * 
     * @param t this HLAAttribute's type
     */
    public void setAttributeType(AttributeType t)
    {
        // The type can be set once. Setting the same constant again does nothing; any other value,
        // including null, throws.
        if ( type != null ){
            if (t != type){
                throw new IllegalStateException("Type of attribute '"+getID()+
                                                "' can't be changed!");
            }
        } else {
            type = t;
        }
    }

    /**
     * Returns this HLAAttribute's update type
     * 
     * @return this HLAAttribute's update type
     */
    public int getUpdateType()
    {
        return updateType;
    }

    /**
     * Checks if this update type is static
     * 
     * @return true if this update type is static
     */
    public boolean isStaticUpdate()
    {
        return updateType == 1;
    }
    
    /**
     * Sets this HLAAttribute's update type.
     * The value 1 marks a static update; the default is 2.
     * 
     * @param val this HLAAttribute's update type
     */
    public void setUpdateType(int val)
    {
        updateType = val;
    }
    
    /**
     * Built once and then cached. Type or update-type changes made after the first call are not
     * reflected in the cached item.
     */
    LogItems.Attr getLogItem()
    {
    	if (logItem == null) {
    		logItem = new LogItems.Attr(getID(), getAttributeType(), isStaticUpdate());
    	}
    	return logItem;
    }
}
