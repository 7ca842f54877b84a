package norvanex.hla.rigid;

/**
 * This class handles the process of calculating the position and velocity
 * specified by a multi-phase model with: <br>
 * <in>
 * <li> 1- constant acceleration phase until the maxVel is reached, </li>
 * <li> 2- constant velocity (maxVel) phase, and </li>
 * <li> 3- constant decelaration phase until target position is reached. </li>
 *
 */
public class PositionControllerCalculator {
    private double maxVel;
    private double moveMaxVel;
    private double acc;
    private boolean periodic;
    private boolean flip;

    private double time0;
    private double pos0;
    private double timeAcc;
    private double posAcc;
    private double timeCr;
    private double posCr;
    private double timeF;
    private double posF;
    private double sign;
    private boolean moving;

    /**
     * @param maxVel
     *            Maximum velocity.
     * @param accTime
     *            Time used to accerlate/decelarate from/to zero velocity.
     * @param periodic
     *            True if the controller has a periodic range. It will flip the
     *            movement direction if the shortest movement is in the opposite
     *            direction.
     */
    public PositionControllerCalculator(double maxVel, double accTime,
            boolean periodic) {
        this.maxVel = maxVel;
        this.periodic = periodic;
        // acc is the rate that reaches maxVel in accTime: maxVel 2, accTime 1 gives 2.
        this.acc = maxVel / accTime;
    }

    /**
     * Throws while a move is in progress; a move ends only when updatePosVel is called past timeF.
     * Precomputes the phase boundaries, e.g. acc 2, moveMaxVel 2, 0 to 10 gives posAcc 1 at t+1,
     * posCr 9 at t+5 and the stop at t+6.
     */
    public void startMove(double time, double pos0, double posF,
            double moveMaxVel) {
        if (moving)
            throw new IllegalStateException("Already moving!");
        this.time0 = time;
        this.pos0 = pos0;
        this.posF = posF; // Final destination position
        this.moveMaxVel = moveMaxVel; // Velocity in constant velocity phase
        this.moving = true;

        this.flip = false;
        // If we're moving a periodic axis; take the shortest route
        if (this.periodic && Math.abs(this.posF - pos0) > Math.PI) {
            this.flip = true;
            pos0 = pos0 < 0.0 ? pos0 + Math.PI * 2 : pos0 - Math.PI * 2;
            this.pos0 = pos0;
        }

        this.sign = this.posF > pos0 ? 1 : -1;

        // Short movements: will not be reached maximum velocity
        if (Math.abs(this.posF - pos0) <= moveMaxVel * moveMaxVel / acc) {
            this.posAcc = pos0 + (this.posF - pos0) / 2.0;
            this.timeAcc = time + Math.sqrt(Math.abs(this.posF - pos0) / acc);

            this.posCr = this.posAcc;
            this.timeCr = this.timeAcc;
            this.timeF = this.timeCr + Math.sqrt(Math.abs(posF - pos0) / acc);
            // The peak velocity reached at the midpoint, which the deceleration starts from.
            this.moveMaxVel = acc * (this.timeAcc - time);
        }
        // Normal movements
        else {
            // Each ramp covers moveMaxVel²/(2·acc), and cruising fills the rest.
            this.posAcc = pos0 + sign * 0.5 * moveMaxVel * moveMaxVel / acc;
            this.timeAcc = time + moveMaxVel / acc;
            this.posCr = this.posF - sign * 0.5 * moveMaxVel * moveMaxVel / acc;
            this.timeCr = this.timeAcc + Math.abs(posCr - posAcc) / moveMaxVel;
            this.timeF = this.timeCr + moveMaxVel / acc;
        }
    }

    /**
     * Stop the movement at a specific time. It will emergency stop the actuator
     * with deceleration.
     *
     * @param time Time to stop the movement at.
     */
    public void stop(double time) {
        // Replaces the remaining profile with a deceleration from the current velocity, covering
        // v²/(2·acc) in |v|/acc.
        assert (time >= this.time0 && time <= this.timeF);
        // Get position and velocity at the time to cancel
        double[] posVel = new double[2];
        updatePosVel(posVel, time);

        double sign = posVel[1] >= 0.0 ? 1 : -1;
        this.timeCr = time;
        this.posCr = posVel[0];
        this.timeAcc = Math.min(this.timeAcc, time);
        this.moveMaxVel = Math.abs(posVel[1]);
        this.posAcc = this.posCr - this.sign * this.moveMaxVel * (time - this.timeAcc);
        this.timeF = timeCr + Math.abs(posVel[1] / acc);
        this.posF = posCr + sign * 0.5 * posVel[1] * posVel[1] / acc;
    }

    /**
     * Inclusive: still active at exactly timeF.
     */
    public boolean isActive(double time) {
        return time <= timeF;
    }

    /***
     * @param posVel
     *            return argument, must be an array of size 2
     * @param time
     */
    public void updatePosVel(double[] posVel, double time) {
        // posVel must have at least two elements. Once time passes timeF the final position is
        // returned and the move ends, so a further call throws until startMove runs again.
        if (time < this.time0)
            throw new IllegalStateException("time < time0");
        if (!moving)
            throw new IllegalStateException("No move started");

        // Calculate pos, vel
        if (time <= this.timeAcc) {
            double dt = time - this.time0;
            posVel[0] = pos0 + sign * 0.5 * acc * dt * dt;
            posVel[1] = sign * acc * dt;
        } else if (time <= this.timeCr) {
            double dt = time - this.timeAcc;
            posVel[0] = posAcc + sign * this.moveMaxVel * dt;
            posVel[1] = sign * this.moveMaxVel;
        } else if (time <= this.timeF) {
            double dt = time - this.timeCr;
            posVel[0] = this.posCr + sign * this.moveMaxVel * dt - sign * 0.5
                    * acc * dt * dt;
            posVel[1] = sign * (this.moveMaxVel - acc * dt);
        } else {
            posVel[0] = this.posF;
            posVel[1] = 0.0;
            moving = false;
        }

        // Flip the angle to be in the correct range
        if (flip) {
            if (posVel[0] > Math.PI)
                posVel[0] -= 2 * Math.PI;
            if (posVel[0] < -Math.PI)
                posVel[0] += 2 * Math.PI;
        }
    }

    /**
     * Calculate the time a move from - to would take if moving with maxVel.
     *
     * @param from
     *            Starting position.
     * @param to
     *            Target position.
     * @return Estimated move time.
     */
    public double getMoveTime(double from, double to) {
        // Uses maxVel, not the per-move velocity.
        double t;
        if (periodic && Math.abs(to - from) > Math.PI) {
            from = from < 0.0 ? from + Math.PI * 2 : from - Math.PI * 2;
        }

        if (Math.abs(to - from) <= this.maxVel * this.maxVel / this.acc) {
            // Accelerates for sqrt(|d|/acc) and decelerates as long, as startMove's short branch does.
            t = 2 * Math.sqrt(Math.abs(to - from) / this.acc);
        } else {
            // Each ramp takes maxVel/acc, and together they cover maxVel²/acc. E.g. maxVel 2, acc
            // 2, 10 apart: 2·1 + (10 − 2)/2 = 6.
            double accT = this.maxVel / this.acc;
            t = accT * 2 + (Math.abs(to - from) - this.acc * accT * accT)
                    / this.maxVel;
        }
        return t;
    }

    /**
     * Get the maximum velocity reached to move from and to a position within a
     * certain time. This handles cases where the actuator won't reach its
     * maximum velocity.
     *
     * @param from
     *            Start position.
     * @param to
     *            Stop position.
     * @param moveTime
     *            Move time.
     * @return Maximum velocity that will be reached.
     */
    public double getMoveVelocity(double from, double to, double moveTime) {
        if (periodic && Math.abs(to - from) > Math.PI) {
            from = from < 0.0 ? from + Math.PI * 2 : from - Math.PI * 2;
        }

        double velMax;
        if (moveTime * moveTime < 4.0 * Math.abs(to - from) / acc) {
            velMax = maxVel;
        } else {
            // Solves d = v·(T − v/acc) for the smaller root, the trapezoid peak that covers the
            // distance in exactly moveTime. With acc 2, T 20, d 10: 20 − √380 ≈ 0.506. moveTime²
            // must be at least 4d/acc, or the root is NaN.
            velMax = Math.min(maxVel, 0.5 * acc
                    * (moveTime - Math.sqrt(moveTime * moveTime - 4.0
                            * Math.abs(to - from) / acc)));
            assert (velMax >= 0);
        }
        return velMax;
    }

    /***
     * @param time
     * @return Remaning move time
     */
    public double getRemaningMoveTime(double time) {
        // Clamped to zero once the move has ended.
        double dt = this.timeF - time;
        if (dt < 0) {
            dt = 0;
        }
        return dt;
    }

    /*** For debug reasons ***/
    public static void main(String[] argv) {
        final double dt = 0.1;

        PositionControllerCalculator calc = new PositionControllerCalculator(2,
                1, false);
        double from = 0;
        double to = 10;
        double moveTime = 20;
        double vel = calc.getMoveVelocity(from, to, moveTime);
        calc.startMove(0, from, to, vel);
        double[] posVel = new double[2];
        // Steps of 0.1 s over up to 30 s; the loop leaves once the velocity returns to zero at the
        // end of the roughly 20 s move.
        for (int i = 0; i < 300; i++) {
            calc.updatePosVel(posVel, i * dt);
            if (posVel[1] == 0 && i > 0)
                break;
        }
    }
}
