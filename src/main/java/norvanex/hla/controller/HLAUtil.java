package norvanex.hla.controller;

import norvanex.hla.app.HLAException;
import norvanex.hla.fom.MOPBody;
import norvanex.hla.fom.MOPConnectableLineEnd;
import norvanex.hla.fom.MOPConnectionPoint;
import norvanex.hla.fom.MOPControllableConnection;
import norvanex.hla.fom.MOPExternalForce;
import norvanex.hla.fom.MOPOneAxisControllable;

/**
 *  This class delegates all publish / subscribe calls
 */
@SuppressWarnings("CallToThreadDumpStack")
public class HLAUtil {
	
	private static HLAUtil instance;

	/**
	 * Returns the single instance of this class, creating it on first use
	 * @return
	 */
	public static HLAUtil getInstance() {
		if (instance == null) {
			instance = new HLAUtil();
		}
		return instance;
	}

	/**
	 * Private so that getInstance is the only way to create an instance.
	 */
	private HLAUtil() {
	}

    
	/**
	 * Delegates all publish / subscribe calls
	 */
	public void publishAndSubscribe() throws HLAException {
		// Each factory declares its publications and subscriptions in this order. An HLAException
		// from one stops the calls after it.
		MOPBody.getInstance().publishAndSubscribe();
		MOPConnectableLineEnd.getInstance().publishAndSubscribe();
		MOPConnectionPoint.getInstance().publishAndSubscribe();
		MOPControllableConnection.getInstance().publishAndSubscribe();
		MOPOneAxisControllable.getInstance().publishAndSubscribe();
		MOPExternalForce.getInstance().publishAndSubscribe();
	}
}
