package norvanex.hla.controller;

import norvanex.hla.utility.HLAConfiguration;

/**
 * 
 * <p> Description: Simple class used to collect information about a single Winch. The information is retrieved using a WinchAmbassador. </p>
 */
public class WinchInfo {
	/**
	 * This class does not extend WinchInformation. Its ID and max velocity are read from the winch
	 * configuration.
	 */
	private int index;
	private HLAConfiguration.WinchConfig winchConfig;
	private String status;
	/**
	 * The wanted values are 0 until they are set.
	 */
	private double winchLength, velocity, wantedVelocity, wantedLength;
	private boolean moving, brakeRequested;

	public WinchInfo(int index, HLAConfiguration.WinchConfig winchConfig) {
		this.index = index;
		this.winchConfig = winchConfig;
	}

	public boolean isMoving() {
		return moving;
	}
    
	public void setMoving(boolean moving) {
		this.moving = moving;
	}
    
	public int getIndex() {
		return index;
	}

	public String getID() {
		return winchConfig.getID();
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public double getCurrentVelocity() {
		return velocity;
	}

	public double getCurrentWinchLength() {
		return winchLength;
	}

	public void setCurrentWinchLength(double winchLength) {
		this.winchLength = winchLength;
	}

	public double getMaxVelocity() {
		return winchConfig.getVmax();
	}

	public void setCurrentVelocity(double vel) {
		this.velocity = vel;
	}

	/*
	 * Set the velocity to be used by the Physical RVC. This is only used by
	 * WinchGroups.
	 */
	public void setWantedVelocity(double vel) throws IllegalArgumentException {
		// The limit is inclusive: a magnitude equal to the configured max is accepted. A rejected
		// value leaves the previous wanted velocity in place.
		if (Math.abs(vel) > getMaxVelocity())
			throw new IllegalArgumentException("Given velocity '" + vel
					+ "' is greater than max.\n" + "velocity '"
					+ getMaxVelocity() * (Math.abs(vel) / vel) + "'"
					+ " for winch '" + getID() + "'");
		this.wantedVelocity = vel;
	}

	public double getWantedVelocity() {
		return wantedVelocity;
	}

	/*
	 * Set the length to be used by the Physical RVC. This is only used by
	 * WinchGroups.
	 */
	public void setWantedLength(double length) {
		this.wantedLength = length;
	}

	public double getWantedLength() {
		return wantedLength;
	}

	public boolean isBrakeRequested() {
		return brakeRequested;
	}

	public void setBrakeRequested(boolean brakeRequested) {
		this.brakeRequested = brakeRequested;
	}
}
