/*
 * Drives a PrescribedBodyPart from an MOPBody object published by another federate. initPhase3
 * looks the object up by the part's trimmed name and fetches its attribute arrays, and every
 * update copies the estimated position and velocity into the part's transform.
 */
package norvanex.hla.rigid;

import norvanex.hla.app.HLAException;
import norvanex.hla.fom.MOPBody;
import norvanex.hla.utility.AbstractHLACommunicator;
import norvanex.utility.kinematics.MPosition;
import norvanex.utility.kinematics.MVelocity;

/**
 * Instances of this class are used to import
 * position data to a {@link PrescribedBodyPart}
 * from the HLA bus.
 */
public class BodyImporter extends AbstractHLACommunicator {

	private double[] pos, pos_est, vel_est;
	protected AbstractBodyPart part;

	public BodyImporter(AbstractBodyPart part) {
		this.part = part;
	}

	public void initPhase3() throws HLAException {
		MOPBody c = MOPBody.getInstance();
		objectHandle = helper.getObject(part.getName().trim(), c.classHandle());
		pos = helper.getDoubleAttribute(objectHandle,c.ah_position());
		pos_est = helper.getDoubleAttribute(objectHandle,c.ah_estPosition());
		vel_est = helper.getDoubleAttribute(objectHandle,c.ah_estVelocity());
		// The part is synchronised once straight away, so it matches the remote state before the
		// first frame.
		updatePart();
	}

	public void update(int frame, double t, double dt) throws HLAException {
		updatePart();
	}

	/**
	 * Uses the estimated position and velocity rather than the raw position; the cast requires the
	 * part to be a PrescribedBodyPart.
	 */
	private void updatePart() {
		MPosition pos = part.getGlobalPosition();
		MVelocity vel = part.getGlobalVelocity();
		pos.set(pos_est);
		vel.set(vel_est);
		((PrescribedBodyPart)part).updateTransfom(pos,vel);		
	}

}
