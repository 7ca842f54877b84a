/*
 * Holds one id string, returned by getID. serialVersionUID is fixed at 1, so stored items stay
 * readable as long as the fields match.
 */
package norvanex.hla.log;

import java.io.Serializable;

/**
 * Base of the log file meta data items (see LogItems): an item known by its FOM id.
 * Items are serialized into the log file's meta data.
 */
public class InfoItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;

	public InfoItem(String id) {
		this.id = id;
	}

	public String getID() {
		return id;
	}
}
