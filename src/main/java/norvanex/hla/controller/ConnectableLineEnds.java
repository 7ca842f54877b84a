/*
 * Lazily created single registry of line-end beans, keyed by HLA object handle. addEnd reads the
 * handle when it is called, so an end must be added after its communicator has resolved its
 * object. An end added with a handle already present replaces the earlier one. getEnds returns the
 * map's values view, not a copy.
 */
package norvanex.hla.controller;

import java.util.Collection;
import java.util.HashMap;

public class ConnectableLineEnds {

	private static ConnectableLineEnds instance;
	
	private HashMap map;
		
	private ConnectableLineEnds() {		
		map = new HashMap();
	}
	
	public static ConnectableLineEnds getInstance() {
		if (instance == null) {
			instance = new ConnectableLineEnds();
		}
		return instance;
	}
	
	// please use with care...
	public void addEnd(ConnectableLineEnd end) {		
		this.map.put(new Integer(end.getHLACommunicator().getObjectHandle()), end);
	}
	
	// hla-object handle
	public ConnectableLineEnd getEnd(int objecthandle) {		
		return (ConnectableLineEnd)map.get(new Integer(objecthandle));
	}
	
	public Collection getEnds() {
		return this.map.values();
	}

}
