/*
 * Turns a command signal into a joint position and velocity. Each updatePosVel scales the signal
 * by maxVel and, when coupled, may zero it depending on neighbouring controllers. It then
 * integrates from the stored state (time0, pos0, vel0) toward the previous call's command at
 * constant acceleration acc, then clamps or wraps the result into [minValue, maxValue] and stores
 * it as the next start state. A new command therefore takes effect one call after it is read, and
 * the first call integrates toward 0.
 */
package norvanex.hla.rigid;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public class VelocityControllerCalculator {

    private double maxVel;
    private double minValue;
    private double maxValue;
    private double acc;
    private boolean periodic;

    private double previousCommand = 0;
    private double time0;
    private double pos0;
    private double vel0;
    private CommandSignal commandSignal;
    private boolean moving = false;
    private boolean coupled = false;
    private ConnectedBodyPart part;
    /* time increment. Used for checking coupling if there are large time steps */
    private double dt = 1.0;  

    public VelocityControllerCalculator(final double maxVel,
                                        final double minValue,
                                        final double maxValue,
                                        final double accTime,
                                        final boolean periodic,
                                        final CommandSignal cs)
    {
        this.maxVel = maxVel;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.periodic = periodic;
        commandSignal = cs;
        // Acceleration is the rate needed to reach maxVel in accTime. For example, maxVel 2 and
        // accTime 10 give 0.2 per unit time.
        acc = Math.abs(maxVel/accTime);
    }

    /**
     * Only this constructor sets part and coupled, and getCoupledVelocity needs part to reach the
     * parent and child controllers.
     */
    public VelocityControllerCalculator(final double maxVel,
                                        final double minValue,
                                        final double maxValue,
                                        final double accTime,
                                        final boolean periodic,
                                        final CommandSignal cs,
                                        final ConnectedBodyPart p)
    {
		
	part = p;	
        coupled = true;
        this.maxVel = maxVel;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.periodic = periodic;
        commandSignal = cs;
        acc = Math.abs(maxVel/accTime);
    }

    public void updatePosVel(double[] posVel, final double time) {
	    
        // time0 holds the time of the last update, so a caller must pass non-decreasing times.
        if (time < time0) {
            throw new IllegalStateException("time < time0");
        }
	      
        double command;
	      
        command = maxVel*commandSignal.getData();

        // if part is coupled then check if parent is at range limit.
        // If this is the case the command signal sent to this part should be zero

        if (coupled) {
            command = getCoupledVelocity(command);
	    }
	  
        // moving is never reset, so the caller's posVel seeds the start state only on the first
        // call. That first call then has dt 0 and only applies the range check.
        if (!moving) {
            time0 = time;
            pos0 = posVel[0];
            vel0 = posVel[1];
            moving = true;
        }
		          
        // The target is the command read on the previous call. The one just read is saved for the
        // next call.
        integratePosVel(time, previousCommand, posVel);

        previousCommand = command;
        
        checkRangeAndProceed(posVel, time);
        
    }

    protected CommandSignal getCommandSignal() {
        return commandSignal;
    }

    /**
     * A positive command survives only if a coupled parent is within t of its maximum, and a
     * negative one only if child 0 is within t of its minimum. Here t = range / maxVel * dt. For
     * example, range 2, maxVel 1 and dt 0.1 give t 0.2, so a parent 0.5 below its maximum forces
     * 0. A zero command, an uncoupled parent, or a negative command with no child passes
     * unchanged.
     */
    private double getCoupledVelocity(double command) {
        if (command > 0) {
            // get parent controller
            AbstractBodyController parentController = (AbstractBodyController)part.getParent().getController(0);
		
	    if (parentController.isCoupling()) {
                //if parent velocity controller is coupled then check that it has not reach range limit
                double t = Math.abs(parentController.getMaxValue()-parentController.getMinValue())/parentController.getMaxVel()*dt;
                if (Math.abs(parentController.getPosition()-parentController.getMaxValue())> t) command = 0;
	    }
	}
	else if ((command < 0) && (part.hasChild(0))) {
			
            // get child controller
	    AbstractBodyController controller = (AbstractBodyController)part.getChild(0).getController(0);
            double t = Math.abs(controller.getMaxValue()-controller.getMinValue())/controller.getMaxVel()*dt;
            if (Math.abs(controller.getPosition()-controller.getMinValue())> t) command = 0;
	}
        return command; 
    }
    
    private void integratePosVel(final double time,
                                 final double command,
                                 double[] posVel)
    {
	// dt is kept in the field, so the next coupling check uses the length of this step.
	dt = time-time0;
        double dir = 1;
        if (command > vel0) dir = 1;
        else dir = -1;
        // tAcc is the time needed to reach the command velocity. With vel0 0, command 2 and acc
        // 0.2, tAcc is 10, so a 0.1 step stays in the first branch and gives position 0.001 and
        // velocity 0.02.
        double tAcc = Math.abs((command-vel0)/acc);
	    
        if (dt <= tAcc) {
            posVel[0] = pos0+dt*vel0+ 0.5*acc*dt*dt*dir;
            posVel[1] = vel0+acc*dt*dir;
        } else {
            // Once the ramp is done, the rest of the step runs at exactly the command velocity.
            double da = dt-tAcc;
            posVel[0] = pos0+vel0*tAcc+0.5*acc*tAcc*tAcc*dir+command*da;
            posVel[1] = command;
        }
    }

    private void checkRangeAndProceed(double[] posVel, final double time) {
        // Wrapping keeps the velocity but happens only when the range is periodic and the crossed
        // bound is exactly -π or π. For example, -π - 0.1 becomes π - 0.1. Any other overshoot is
        // clamped to the bound and the velocity set to 0.
        if (posVel[0] < minValue) {
            if (periodic && minValue == -Math.PI) {
                posVel[0] = maxValue + (posVel[0]-minValue);
            } else {
                posVel[0] = minValue;
                posVel[1] = 0.0;
            }
        } else if (posVel[0] > maxValue) {
            if (periodic && maxValue == Math.PI) {
                posVel[0] = minValue + (posVel[0]-maxValue);
            } else {
                posVel[0] = maxValue;
                posVel[1] = 0.0;
            }
        }

        // The checked result becomes the start state for the next integration.
        time0 = time;
        vel0 = posVel[1];
        pos0 = posVel[0];
    }

    /**
     * Holds the commands 1, -1, -3 and 2 for 10 time units each at steps of 0.1, and writes time,
     * position and velocity per line to a text file. With bounds 1 and 10 no wrap applies, so the
     * start position 0 is clamped to 1 on the first step.
     */
    public static void main(String[] args) throws IOException {
        FileWriter output = new FileWriter("C:\\MATLAB\\work\\PosVel.txt");
        BufferedWriter bw = new BufferedWriter(output);
        PrintWriter pw = new PrintWriter(bw);

        CommandSignal commandSignal = new CommandSignal("test", 0);
				
        VelocityControllerCalculator vc = new VelocityControllerCalculator(2, 1, 10, 10, true, commandSignal);
        double[] commands = {1, -1, -3, 2};
        double time = 0.0;
        double[] posVel = {0, 0};
        double deltaT = 0.1;
        long simTime = 10;
        for (int i = 0; i < commands.length; i++) {
            double command = commands[i];
            commandSignal.set(command);
            for (long j = 0; j < simTime/deltaT; j++) {
                time += deltaT;
                vc.updatePosVel(posVel, time);
                   pw.println(time + " " + posVel[0] + " " + posVel[1]);
            }
        }
        pw.close();
    }
}
