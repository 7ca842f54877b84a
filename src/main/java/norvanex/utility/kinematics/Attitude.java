package norvanex.utility.kinematics;

/**
 * Attitude - An attitude vector with three degrees of freedom.</p>
 *
 * <p>Description: An attitude vector with three degrees of freedom.</p>
 */

public class Attitude extends Tuple3 {
	
	/** An Attitude object with all rotations set to 0 */
	public static final Attitude NO_ROTATIONS = new Attitude(0,0,0);
	
	/** Constructor, calls the superclass constructor. */
	public Attitude () { }

	/**
	 * Constructor, calls the superclass constructor.
	 * @param fi the roll in radians
	 * @param theta the pitch in radians
	 * @param psi the yaw in radians
	 */
	public Attitude (double fi, double theta, double psi) {
		// Tuple3 x, y and z hold roll, pitch and yaw in that order; MPosition and Position read
		// attitude.x, .y and .z with the same meaning.
		super(fi, theta, psi);
	}
	
	/**
	 * Get the value of the roll.
	 * @return the roll in radians.
	 */
	public double getFi() {
		return x;
	}
	
	/**
	 * Get the value of the pitch.
	 * @return the pitch in radians.
	 */
	public double getTheta() {
		return y;
	}
	
	/**
	 * Get the value of the yaw.
	 * @return the yaw in radians.
	 */
	public double getPsi() {
		return z;
	}
	
	/**
	 * Returns a string representation of the object.
	 * @return a string representation of the object.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("fi=");
		// Values are stored in radians but printed in degrees, so this text cannot be passed back
		// to the constructor as it is.
		sb.append(Math.toDegrees(x));
		sb.append(" theta=");
		sb.append(Math.toDegrees(y));
		sb.append(" psi=");
		sb.append(Math.toDegrees(z));
		return sb.toString();
	}
}
