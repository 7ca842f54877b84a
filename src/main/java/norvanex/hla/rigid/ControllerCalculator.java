/*
 * Used in two steps: feed the latest measurement with updatePosVel, then read the resulting
 * command with getCommandedPosition.
 */
package norvanex.hla.rigid;

/**
 * Computes the commanded position of one degree of freedom from its measured position and velocity.
 */
public interface ControllerCalculator {

	/**
	 * @param posVel the measured position and velocity
	 * @param time the simulation time
	 */
	void updatePosVel(double[] posVel, double time);

	double getCommandedPosition();
}
