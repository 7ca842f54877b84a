/*
 * Callback contract with three methods, for time changes, status changes and exceptions, each
 * receiving an HLASimEvent.
 */
package norvanex.hla.test_cur;

import java.util.EventListener;

/**
 * Listener interface for HLA_Simulation events
 */

public interface HLASimListener extends EventListener {
	public void timeChanged(HLASimEvent evt);
	public void statusChanged(HLASimEvent evt);
	public void exceptionOccured(HLASimEvent evt);
}
