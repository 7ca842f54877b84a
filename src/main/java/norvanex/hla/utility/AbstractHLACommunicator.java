/*
 * Base class for communicators: the constructor obtains the helper from
 * HLAAmbassadorHelper.getInstance(), and subclasses set objectHandle. The three initialisation
 * phases and update are empty hooks for subclasses to override.
 */
package norvanex.hla.utility;

import norvanex.hla.app.HLAAmbassadorHelper;
import norvanex.hla.app.HLAException;

public abstract class AbstractHLACommunicator {
	protected int objectHandle;
	protected HLAAmbassadorHelper helper;
	
	protected AbstractHLACommunicator(){
		helper = HLAAmbassadorHelper.getInstance();
	}
	
	public int getObjectHandle(){
		return objectHandle;
	}
	public void initPhase1() throws HLAException{}
	public void initPhase2() throws HLAException{}
	public void initPhase3() throws HLAException{}
	public void update(int objectClassHandle, double simTime, double deltaSimTime) throws HLAException{}

}
