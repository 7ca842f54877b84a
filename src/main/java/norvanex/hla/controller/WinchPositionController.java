/*
 * Moves a winch by a requested relative length. A background thread ramps the speed up to a
 * clamped limit, then brakes so the winch stops near the target, writing each new velocity and
 * total length into the inherited controller state. runWinch stops any running worker, sets the
 * target and limit, and starts a fresh WinchWorker. The worker advances one time step each time
 * the shared monitor is notified. checkIfBrake and stopWinch raise the outer brake flag, which the
 * worker copies on its next step to switch from ramping to a closed-form deceleration.
 */
package norvanex.hla.controller;

import norvanex.hla.app.HLAException;
import norvanex.hla.fom.MOPOneAxisControllable;

class WinchPositionController
    extends AbstractWinchController
{
    private WinchWorker worker;

    public WinchPositionController(String id, double maxVel, double accTime,
                                   double totalLength, double dt,
                                   Object monitor)
    {
        super(id, maxVel, accTime, totalLength, dt, monitor);
    }


    public boolean isMoving()
    {
        return worker!=null && worker.isAlive();
    }

    protected void updateAttributes(int step)
    {
        try {
            if(worker!=null && worker.isAlive()) {
                _helper.attributeUpdated(_objHandle, MOPOneAxisControllable.getInstance().ah_value());
                _helper.sendObjectUpdates(_objHandle, getDT()*step);
            }
        } catch (HLAException e) {
            // A failed update ends the running worker through the stop flag before marking the
            // controller invalid.
            if(worker!=null && worker.isAlive()) {
                _stopRequested = true;
            }
            setValid(false);
        }

    }

    protected void runWinch(double wantedLength, double velLimit)
    {
        // Only one worker may drive the winch, so the old one is told to stop and joined before
        // the new target is set.
        if(worker!=null && worker.isAlive()) {
            _stopRequested = true;
            try {
                worker.join();
            } catch (Exception e) {
            }
        }

        this.wantedLength = wantedLength;
        // A nonzero limit keeps its sign but is clamped to maxVel, e.g. -5 with maxVel 3 becomes
        // -3. Zero means full speed toward the sign of wantedLength.
        if(velLimit!=0.0) {
            velocityLimit = Math.abs(velLimit)<maxVel?velLimit:maxVel*signum(velLimit);
        } else {
            if (wantedLength < 0) {
                velocityLimit = -maxVel;
            } else {
                velocityLimit = maxVel;
            }
        }

        // If the current velocity is above the limit, the ramp runs downward instead.
        ascending = true;
        if (getVelocity() > velocityLimit) {
            ascending = false;
        }

        // Cleared before start so a brake request left from the previous run does not end the new
        // one at once.
        setBrakeRequested(false);
        worker = new WinchWorker();
        worker.start();
    }



    protected void stopWinch()
    {
        if(worker!=null && worker.isAlive()) {
            setBrakeTime(0);
            setBrakeRequested(true);
        }
    }

    private boolean isAscending()
    {
        return ascending;
    }


    private double getWantedlength()
    {
        return wantedLength;
    }

    private boolean getBrakeRequested()
    {
        return brakeRequested;
    }


    private void setBrakeRequested(boolean brake)
    {
        brakeRequested = brake;
    }

    private double getBrakeTime()
    {
        return brakeTime;
    }

    private void setBrakeTime(double time)
    {
        brakeTime = time;
    }

    ///////////////////////////////////////////////////////////////////////////////
    // INNER CLASS
    ///////////////////////////////////////////////////////////////////////////////
    class WinchWorker
        extends Thread
    {
        /**
         * winchLength is the distance covered since this run started, so it is compared against
         * the relative target; totalWinchLength is the absolute length.
         */
        private double velocity, totalWinchLength, winchLength;
        private double time;
        /**
         * These shadow the outer brake fields: the outer ones hold the request, these hold the
         * snapshot taken when braking begins.
         */
        private double brakeTime, brakeWinchLenght, brakeVelocity;
        private boolean brakeRequested;

        public WinchWorker()
        {
            setDaemon(true);
        }

        public void run()
        {
            _stopRequested = false;
            initWinchWorker();
            // Each pass computes one step under the monitor lock, then waits for a notify. The
            // loop ends on a negative total length, on a stop request, or once braking has brought
            // velocity to zero.
            do {
                synchronized (monitor) {
                    try {
                        nextWinchSpeed();
                        monitor.wait();
                    } catch (Exception e) {
                    }
                }
            } while (totalWinchLength >= 0 && (!brakeRequested ||velocity != 0) && !_stopRequested);
            // A normal finish forces zero velocity; an external stop keeps the last velocity.
            if (velocity != 0 && !_stopRequested) {
                velocity = 0;
            }
            if (totalWinchLength < getMinWinchLength()) {
                setTotalLength(getMinWinchLength());
                velocity = 0;
            }
            setVelocity(velocity);

            if (_logger != null) {
                try {
                    _logger.logEvent((new StringBuffer()).append(id).append(": Finished winching. Total winchlength= ").append(getTotalLength()).toString());
                } catch (Exception e) {
                }
            }
        }

        private void initWinchWorker()
        {
            this.velocity = getVelocity();
            this.totalWinchLength = getTotalLength();
            brakeRequested = false;
            time = 0;
            winchLength = 0;
        }

        private void nextWinchSpeed()
        {
             time+=getDT();
             if(brakeRequested){
                  calculateBrakeSpeed();
             }else{
                 calculateSpeed();
                 checkIfBrake();
                 // This is an assignment: the outer flag, set by checkIfBrake or stopWinch, is
                 // copied into the worker's flag, and braking starts from here.
                 if(brakeRequested = getBrakeRequested())
                     initBrake();
             }
         }



        private void checkIfBrake()
        {
            // Braking starts while moving toward the target once distance covered plus
            // 0.5*v*accTime reaches the target. With v 2, accTime 4 and target 10, that happens at
            // 6 covered.
            if(velocity*getWantedlength() > 0 &&
               Math.abs(winchLength + 0.5*velocity*getAccTime())>= Math.abs(getWantedlength())){
                 setBrakeRequested(true);
                 setBrakeTime(time);
            }
        }

        private void calculateSpeed()
        {
            double oldWinchLength = winchLength;
            double oldVelocity = velocity;
            if(isAscending()){
                // Speed changes by |limit|/accTime per second: with limit 2, accTime 4 and dt 0.1
                // it grows 0.05 per step and reaches 2 after 40 steps.
                velocity += Math.abs(getVelLim())/getAccTime()*getDT();
            }else{
                velocity -= Math.abs(getVelLim())/getAccTime()*getDT();
            }
            if(velocity*getVelLim()>0){
                 if(isAscending() && velocity> getVelLim())
                     velocity = getVelLim();
                 else if(!isAscending() && velocity< getVelLim())
                     velocity = getVelLim();
            }

            // Trapezoidal integration of the old and new velocity over one step.
            winchLength += 0.5*(oldVelocity + velocity)*getDT();
            totalWinchLength +=  winchLength - oldWinchLength;

            if (totalWinchLength < getMinWinchLength()) {
                totalWinchLength = getMinWinchLength();
                velocity = 0;
            }
            setTotalLength(totalWinchLength);
            setVelocity(velocity);
        }

        private void initBrake()
        {
            // Both clocks take the recorded brake time, so elapsed braking time starts at zero
            // whichever path raised the request.
            time = getBrakeTime();
            brakeTime = time;
            brakeWinchLenght = winchLength;
            brakeVelocity = velocity;
        }

        private void calculateBrakeSpeed()
        {
           double oldWinchLength = winchLength;
            double oldVelocity = velocity;

            double deceleration = Math.signum(brakeVelocity)*Math.abs(getVelLim())/getAccTime();
            velocity = brakeVelocity - deceleration*(time - brakeTime);
            winchLength = brakeWinchLenght + brakeVelocity*(time - brakeTime)
                          - 0.5*deceleration*Math.pow(time - brakeTime ,2);
            // Velocity snaps to zero when it changes sign or falls below one step's speed change
            // (0.05 in the example above), which lets the run loop end.
            if(velocity*oldVelocity<0|| Math.abs(velocity) < Math.abs(getVelLim()/getAccTime()*getDT()))
                velocity = 0;

            totalWinchLength +=  winchLength - oldWinchLength;

            setTotalLength(totalWinchLength);
            setVelocity(velocity);
          }


    }
}
