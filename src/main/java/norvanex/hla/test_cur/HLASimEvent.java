package norvanex.hla.test_cur;

import java.util.EventObject;

/**
 * Event class for HLA_Simulation events
 */
public class HLASimEvent extends EventObject {
	/**
	 * Depends on the kind of event being sent
	 */
	private Object data;

	/**
	 * Constructor
	 * @param source Source of the event
	 * @param data Depends on what event is being sent
	 */
	public HLASimEvent(Object source,Object data) {
		super(source);
		// The meaning and type of data depend on the event kind and may be null.
		this.data = data;
	}

	/**
	 * Get the data object that contains the event information
	 */
	public Object getData() {
		return data;
	}

}
