/*
 * Builds waypoint tables and calls calculateTrajectory on LOSGenerator and TurningArcGenerator
 * until isLastWayPointReached. Each test checks that the reference position ends exactly on the
 * last waypoint with all six local velocities zero. With a single waypoint, the generator must
 * hold the reference on it; once a second waypoint is added to the same table, the same generator
 * must reach it.
 */
package norvanex.hla.guidance;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TrajectoryGeneratorTest {

	private static WayPointTable table(double[][] points) {
		WayPointTable table = new WayPointTable();
		for (double[] p : points) {
			table.add(new WayPoint(p[0], p[1]));
		}
		return table;
	}

	/** Steps until the generator reports the last waypoint reached, and returns the step count. */
	private static int run(TrajectoryGenerator gen) throws Exception {
		int steps = 0;
		// The step cap stops a generator that never arrives, and the assertTrue then fails with
		// its message instead of reaching the timeout.
		while (!gen.isLastWayPointReached() && steps < 100000) {
			gen.calculateTrajectory();
			steps++;
		}
		assertTrue("last waypoint not reached", gen.isLastWayPointReached());
		return steps;
	}

	private static void assertReaches(TrajectoryGenerator gen, double x, double y) throws Exception {
		run(gen);
		double[] pos = gen.getRefPos();
		assertEquals(x, pos[0], 1e-9);
		assertEquals(y, pos[1], 1e-9);
		// An all-zero array with tolerance 0 requires the reference velocity to be exactly zero on
		// arrival.
		assertArrayEquals(new double[6], gen.getRefVelLocal(), 0);
	}

	@Test(timeout = 10000)
	public void losReachesTheSecondWaypoint() throws Exception {
		WayPointTable table = table(new double[][] {{0, 0}, {100, 50}});
		assertReaches(new LOSGenerator(table, 0.5, 0.02, 0.01), 100, 50);
	}

	@Test(timeout = 10000)
	public void turningArcReachesTheSecondWaypoint() throws Exception {
		WayPointTable table = table(new double[][] {{0, 0}, {100, 50}});
		assertReaches(new TurningArcGenerator(table, 0.5, 0.02, 0.01), 100, 50);
	}

	@Test(timeout = 10000)
	public void turningArcTurnsThroughTheMiddleWaypoint() throws Exception {
		WayPointTable table = table(new double[][] {{0, 0}, {200, 0}, {200, 200}});
		assertReaches(new TurningArcGenerator(table, 0.5, 0.02, 0.01), 200, 200);
		// After the run, the table's current waypoint is still the middle one, at index 1.
		assertEquals(table.get(1), table.getCurrent());
	}

	/** A single waypoint holds the reference on it until a second one is added. */
	@Test(timeout = 10000)
	public void singleWaypointHoldsUntilOneIsAdded() throws Exception {
		for (int mode = 0; mode < 2; mode++) {
			WayPointTable table = table(new double[][] {{10, 20}});
			// Each pass picks LOSGenerator when mode equals MODE_LOS and TurningArcGenerator
			// otherwise.
			TrajectoryGenerator gen = mode == WayPointTable.MODE_LOS
				? new LOSGenerator(table, 0.5, 0.02, 0.01)
				: new TurningArcGenerator(table, 0.5, 0.02, 0.01);
			for (int i = 0; i < 10; i++) {
				gen.calculateTrajectory();
			}
			// Ten steps with one waypoint must leave the reference exactly at (10, 20).
			assertEquals(10, gen.getRefPos()[0], 0);
			assertEquals(20, gen.getRefPos()[1], 0);
			// The waypoint is added to the table the generator already holds, so the generator
			// must pick it up while running.
			table.add(new WayPoint(60, 20));
			assertReaches(gen, 60, 20);
		}
	}
}
