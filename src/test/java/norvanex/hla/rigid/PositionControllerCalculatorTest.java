/*
 * Checks PositionControllerCalculator as a plain object: run() starts a move at time 0, samples
 * updatePosVel every 0.01 s while isActive holds, and the tests compare the final state and the
 * extremes seen against the target. Every calculator here is built with (2, 1, false).
 */
package norvanex.hla.rigid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PositionControllerCalculatorTest {

	/** Runs a move in steps of 0.01 s and returns {largest position, smallest velocity, largest velocity}. */
	private static double[] run(PositionControllerCalculator calc, double from, double to, double[] posVel) {
		calc.startMove(0, from, to, 2);
		// Sentinels far outside any value a move takes, so the first sample sets each extreme.
		double maxPos = -1e9, minVel = 1e9, maxVel = -1e9;
		// At most 1001 samples, covering 10 s; the loop ends early once the move is no longer
		// active.
		for (int i = 0; i <= 1000 && calc.isActive(i * 0.01); i++) {
			calc.updatePosVel(posVel, i * 0.01);
			maxPos = Math.max(maxPos, posVel[0]);
			minVel = Math.min(minVel, posVel[1]);
			maxVel = Math.max(maxVel, posVel[1]);
		}
		// A time far past the end gives the resting state, which callers check as the final
		// position and velocity.
		calc.updatePosVel(posVel, 100);
		return new double[] {maxPos, minVel, maxVel};
	}

	@Test
	public void movesToTheTargetAndStopsThere() {
		double[] posVel = new double[2];
		double[] seen = run(new PositionControllerCalculator(2, 1, false), 0, 10, posVel);
		assertEquals(10, posVel[0], 1e-9);
		assertEquals(0, posVel[1], 0);
		assertTrue(seen[0] <= 10 + 1e-9);
		// A largest velocity of exactly 2 shows the 10 m move reaches full speed.
		assertEquals(2, seen[2], 1e-9);
	}

	@Test
	public void aMoveDownHasNegativeVelocityThroughout() {
		double[] posVel = new double[2];
		double[] seen = run(new PositionControllerCalculator(2, 1, false), 10, 0, posVel);
		assertEquals(0, posVel[0], 1e-9);
		assertEquals(-2, seen[1], 1e-9);
		assertTrue(seen[2] <= 0);
	}

	@Test
	public void aShortMoveDoesNotOvershoot() {
		double[] posVel = new double[2];
		double[] seen = run(new PositionControllerCalculator(2, 1, false), 0, 1, posVel);
		assertEquals(1, posVel[0], 1e-9);
		assertTrue("overshoot to " + seen[0], seen[0] <= 1 + 1e-9);
	}

	@Test
	public void aShortMovesTimeIsWhenItReachesTheTarget() {
		PositionControllerCalculator calc = new PositionControllerCalculator(2, 1, false);
		double t = calc.getMoveTime(0, 0.5);
		double[] posVel = new double[2];
		calc.startMove(0, 0, 0.5, 2);
		calc.updatePosVel(posVel, t - 0.01);
		assertTrue(posVel[0] < 0.5);
		calc.updatePosVel(posVel, t);
		assertEquals(0.5, posVel[0], 1e-9);
	}

	/** A stop brakes from the velocity it has, whether it comes while accelerating or braking. */
	@Test
	public void aStopDeceleratesFromTheCurrentVelocity() {
		double[] posVel = new double[2];
		PositionControllerCalculator calc = new PositionControllerCalculator(2, 1, false);
		// The expected numbers fit an acceleration of 2: at 0.5 s the velocity is 1 and 0.25 m is
		// covered, braking for 0.25 s leaves 0.5, and stopping from 1 adds 0.25 m, so it rests at
		// 0.5.
		calc.startMove(0, 0, 10, 2);
		calc.stop(0.5);
		calc.updatePosVel(posVel, 0.75);
		assertEquals(0.5, posVel[1], 1e-9);
		calc.updatePosVel(posVel, 100);
		assertEquals(0.5, posVel[0], 1e-9);

		// The same calculator starts again; a 10 m move at top speed 2 brakes from 5 s on, so at
		// 5.5 s the velocity is 1 and 0.25 s later 0.5.
		calc.startMove(0, 0, 10, 2);
		calc.stop(5.5);
		calc.updatePosVel(posVel, 5.75);
		assertEquals(0.5, posVel[1], 1e-9);
	}
}
