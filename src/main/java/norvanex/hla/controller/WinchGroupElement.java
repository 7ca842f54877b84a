package norvanex.hla.controller;

import norvanex.hla.app.AbstractAmbassadorHelper;
import norvanex.hla.app.HLAAmbassadorHelper;
import norvanex.hla.app.HLAException;

/**
 * 
 * <p>
 * Description: This is the timing model for a single winch, and this class
 * should be attached to a WinchGroup in order to control its winch dynamics.
 * </p>
 */
public class WinchGroupElement
{
    /* This is the handle for the corresponding object instance in the FEDEX. */
    private int _objHandle;
    /* This is the current velocity */
    private volatile double[] _velocity = { 0 };
    /* This is a reference to the WinchGroup controller this class belongs to. */
    private WinchGroupController _controller;
    /* The name of this Winch */
    private String _id;
    /* Validity, completion and direction state of the Winch. */
    private boolean _valid, _done, _ascending;
    /* Velocity, acceleration time and time-step parameters of the winch */
    private double _wVelMax, _wVelLim, _wta, _groupWTA, _groupWVelMax, _dt;
    /* The current and wanted position of the winch */
    private double _totalLength, _wantedLength;
    /* Specifies whether a brake is requested */
    private boolean _brakeRequested, _stopRequested;
    /* Remember the time for brake */
    private double _brakeTime, _winchLength, _time, _brakeWinchLenght,
            _brakeVelocity;
    /* The ambassador helper provides the facility to communicate with RTI. */
    private static HLAAmbassadorHelper _helper;
    /* Class handle */
    private static int _chOneAxisControllable;
    /* Handles used to create the object */
    private static int _valueHandle;
    //Create HLA-handles
    static
    {
        // Handles are resolved once, when the class loads, and are shared by all elements.
        try
        {
            _helper = HLAAmbassadorHelper.getInstance();
            _chOneAxisControllable = _helper.getClassHandle("MOP.OneAxisControllable");
            _valueHandle = _helper.getClassAttributeHandle(_chOneAxisControllable, "value");
            // Specify valueHandle as published attribute
            //Access set to reflect and update
            _helper.publishClassAttributes(_chOneAxisControllable, new int[] { _valueHandle },
                    new int[] { 3 });
            // Specify valueHandle as subscribed attribute
            _helper.subscribeClassAttributes(_chOneAxisControllable, new int[] { _valueHandle },
                    new int[] { 3 });
        }
        catch (HLAException e)
        {
            System.out.println(e.toString());
            e.printStackTrace();
            // Any failure during handle setup ends the whole process.
            System.exit(1);
        }
    }

    /**
     * Constructor for a WinchGroupElement.
     * 
     * @param id
     *            name of the WinchGroupElement.
     * @param maxVelocity
     *            of the winch.
     * @param accTime
     *            brake time for the winch.
     * @param totalLength
     *            winch length.
     * @param dt
     *            simulation time-grid.
     * @param controller
     *            reference to the winchGroup controller (the attached group.)
     */
    public WinchGroupElement(String id, double maxVelocity, double accTime, double totalLength, double dt,
            WinchGroupController controller)
    {
        this._id = id; // Set the name
        this._wVelMax = maxVelocity;
        this._wta = accTime;
        // The group parameters default to the winch's own values until initWinch overrides them.
        this._groupWVelMax = maxVelocity;
        this._groupWTA = accTime;
        this._totalLength = totalLength;
        this._dt = dt;
        _controller = controller;
        setValid(true);
        // The element starts done, so the worker skips it until calibrateWinch clears the flag.
        setDone(true);
    }

    /**
     * This method returns the name of the WinchElement.
     * 
     * @return name of WinchGroupElement
     */
    public String getID()
    {
        return _id;
    }

    /**
     * This method returns the max velocity of WinchGroupElement (i.e. unique
     * for this element).
     * 
     * @return max velocity of WinchGroupElement.
     */
    public double getMaxVelocity()
    {
        return _wVelMax;
    }

    /**
     * This method returns the brake time for this WinchGroupElement (i.e.
     * unique for this element).
     * 
     * @return brake time for WinchGroupElement
     */
    public double getAccTime()
    {
        return _wta;
    }

    /**
     * This method returns the velocity of this WinchGroupElement.
     * 
     * @return velocity of WinchGroup
     */
    public double getVelocity()
    {
        return _velocity[0];
    }

    /**
     * This method returns the current winch length of this WinchGroupElement.
     * 
     * @return the current winch length.
     */
    public double getWinchLength()
    {
        return _totalLength;
    }

    public boolean isValid()
    {
        return _valid;
    }

    public void setValid(boolean valid)
    {
        // Invalidating an element also invalidates its controller. Setting it valid again does not
        // restore the controller.
        this._valid = valid;
        if (!_valid)
            _controller.setValid(_valid);
    }

    /**
     * This method returns if the WinchGroupElement is done.
     * 
     * @return true if winch should not perform anymore calculations.
     */
    public boolean isDone()
    {
        return _done;
    }

    public void setDone(boolean done)
    {
        this._done = done;
    }

    /**
     * This method returns if a brake request is demanded.
     * 
     * @return true if winch should start breaking.
     */
    public boolean isBrakeRequested()
    {
        return _brakeRequested;
    }

    protected void discoverObject()
    {
        try
        {
            _objHandle = _helper.getObject(_id, _chOneAxisControllable);
            // _velocity is replaced by the array returned here, and later steps write into that
            // array.
            _velocity = _helper.getDoubleAttribute(_objHandle, _valueHandle);
            AbstractAmbassadorHelper.getAmbassador().acquireAttributeOwnership(_objHandle,
                    _valueHandle, 3);
        }
        catch (HLAException e)
        {
            setValid(false);
        }
    }

    protected void updateAttributes(int steps)
    {
        try
        {
            // Updates are only sent while the winch is running.
            if (!_done)
            {
                _helper.attributeUpdated(_objHandle, _valueHandle);
                _helper.sendObjectUpdates(_objHandle, _dt * steps);
            }
        }
        catch (HLAException e)
        {
            setValid(false);
        }
    }

    /**
     * This method calibrates the WinchGroupElement before a winch run.
     * 
     * @param wantedLength
     *            of the winch
     * @param wantedVelocity
     *            of the winch
     * @param groupAccTime
     *            to be used in the calculation
     * @param groupMaxVelocity
     *            to be used in the calculation
     */
    protected void initWinch(double wantedLength, double wantedVelocity, double groupAccTime,
            double groupMaxVelocity)
    {
        this._groupWTA = groupAccTime;
        this._groupWVelMax = groupMaxVelocity;
        calibrateWinch(wantedLength, wantedVelocity);
    }

    /**
     * This method calibrates the WinchGroupElement before a winch run.
     * 
     * @param wantedLength
     *            of the winch
     * @param wantedVelocity
     *            of the winch
     */
    protected void initWinch(double wantedLength, double wantedVelocity)
    {
        this._groupWTA = _wta;
        this._groupWVelMax = _wVelMax;
        calibrateWinch(wantedLength, wantedVelocity);
    }

    /**
     * This method calibrates the WinchGroupElement before a run.
     * 
     * @param wantedLength
     *            of the winch
     * @param wantedVelocity
     *            of the winch
     */
    private void calibrateWinch(double wantedLength, double wantedVelocity)
    {
        // If both the length and the velocity are zero, the call does nothing and the winch keeps
        // its previous state.
        if ((wantedLength != 0) || (wantedVelocity != 0)) //Try to start...
        {
            this._wantedLength = wantedLength;
            //If no velocity is given, then just use the max velocity.
            if (wantedVelocity != 0)
            {
                // The wanted velocity keeps its sign but is clamped to the group max. Example:
                // wanted -3 with a max of 2 gives -2.
                _wVelLim = (Math.abs(wantedVelocity) < _groupWVelMax) ? wantedVelocity : _groupWVelMax
                        * (Math.abs(wantedVelocity) / wantedVelocity);
            }
            else
            {
                //No velocity is given, use it's max velocity
                if (this._wantedLength < 0)
                    _wVelLim = -_groupWVelMax;
                else
                    _wVelLim = _groupWVelMax;
            }
            //Is the winch going to retract (i.e. ascend)
            _ascending = true;
            // Ascending means the velocity must increase to reach the limit; otherwise it
            // decreases.
            if (_velocity[0] > _wVelLim)
                _ascending = false;
            //No brake request is pending.
            _brakeRequested = false;
            //This timing model should perform calculations right now.
            _done = false;
            //No pending brake request, and brake is not done
            _stopRequested = false;
            //Reset the run time
            _time = 0;
            //Set the starting position to zero.
            _winchLength = 0;
        }
    }

    /**
     * This method calculates the winch's next length.
     */
    protected void nextTimeStep()
    {
        //Make sure we are still within boundaries
        if (_totalLength < 0 || (_brakeRequested && (_velocity[0] == 0)))
        {
            setDone(true);
            _groupWTA = _wta;
            _groupWVelMax = _wVelMax;
            return;
        }
        nextWinchSpeed();
    }

    /**
     * This method requests a brake run.
     */
    protected void stopWinch()
    {
        if (!_done) //If winch is running, request a format stopWinch
        {
            // Only the first stop request sets the brake time; repeated requests are ignored.
            if (!_stopRequested) //A brake request should not be pending
            {
                _brakeTime = 0;
                _stopRequested = true;
            }
        }
    }

    /**
     * This method returns the current brake time for this WinchGroupElement,
     * depending on the "injected" group brake time parameter.
     * 
     * @return brake time of WinchGroupElement
     */
    private double getWTA()
    {
        //Depending on the size of the injected group wantedVelocity,
        //the brake time is calculated.
        return _groupWTA / _groupWVelMax * Math.abs(_wVelLim);
    }

    private void nextWinchSpeed()
    {
        //Time is ticking...
        _time += _dt;
        //If a braking is in progress
        if (_brakeRequested)
        {
            //Lets brake this winch...
            calculateBrakeSpeed();
        }
        else
        //Are we running at max speed
        {
            checkIfBrake();
            _brakeRequested = _stopRequested;
            //If we should brake now
            if (_brakeRequested)
            {
                //Prepare for braking
                initBrake();
                //Lets brake the winch
                calculateBrakeSpeed();
                return;
            }
            //Not a braking time right now, lets increase the winch velocity.
            calculateSpeed();
        }
    }

    /**
     * Braking is only considered while moving toward the target, that is, when velocity and wanted
     * length have the same sign.
     */
    private void checkIfBrake()
    {
        //Are we going towards our destination?
        if (_velocity[0] * _wantedLength > 0)
        {
            //Is it time to break?
            if ((Math.abs(_winchLength + 0.5 * _velocity[0] * getBT()) >= Math.abs(_wantedLength)))
            {
                _stopRequested = true; //Yep, time to break
                _brakeTime = _time; //Yep, remember when we braked..
            }
        }
    }

    private void calculateSpeed()
    {
        double previousWinchLength = _winchLength;
        double previousVelocity = _velocity[0];
        if (_ascending)
            _velocity[0] = _velocity[0] + Math.abs(_wVelLim) / getWTA()
                    * _dt; //Increase velocity
        else
            _velocity[0] = _velocity[0] - Math.abs(_wVelLim) / getWTA()
                    * _dt; //Decrease velocity

        // Clamp to the limit only once the velocity has the same sign as the limit.
        if (_velocity[0] * _wVelLim > 0) //Hit wanted wanted velocity
        {
            if (_ascending && (_velocity[0] > _wVelLim))
                _velocity[0] = _wVelLim; //Set wanted wantedVelocity
            else if (!_ascending && (_velocity[0] < _wVelLim))
                _velocity[0] = _wVelLim; //Set wanted wantedVelocity
        }
        // Trapezoidal step: the distance moved is the mean of the old and new velocity times dt.
        _winchLength += 0.5 * (previousVelocity + (_velocity[0])) * _dt; //Go to new position
        _totalLength += (_winchLength - previousWinchLength);
    }

    private void initBrake()
    {
        // Rewinding _time makes the first braking step evaluate at zero elapsed time, starting
        // from the saved position and velocity.
        _time = _brakeTime; //Up to brake to correct time (braking can take more than one time step.)
        //Make sure we will brake from correct position and wantedVelocity (sign)!
        _brakeWinchLenght = _winchLength;
        _brakeVelocity = _velocity[0];
    }

    private void calculateBrakeSpeed()
    {
        double previousWinchLength = _winchLength;
        double previousVelocity = _velocity[0];
        // Constant deceleration of _wVelLim / getWTA, opposite to the direction of travel. The
        // position follows the matching quadratic.
        double deceleration = Math.signum(_brakeVelocity) * Math.abs(_wVelLim) / getWTA();
        _velocity[0] = _brakeVelocity - deceleration * (_time - _brakeTime);
        _winchLength = _brakeWinchLenght + _brakeVelocity * (_time - _brakeTime)
                - 0.5 * deceleration * Math.pow((_time - _brakeTime), 2);
        //Has the winch stopped?
        if ((previousVelocity * _velocity[0] < 0)
                || (Math.abs(_velocity[0]) < Math.abs(_wVelLim / getWTA() * _dt)))
            _velocity[0] = 0;
        _totalLength += (_winchLength - previousWinchLength);
    }

    private double getBT()
    {
        // The deceleration comes from the group parameters. A group acc time of 0 makes it
        // infinite and BT 0.
        double deacc = _groupWVelMax / _groupWTA;
        return Math.abs(_velocity[0]) / deacc;
    }
}
