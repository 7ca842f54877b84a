package norvanex.hla.rigid;

/**
 * This class is used to implement a controller for a moveable
 * rigid body part. The implementation is the {@link PositionControllerCalculator}.
 */
public class BodyPositionController extends AbstractBodyController {

	private boolean active, moveRequested, stopRequested;
	/**
	 * Controller calculator
	 */
	private PositionControllerCalculator calc;
	private double[] posVel = new double[2];
	/**
	 * Current position (start position for next move)
	 */
	private double pos0;
	/**
	 * Requested end position
	 */
	private double newPos;
	/**
	 * Current defined maximum velocity. Cannot exceed
	 * {@link #maxVel}.
	 */
	private double moveMaxVel;
	/**
	 * Time from current simulation.
	 */
	private double time;

	/**
	 * Constructor
	 */
	public BodyPositionController(
			String name,
			ConnectedBodyPart part,
			int idof, 
			double minValue, 
			double maxValue,
			double maxVel, 
			double accTime) {
		super(name, part, idof, minValue, maxValue, maxVel, accTime);
		calc = new PositionControllerCalculator(maxVel, accTime, idof>3);
		pos0 = partPos.get(idof);
	}

	public synchronized boolean isActive() {
		return active;
	}

	public synchronized boolean isStopRequested() {
		return stopRequested;
	}
	
	public synchronized void move(double newPos) {
		move(newPos, maxVel);
	}

	/**
	 * Target and speed are clamped first. Example: with maxValue 10 and maxVel 3, move(12, -5)
	 * becomes target 10 at speed 3. A move throws while one is still running.
	 */
	public synchronized void move(double newPos, double moveMaxVel) {
		if (newPos > maxValue) newPos = maxValue;
		if (newPos < minValue) newPos = minValue;
		if (moveMaxVel < 0) moveMaxVel = Math.abs(moveMaxVel);
		if (moveMaxVel > maxVel) moveMaxVel = maxVel;
		if (active) throw new IllegalStateException("New move illegal when controller is active!");
		this.newPos = newPos;
		this.moveMaxVel = moveMaxVel;
		moveRequested = true;
		stopRequested = false;
	}
	
	public synchronized double getMoveTime(double targetPos) {
		return calc.getMoveTime(pos0, targetPos);
	}
	
	public synchronized double getRemaningMoveTime() {
		return calc.getRemaningMoveTime(time);		
	}
	
	public synchronized double getMoveVelocity(double targetPos, double timeMove) {
		return calc.getMoveVelocity(pos0, targetPos, timeMove);
	}
	
	public synchronized void stop() {
		// A move that is requested but not yet picked up by update is not active, so stop throws
		// then.
		if (!active) throw new IllegalStateException("Stop request illegal - controller not active");
		stopRequested = true;
	}
	
	synchronized void update(int frame, double t) {
		time = t;
		// Requests from move are picked up here on the next frame. A second move before that
		// overwrites the first.
		if (moveRequested) {
			calc.startMove(t, pos0, newPos, moveMaxVel);
			moveRequested = false;
			active = true;
		}
		if (active) {
			if (stopRequested) {
				// The stop takes effect at this frame's time t.
				calc.stop(t);
				stopRequested = false;
			}
			calc.updatePosVel(posVel,t);
			partPos.set(idof,posVel[0]);
			partVel.set(idof,posVel[1]);
			// Keeping pos0 current makes getMoveTime and getMoveVelocity measure from the live
			// position.
			pos0 = posVel[0]; // let current position be new start position
			if (!calc.isActive(t)) {
				active = false;
				pos0 = newPos; // reset to ensure exact position (avoid numerical error)
				moveMaxVel = 0; // only the regular maxvel can be used when controller is inactive
			}
		}
	}

}
