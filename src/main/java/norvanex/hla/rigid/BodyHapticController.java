/*
 * Drives one degree of freedom from a haptic command signal. A coupled or uncoupled calculator is
 * chosen at construction. Each update, it advances the two-element posVel array of position and
 * velocity, which is then copied into the part's local position and velocity at idof.
 */
package norvanex.hla.rigid;

/**
 * This class is used to implement a controller for a haptic device
 */
public class BodyHapticController extends AbstractBodyController {

	private ControllerCalculator calc; 
	private double[] posVel = new double[2];
	private boolean coupling;
	private HapticCommandSignal commandSignal;
	
	public BodyHapticController(String name,
			ConnectedBodyPart part,
			int idof, 
			double minValue, 
			double maxValue,
			double maxVel, 
			double accTime,
			int fj,
			double qmin, 
			double qmax,
			HapticCommandSignal commandSignal,
			boolean isCoupling) {
		super(name, part, idof, minValue, maxValue, maxVel, accTime);
		this.coupling = isCoupling;
		this.commandSignal = commandSignal;
		// The coupled calculator also receives the part, which the uncoupled one does not.
		if (isCoupling)
			calc = new HapticCoupledCalculator(maxVel, minValue, maxValue, accTime, commandSignal, part);
		else
			calc = new HapticControllerCalculator(maxVel, minValue, maxValue, accTime, commandSignal);
		// posVel is seeded with the part's current state so the calculator continues from where
		// the part already is.
		posVel[0] = partPos.get(idof);
		posVel[1] = partVel.get(idof);
	}

	public synchronized double getMoveVelocity() {
		return posVel[1];
	}
	
	/**
	 * This method is synchronized like getMoveVelocity, so readers never see posVel halfway
	 * through an update.
	 */
	synchronized void update(int frame, double t) {
		calc.updatePosVel(posVel,t);
		partPos.set(idof,posVel[0]);
		partVel.set(idof,posVel[1]);
	}
	
	public boolean isCoupling() {
		return coupling;
	}

	public HapticCommandSignal getCommandSignal() {
		return commandSignal;
	}
	
	public double getCommandedPosition() {
		return calc.getCommandedPosition();
	}

}
