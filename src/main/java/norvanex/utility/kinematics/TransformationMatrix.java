package norvanex.utility.kinematics;

/**
 * TransformationMatrix - an orthogonal matrix used to perform rotations.
 *
 * <p>Description: a three by three Euclidian transform matrix, defined for
 * fi, theta, and psi.</p>
 *
 */

public final class TransformationMatrix extends Matrix3 {

	/**
	 * Default Constructor.
	 */
	public TransformationMatrix () {
		super();
	}

	/**
	 * Constructor with angles (roll, pitch, and yaw respectively).
	 * @param fi roll in radians,
	 * @param theta pitch in radians,
	 * @param psi yaw in radians
	 */
	public TransformationMatrix (double fi, double theta, double psi) {
		update(fi, theta, psi);
	}

	/**
	 * Update this matrix using the angles (roll, pitch, and yaw
     * respectively).
	 * @param fi roll in radians,
	 * @param theta pitch in radians,
	 * @param psi yaw in radians
	 */
	public void update(double fi, double theta, double psi)	{
    	double si = Math.sin(fi);
    	double co = Math.cos(fi);

    	double sk = Math.sin(theta);
    	double ka = Math.cos(theta);

    	double st = Math.sin(psi);
    	double ct = Math.cos(psi);

        // The fields form Rz(psi)·Ry(theta)·Rx(fi): roll is applied first, then pitch, then yaw.
        // calculateAttitude reads theta back from g31 = -sin(theta).
        g11	=  ct*ka;
		g21 =  st*ka;
		g31	= -sk;

        g12	= -st*co + ct*sk*si;
        g22 =  ct*co + st*sk*si;
        g32	=  ka*si;

        g13	=  st*si + ct*sk*co;
        g23	= -ct*si + st*sk*co;
        g33	=  ka*co;
    }

    /**
     * Calculates the euler angles assuming that this is a transform matrix.
     * @param attitude the object where the fi, theta, and psi will be written
	 */
	public void calculateAttitude (Tuple3 attitude) {
		// theta comes out in [-pi/2, pi/2] and fi and psi in [-pi, pi], so theta = 2 given to
		// update returns a different triple for the same matrix. sk holds cos(theta), which is
		// never negative here, so the division keeps the atan2 quadrant. Near theta = ±pi/2 it
		// approaches zero, and fi and psi can no longer be separated.
		double theta = -Math.asin(g31);
		double sk = Math.cos(theta);
		double fi = Math.atan2(g32/sk, g33/sk);
		double psi = Math.atan2(g21/sk, g11/sk);
		attitude.x = fi;
		attitude.y = theta;
		attitude.z = psi;
	}

    /**
     * Returns the euler angles assuming that this is a transform matrix.
     * @return the euler angles
	 */
	public Attitude calculateAttitude () {
		// These are the same steps as calculateAttitude(Tuple3), but the result goes into a new
		// Attitude.
		double theta = -Math.asin(g31);
		double sk = Math.cos(theta);
		double fi = Math.atan2(g32/sk, g33/sk);
		double psi = Math.atan2(g21/sk, g11/sk);
		Attitude attitude = new Attitude(fi, theta, psi);
		return attitude;
	}
}
