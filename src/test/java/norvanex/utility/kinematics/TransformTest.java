/*
 * Checks Transform by composing a BODY_RELATIVE child onto a turning BODY_FIXED parent, and by
 * mapping a local point to global and back.
 */
package norvanex.utility.kinematics;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TransformTest {

	@Test
	public void childOffsetIsRotatedAndGetsTheParentsRotationalVelocity() {
		Transform parent = new Transform(Transform.BODY_FIXED);
		parent.update(new MPosition(new double[] {10, 0, 0, 0, 0, Math.PI / 2}),
				new MVelocity(0, 0, 0, 0, 0, 1));
		Transform child = new Transform(Transform.BODY_RELATIVE);
		child.update(parent, new MPosition(new double[] {1, 0, 0, 0, 0, 0}), new MVelocity());

		// The child's offset (1, 0, 0), turned by the parent's yaw of π/2, becomes (0, 1, 0);
		// added to the parent's (10, 0, 0), this gives (10, 1, 0).
		MPosition pos = child.getGlobalPos();
		assertEquals(10, pos.getX(), 1e-9);
		assertEquals(1, pos.getY(), 1e-9);
		assertEquals(Math.PI / 2, pos.getPsi(), 1e-9);
		// (0, 0, 1) x (0, 1, 0) = (-1, 0, 0)
		MVelocity vel = child.getGlobalVel();
		assertEquals(-1, vel.getVx(), 1e-9);
		assertEquals(0, vel.getVy(), 1e-9);
		assertEquals(1, vel.getVrz(), 1e-9);
	}

	@Test
	public void localPosInvertsTheGlobalPosOfALocalPoint() {
		Transform t = new Transform(Transform.BODY_FIXED);
		t.update(new MPosition(new double[] {100, 50, -2, 0, 0, Math.PI / 2}), new MVelocity());
		// With the pose at (100, 50, -2) turned by π/2, (10, 0, 0) maps to a global point, and
		// getLocalPos must give it back unchanged.
		Vector3 local = t.getLocalPos(t.getGlobalPos(new Vector3(10, 0, 0), new Vector3()), new Vector3());
		assertEquals(10, local.x, 1e-9);
		assertEquals(0, local.y, 1e-9);
		assertEquals(0, local.z, 1e-9);
	}
}
