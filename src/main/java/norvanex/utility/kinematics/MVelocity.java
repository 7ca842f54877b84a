package norvanex.utility.kinematics;

/**
 * Velocity - The translational and rotational velocities for an object.
 *
 * <p>Description: The translational and rotational velocities for an object.</p>
 */

public final class MVelocity implements Cloneable {

	/** The translational velocity. */
	Vector3 transVel;

	/** The rotational velocity. */
	Vector3 angVel;

	/** Constructor, creates two new empty vectors. */
	public MVelocity () {
		transVel = new Vector3();
		angVel = new Vector3();
	}

	/**
	 * Constructor, creates two new vectors holding the given velocities.
	 * @param Vx The x translational velocity
	 * @param Vy The y translational velocity
	 * @param Vz The z translational velocity
	 * @param Vrx The x angular velocity
	 * @param Vry The y angular velocity
	 * @param Vrz The z angular velocity
	 */
	public MVelocity (double Vx, double Vy, double Vz,
					 double Vrx, double Vry, double Vrz) {
		// This must run first to create transVel and angVel before their components are written.
		this();
		transVel.x = Vx;
		transVel.y = Vy;
		transVel.z = Vz;
		angVel.x = Vrx;
		angVel.y = Vry;
		angVel.z = Vrz;
	}

	/**
	 * Set the six velocities using an array of doubles
	 * @param vel a 6 element array where vel = {Vx, Vy, Vz, Vrx, Vry, Vrz}
	 */
	public void set(double vel[]) {
		// The length is checked before any write, so a wrong-sized array leaves the velocity
		// unchanged.
		if (vel.length != 6) {
			throw new IllegalStateException("Array length must be 6");
		}
		transVel.x = vel[0];
		transVel.y = vel[1];
		transVel.z = vel[2];
		angVel.x = vel[3];
		angVel.y = vel[4];
		angVel.z = vel[5];
	}

	/**
	 * Get the six velocities into an array of doubles
	 * @param vel a 6 element array where {Vx, Vy, Vz, Vrx, Vry, Vrz} is written
	 */
	public void get(double vel[]) {
		// The caller's array is filled in place, and nothing is written if its length is not 6.
		if (vel.length != 6) {
			throw new IllegalStateException("Array length must be 6");
		}
		vel[0] = transVel.x;
		vel[1] = transVel.y;
		vel[2] = transVel.z;
		vel[3] = angVel.x;
		vel[4] = angVel.y;
		vel[5] = angVel.z;
	}

	/**
	 * Get a velocity value.  The velocity values are numbered as follows:<ul>
	 * <li>1 - X velocity in meters/second
	 * <li>2 - Y velocity in meters/second
	 * <li>3 - Z velocity in meters/second
	 * <li>4 - The roll velocity in radians/second
	 * <li>5 - The pitch velocity in radians/second
	 * <li>6 - The yaw velocity in radians/second
	 * </ul>
	 * @param idof the index of the value to get (1-6)
	 * @return the value at idof
	 * @throws IllegalArgumentException if idof is not in the range 1-6
	 */
	public double get(int idof) {
		// Indices are 1-based: 1..3 are translational and 4..6 angular, and index n matches array
		// slot n-1.
		switch (idof) {
		case 1:
			return transVel.x;
		case 2:
			return transVel.y;
		case 3:
			return transVel.z;
		case 4:
			return angVel.x;
		case 5:
			return angVel.y;
		case 6:
			return angVel.z;
		default:
			throw (new IllegalArgumentException(
				"Illegal value of 'idof' - " + idof));
		}
	}

	/**
	 * Set a velocity value.  The velocity values are numbered as follows:<ul>
	 * <li>1 - X velocity in meters/second
	 * <li>2 - Y velocity in meters/second
	 * <li>3 - Z velocity in meters/second
	 * <li>4 - The roll velocity in radians/second
	 * <li>5 - The pitch velocity in radians/second
	 * <li>6 - The yaw velocity in radians/second
	 * </ul>
	 * @param idof the index of the value to set (1-6)
	 * @param value the value
	 * @throws IllegalArgumentException if idof is not in the range 1-6
	 */
	public void set(int idof, double value) {
		switch (idof) {
		case 1:
			transVel.x = value;
			break;
		case 2:
			transVel.y = value;
			break;
		case 3:
			transVel.z = value;
			break;
		case 4:
			angVel.x = value;
			break;
		case 5:
			angVel.y = value;
			break;
		case 6:
			angVel.z = value;
			break;
		default:
			throw (new IllegalArgumentException(
				"Illegal value of 'idof' - " + idof));
		}
	}

	/**
	 * Get the value of the trans X velocity (Vx).
	 * @return the X velocity in meters/second.
	 */
    public double getVx() {
		return transVel.x;
	}
	
	/**
	 * Get the value of the trans Y velocity (Vy).
	 * @return the Y velocity in meters/second.
	*/
    public double getVy() {
		return transVel.y;
	}

	/**
	 * Get the value of the trans Z velocity (Vz).
	 * @return the Z velocity in meters/second.
	 */
    public double getVz() {
		return transVel.z;
	}

	/**
	 * Get the value of the rotational X velocity (Vrx).
	 * @return the X velocity in the local frame in radians/second.
	 */
    public double getVrx() {
		return angVel.x;
	}
	
	/**
	 * Get the value of the rotational Y velocity (Vry).
	 * @return the Y velocity in the local frame in radians/second.
	 */
    public double getVry() {
		return angVel.y;
	}

	/**
	 * Get the value of the rotational Z velocity (Vrz).
	 * @return the Z velocity in the local frame in radians/second.
	 */
    public double getVrz() {
		return angVel.z;
	}

	/**
	 * Returns a string representation of the object.
	 * @return a string representation of the object.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("Vx=");
		sb.append(transVel.getX());
		sb.append(" Vy=");
		sb.append(transVel.getY());
		sb.append(" Vz=");
		sb.append(transVel.getZ());
		sb.append(" Vrx=");
		// Angular rates are printed in degrees per second although stored in radians per second;
		// translational rates are printed unchanged.
		sb.append(Math.toDegrees(angVel.getX()));
		sb.append(" Vry=");
		sb.append(Math.toDegrees(angVel.getY()));
		sb.append(" Vrz=");
		sb.append(Math.toDegrees(angVel.getZ()));
		return sb.toString();
	}
	
	/**
	 * Clones this velocity object.
	 */
	public Object clone() {
		MVelocity copy = null;
		try {
			// Cloneable is implemented, so super.clone is not expected to throw. Its shallow copy
			// shares transVel and angVel with this object.
			copy = (MVelocity) super.clone();
		} catch (CloneNotSupportedException cnse) {
		}
		// Both vectors are replaced so the copy and the original can change independently.
		copy.transVel = (Vector3) copy.transVel.clone();
		copy.angVel = (Vector3) copy.angVel.clone();
		return copy;
	}
}
