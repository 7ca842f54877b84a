/*
 * Drives a winch continuously from a command signal. The constructor starts a daemon worker that
 * never exits. On each notification of the shared monitor, the worker reads the signal, turns it
 * into a velocity target, and moves the current velocity toward it at a fixed acceleration,
 * updating the inherited velocity and total length. Because the worker lives as long as the
 * controller, isMoving reports true and stopWinch does nothing.
 */
package norvanex.hla.controller;

import norvanex.hla.app.HLAException;
import norvanex.hla.fom.MOPOneAxisControllable;
import norvanex.hla.rigid.CommandSignal;

class WinchVelocityController
        extends AbstractWinchController
{
    private WinchVelocityWorker _worker;
    private CommandSignal commandWinchSignal;
    private double acc;

    public WinchVelocityController(String id, double maxVel, double accTime,
                                   double totalLength, double dt, Object monitor,
                                   CommandSignal commandWinchSignal)
    {
        super(id, maxVel, accTime, totalLength, dt, monitor);
        this.commandWinchSignal = commandWinchSignal;
        // Fixed acceleration that reaches maxVel in accTime, e.g. maxVel 2 and accTime 4 give 0.5.
        this.acc = maxVel / accTime;
        runWinch();
    }

    public boolean isMoving()
    {
        return true;
    }

    protected void stopWinch()
    {
    }

    public double getWantedVelocity()
    {
        return velocityLimit;
    }


    protected void updateAttributes(int step)
    {
        try {
            // Publishes only while the worker thread is alive; an HLA failure raises the stop flag
            // and marks the controller invalid.
            if (_worker != null && _worker.isAlive()) {
                _helper.attributeUpdated(_objHandle, MOPOneAxisControllable.getInstance().ah_value());
                _helper.sendObjectUpdates(_objHandle, getDT() * step);
            }
        } catch (HLAException e) {
            if (_worker != null && _worker.isAlive()) {
                _stopRequested = true;
            }
            setValid(false);
        }
    }

    protected void runWinch()
    {
        if (_worker != null && _worker.isAlive()) {
            try {
                _worker.join();
            } catch (Exception e) {
            }
        }
        _worker = new WinchVelocityWorker("WinchVelocity");
        _worker.start();
    }

///////////////////////////////////////////////////////////////////////////////
// INNER CLASS
///////////////////////////////////////////////////////////////////////////////
    class WinchVelocityWorker
            extends Thread
    {
        private double velocity;
        private double totalWinchLength;

        public WinchVelocityWorker(String name)
        {
            super(name);
            setDaemon(true);
        }

        public void run()
        {
            _stopRequested = false;
            initWinchWorker();
            while (true) {
                synchronized (monitor) {
                    try {
                        getCommandedVelocity();
                        updateWinch();
                        monitor.wait();
                    } catch (Exception e) {
                    }
                }
            }
        }


        private void getCommandedVelocity()
        {
            // Signals within ±0.1 count as zero. Larger ones are scaled by getVelMax and clamped
            // to ±maxVel, e.g. 0.5 with both at 2 gives 1.
            double deadBand = 0.1;
            double commandedValue = commandWinchSignal.getData();
            if(Math.abs(commandedValue)<deadBand){
                commandedValue = 0;
            }
            double commandedVelocity = getVelMax() * commandedValue;
            velocityLimit = Math.abs(commandedVelocity)<maxVel?commandedVelocity:maxVel*signum(commandedVelocity);


        }

        private void updateWinch()
        {
            double velLim = getVelLim();
            velocity = getVelocity();
            // The time still needed to reach the target at rate acc decides whether the whole step
            // is spent accelerating.
            double accTime = Math.abs(velLim - velocity) / acc;
            double direction = signum(velLim - velocity);
            double timeStep = getDT();

            // velocity not reached within this timestep
            if (timeStep <= accTime) {
                totalWinchLength += velocity * timeStep + direction * 0.5 * acc * timeStep * timeStep;
                velocity += direction * acc * timeStep;
            // velocity reached within this timestep
            } else {
                // The target is reached inside the step, so the length covers the ramp part plus
                // cruising at the target for the rest. With acc 1, velocity 0, target 0.05 and dt
                // 0.1, this gives 0.00125 + 0.0025 = 0.00375.
                double deltaTimeDuringAcc = timeStep - accTime;
                double winchLengthDuringAcc = velocity * accTime + direction * 0.5 * acc * accTime * accTime;
                totalWinchLength += winchLengthDuringAcc + velLim * deltaTimeDuringAcc;
                velocity = velLim;
            }

            // Length cannot drop below the minimum, and reaching it also stops the winch.
            if (totalWinchLength < getMinWinchLength()) {
                totalWinchLength = getMinWinchLength();
                velocity = 0;
            }
            setVelocity(velocity);
            setTotalLength(totalWinchLength);
        }


        /**
         * Read once at start; after that the worker keeps its own total length and only writes it
         * out.
         */
        private void initWinchWorker()
        {
            this.velocity = getVelocity();
            this.totalWinchLength = getTotalLength();


        }
    }
}
