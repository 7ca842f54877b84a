/*
 * Keeps the total force commanded for one body and the thrusters that act on it. discoverObjects
 * must run first. It reads the body's position, finds the external force object named by the
 * configuration's reference, acquires its force attribute and stores its capability, and records a
 * ThrusterInfo for each listed thruster. setForce then rotates a body-frame command into the
 * global frame using that position, update publishes the force attribute, and getForce returns a
 * sign-flipped copy.
 */
package norvanex.hla.controller;

import java.util.ArrayList;

import norvanex.hla.app.HLAAmbassadorHelper;
import norvanex.hla.app.HLAException;
import norvanex.hla.fom.MOPBody;
import norvanex.hla.fom.MOPExternalForce;
import norvanex.hla.utility.ThrusterConfig;
import norvanex.utility.kinematics.TransformationMatrix;
import norvanex.utility.kinematics.Vector3;

/**
 * Holds the allocated force of a body and information about its thrusters
 * Calculate forces in global frame
 */
@SuppressWarnings("CallToThreadDumpStack")
public class ThrusterAllocationInfo {

	HLAAmbassadorHelper helper;
	private int forceHandle;
	/**
	 * Replaced by the array read in discoverObjects; setForce copies into it in place rather than
	 * replacing it.
	 */
	private volatile double[] force = new double[6];	// Order: XYZKMN
	/**
	 * Indices 3 to 5 are the angles that rotateBodyToGlobal passes to the transformation matrix.
	 */
	private volatile double[] bodyPos = new double[6];
	private String bodyName;
	private ThrusterConfig thrConfig;
	private MOPExternalForce extForce;
	private ArrayList thrusters;
	/**
	 * Transformation matrix.
	 */
	private TransformationMatrix R = new TransformationMatrix();

	public ThrusterAllocationInfo(String bodyName, ThrusterConfig thrConfig) {
		this.bodyName = bodyName;
		this.thrConfig = thrConfig;
		helper = HLAAmbassadorHelper.getInstance();
		thrusters = new ArrayList();
	}

	public double[] getForce() {
		try {
			// Convert from dynamics body coords to Bluedyvil body coords.
			double[] f = (double[]) force.clone();
			// Y, Z, M and N are negated while X and K keep their sign. For example, a stored {10,
			// 20, 30, 1, 2, 3} is returned as {10, -20, -30, 1, -2, -3}.
			int[] ind = {1, 2, 4, 5};
			// Note, values must remain untouched!
			for (int i = 0; i < ind.length; i++) {
				f[ind[i]] *= -1;
			}
			return f;
		} catch (Throwable e) {
			throw e;
		}
	}

	public void setForce(double[] f) {
		// Calculate forces in global frame
		System.arraycopy(rotateBodyToGlobal(f), 0, this.force, 0, 6);
	}

	private double[] rotateBodyToGlobal(double[] f) {
		// The matrix is rebuilt from the current angles on each call, and both the translational
		// and rotational triples are rotated by that same matrix.
		R.update(bodyPos[3], bodyPos[4], bodyPos[5]);
		Vector3 xyz = R.mult(new Vector3(f[0], f[1], f[2]));
		Vector3 kmn = R.mult(new Vector3(f[3], f[4], f[5]));
		double[] force_global = new double[6];
		force_global[0] = xyz.getX();
		force_global[1] = xyz.getY();
		force_global[2] = xyz.getZ();
		force_global[3] = kmn.getX();
		force_global[4] = kmn.getY();
		force_global[5] = kmn.getZ();
		return force_global;
	}

	protected void discoverObjects() throws HLAException {
		int bodyHandle = helper.getObject(bodyName, MOPBody.getInstance().classHandle());
		bodyPos = helper.getDoubleAttribute(bodyHandle, MOPBody.getInstance().ah_position());
		extForce = MOPExternalForce.getInstance();
		int[] oHandles = helper.getObjects(extForce.classHandle());
		for (int i = 0; i < oHandles.length; i++) {
			int oHandle = oHandles[i];
			String name = helper.getObjectName(oHandle);
			// The reference match is checked first, so a name that is both the reference and a
			// listed thruster is treated only as the reference.
			if (name.equals(thrConfig.getReference())) {
				forceHandle = oHandle;
				System.out.println("   Acquiring ownership of " + thrConfig.getReference() + " in " + bodyName);
				helper.acquireAttributeOwnership(forceHandle, extForce.getAh_force(), 3);
				System.out.println("   done");
				force = helper.getDoubleAttribute(forceHandle, extForce.getAh_force());
				double[] dInfo = helper.getDoubleAttribute(forceHandle, extForce.getAh_dInfoFor());
				thrConfig.setCapability(dInfo);
			} else if (thrConfig.getThrusterNames().contains(name)) {
				double[] dInfo = helper.getDoubleAttribute(oHandle, extForce.getAh_dInfoFor());
				// dInfo entries 0 and 1 are taken as this thruster's maximum force and maximum
				// moment.
				double maxT = dInfo[0];
				double maxM = dInfo[1];
				double[] attackPoint = helper.getDoubleAttribute(oHandle, extForce.getAh_attackPoint());
				double[] force = helper.getDoubleAttribute(oHandle, extForce.getAh_force());
				thrusters.add(new ThrusterInfo(name, maxT, maxM, force, attackPoint));
			}   // Others do not concern us ..
		}
	}

	public void update() {
		// Call this function to update the values of the object.
		try {
			// HLA errors are printed rather than thrown, so a failed send does not stop the
			// caller.
			helper.attributeUpdated(forceHandle, extForce.getAh_force());
			helper.sendObjectUpdates(forceHandle);
		} catch (HLAException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Returns the held list itself, not a copy.
	 */
	public ArrayList getThrusters() {
		return thrusters;
	}

	public double[] getCapacity() {
		return thrConfig.getCapability();
	}

}
