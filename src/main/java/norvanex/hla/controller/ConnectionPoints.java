/*
 * Lazily created single registry of connection-point beans, keyed by HLA object handle.
 * ConnectableLineEnd uses getPoint to turn the handle held in its connected-point attribute back
 * into a bean. Points must therefore be added after their communicators resolve their objects and
 * before line ends look them up. A later point with the same handle replaces the earlier one.
 */
package norvanex.hla.controller;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public class ConnectionPoints {

	private static ConnectionPoints instance;
	
	private HashMap map;
		
	private ConnectionPoints() {
		map = new HashMap();
	}
	
	public static ConnectionPoints getInstance() {
		if (instance == null) {
			instance = new ConnectionPoints();
		}
		return instance;
	}
	
	// TODO please use with care...
	public void addPoint(ConnectionPoint cp) {
		this.map.put(
			new Integer(cp.getHLACommunicator().getObjectHandle()), 
			cp
		);
	}
	
	// hla-object handle
	public ConnectionPoint getPoint(int objecthandle) {
		System.out.println("ConnectionPoints - getPoint "+objecthandle);
		return (ConnectionPoint)map.get(new Integer(objecthandle));
	}
	
	public Collection getPoints() {
		return this.map.values();
	}
	
	/**
	 * Builds a new list on each call, so callers can change it without touching the registry.
	 */
	public Collection getDisconnectedPoints() {
		ArrayList l = new ArrayList();
		for (Iterator i = getPoints().iterator(); i.hasNext();) {
			ConnectionPoint cp = (ConnectionPoint)i.next();
			// This is a reference comparison. It matches because updateStatus stores the
			// NOT_CONNECTED instance itself; a point whose status was never set is left out.
			if (cp.getStatus() == ConnectionPoint.NOT_CONNECTED) {
				l.add(cp);
			}
		}
		return l;
	}

}
