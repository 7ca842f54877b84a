package norvanex.hla.controller;

import norvanex.hla.app.HLAAmbassadorHelper;
import norvanex.hla.app.HLAException;
import norvanex.hla.fom.MOPOneAxisControllable;

/**
 * <p/>
 * <p/>
 * AbstractWinchController represents a controller for a winch.
 * </p>
 */
abstract public class AbstractWinchController {

    /**
     * <p>
     * <code>double</code> array containing the winch velocity.
     * </p>
     */
    protected volatile double[] _velocity = {0.0};
    /**
     * <p>
     * Total length of the line out.
     * </p>
     */
    protected double _totalLength;
    /**
     * <p>
     * Parameter controlling stop.
     * </p>
     */
    protected volatile boolean _stopRequested;
    /**
     * <p>
     * HLA identifier for the winch instance.
     * </p>
     */
    protected int _objHandle;
    /**
     * <p>
     * <code>false</code> when the controller does not control the winch.
     * </p>
     */
    protected boolean valid;
    /**
     * <p>
     * Wanted line length.
     * </p>
     */
    protected double wantedLength;

    /**
     * <p>
     * Velocity limit measured in units per second (of siulation time).
     * </p>
     */
    protected double velocityLimit;

    /**
     * <p>
     * Name of the winch the controller is connected to.
     * </p>
     */
    protected String id;

    /**
     * <p>
     * Maximum velocity of the line.
     * </p>
     */
    protected double maxVel;

    protected boolean ascending;

    protected ControlLogger _logger;
    /**
     * <p>
     * Flag to request brake of winch.
     * </p>
     */
    protected boolean brakeRequested;
    /**
     * <p>
     * Acceleration time.
     * </p>
     */
    protected double accTime;
    /**
     * <p>
     * Brake time.
     * </p>
     */
    protected double brakeTime;
    /**
     * <p>
     * Time step.
     * </p>
     */
    protected double dt;

    /**
     * minimum length of winch
     */
    protected double minWinchLength = 0;

    /**
     * <p>
     * Helper class for dealing with various aspects
     * of the HLA infrastructure.
     * </p>
     */
    protected static HLAAmbassadorHelper _helper;

    /**
     * <p>
     * Main monitor object for synch.
     * </p>
     */
    protected Object monitor;


    /**
     * <p>
     * Default constructor for the AbstractWinchController class.
     * </p>
     *
     * @param id String identifying the winch.
     * @param maxVel Maximum velocity of the line.
     * @param accTime Acceleration time.
     * @param totalLength Initial total line length.
     * @param dt Time step.
     * @param sync Monitor object for synch.
     */
    public AbstractWinchController(String id, double maxVel, double accTime,
            double totalLength, double dt, Object sync) {
        // Each controller keeps its own sync object. velocityLimit is not set here and stays 0
        // until a subclass sets it.
        this.id = id;
        this.maxVel = maxVel;
        this.accTime = accTime;
        // Goes through the overridable setter, so an override of setTotalLength runs before the
        // subclass constructor body.
        setTotalLength(totalLength);
        this.dt = dt;
        this.monitor = sync;
        setValid(true);
        _logger = ControlLogger.getInstance();
        _helper = HLAAmbassadorHelper.getInstance();
    }


    /**
     * <p>
     * Updates the controlled attributes.
     * </p>
     *
     * @param factor Factor given when updating the attributes,
     * corresponding to the step number.
     */
    abstract protected void updateAttributes(int factor);

    /**
     * <p>
     * Returns whether the winch is moving.
     * </p>
     *
     * @return <code>true</code> if computing algorithm is in movement mode,
     * <code>false</code> otherwise.
     */
    abstract public boolean isMoving();


    /**
     * <p>
     * Stops the winch.
     * </p>
     */
    abstract protected void stopWinch();


    /**
     * <p>
     * Set the minimum length of the winch.
     * </p>
     */
    protected void setMinWinchLength(double length) {
        minWinchLength = length;
    }

    /**
     * <p>
     * Returns the minimum length of the winch.
     * </p>
     */
    protected double getMinWinchLength() {
        return minWinchLength;
    }


    /**
     * <p>
     * Sets the velocity of the winch.
     * </p>
     *
     * @param velocity Represents the desired velocity of the winch.
     */
    public void setVelocity(double velocity) {
        // Writes into element 0 of the current _velocity array. After discoverObject that is the
        // array obtained from the helper.
        _velocity[0] = velocity;
    }

    /**
     * <p>
     * Returns the velocity.
     * </p>
     *
     * @return <code>double</code> representing the current winch velocity.
     */
    public double getVelocity() {
        return _velocity[0];
    }

    /**
     * <p>
     * Returns the winch length.
     * </p>
     *
     * @return <code>double</code> representing the current total length.
     */
    public double getWinchLength() {
        return getTotalLength();
    }

    /**
     * <p>
     * Returns the string identifying the winch
     * controlled by the controller object.
     * </p>
     *
     * @return <code>String</code> value containing the name of
     * the given winch.
     */
    public String getID() {
        return id;
    }

    /**
     * <p>
     * Sets the sign value of the given parameter.
     * </p>
     *
     * @param value <code>double</code> value representing the value for
     * which the signum is to be computed.
     * @return <code>double</code> representing the computed signum of
     * the given parameter.
     */
    protected double signum(double value) {
        // Returns -1, 0 or 1. -0.0 compares equal to 0 and gives 0. NaN fails both tests and gives
        // NaN.
        if (value == 0) {
            return 0;
        } else {
            return value / Math.abs(value);
        }
    }

    /**
     * <p>
     * Returns whether the controller is valid.
     * </p>
     *
     * @return <code>true</code> if the controller is valid.
     */
    protected boolean isValid() {
        return valid;
    }

    /**
     * <p>
     * Sets the controller to the given state.
     * <code>false</code> indicates that the controller does not
     * control the desired winch.
     * </p>
     *
     * @param state Represents the given state.
     */
    protected void setValid(boolean state) {
        valid = state;
    }

    /**
     * <p>
     * Discover the object needed to control
     * the desired winch.
     * </p>
     */
    protected void discoverObject() {
        // _velocity is replaced by the helper's array for the value attribute. Ownership is then
        // taken so that subclasses can publish it.
        try {
            _objHandle = _helper.getObject(id,
                    MOPOneAxisControllable.getInstance().classHandle());
            _velocity = _helper.getDoubleAttribute(_objHandle,
                    MOPOneAxisControllable.getInstance().ah_value());
            _helper.acquireAttributeOwnership(_objHandle,
                    MOPOneAxisControllable.getInstance().ah_value(),
                    3);
        } catch (HLAException e) {
            // A failure is printed and the controller is marked invalid. _objHandle keeps its
            // previous value, 0 if never set.
            e.printStackTrace();
            setValid(false);
        }
    }



    /**
     * <p>
     * Detailed information about the winch being controlled by
     * this controller.
     * </p>
     *
     * @return <code>String</code>containing winch specification.
     */
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("\n'" + id + "' WINCH INFO\n");
        buf.append("---------------------------------------\n");
        buf.append("WINCH VELOCITY   -> " + getVelocity() + "\n");
        buf.append("LINE OUT         -> " + getTotalLength() + "\n");
        buf.append("---------------------------------------");
        return buf.toString();
    }


    /**
     * <p>
     * Returns the velocity limit.
     * </p>
     */
    protected double getVelLim() {
        return velocityLimit;
    }

    /**
     * <p>
     * Returns the maximum velocity.
     * </p>
     *
     * @return <code>double</code> representing the maximum velocity.
     */
    public double getVelMax() {
        return maxVel;
    }

    /**
     * <p>
     * Returns the timestep.
     * </p>
     *
     * @return <code>double</code> representing the current timestep.
     */
    protected double getDT() {
        return dt;
    }

    /**
     * <p>
     * Returns the accelerationtime.
     * </p>
     *
     * @return <code>double</code> representing the current acceltime.
     */
    protected double getAccTime() {
        // Scales the full acceleration time by the fraction of maximum velocity in use, e.g.
        // accTime 10, maxVel 2 and limit -1 give 5. With maxVel 0 the result is NaN or infinite.
        return (accTime / getVelMax()) * Math.abs(getVelLim());
    }

    /**
     * <p>
     * Returns the stopRequested value to the calling thread.
     * </p>
     *
     * @return <code>true</code> if stop has been requested.
     */
    public boolean is_stopRequested() {
        return _stopRequested;
    }

    /**
     * @return the current winch length
     */
    protected double getTotalLength() {
        // getWinchLength and toString both read the length through this method.
        return _totalLength;
    }

    /**
     * sets the total winch length
     */
    protected void setTotalLength(double length) {
        _totalLength = length;
    }
}
