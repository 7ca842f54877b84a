package norvanex.hla.controller;

/**
 * 
 * <p> Description: This is an abstract super class, collecting generic information about a single Winch. </p>
 */
public abstract class WinchInformation {
    /**
     * Protected so that subclasses can set it in their constructors.
     */
    protected int index;
    private String status;
    private double currentVelocity, currentWinchLength;
    private boolean moving, brakeRequested;
    private double wantedVelocity, wantedLength;
    /**
     * The minimum winch length defaults to 0 until it is set.
     */
    private double minWinchLength = 0;

    public int getIndex() {
        return index;
    }
    
    /**
     * Subclasses supply the ID, the max velocity and the control type.
     */
    public abstract String getID();

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public abstract double getMaxVelocity();

    public abstract String getControlType();

    public double getCurrentVelocity() {
        return currentVelocity;
    }

    public void setCurrentVelocity(double vel) {
        this.currentVelocity = vel;
    }

    public double getCurrentWinchLength() {
        return currentWinchLength;
    }

    public void setCurrentWinchLength(double winchLength) {
        this.currentWinchLength = winchLength;
    }

    public boolean isMoving() {
        return moving;
    }

    public void setMoving(boolean moving) {
        this.moving = moving;
    }

    /**
     * Set the velocity to be used by the Physical RVC. This is only used by 
     * WinchGroups. 
     * 
     * @param vel wanted velocity for the synchronously controlled winch.
     */
    public void setWantedVelocity(double vel) throws IllegalArgumentException {
        // The check uses the subclass's getMaxVelocity and is inclusive. When it throws, the
        // previous wanted velocity is kept.
        if (Math.abs(vel) > getMaxVelocity())
            throw new IllegalArgumentException("Given velocity '"
                    + vel + "' is greater than max.\n" + "velocity '"
                    + getMaxVelocity() * (Math.abs(vel) / vel) + "'"
                    + " for winch '" + getID() + "'");
        wantedVelocity = vel;
    }

    public double getWantedVelocity() {
        return wantedVelocity;
    }

    /**
     * Set the length to be used by the Physical RVC. This is only used by 
     * WinchGroups. 
     * 
     * @param length wanted length for the synchronously controlled winch.
     */
    public void setWantedLength(double length) {
        // Not range-checked; any length is stored.
        wantedLength = length;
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
  
    public double getMinWinchLength()
    {
        return minWinchLength;
    }
  
    public void setMinWinchLength(double minWinchLength)
    {
        this.minWinchLength = minWinchLength;
    }    
}
