/*
 * Steers a vessel along a waypoint table by generating reference positions and velocities. Table
 * mode 0 selects a turning-arc generator and mode 1 a line-of-sight generator. A daemon thread,
 * holding the shared monitor, feeds the generator the body's position and velocity, copies its
 * six-element results into refPos and refVel, and then waits for the next notify until a stop is
 * requested. getBodyRefPos reports that position with its heading normalised.
 */
package norvanex.hla.controller;

import norvanex.hla.guidance.LOSGenerator;
import norvanex.hla.guidance.TrajectoryGenerator;
import norvanex.hla.guidance.TurningArcGenerator;
import norvanex.hla.guidance.WayPointTable;
import norvanex.hla.utility.BodyConfig;

public class VesselGuidanceController extends AbstractVesselController {

	private TrajectoryGenerator generator;

	public VesselGuidanceController(BodyConfig configData, double ownTimeStep, Object syncObject) {
		super(configData, ownTimeStep, syncObject);
		WayPointTable table = configData.getWayPointTable();
		if (table.getMode() == 0) {
			generator = new TurningArcGenerator(table, ownTimeStep, configData.getAMaxX(), configData.getAMaxY());
		} else if (table.getMode() == 1) {
			generator = new LOSGenerator(table, ownTimeStep, configData.getAMaxX(), configData.getAMaxY());
		}
		new RefPosWorker().start();
    }

	/**
	 * This controller is always controlling a moving vessel
	 * @return
	 */
	public boolean isMoving() {
		return true;
	}

	@Override
	public BodyRefPos getBodyRefPos() {
		double[] pos = getPosition();
		pos[5] = calculateHeading(pos[5]);
		return new BodyRefPos(pos);
	}

	// Normalizes the heading to a non-negative angle within one turn.
	private double calculateHeading(double y) {
		// Within one turn, a negative angle gets 2π added, so -π/2 gives 3π/2. Beyond one turn, a
		// positive angle is reduced by remainder, and a negative one gets whole turns added, so
		// -5π becomes -5π + 6π = π.
		if (Math.abs(y) <= 2 * Math.PI) {
			return (y >= 0) ? y : y + 2 * Math.PI;
		} else {
			return (y > 0) ? y % (2.0 * Math.PI) : y + ((Math.floor(Math.abs(y) / (2.0 * Math.PI)) + 1) * Math.PI * 2);
		}
	}

	/**
	 * "Reference point generator" thread
	 */
	class RefPosWorker extends Thread {

		public RefPosWorker() {
			setDaemon(true);
		}

		@Override
		public void run() {
			while (!stopRequested) {
				synchronized (monitor) {
					try {
						generator.setBodyPos(getBodyPos());
						generator.setBodyVel(getBodyVel());
						generator.calculateTrajectory();
						double[] pos = generator.getRefPos();
						double[] vel = generator.getRefVel();
						for (int i = 0; i < 6; i++) {
							refPos[i] = pos[i];
							refVel[i] = vel[i];
						}
						monitor.wait();
					} catch (Exception ex) {
					}
				}
			}
		}
	}
}
