/*
 * Checks getRotationDistance after the heading reference has passed 360 degrees. The distance to
 * 10 degrees is 0 and the distance to 350 degrees is 20 degrees in radians, so the stored 370 is
 * compared as a direction.
 */
package norvanex.hla.controller;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BodyRefPosTest {

	/** A turn from 350° to 10° is stored as 370°; the reference ramp, normalised to 10°, has reached it. */
	@Test
	public void headingPastOneTurnIsReachedAtTheSameDirection() {
		BodyRefPos ref = new BodyRefPos(new double[] {0, 0, 0, 0, 0, Math.toRadians(350)});
		ref.rotateRefPosGlobalXY(10, 0, 0);
		assertEquals(0, ref.getRotationDistance(Math.toRadians(10)), 1e-9);
		assertEquals(Math.toRadians(20), ref.getRotationDistance(Math.toRadians(350)), 1e-9);
	}
}
