package norvanex.utility.kinematics;

/**
 * Transform - a homogeneous transformation and its inverse, all positions and
 * velocities.
 *
 * <p>Description: A homogeneous transformation and its inverse.</p>
 *
 */

public final class Transform {

	/** The body is connected to the global frame and doesn't move */
	public static final int IDENTITY = 0;
	
	/** The body is connected with a fixed transformation to the global frame so it can move */
	public static final int BODY_FIXED = 1;
	
	/** The body is connected to a parent link by a translation or rotation. */
	public static final int BODY_RELATIVE = 2;

	/** The position of the link in the local frame. */
	private MPosition posLocal;

	/** The velocity of the link in the local frame. */
	private MVelocity velLocal;

	/** The position of the link in the global frame. */
	private MPosition posGlobal;

	/** The velocity of the link in the global frame. */
	private MVelocity velGlobal;

	/** The transformation matrix to transform from local to global */
	private TransformationMatrix tm;

	/**
	 * A second transformation matrix, only used if the body is body-relative.
	 */
	private TransformationMatrix tm2;

	/**
	 * Set to one of IDENTITY, BODY_FIXED, or BODY_RELATIVE depending
	 * on the type of body.
	 */
	private int iMode;
	
	/**
	 * Constructor.
	 * @param iMode the mode (one of IDENTITY, BODY_FIXED, or BODY_RELATIVE)
	 */
	public Transform (int iMode) {
		this.iMode = iMode;

		tm = new TransformationMatrix();
		// BODY_FIXED leaves posGlobal and velGlobal null until the first update(MPosition,
		// MVelocity). Only the other two modes create their own result objects.
		if (iMode == BODY_RELATIVE) {
			tm2 = new TransformationMatrix();
			posGlobal = new MPosition();
			velGlobal = new MVelocity();
		}else if (iMode == IDENTITY) {
			posGlobal = new MPosition();
			velGlobal = new MVelocity();
			// IDENTITY keeps tm as the identity and the position and velocity at zero, so such a
			// transform can be used as a parent for body-relative links.
			tm.setIdentity();
		}
	}

	/**
	 * Update the transform using attitude rotations.  This will only work
	 * if the mode is BODY_FIXED.
     * @param posGlobal the new position for the body
     * @param velGlobal the new velocity for the body
	 * @throws IllegalStateException if the mode is not BODY_FIXED.
	 */
	public void update(MPosition posGlobal, MVelocity velGlobal) {
		if (iMode != BODY_FIXED) {
			throw (new IllegalStateException(
				"This version of 'update' is only for body fixed Transforms"));
		}
		// References are kept, not copied. Later changes to these objects are seen by getGlobalPos
		// and by children, but tm is only rebuilt on the next call.
		this.posGlobal = posGlobal;
		this.velGlobal = velGlobal;
		tm.update(posGlobal.getFi(), posGlobal.getTheta(), posGlobal.getPsi());
	}

	/**
	 * Update this form using a fixed rotation and translation from another
	 * transform.  This will only work if the mode is BODY_RELATIVE.
	 * @param parent the transform of the parent link to this one
	 * @param posLocal the position of the link in the parent's frame
	 * @param velLocal the velocity for the link in the parent's frame
	 */
	public void update(Transform parent, MPosition posLocal,
							  MVelocity velLocal) {
		if (iMode != BODY_RELATIVE) {
			throw (new IllegalStateException(
				"This version of 'update' is only for body-relative Transforms"));
		}
		this.posLocal = posLocal;
		this.velLocal = velLocal;
		// tm2 holds the rotation relative to the parent, and tm = parent.tm * tm2 is the global
		// rotation. The parent must be updated first, because its tm, position and velocity are
		// read here.
		tm2.update(posLocal.getFi(), posLocal.getTheta(), posLocal.getPsi());
		tm.mult(parent.tm, tm2);
		// The global position is the parent's rotation applied to the local offset, plus the
		// parent's global position.
		parent.getGlobalPos(posLocal.posVec, posGlobal.posVec);
		// The angles are read back from the composed matrix, so they come out in
		// calculateAttitude's ranges rather than as a sum of the parent and local angles.
		tm.calculateAttitude(posGlobal.attitude);
		// The parent's velocities are used, with posLocal as the lever arm.
		parent.getGlobalTransVel(velLocal.transVel, posLocal.posVec,
								  velGlobal.transVel);
		parent.getGlobalAngVel(velLocal.angVel, velGlobal.angVel);
	}

	/**
	 * Get the position of the link in the global frame.
	 * @return the position of the link.
	 */
	public MPosition getGlobalPos() {
		// This returns the internal object, not a copy. For BODY_RELATIVE it is overwritten in
		// place by every update.
		return posGlobal;
	}

	/**
	 * Get the velocity of the link in the global frame.
	 * @return the velocity of the link.
	 */
	public MVelocity getGlobalVel() {
		return velGlobal;
	}

	/**
	 * Calculate a global frame index point from a local frame index point.
     * @param localPos the point to use
	 * @param globalPos the point to be written
     * @return globalPos
	 */
	public Vector3 getGlobalPos(Vector3 localPos, Vector3 globalPos) {
		tm.mult(localPos, globalPos);
		globalPos.add(posGlobal.posVec);
        return globalPos;
	}

	/**
	 * Calculate a global frame translational velocity for an index point
     * given the attitude of this transform and the local translational
     * and rotational velocity at the index point.
     * @param localTransVel the vector containing the local translational velocity
     * @param localPos the vector indicating where the local point is in the
     * local frame
	 * @param globalTransVel the vector to be written
     * @return globalTransVel
	 */
	public Vector3 getGlobalTransVel(Vector3 localTransVel, Vector3 localPos,
		Vector3 globalTransVel) {
		// globalTransVel is overwritten before localTransVel is read, so the two must be different
		// objects. The sum combines the parent's linear velocity, its angular velocity crossed
		// with the rotated offset, and the rotated local velocity.
		tm.mult(localPos, globalTransVel);
		globalTransVel.crossL(velGlobal.angVel);
		globalTransVel.add(velGlobal.transVel);
		tm.multAdd(localTransVel, globalTransVel);
        return globalTransVel;
	}

	/**
	 * Calculate a global frame angular velocity given the local
     * angular velocity.
     * @param localAngVel the vector containing the local angular velocity
	 * @param globalAngVel the vector to be written
     * @return globalAngVel
	 */
	public Vector3 getGlobalAngVel(Vector3 localAngVel, Vector3 globalAngVel) {
		// The result is the rotated local rate plus this frame's angular velocity.
		tm.mult(localAngVel, globalAngVel);
		globalAngVel.add(velGlobal.angVel);
        return globalAngVel;
	}

	/**
	 * Calculate a local frame index point from a global frame index point.
     * @param globalPos the point to use
	 * @param localPos the point to be written
     * @return localPos
	 */
	public Vector3 getLocalPos(Vector3 globalPos, Vector3 localPos) {
		Vector3 offset = (Vector3) globalPos.clone();
		offset.sub(posGlobal.posVec);
		tm.multT(offset, localPos);
        return localPos;
	}

}
