/*
 * Holds a waypoint's position and guidance settings: a turn radius kept between 50 and 500, a
 * heading in degrees (the generators convert it with PI/180), a speed, a line-of-sight look-ahead
 * length, and a lock flag that the generators set while the point is in use.
 */
package norvanex.hla.guidance;

public class WayPoint {
	
	public final double MIN = 50;
	public final double MAX = 500;
	public double X;
	public double Y;
	private double R;
	private double heading = 0;
	private double speed = 1;
	
	private boolean isLocked = false;
	private double loslen = 50;
	
	public WayPoint(double X, double Y) {
		this.X = X;
		this.Y = Y;
		R = MIN;
	}
	
	public double getRadius() {
		return R;
	}
	
	public void setRadius(double R) {
		if (R > MAX) {
			R = MAX;
		} else if (R < MIN) {
			R = MIN;
		}
		// Clamped and rounded up: 620 becomes 500, 72.3 becomes 73.
		this.R = Math.ceil(R);
	}
	
	public double getSpeed() {
		return speed;
	}
	
	public double getHeading() {
		return heading;
	}

	public void setHeading(double heading) {
		this.heading = heading;
	}

	public void setSpeed(double speed) {
		this.speed = speed;
	}

	public boolean isLocked() {
		return isLocked;
	}

	public void setLocked(boolean locked) {
		this.isLocked = locked;
	}

	public double getLoslen() {
		return loslen;
	}

	public void setLosLen(double loslen) {
		// Zero or negative lengths are ignored, so the previous value stays.
		if(loslen <= 0)
			return;
		this.loslen = loslen;
	}
}
