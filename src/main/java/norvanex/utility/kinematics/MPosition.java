package norvanex.utility.kinematics;

/**
 * Position - the attitude and position for a segment.
 *
 * <p>Description: The attitude and position for a segment.</p>
 *
 */

public final class MPosition implements Cloneable {

	/** The vector of positions */
    Vector3 posVec;
	
	/** The attitude. */
    Attitude attitude;
	
	/**
	 * Constructor - creates two new vectors.
	 */
	public MPosition () {
		posVec = new Vector3();
	    attitude = new Attitude();
	}

	/**
	 * Constructor - creates two new vectors with the specified position and
	 * orientation    
	 * @param pos a 6 element array containing x,y,z,fi,theta,psi
	 */
	public MPosition (double pos[]) {
		// This must run first, because set writes into posVec and attitude, which are still null
		// until the default constructor creates them.
		this();

		set(pos);
	}

	/**
	 * Set the six displacements manually.
	 * @param x X position in meters
	 * @param y Y position in meters
	 * @param z Z position in meters
	 * @param fi X rotation in radians
	 * @param theta Y rotation in radians
	 * @param psi Z rotation in radians
	 */
	public void set(double x, double y, double z,
					double fi, double theta, double psi) {
		posVec.x = x;
		posVec.y = y;
		posVec.z = z;
		attitude.x = fi;
		attitude.y = theta;
		attitude.z = psi;
	}

	/**
	 * Set the six displacements from an array of doubles.
	 * @param pos a 6 element array containing x,y,z,fi,theta,psi
	 */
	public void set(double pos[]) {
		// The length is checked before any field is written, so a wrong-sized array leaves the
		// position unchanged. Callers must catch IllegalStateException here, not
		// IllegalArgumentException.
		if (pos.length != 6) {
			throw new IllegalStateException("Array length must be 6");
		}
		posVec.x = pos[0];
		posVec.y = pos[1];
		posVec.z = pos[2];
		attitude.x = pos[3];
		attitude.y = pos[4];
		attitude.z = pos[5];
	}

	/**
	 * Get a position value.  The position values are numbered as follows:<ul>
	 * <li>1 - X position coordinate in meters
	 * <li>2 - Y position coordinate in meters
	 * <li>3 - Z position coordinate in meters
	 * <li>4 - The X rotation in radians
	 * <li>5 - The Y rotation in radians
	 * <li>6 - The Z rotation in radians
	 * </ul>
	 * @param idof the index of the value to get
	 * @return the value stored at idof
	 * @throws IllegalArgumentException if idof is not 1-6.
	 */
	public double get(int idof) {
		// Indices are 1-based (1..3 position, 4..6 attitude), one higher than the array slots used
		// by set(double[]) and get(double[]); 0 throws.
		switch (idof) {
		case 1:
			return posVec.x;
		case 2:
			return posVec.y;
		case 3:
			return posVec.z;
		case 4:
			return attitude.x;
		case 5:
			return attitude.y;
		case 6:
			return attitude.z;
		default:
			throw (new IllegalArgumentException(
				"Illegal value of 'idof' - " + idof));
		}
	}

	/**
	 * Set a position value.  The position values are numbered as follows:<ul>
	 * <li>1 - X position coordinate in meters
	 * <li>2 - Y position coordinate in meters
	 * <li>3 - Z position coordinate in meters
	 * <li>4 - The X rotation in radians
	 * <li>5 - The Y rotation in radians
	 * <li>6 - The Z rotation in radians
	 * </ul>
	 * @param idof the index of the value to set
	 * @param value the value to store
	 * @throws IllegalArgumentException if idof is not 1-6.
	 */
	public void set(int idof, double value) {
		// This uses the same 1-based numbering as get(int), so index 4 writes the roll, which sits
		// in pos[3] in the array form.
		switch (idof) {
		case 1:
			posVec.x = value;
			break;
		case 2:
			posVec.y = value;
			break;
		case 3:
			posVec.z = value;
			break;
		case 4:
			attitude.x = value;
			break;
		case 5:
			attitude.y = value;
			break;
		case 6:
			attitude.z = value;
			break;
		default:
			throw (new IllegalArgumentException(
				"Illegal value of 'idof' - " + idof));
		}
	}

	/**
	 * Get the six displacements values into an array of doubles.
	 * @param pos a 6 element array containing x,y,z,fi,theta,psi
	 */
	public void get(double pos[]) {
		// The caller's array is filled in place. The length check comes first, so nothing is
		// written on a mismatch.
		if (pos.length != 6) {
			throw new IllegalStateException("Array length must be 6");
		}
		pos[0] = posVec.x;
		pos[1] = posVec.y; 
		pos[2] = posVec.z;
		pos[3] = attitude.x;
		pos[4] = attitude.y;
		pos[5] = attitude.z;

	}
	
	/**
	 * Get the value of the x position.
	 * @return the value of x in meters.
	 */
    public double getX() {
		return posVec.x;
	}
	
	/**
	 * Get the value of the y position.
	 * @return the value of y in meters.
	 */
    public double getY() {
		return posVec.y;
	}

	/**
	 * Get the value of the z position.
	 * @return the value of z in meters.
	 */
    public double getZ() {
		return posVec.z;
	}

	/**
	 * Get the value of the x rotation.
	 * @return the value of fi in radians.
	 */
    public double getFi() {
		return attitude.x;
	}
	
	/**
	 * Get the value of the y rotation.
	 * @return the value of theta in radians.
	 */
    public double getTheta() {
		return attitude.y;
	}

	/**
	 * Get the value of the z rotation.
	 * @return the value of psi in radians.
	 */
    public double getPsi() {
		return attitude.z;
	}

	/**
	 * Calculate the distance to another object.
	 * @param to the object to measure the distance to
	 * @return the straight line distance the other object
	 */
	public double getDistanceTo (MPosition to) {
		// Only the translations count; the attitude is ignored.
		return posVec.distance(to.posVec);
	}

	/**
	 * Returns a string representation of the object.
	 * @return a string representation of the object.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("x=");
		sb.append(posVec.getX());
		sb.append(" y=");
		sb.append(posVec.getY());
		sb.append(" z=");
		sb.append(posVec.getZ());
		sb.append(" fi=");
		// Angles are printed in degrees although they are stored in radians.
		sb.append(Math.toDegrees(attitude.getX()));
		sb.append(" theta=");
		sb.append(Math.toDegrees(attitude.getY()));
		sb.append(" psi=");
		sb.append(Math.toDegrees(attitude.getZ()));
		return sb.toString();
	}
	
	/**
	 * Makes a copy of this Position object.
	 */
	public Object clone() {
		MPosition copy = null;
		try {
			// Cloneable is implemented, so super.clone is not expected to throw. Its shallow copy
			// still shares posVec and attitude with this object.
			copy = (MPosition) super.clone();
		} catch (CloneNotSupportedException cnse) {
			
		}
		// Replacing both shared vectors gives the copy its own state, so changing one position no
		// longer moves the other.
		copy.posVec = (Vector3) copy.posVec.clone();
		copy.attitude = (Attitude) copy.attitude.clone();
		return copy;
	}
}
