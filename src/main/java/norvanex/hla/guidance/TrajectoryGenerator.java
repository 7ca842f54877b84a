package norvanex.hla.guidance;

/**
 * Base for reference generators. refPos is the NED pose and refVel the body velocity, advanced one
 * timestep per calculateTrajectory call.
 */
public abstract class TrajectoryGenerator {
	
	protected WayPointTable table;
	protected double timestep;
	protected double aLimL;
	protected double aLimT;
	protected double speed;

	double[] refPos = new double[6]; // [x, y, z, roll, pitch, heading] in NED
	double[] refVel = new double[6]; // [u, v, w, p, q, r] in BODY
	
	protected double[] bodyPos = new double[6]; // [x, y, z, roll, pitch, heading] in NED
	protected double[] bodyVel = new double[6]; // [u, v, w, p, q, r] in BODY
	
	protected boolean lastWayPointReached = false;

	public TrajectoryGenerator(WayPointTable table, double timestep, double aLimL, double aLimT) {
		this.table = table;
		this.timestep = timestep;
		this.aLimL = aLimL;
		this.aLimT = aLimT;
		// Needs at least one waypoint, since get(0) returns null on an empty table and current.X
		// would throw. Every new generator restarts at the first one.
		table.setCurrent(table.get(0));
		WayPoint current = table.get(0);
		refPos[0] = current.X;
		refPos[1] = current.Y;
	}

	public abstract void calculateTrajectory();
	
	/**
	 * Returns a copy, so callers cannot change the generator state.
	 */
	public double[] getRefPos() throws CloneNotSupportedException {
		return (double[]) refPos.clone();
	}
	
	public double[] getRefVelLocal() throws CloneNotSupportedException {
		return (double[]) refVel.clone();
	}
	
	/**
	 * Gives the reference velocity vector in Global coordinates.
	 */
	public double[] getRefVel() throws CloneNotSupportedException {
		double[] refVel = getRefVelLocal();
		double NEDheading = getRefPos()[5];
		
		double oVx = refVel[0] * Math.cos(NEDheading) - refVel[1] * Math.sin(NEDheading);
		double oVy = refVel[0] * Math.sin(NEDheading) + refVel[1] * Math.cos(NEDheading);
		double oVr = refVel[5];
		
		return new double[] {oVx, oVy, 0, 0, 0, oVr};
	}
	
	public void setBodyPos(double[] bodyPos) {
		this.bodyPos = bodyPos;
	}
	
	public void setBodyVel(double[] bodyVel) {
		this.bodyVel = bodyVel;
	}
	
	/**
	 * Speed moves at most aLimL*timestep per call and snaps once the target is within one step.
	 * Going from 0 to 1 at 0.02 and 0.5 takes 100 calls.
	 */
	protected void updateSpeedReference(double targetSpeed, double aLimL) {
		double timeToTarget = Math.abs(targetSpeed - speed)/aLimL;
		double sign = signum(targetSpeed - speed);
		if(timestep <= timeToTarget) {
			speed += sign * aLimL * timestep;
		} else {
			speed = targetSpeed;
		}
	}
	
	protected double signum(double d) {
		return d > 0 ? 1 : d < 0 ? -1 : 0;
	}

	public boolean isLastWayPointReached() {
		return lastWayPointReached;
	}
	
}
