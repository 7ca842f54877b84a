package norvanex.hla.rigid;

import norvanex.utility.kinematics.MPosition;
import norvanex.utility.kinematics.MVelocity;

/**
 * Controller of one degree of freedom of a {@link ConnectedBodyPart}.
 */
public abstract class AbstractBodyController {

	protected String name;
	protected ConnectedBodyPart part;
	protected int idof;
	protected double minValue, maxValue, maxVel;
	/**
	 * The time spent accelerating to, or decelerating from,
	 * the maximum velocity.
	 */
	protected double accTime;
	protected MPosition partPos;
	protected MVelocity partVel;

	/**
	 * Constructor
	 */
	public AbstractBodyController(String name, ConnectedBodyPart part, int idof, double minValue, double maxValue, double maxVel, double accTime) {
		this.name = name;
		this.part = part;
		this.idof = idof;
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.maxVel = maxVel;
		this.accTime = accTime;
		// Fetched once at construction. Subclasses read and set only component idof through these.
		partPos = part.getLocalPosition();
		partVel = part.getLocalVelocity();
	}

	/**
	 * Called once per frame with simulation time t, from AbstractBodyPart.update before the part's
	 * updateLocal.
	 */
	abstract void update(int frame, double t);

	public String getName() {
		return name;
	}
	
	/**
	 * @return index of the degree of freedom controlled by this controller
	 * (see {@link norvanex.utility.kinematics.MPosition} and
	 * {@link norvanex.utility.kinematics.MVelocity}.
	 */
	public int getDofIndx() {
		return idof;
	}
	
	public double getMinValue() {
		return minValue;
	}

	public double getMaxValue() {
		return maxValue;
	}

	/**
	 * @return the maximum velocity of this controllable dof.
	 */
	public double getMaxVel() {
		return maxVel;
	}

	/**
	 * The time spent accelerating to, or decelerating from, the maximum velocity:
	 * <pre>
	 *  |
	 *  |-----------------------|
	 *  |                       |
	 * -|-----|                 |-----|   maxVel             
	 *  |     |/               /|     |   0                    
	 *  |     |               / |     |  -maxVel
	 *				  accTime
	 * </pre>
	 * @return the acceleration time
	 */
	public double getAccTime() {
		return accTime;
	}

	public String getPartName() {
		return part.getName();
	}

	/**
	 * Synchronized to pair with the subclasses' synchronized update, which sets these values.
	 */
	public synchronized double getPosition() {
		return partPos.get(idof);
	}

	public synchronized double getVelocity() {
		return partVel.get(idof);
	}

	/**
	 * Sets the dummy position of the controlled dof and updates
	 * the part's dummy transform.
	 */
	public void setDummyPos(double pos) {
		// Bounds are inclusive. Out-of-range values throw instead of being clamped.
		if ((pos<minValue) || (pos>maxValue)) throw new IllegalArgumentException("pos out of bounds");
		part.getDummyPosition().set(idof, pos);
		part.updateDummy();
	}

	public double getDummyPosition() {
		return part.getDummyPosition().get(idof);
	}

	/**
	 * @return true if this controller is a coupling of two rigid bodies
	 */
	public boolean isCoupling() {
		// BodyHapticController overrides this. Every other controller shown here is not a
		// coupling.
		return false;
	}
}
