/*
 * Keeps an ordered list of waypoints, the guidance settings (mode, heading type, turn type) and
 * the current-waypoint pointer that generators read and advance. Neighbour lookups go through
 * indexOf, which matches by identity because WayPoint does not override equals. Listeners are told
 * of changes through the two firePropertyChange methods.
 */
package norvanex.hla.guidance;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.LinkedList;

public class WayPointTable {
	
	/**
	 * Raw lists: listeners holds PropertyChangeListeners and waypoints holds WayPoints, cast on
	 * the way out.
	 */
	ArrayList listeners = new ArrayList();
	
	LinkedList waypoints = new LinkedList();
	
	
	final public static int MODE_TURNINGARC = 0;
	final public static int MODE_LOS = 1;
	private int mode = MODE_TURNINGARC;
	public static final String[] MODES = {"Straight lines and circular arcs", "Line Of Sight"};

	final public static int HEADING_TANGENTIAL = 1;
	final public static int HEADING_FIXED = 2;
	private int headingType = HEADING_TANGENTIAL;

	final public static int TURN_RADIUS = 0;
	final public static int TURN_ROT = 1;
	private int turnType = TURN_RADIUS;

	
	private WayPoint current;
	
	
	public WayPointTable() {
		}
	
	public void add(WayPoint wp) {
		waypoints.add(wp);
	}

	public void addAfter(WayPoint next, WayPoint wp) {
		int i = waypoints.indexOf(next);
		// If the anchor waypoint is not in the table, nothing is inserted.
		if (i >= 0) {
			waypoints.add(i + 1, wp);
		}
	}

	public void remove(WayPoint wp) {
		waypoints.remove(wp);
	}
	
	public int getNumWayPoints() {
		return waypoints.size();
	}
	
	public WayPoint get(int index) {
		// Returns null past the end instead of throwing.
		if (index >= waypoints.size()) {
			return null;
		}
		return (WayPoint)waypoints.get(index);
	}
	
	public void setMode(int mode) {
		this.mode = mode;
	}
	
	public int getMode() {
		return mode;
	}
	

	public void setHeadingType(int headingType) {
		// Values other than the two heading constants are ignored.
		if (isHeadingValid(headingType)) {
			this.headingType = headingType;
		}
	}
	
	private boolean isHeadingValid(int heading) {
		if (heading != HEADING_TANGENTIAL && heading != HEADING_FIXED) {
			return false;
		}
		return true;
	}
	
	
	public int getHeadingType() {
		return headingType;
	}
	

	public void setTurnType(int turnType) {
		// Values other than the two turn-type constants are ignored.
		if(isTurnTypeValid(turnType)) {
			this.turnType = turnType;
		}
	}

	private boolean isTurnTypeValid(int turnType) {
		if (turnType != TURN_RADIUS && turnType != TURN_ROT) {
			return false;
		}
		return true;
	}

	
	public int getTurnType() {
		return turnType;
	}
	
	

	public WayPoint getPrevious(WayPoint current) {
		int i = waypoints.indexOf(current);
		if (i == 0) {
			return null;
		}
		return (WayPoint)waypoints.get(--i);
	}
	
	public WayPoint getNext(WayPoint current) {
		int i = waypoints.indexOf(current);
		// Returns null for the last waypoint; on an empty table indexOf gives -1, which equals
		// size-1, so it also returns null.
		if (i == waypoints.size() - 1) {
			return null;
		}
		return (WayPoint)waypoints.get(++i);
	}
	
	public int indexOf(WayPoint wp) {
		return waypoints.indexOf(wp);
	}

	public WayPoint getCurrent() {
		return current;
	}
	

	public void setCurrent(WayPoint current) {
		this.current = current;
	}
	
	public void addWaypointListener(PropertyChangeListener PCL) {
		listeners.add(PCL);
	}
 	
	/**
	 * Each listener gets a fresh "WayPointChange" event whose new value is wp and whose source is
	 * a new Object.
	 */
	public void firePropertyChange(WayPoint wp) {
		for (int i = 0; i < listeners.size(); i++) {
			PropertyChangeEvent e = new PropertyChangeEvent(new Object(), "WayPointChange", null, wp);
			((PropertyChangeListener)listeners.get(i)).propertyChange(e);
		}
		
	}
	
	/**
	 * Sends a "ModeChange" event with no old or new value.
	 */
	public void firePropertyChange() {
		for (int i = 0; i < listeners.size(); i++) {
			PropertyChangeEvent e = new PropertyChangeEvent(new Object(), "ModeChange", null, null);
			((PropertyChangeListener)listeners.get(i)).propertyChange(e);
		}
	}
	
}
