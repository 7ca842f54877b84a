/*
 * Drives one degree of freedom of a connected body part by velocity. Each update asks a
 * VelocityControllerCalculator to advance a stored position/velocity pair to the given simulation
 * time. It then writes that pair into the inherited partPos and partVel at index idof. The
 * calculator is built once in the constructor and receives the part only when coupling is
 * requested.
 */
package norvanex.hla.rigid;

public class BodyVelocityController extends AbstractBodyController {
    private VelocityControllerCalculator calc;
    private double[] posVel;
    private CommandSignal commandSignal;
    private boolean coupling;
    public BodyVelocityController(String name, ConnectedBodyPart part, int idof,
                                  double minValue, double maxValue, double maxVel,
                                  double accTime, CommandSignal commandSignal, boolean coupling) {
        super(name, part, idof, minValue, maxValue, maxVel, accTime);
        this.commandSignal = commandSignal;
        this.coupling = coupling;
        if (coupling) {
            // The flag passed to the calculator is true only for indices above 3, which are PITCH
            // and YAW in CommandSignal's numbering.
            calc = new VelocityControllerCalculator(maxVel, minValue, maxValue,
                                                        accTime, idof > 3, commandSignal, part);
        }
        else {
            calc = new VelocityControllerCalculator(maxVel, minValue, maxValue,
                    accTime, idof > 3, commandSignal);
        }
        // Seeded from the part's current values at idof; update hands this same array to the
        // calculator on every step.
        posVel = new double[2];
        posVel[0] = partPos.get(idof);
        posVel[1] = partVel.get(idof);
    }

    public boolean isCoupling() {
        return coupling;
    }

    public synchronized double getMoveVelocity() {
        return posVel[1];
    }

    synchronized void update(int currState, double simTime) {
        // The result comes back through the posVel array and is then copied to the part; holding
        // the lock keeps getMoveVelocity from reading a pair that is half written.
        calc.updatePosVel(posVel, simTime);
        partPos.set(idof, posVel[0]);
        partVel.set(idof, posVel[1]);
    }

    protected CommandSignal getCommandSignal() {
        return commandSignal;
    }
}
