package norvanex.hla;

import hla.rti1516.ObjectClassHandle;

import java.util.ArrayList;
import java.util.List;

import norvanex.hla.log.LogItems;

/**
 * The HLA Class is a wrapper class containing the 
 * Class handle and information that are used inside this side of the 
 * HLA federate e.g. List of attributes used in this class.
 *  
 */
class HLAClass
{
    private String id;
    private ObjectClassHandle classHandle;
    private boolean published;
    private boolean subscribed;
    private ArrayList attributeList;
    /**
     * Built lazily by getLogItem and kept for the object's lifetime.
     */
    private transient LogItems.Cls logItem;


    /**
     * Constructor
     * 
     * id = actual id for the class.
     */
    public HLAClass(String id, ObjectClassHandle classHandle)
    {
        this.id = id;
        this.classHandle = classHandle;
        this.attributeList = new ArrayList();
        
    }

    /**
     * Returns the ID under which the HLAClass is stored.
     * 
     * @return ID under which the HLAClass is stored.
     */
    public String getID()
    {
        return id;
    }

    /**
     * Returns the HLAClass' ObjectClassHandle
     * 
     * @return ObjectClassHandle
     */
    public ObjectClassHandle getClassHandle()
    {
        return classHandle;
    }
    
    /**
     * Returns the list of attributes added to this HLA Class
     * 
     * @return Returns the list of attributes added to this HLA Class
     */
    public List getClassAttributes()
    {
        // Returns the internal list itself, so a caller's changes to it change this class's
        // attributes and any log item built later.
        return attributeList;
    }
    
    /**
     * Sets whether the HLA object class is subscribed
     * 
     * @param val true, if the HLA object class is subscribed
     */
    public void setSubscribed(boolean val)
    {
        subscribed = val;
    }
    
    /**
     * Returns whether this HLA object class is subscribed
     * 
     * @return true, if this HLA object class is subscribed
     */
    public boolean isSubscribed()
    {
        return subscribed;
    }
    
    /**
     * Sets whether the HLA object class is published
     * 
     * @param val true, if the HLA object class is published
     */
    public void setPublished(boolean val)
    {
        published = val;
    }
    
    /**
     * Returns whether this HLA object class is published
     * 
     * @return true, if this HLA object class is published
     */
    public boolean isPublished()
    {
        return published;
    }
    
    /**
     * Method to add an attribute to list of attributes of this HLA class.
     * 
     * @param hlaA Refers to the HLA attribute
     */
    public void addAttribute(HLAAttribute hlaA)
    {
        // Duplicates are not checked; adding the same attribute twice lists it twice.
        attributeList.add(hlaA);
    }
    
    /**
     * Built once, in attribute-list order. Attributes added after the first call are missing from
     * the cached item.
     */
    LogItems.Cls getLogItem()
    {
    	if (logItem == null) {
    		LogItems.Attr[] logItems = new LogItems.Attr[attributeList.size()];
    		for (int i = 0; i < attributeList.size(); ++i) {
    			logItems[i] = ((HLAAttribute) attributeList.get(i)).getLogItem();
    		}
    		logItem = new LogItems.Cls(getID(), logItems);
    	}
    	return logItem;
    }
}
