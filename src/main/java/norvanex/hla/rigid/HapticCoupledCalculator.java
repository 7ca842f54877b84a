/*
 * Steps one crane axis by velocity from a coupled HapticCommandSignal, with two limits. The axis
 * may move outward only while its parent axis is near its maximum. It may move inward only while
 * its child axis is near its minimum. Each call integrates, at constant acceleration, the velocity
 * chosen on the previous call and then saves this call's choice, so commands take effect one step
 * late. Positions are clamped to [minValue, maxValue], and the clamped state seeds the next step.
 */
package norvanex.hla.rigid;

public class HapticCoupledCalculator implements ControllerCalculator {
    private double maxVel;
    private double minValue;
    private double maxValue;
    private double acc;
    private double time0;
    private double vel0;
    private double pos0;
    private HapticCommandSignal commandSignal;
    private boolean coupled = true;
    private ConnectedBodyPart part;
    private double previousCommand = 0.0;
    private boolean moving = false;
    /**
     * The length of the last step, starting at 1.0 until the first integration sets it;
     * getCoupledVelocity scales its tolerance by it.
     */
    private double dt = 1.0; //dummy

    double debugVel = -1.0;// debug

    public HapticCoupledCalculator(double maxVel, double minValue, double maxValue, double accTime,
                                      HapticCommandSignal commandSignal, ConnectedBodyPart part) {
        this.maxVel = maxVel;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.commandSignal = commandSignal;
        // Readings of magnitude up to 0.2*maxVel count as zero; with maxVel 1, any |v| ≤ 0.2 is
        // ignored.
        commandSignal.setDeadzone(0.2*maxVel);
        this.acc = Math.abs(maxVel / accTime);
        this.part = part;

    }

    public void updatePosVel(double[] posVel, double time) {
        if (time < time0) throw new IllegalStateException("time < time0");

        double velCoupled = 0.0;

        if (coupled) {
            velCoupled = getCoupledVelocity(commandSignal.getData());
        }


        // moving is set only here and never reset in this class, so the starting state is captured
        // on the first call alone.
        if (!moving) {
            time0 = time;
            pos0 = posVel[0];
            vel0 = posVel[1];
            moving = true;
        }

        // The velocity chosen on the previous call is applied now, and this call's velocity is
        // saved for the next one; the first call integrates 0.
        integratePosVel(time, previousCommand, posVel);
        previousCommand  = velCoupled;
        checkRangeAndProceed(posVel, time);
    }

    public double getCommandedPosition() {
        // pos0 holds the clamped position from the last call, so this reports where the axis is
        // rather than a target.
        return pos0;
    }

    // used for debugging actuator data
    protected CommandSignal getCommandSignal() {
        return commandSignal;
    }

    private double getCoupledVelocity(double signalData) {
        // A positive command is zeroed when the parent's first controller is coupling and lies
        // outside tolerance of its maximum; a parent that is not coupling never blocks.
        if (signalData > 0.0) {//check parent
            AbstractBodyController myParentCtrl = part.getParent().getController(0);
            if (myParentCtrl.isCoupling()) {//continue if parent is in coupling
                // Tolerance is the full-range travel time multiplied by the last step length. A
                // range of 2 with maxVel 1 and dt 0.05 gives travellingTime 2 and tolerance 0.1.
                double travellingTime = Math.abs(myParentCtrl.getMaxValue()-myParentCtrl.getMinValue())/myParentCtrl.getMaxVel();
                double tolerance = travellingTime*dt;
                if (Math.abs(myParentCtrl.getPosition() - myParentCtrl.getMaxValue()) > tolerance) {
                    signalData = 0.0;
                }
            }            
        }
        else if (signalData < 0.0 ) {//check child
            // A negative command needs the first child's first controller to be within tolerance
            // of its minimum; with no child, nothing blocks, and the child's coupling flag is not
            // checked.
            if (part.hasChild(0)) {
                AbstractBodyController myChildCtrl = part.getChild(0).getController(0);
                double travellingTime = Math.abs(myChildCtrl.getMaxValue()-myChildCtrl.getMinValue())/myChildCtrl.getMaxVel();
                double tolerance = travellingTime*dt;
                if (Math.abs(myChildCtrl.getPosition() - myChildCtrl.getMinValue()) > tolerance) {
                    signalData = 0.0;
                }
            }
        }
        return signalData;
    }

    private void integratePosVel(double time, double velCommanded, double[] posVel) {
        // Stored in the field rather than a local, so the next getCoupledVelocity uses this step
        // length.
        dt = time - time0; 
        double sign = velCommanded > vel0? 1.0 : -1.0;
        double rampTime = Math.abs((velCommanded - vel0)/acc);
        double pos = 0.0;
        double vel = 0.0;
        if (dt <= rampTime) {
            pos = pos0 + vel0*dt + sign*0.5*acc*dt*dt;
            vel = vel0 + sign*acc*dt;
        }
        else {
            //First part of the process with acceleration/declaration
            pos = pos0 + vel0*rampTime + sign*0.5*acc*rampTime*rampTime;
            //Second part of the process with constant velocity
            double constTime = dt - rampTime;
            pos = pos + velCommanded*constTime;
            vel = velCommanded;
        }
        posVel[0] = pos;
        posVel[1] = vel;
    }

    private void checkRangeAndProceed(double[] posVel, double time) {
        // Reaching a bound stops the axis there with zero velocity before the state is saved for
        // the next step.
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
