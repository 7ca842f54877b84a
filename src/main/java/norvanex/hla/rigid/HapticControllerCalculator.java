/*
 * Steps one axis toward a position read from a HapticCommandSignal. Each call picks a target
 * velocity of +maxVel, -maxVel or zero. It ramps the velocity toward that target at constant
 * acceleration over the time since the last call, then clamps the result to [minValue, maxValue].
 * The clamped state becomes the start of the next step. The first call captures the starting
 * state, and each result is also handed back to the signal.
 */
package norvanex.hla.rigid;

public class HapticControllerCalculator implements ControllerCalculator {
    private double maxVel;
    private double minValue;
    private double maxValue;
    private double acc;
    private double time0;
    private double vel0;
    private double pos0;
    private HapticCommandSignal commandSignal;
    private boolean initialized = false;
    private double refPos;
    private double refVel;

    public HapticControllerCalculator(double maxVel,
                                      double minValue, double maxValue,
                                      double accTime,
                                       HapticCommandSignal commandSignal) {
        this.maxVel = maxVel;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.commandSignal = commandSignal;
        // The acceleration that reaches maxVel from rest in accTime: maxVel 2 and accTime 0.5 give
        // 4.
        acc = Math.abs(maxVel/accTime);

    }
    /**
     *
     * @param posVel - current position and velocity
     * @param simTime - current simulation time
     */
    public void updatePosVel(double posVel[], double simTime) {
        // time0 is 0 until the first call, so a negative simTime throws; after that, time must not
        // go backward.
        if (simTime < time0) throw new IllegalStateException("time < time0");
        if (!initialized) {
            time0 = simTime;
            pos0 = posVel[0];
            vel0 = posVel[1];
            initialized = true;
        }

        refPos = commandSignal.getData();
        double brakingTime = posVel[1]/acc;
        double brakingDist = posVel[1]*brakingTime
                - signum(posVel[1])*0.5*acc*brakingTime*brakingTime;
        // The distance needed to stop from the current speed is v²/(2·acc), so v 2 and acc 4 give
        // 0.5. Within that distance of the target, the command drops to zero so the ramp-down can
        // start.
        double rampingDist = posVel[1]*posVel[1]/(2.0*acc);
        rampingDist = Math.abs(rampingDist);
        double diff = Math.abs(refPos - posVel[0]);
        double vR = 0.0;
        // A fixed band of 0.03 around the target counts as arrived, and no motion is commanded
        // inside it.
        if (diff > 0.03) {
            if (diff > rampingDist) {
                vR = signum(refPos - posVel[0])*maxVel;
            }
            else {
                vR = 0.0;
            }
        }
        else {
            vR = 0.0;
        }

         if (Math.abs(vR) > maxVel) {
            vR = signum(vR)*maxVel;
        }

        refVel = vR;
        // Both integration and clamping work in place on posVel, so the signal receives the
        // clamped state.
        integratePosVel(simTime, vR, posVel);
        checkRangeAndProceed(posVel, simTime);
        
        // The caller's array itself is stored in the signal, not a copy.
        commandSignal.setCurrentPosVel(posVel);
    }

    private double signum(double x) {
        if (x == 0.0) {
            return 0.0;
        }
        else if (x > 0.0) {
            return 1.0;
        }
        else {
            return -1.0;
        }
    }

    /**
     * Returns the desired position that is commanded to the Controller
     */
    public double getCommandedPosition() {
        return refPos;
    }

    public double getRefVel() {
        return refVel;
    }

    private void integratePosVel(double time, double velCommanded, double[] posVel) {
        double dt = time - time0;
        // The ramp runs from vel0 toward velCommanded; when the two are equal, rampTime is 0 and
        // the else branch holds a constant velocity.
        double sign = velCommanded > vel0 ? 1.0 : -1.0;
        double rampTime = Math.abs((velCommanded - vel0)/acc);
        double pos = 0.0;
        double vel = 0.0;
        // If the step is shorter than the ramp, the velocity is still changing at its end. With
        // vel0 0, a command of 2, acc 4 and dt 0.25, vel becomes 1 and pos rises by 0.125.
        if (dt <= rampTime) {
            pos = pos0 + vel0*dt + sign*0.5*acc*dt*dt;
            vel = vel0 + sign*acc*dt;
        }
        else {
            //First part of the process with acceleration/declaration
            pos = pos0 + vel0*rampTime + sign*0.5*acc*rampTime*rampTime;
            //Second part of the process with constant velocity
            dt = dt - rampTime;
            pos = pos + velCommanded*dt;
            vel = velCommanded;
        }
        posVel[0] = pos;
        posVel[1] = vel;
    }

    private void checkRangeAndProceed(double[] posVel, double time) {
        // Reaching either bound stops the axis there with zero velocity. The clamped state and
        // this time then become the start of the next call.
        if (posVel[0] < minValue) {
            posVel[0] = minValue;
            posVel[1] = 0.0;
        }
        else if (posVel[0] > maxValue) {
            posVel[0] = maxValue;
            posVel[1] = 0.0;
        }

        time0 = time;
        vel0 = posVel[1];
        pos0 = posVel[0];
    }

}
