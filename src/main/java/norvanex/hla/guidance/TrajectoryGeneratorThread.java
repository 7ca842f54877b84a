/*
 * Runs a trajectory generator on its own thread and pushes each step's reference position and
 * velocity to a panel. The generator type follows the table mode, turning arc or line of sight,
 * with a 0.5 timestep. The loop polls once a second; when the table has at least two waypoints it
 * marks the panel online and steps the generator until the last waypoint is reached, feeding each
 * reference position back as the body position.
 */
package norvanex.hla.guidance;

import norvanex.hla.guidance.gui.WayPointPanel;

public class TrajectoryGeneratorThread extends Thread {
	
	TrajectoryGenerator generator;
	private WayPointPanel panel;
	private WayPointTable table;
	
	public TrajectoryGeneratorThread(WayPointPanel panel, WayPointTable table, double aLimL, double aLimT) {
		this.panel = panel;
		this.table = table;
		if (table.getMode() == WayPointTable.MODE_TURNINGARC) {
			// If the mode is neither constant, generator stays null.
			generator = new TurningArcGenerator(table, 0.5, aLimL, aLimT);
		} else if (table.getMode() == WayPointTable.MODE_LOS) {
			generator = new LOSGenerator(table, 0.5, aLimL, aLimT);
		}
	}
	
	
	public void run() {
		try {
			generator.setBodyPos(generator.getRefPos());
			while(true) {
				// A single waypoint forms no leg, so nothing is stepped.
				if (table.getNumWayPoints()>1) {
					panel.online = true;
					// Nothing in these classes clears lastWayPointReached, so after one finished
					// run the outer loop only sleeps.
					while (!generator.isLastWayPointReached()) {
						generator.calculateTrajectory();
						double[] refPos = generator.getRefPos();
						double[] refVel = generator.getRefVelLocal();
						panel.setRefPos(refPos);
						panel.setRefVel(refVel);
						double[] bodyPos = (double [])refPos.clone();
						generator.setBodyPos(bodyPos);
						panel.setBodyPos(bodyPos);
						panel.setBodyVel(refVel);
						try {sleep(10);} catch (InterruptedException e) {e.printStackTrace();}
					}
				}
				try {sleep(1000);} catch (InterruptedException e) {}
			}
		} catch (Throwable t) {
			// Rethrows the original throwable unchanged.
			throw rethrow(t);
		}
	}
	
	/**
	 * Marks the panel offline, unlocks every waypoint, and repaints so the locks no longer show.
	 */
	public void cleanUP() {
		panel.online = false;
		for (int i = 0; i < table.getNumWayPoints(); i++) {
			table.get(i).setLocked(false);
		}
		panel.repaint();
	}
	

	public TrajectoryGenerator getGenerator() {
		return generator;
	}

	// Rethrows any throwable unchanged, bypassing checked-exception rules of run()
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
