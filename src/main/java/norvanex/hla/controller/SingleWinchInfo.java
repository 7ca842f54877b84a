/*
 * Adapts one winch configuration to the WinchInformation interface: the ID, control type and
 * maximum velocity are all read from the configuration given at construction, and the index is
 * stored on the inherited field.
 */
package norvanex.hla.controller;

import norvanex.hla.utility.HLAConfiguration;

/**
 * Winch information backed by a single winch configuration
 */
public class SingleWinchInfo extends WinchInformation {

	private HLAConfiguration.WinchConfig winchConfig;

	public SingleWinchInfo(int index, HLAConfiguration.WinchConfig winchConfig) {
		this.index = index;
		this.winchConfig = winchConfig;
	}

	@Override
	public String getID() {
		return winchConfig.getID();
	}
	
	@Override
	public String getControlType() {
		return winchConfig.getControlType();
	}

	@Override
	public double getMaxVelocity() {
		return winchConfig.getVmax();
	}
}
