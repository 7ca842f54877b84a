/*
 * Publishes a body part's global state on the HLA bus as an MOPBody object. initPhase1 registers
 * the object under the part's name and obtains the arrays for its five attributes; initPhase2
 * fills them and sends all five once. update then resends only the position each frame. The phases
 * must run in that order, because the arrays are null until initPhase1 has run.
 */
package norvanex.hla.rigid;

import norvanex.hla.app.HLAException;
import norvanex.hla.fom.MOPBody;
import norvanex.hla.utility.AbstractHLACommunicator;

/**
 * This class is used to export position data of a body part
 * on the HLA bus.
 */
public class BodyExporter extends AbstractHLACommunicator {

	private double[] pos, vel, acc, pos_est, vel_est;
	protected AbstractBodyPart part;

	public BodyExporter(AbstractBodyPart part) {
		this.part = part;
	}

	public void initPhase1() throws HLAException {
		MOPBody c = MOPBody.getInstance();
		objectHandle = helper.registerObject(
				part.getName(),
				c.classHandle());
		// Each of the five attributes is sized at six doubles, which matches the loop bound of 6
		// below.
		helper.initializeObjectAttributes(objectHandle, c.attributeHandles(), new int[]{6,6,6,6,6});
		pos = helper.getDoubleAttribute(objectHandle,c.ah_position());
		vel = helper.getDoubleAttribute(objectHandle,c.ah_velocity());
		acc = helper.getDoubleAttribute(objectHandle,c.ah_acceleration());
		pos_est = helper.getDoubleAttribute(objectHandle,c.ah_estPosition());
		vel_est = helper.getDoubleAttribute(objectHandle,c.ah_estVelocity());
	}

	public void initPhase2() throws HLAException {
		// Position and estimated position both start at the part's current global position, while
		// all velocities and the acceleration start at zero.
		part.getGlobalPosition().get(pos);
		part.getGlobalPosition().get(pos_est);
		for(int j = 0; j < 6; ++j) {
			vel[j] = 0;
			acc[j] = 0;
			vel_est[j] = 0;
		}
		MOPBody c = MOPBody.getInstance();
		helper.attributeUpdated(objectHandle,c.ah_position());
		helper.attributeUpdated(objectHandle,c.ah_velocity());
		helper.attributeUpdated(objectHandle,c.ah_acceleration());
		helper.attributeUpdated(objectHandle,c.ah_estPosition());
		helper.attributeUpdated(objectHandle,c.ah_estVelocity());
		helper.sendObjectUpdates(objectHandle);
	}
	
	public void update(int frame, double t, double dt) throws HLAException {
		MOPBody c = MOPBody.getInstance();
		part.getGlobalPosition().get(pos);
		helper.attributeUpdated(objectHandle,c.ah_position());
		// Per-frame updates send with dt, unlike the initial send, and carry only the position
		// attribute.
		helper.sendObjectUpdates(objectHandle,dt);
	}

}
