package norvanex.hla.controller;

import java.util.ArrayList;
import java.util.Iterator;

import norvanex.hla.utility.HLAConfiguration;

/**
 * 
 * <p>
 * Description: The timing model for a group of winches.
 * </p>
 */
public class WinchGroupController
{
    /* Signals that a request for stopping the WinchGroup has been made.*/
    private volatile boolean _stopRequested;
    /* The worker thread executing the calculations. */
    private WinchGroupWorker _worker;
    /* The the name of the WinchGroup */
    private String _id;
    /* Group parameters */
    private double _wGroupMinVel, _wGroupMinAcc;
    /* Specifies if the WinchGroup is valid. */
    private boolean _valid;
    /* The winches */
    private ArrayList _elements = new ArrayList();
    /* Used to synchronise when to calculate the winches length. */
    private Object _monitor;
    /* Used to create and retrieve the status of the Winches */
    private ArrayList _winchInfoList = new ArrayList();

    /**
     * Constructor for a group of winches.
     * 
     * @param id
     *            the name of this Amb (i.e. the WinchGroups node-name)
     * @param monitor
     *            used to synchronise the updates of winches.
     */
    public WinchGroupController(String id, Object monitor)
    {
        this._id = id;
        // Each controller keeps its own monitor, so its worker waits on the monitor passed to
        // this controller.
        _monitor = monitor;
        setValid(true);
    }

    /**
     * Returns the the name of this WinchGroup Amb (i.e. its node-name)
     * 
     * @return WinchGroup node-name.
     */
    public String getID()
    {
        return _id;
    }

    public boolean isValid()
    {
        return _valid;
    }

    public void setValid(boolean valid)
    {
        this._valid = valid;
    }

    /**
     * Adds a WinchElement to the WinchGroup, elements should such be added
     * directly when creating the WinchGroup
     * 
     * @param element
     *            to add
     */
    public void addWinchGroupElement(WinchGroupElement element)
    {
        _elements.add(element);
        // The info index is the group size after the add, so indices start at 1; every
        // getElement(index - 1) call in this class relies on that.
        _winchInfoList.add(new SingleWinchInfo(size(), new HLAConfiguration.WinchConfig(element.getID(),
                element.getWinchLength(), element.getMaxVelocity(), element.getAccTime())));
        // The first element seeds the group values. Later elements keep the lowest max velocity
        // and the longest acceleration time, so the group is limited by its slowest winch.
        if (size() == 1)
        {
            _wGroupMinVel = element.getMaxVelocity();
            _wGroupMinAcc = element.getAccTime();
        }
        else
        {
            if (_wGroupMinVel > element.getMaxVelocity())
                _wGroupMinVel = element.getMaxVelocity();
            if (_wGroupMinAcc < element.getAccTime())
                _wGroupMinAcc = element.getAccTime();
        }
    }

    /**
     * This method starts a WinchGroup.
     * 
     * @param wantedLength
     *            of the Winches
     * @param wantedVelocity
     *            of the Winches
     */
    public void runWinchGroup(double wantedLength, double wantedVelocity)
    {
        //Stop group if already running.
        if (_worker != null && _worker.isAlive())
        {
            // Set the stop flag and join before re-initialising the elements, so the old worker
            // can no longer step them. The worker reads the flag only after its monitor wait
            // returns, so join blocks until the next tick.
            _stopRequested = true;
            try
            {
                _worker.join();
            }
            catch (Exception e)
            {
            }
        }
        //The winches should stop at the same time.
        for (Iterator i = _elements.iterator(); i.hasNext();)
        {
            WinchGroupElement element = (WinchGroupElement) i.next();
            // Every element gets the same group acceleration time and velocity, so all winches
            // ramp and brake with one profile.
            element.initWinch(wantedLength, wantedVelocity, _wGroupMinAcc, _wGroupMinVel);
        }
        //Let the worker work.
        _worker = new WinchGroupWorker();
        _worker.start();
    }

    /**
     * This method starts the winch group from received parameters over updated
     * attributes.
     * 
     * @param wIs
     *            an array of the winches to be run.
     * @param hasCommonBrake
     *            specifies if the winch should be using common brake time (i.e.
     *            stop at same time)
     */
    public void runWinchGroup(SingleWinchInfo[] wIs, boolean hasCommonBrake)
    {
        // Stop group if already running.
        if (_worker != null && _worker.isAlive())
        {
            _stopRequested = true;
            try
            {
                _worker.join();
            }
            catch (Exception e)
            {
            }
        }
        // With a common brake, waTime is the longest of |wanted| / max * accTime. Example: winch A
        // has wanted 1, max 2, acc 4, giving 2; winch B has wanted 3, max 3, acc 3, giving 3; so
        // waTime is 3.
        if (hasCommonBrake)
        {
            double waTime = 0;
            //Find the correct wTime for the group.
            for (int i = 0; i < wIs.length; i++)
            {
                // Indices in wIs are 1-based. An index of 0, or one above the group size, throws
                // IndexOutOfBoundsException.
                double currentWTime = Math.abs(wIs[i].getWantedVelocity())
                        / wIs[i].getMaxVelocity()
                        * getElement(wIs[i].getIndex() - 1).getAccTime();
                if (currentWTime > waTime)
                    waTime = currentWTime;
            }
            //Same brake time for all the winches.
            for (int i = 0; i < wIs.length; i++)
                getElement(wIs[i].getIndex() - 1).initWinch(wIs[i].getWantedLength(), wIs[i].getWantedVelocity(),
                        waTime, Math.abs(wIs[i].getWantedVelocity()));
        }
        else
        {
            //Different brake time for all the winches.
            for (int i = 0; i < wIs.length; i++)
            {
                // Each winch falls back to its own acceleration time and max velocity.
                getElement(wIs[i].getIndex() - 1).initWinch(wIs[i].getWantedLength(),
                        wIs[i].getWantedVelocity());
            }
        }
        // A new worker is started even when no element was started; it then exits after its first
        // tick, because every element is done.
        _worker = new WinchGroupWorker();
        //Let the worker work.
        _worker.start();
    }

    /**
     * Requests that the current operation of winch_i will be stopped and that
     * the braking phase should be entered.
     */
    public void stopWinchGroup()
    {
        // This only requests braking. The worker keeps stepping until every element reports done.
        for (Iterator i = _elements.iterator(); i.hasNext();)
        {
            WinchGroupElement element = (WinchGroupElement) i.next();
            element.stopWinch();
        }
    }

    /**
     * Returns the number of WinchElements in this WinchGroup.
     * 
     * @return number of attached WinchElements
     */
    public int getNrOfElements()
    {
        return _elements.size();
    }

    /**
     * Returns the max velocity of this WinchGroup, see the min of all the group
     * elements.
     * 
     * @return max velocity of this WinchGroup.
     */
    public double getMaxGroupVelocity()
    {
        return _wGroupMinVel;
    }

    private WinchGroupElement getElement(int i)
    {
        return (WinchGroupElement) _elements.get(i);
    }

    /**
     * This method returns the STATUS on all the winches in this WinchGroup.
     * 
     * @return array with the winches with the winches as objects.
     */
    public SingleWinchInfo[] getWinchGroupInfo()
    {
        //Update the WinchElements with their latest status
        //and return a short status info about this winch.
        for (int i = 0; i < _winchInfoList.size(); i++)
        {
            // The same info objects are refreshed in place on every call, so arrays returned
            // earlier see later values.
            SingleWinchInfo sWD = (SingleWinchInfo) _winchInfoList.get(i);
            sWD.setCurrentVelocity(getElement(sWD.getIndex() - 1).getVelocity());
            sWD.setCurrentWinchLength(getElement(sWD.getIndex() - 1).getWinchLength());
            sWD.setBrakeRequested(getElement(sWD.getIndex() - 1).isBrakeRequested());
            sWD.setMoving(!getElement(sWD.getIndex() - 1).isDone());
            sWD.setStatus(getElement(sWD.getIndex() - 1).isValid() ? "ACTIVE" : "DISABLED");
        }
        return (SingleWinchInfo[]) (SingleWinchInfo[]) _winchInfoList.toArray(new SingleWinchInfo[0]);
    }

    protected void discoverObject()
    {
        for (Iterator i = _elements.iterator(); i.hasNext();)
        {
            WinchGroupElement element = (WinchGroupElement) i.next();
            element.discoverObject();
        }
    }

    protected void updateAttributes(int steps)
    {
        for (Iterator i = _elements.iterator(); i.hasNext();)
        {
            WinchGroupElement element = (WinchGroupElement) i.next();
            element.updateAttributes(steps);
        }
    }

    private int size()
    {
        return _elements.size();
    }

    /**
     * Are all the WinchElements done.
     * 
     * @return true if all winches are done.
     */
    private boolean isDone()
    {
        // An empty group counts as done.
        for (Iterator i = _elements.iterator(); i.hasNext();)
        {
            WinchGroupElement element = (WinchGroupElement) i.next();
            if (!element.isDone())
                return false;
        }
        return true;
    }

    /**
     * This class contains the calculations of the winches in this WinchGroup.
     */
    class WinchGroupWorker extends Thread
    {
        /**
         * This is the constructor for the WinchGroupWorker.
         */
        public WinchGroupWorker()
        {
            // Daemon, so a running worker never keeps the JVM alive.
            setDaemon(true);
        }

        /**
         * This preforms the calculations for all the winches in this
         * WinchGroup.
         */
        public void run()
        {
            // The flag is cleared when the worker starts, because a stop request from
            // runWinchGroup is only set on a worker that is still alive.
            _stopRequested = false; // Indicate that this thread have started.
            while (true)
            {
                // Each tick steps every running element, then waits until another thread notifies
                // the monitor. Exceptions, including interrupts, are swallowed and the loop goes
                // on.
                synchronized (_monitor) //Wait for a time-tick.
                {
                    try
                    {
                        //Lets all the winches perform their nextTimeStep.
                        for (Iterator i = _elements.iterator(); i.hasNext();)
                        {
                            WinchGroupElement element = (WinchGroupElement) i.next();
                            if (!element.isDone())
                                element.nextTimeStep();
                        }
                        //Notify updates
                        _monitor.wait();
                    }
                    catch (Exception e)
                    {
                    }
                }
                //Stop if requested of if done.
                if (!(isValid() && !isDone() && !_stopRequested))
                    break;
            }
        }
    }
}
