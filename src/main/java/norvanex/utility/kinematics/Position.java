package norvanex.utility.kinematics;

import java.io.Serializable;

/**
 * Position - a three or six dof position.
 *
 * <p>Description: A three or six dof position.</p>
 *
 */

public final class Position implements Serializable {

  private double x;
  private double y;
  private double z;
  private double fi;
  private double theta;
  private double psi;
  private boolean l3dof;
  private transient Vector3 xyz;
  private transient Attitude att;

  public Position() {
    // With no array, all six components stay 0.0 and the position is 6 dof.
    this(null, false);
  }

  public Position(double [] pos, boolean l3dof) {
    if (pos != null) {
      // null is allowed, but any other array must have exactly 6 elements, even in 3 dof mode.
      if (pos.length != 6) {
        throw new IllegalArgumentException("Illegal pos array length - must be 6");
      }
      this.x = pos[0];
      this.y = pos[1];
      this.z = pos[2];
      // In 3 dof mode pos[3..5] are ignored and the angles stay 0.0.
      if (!l3dof) {
        this.fi = pos[3];
        this.theta = pos[4];
        this.psi = pos[5];
      }
    }
    this.l3dof = l3dof;
  }

  /**
   * Constructor - takes the position and orientation from the given
   * vector and attitude
   * @param pos the x,y,z position
   * @param att the fi,theta,psi attitude
   */
  public Position(Vector3 pos, Attitude att) {
    // l3dof stays false here and in the six-value constructor.
    this.x = pos.x;
    this.y = pos.y;
    this.z = pos.z;
    this.fi = att.x;
    this.theta = att.y;
    this.psi = att.z;
  }

  /**
	 * Constructor with the six displacements.
	 * @param x X position in meters
	 * @param y Y position in meters
	 * @param z Z position in meters
	 * @param fi X rotation in radians
	 * @param theta Y rotation in radians
	 * @param psi Z rotation in radians
	 */
  public Position(double x, double y, double z, double fi, double theta,
                  double psi) {
    this.x = x;
    this.y = y;
    this.z = z;
    this.fi = fi;
    this.theta = theta;
    this.psi = psi;
  }

  public double [] getPosition() {
    return new double[] {x, y, z, fi, theta, psi};
  }

  public boolean is3dof() {
    return l3dof;
  }

  public Vector3 getPositionVector() {
    // The vector is built on first use and is transient, so it is rebuilt after deserialization.
    // Later calls return the same instance, and writing to it does not change x, y or z.
    if (xyz == null) {
      xyz = new Vector3(x,y,z);
    }
    return xyz;
  }

  public Attitude getAttitude() {
    if (att == null) {
      att = new Attitude(fi,theta,psi);
    }
    return att;
  }

   /**
    * Returns a string representation of the object.
    * @return a string representation of the object.
    */
	public String toString () {
		StringBuffer sb = new StringBuffer();
		sb.append("x=");
        sb.append(x);
		sb.append(" y=");
        sb.append(y);
		sb.append(" z=");
        sb.append(z);
		sb.append(" fi=");
		sb.append(Math.toDegrees(fi));
		sb.append(" theta=");
		sb.append(Math.toDegrees(theta));
		sb.append(" psi=");
		sb.append(Math.toDegrees(psi));
		return sb.toString();
	}
}
