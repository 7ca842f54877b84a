package norvanex.hla.controller;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.HashMap;

import norvanex.hla.utility.AbstractHLACommunicator;

/**
 * This object is used internally to store information or properties about
 * an entity (winch, body, submodel) or --> federate.
 * 
 * This object is the simplest form and subclasses will normally extend upon it
 * and possibly add new utility methods.
 * 
 */
public abstract class ControllerDataBean {
	public final static String TIME_STEP = "TIME_STEP";
	private final static String ID = "ID";
	private PropertyChangeSupport pcs;
	/**
	 * All properties, the ID included, live in this map.
	 */
	private HashMap pr = new HashMap();
	
	public ControllerDataBean(final String id) {
		// No listener can exist yet, so storing the ID fires no event.
		putProperty(ID, id);
	}
	 
	/**
	 * Returns the communicator that registers, initialises and updates this entity's HLA object.
	 */
	public abstract AbstractHLACommunicator getHLACommunicator();
	
	public String getID() {
		return (String)getProperty(ID);
	}
	
	public String toString() {
		return getID();
	}
	
	protected void fireTimeChange(final double timeNow){
		// Listeners on TIME_STEP hear only a time that differs from the last one stored.
		putProperty(TIME_STEP, new Double(timeNow));
	}
	
	/**
	 * newValue must not be null, since equals is called on it. An event fires only when the value
	 * differs by equals. The first store of a key reports null as the old value.
	 */
	protected void putProperty(final String key, final Object newValue) {
		Object oldValue = pr.get(key);
		pr.put(key, newValue);
		if (! newValue.equals(oldValue)){
			firePropertyChange(key, oldValue, newValue);
		}
	}
	
	public Object getProperty(final String key) {
		return pr.get(key);
	}
	
    public void addPropertyChangeListener(final PropertyChangeListener p) {
    	// Created only when the first listener is added. Until then, firing and removing do
    	// nothing and hasListeners returns false.
    	if (pcs == null){
    		pcs = new PropertyChangeSupport(this);
    	}
    	pcs.addPropertyChangeListener(p);
    }
 
    public void removePropertyChangeListener(final PropertyChangeListener p) {
    	if (pcs != null){
    		pcs.removePropertyChangeListener(p);
    	}
    }
 
    public void addPropertyChangeListener(final String name, final PropertyChangeListener p) {
    	if (pcs == null){
    		pcs = new PropertyChangeSupport(this);
    	}
	    pcs.addPropertyChangeListener(name, p);
    }
 
    public void removePropertyChangeListener(final String name, final PropertyChangeListener p) {
    	if (pcs != null){
    		pcs.removePropertyChangeListener(name, p);
    	}
    }
    
    protected void firePropertyChange(final String name, final Object oldValue, final Object newValue) {
    	if (pcs != null){
    		pcs.firePropertyChange(name, oldValue, newValue);
    	}
    }
     
    protected void firePropertyChange(final PropertyChangeEvent evt) {
    	if (pcs != null){
    		pcs.firePropertyChange(evt);
    	}
    }
    
    protected boolean hasListeners(final String name) {
    	return pcs != null && pcs.hasListeners(name);
    }
}
