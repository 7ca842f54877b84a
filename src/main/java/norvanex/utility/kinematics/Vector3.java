/*
 * In-place arithmetic on three components: add and sub change this vector, crossL replaces it with
 * a cross product, and distance leaves it unchanged.
 */
package norvanex.utility.kinematics;

/**
 * Vector3 - a vector with three components.
 *
 * <p>Description: The operations change this vector in place.</p>
 */

public class Vector3 extends Tuple3 {

	/** Constructor, the zero vector. */
	public Vector3 () { }

	/**
	 * Constructor.
	 * @param x X component
	 * @param y Y component
	 * @param z Z component
	 */
	public Vector3 (double x, double y, double z) {
		super(x, y, z);
	}

	/**
	 * this = this + v
	 * @param v the vector to add
	 */
	public final void add (Vector3 v) {
		// Adding a vector to itself doubles it, since each component is read before it is written.
		x += v.x;
		y += v.y;
		z += v.z;
	}

	/**
	 * this = this - v
	 * @param v the vector to subtract
	 */
	public final void sub (Vector3 v) {
		x -= v.x;
		y -= v.y;
		z -= v.z;
	}

	/**
	 * this = a x this (the cross product with a on the left)
	 * @param a the left vector of the product
	 */
	public final void crossL (Vector3 a) {
		// Temporaries are needed because every new component uses the old x, y and z. Writing x
		// first would spoil cy and cz. For example, a=(1,0,0) and this=(0,1,0) give (0,0,1).
		double cx = a.y*z - a.z*y;
		double cy = a.z*x - a.x*z;
		double cz = a.x*y - a.y*x;
		x = cx;
		y = cy;
		z = cz;
	}

	/**
	 * The distance between this and v as points.
	 * @param v the other point
	 * @return the distance
	 */
	public final double distance (Vector3 v) {
		// For example, (0,0,0) to (3,4,0) gives sqrt(9+16) = 5.
		double dx = x - v.x, dy = y - v.y, dz = z - v.z;
		return Math.sqrt(dx*dx + dy*dy + dz*dz);
	}

	public String toString() {
		return "(" + x + ", " + y + ", " + z + ")";
	}
}
