/*
 * Base that holds three public doubles, read either directly or through getters. clone gives a
 * field-by-field copy, which for three primitives is a fully independent tuple.
 */
package norvanex.utility.kinematics;

/**
 * Tuple3 - three doubles x, y and z.
 *
 * <p>Description: The common base of vectors and attitudes.</p>
 */

public class Tuple3 implements Cloneable {

	/** The first, second and third component */
	public double x, y, z;

	/** Constructor, all components set to 0. */
	public Tuple3 () { }

	/**
	 * Constructor.
	 * @param x the first component
	 * @param y the second component
	 * @param z the third component
	 */
	public Tuple3 (double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getZ() {
		return z;
	}

	/**
	 * Creates a copy of this tuple.
	 * @return a copy of this object.
	 */
	public Object clone() {
		try {
			// Object.clone copies x, y and z. The catch is never reached because the class
			// implements Cloneable.
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e.toString());
		}
	}
}
