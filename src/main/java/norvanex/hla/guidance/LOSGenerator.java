/*
 * Moves a reference point along the straight leg between the table's current and next waypoints
 * using line-of-sight guidance. Each calculateTrajectory call projects the reference onto the leg,
 * places a look-ahead point loslen further along it, then steps the reference toward that point
 * for one timestep at the current speed. It shares refPos, refVel, speed and lastWayPointReached
 * with TrajectoryGenerator and advances the table's current waypoint when the reference enters the
 * next waypoint's radius. Speed ramps through updateSpeedReference and is braked to zero before
 * the final waypoint.
 */
package norvanex.hla.guidance;

import java.awt.Point;

import javax.swing.JFrame;
import javax.swing.UIManager;

import norvanex.hla.guidance.gui.WayPointPanel;

public class LOSGenerator extends TrajectoryGenerator {
	
	/**
	 * Last look-ahead point (x, y), overwritten on each step; inside the final waypoint's radius
	 * it is that waypoint itself.
	 */
	private double[] losPos = new double[2];

	public LOSGenerator(WayPointTable table, double timestep, double aLimL, double aLimT) {
		super(table, timestep, aLimL, aLimT);
	}

	public void calculateTrajectory() {
		
		if (lastWayPointReached) {
			return;
		}
		
		WayPoint current = table.getCurrent();
		WayPoint next = table.getNext(current);
		// With no next waypoint the call does nothing, as in TurningArcGenerator.
		if (next == null) {
			return;
		}
		
		// vec1 is the leg, vec2 runs from the current waypoint to the reference, and vec3 from the
		// reference to the next waypoint, so its length is the distance still to go.
		double[] vec1 = {next.X - current.X, next.Y - current.Y};
		double norm_vec1 = Math.sqrt(vec1[0]*vec1[0] + vec1[1]*vec1[1]);

		double[] vec2 = {refPos[0] - current.X, refPos[1] - current.Y};
		double norm_vec2 = Math.sqrt(vec2[0]*vec2[0] + vec2[1]*vec2[1]);
	
		double[] vec3 = {next.X - refPos[0], next.Y - refPos[1]};
		double norm_vec3 = Math.sqrt(vec3[0]*vec3[0] + vec3[1]*vec3[1]);	
		
		double cos=0;
		
		double dotprod = vec2[0]*vec1[0] + vec2[1]*vec1[1];
	
		// Leaving cos at 0 when the dot product is zero also avoids 0/0 when the reference sits on
		// the current waypoint (norm_vec2 = 0); cos*norm_vec2 is the reference's distance along
		// the leg.
		if(dotprod!=0){ cos = dotprod/(norm_vec1*norm_vec2); }
			
		double[] res = new double[2];
		
		double loslen = current.getLoslen();
		// Example: current (0,0), next (100,0), reference (30,10), loslen 50 gives a distance
		// along the leg of 30, so the look-ahead point is (80,0) and theta is atan2(-10, 50).
		res[0] = current.X + (vec1[0]/norm_vec1)*(cos*norm_vec2+loslen);
		res[1] = current.Y + (vec1[1]/norm_vec1)*(cos*norm_vec2+loslen);	
		
		losPos[0] = res[0];
		losPos[1] = res[1];
		
		// Angle between current position and LOS position
		double theta = Math.atan2((res[1]-refPos[1]),(res[0]-refPos[0]));
		
		// Within the radius the table moves on to the next leg if one exists; on the final leg the
		// reference instead aims straight at the last waypoint.
		if (norm_vec3<next.getRadius()) {
			if (table.getNext(next)!=null) {
				table.setCurrent(next);
				current.setLocked(false);
				next.setLocked(true);
			} else {
				theta = Math.atan2((next.Y-refPos[1]),(next.X-refPos[0]));
				losPos[0] = next.X;
				losPos[1] = next.Y;
				next.setLocked(true);
			}
		}
		
		double newAlimL = aLimL;
		
		if (table.getHeadingType() == WayPointTable.HEADING_FIXED) {
			 // The limit is blended by the angle d between travel and fixed heading: d = 0 gives
			 // aLimL, d = 90 degrees gives aLimT.
			 double limlen = aLimL * Math.cos(theta - refPos[5]);
			 double limtra = aLimT * Math.sin(theta - refPos[5]);
			 newAlimL = Math.sqrt(limlen*limlen + limtra*limtra);
		}
		
		double targetSpeed = current.getSpeed();
		// Stopping distance v^2/(2a); speed 1 and limit 0.02 give 25.
		double dSbrake = Math.abs(( speed*speed)/(2*newAlimL));
		double distToGo = Point.distance(refPos[0], refPos[1], next.X, next.Y);
		if((table.getNext(next)==null) && (distToGo < dSbrake)) {
			targetSpeed = 0;
		}
		
		updateSpeedReference(targetSpeed, newAlimL);
		
		// Just over one step's travel (speed 1, timestep 0.5 gives 0.55), so the last step snaps
		// onto the waypoint instead of passing it.
		double limDist = 1.1 * speed * timestep;
		
		if((table.getNext(next)==null) && (distToGo < limDist)) {
			lastWayPointReached = true;
			next.setLocked(false);
			for (int i = 0; i < refVel.length; i++) {
				refVel[i] = 0;
			}
			refPos[0] = next.X;
			refPos[1] = next.Y;
			return;
		}
	
		double xvel = speed * Math.cos(theta);
		double yvel = speed * Math.sin(theta);
		

		// Positions
		double dx = xvel * timestep;
		double dy = yvel * timestep;
		
		refPos[0] += dx;
		refPos[1] += dy;
		
		// Velocities
		if (table.getHeadingType() == WayPointTable.HEADING_FIXED) {
			// The waypoint heading is in degrees; the travel direction is rotated into the body
			// frame, so the speed splits into surge and sway.
			refPos[5] = (Math.PI/180) * (current).getHeading();
			
			xvel = speed * Math.cos(refPos[5]-theta);
			yvel = -speed * Math.sin(refPos[5]-theta);	
			refVel[0] = xvel;
			refVel[1] = yvel;
			refVel[5] = 0;
		} else {
			// Tangential heading follows the travel direction, so all speed is surge.
			refPos[5] = theta;
			refVel[0] = speed;
			refVel[1] = 0;
			refVel[5] = 0;
		}

	}
	
	/**
	 * Demo: runs the generator ten times over test.xml; each new generator restarts at the first
	 * waypoint because the superclass constructor resets the table's current one.
	 */
	public static void main(String[] args) throws Exception {
		try {UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());} catch (Exception e) {e.printStackTrace();}
		JFrame frame = new JFrame();
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setSize(700,700);
		WayPointTable table = WayPointPanel.getWayPointTable("test.xml");
		WayPointPanel panel = new WayPointPanel(table, true);
		frame.getContentPane().add(panel);
		frame.setVisible(true);
		double aLimL = .02;
		double aLimT = .01;
		for (int i = 0; i < 10; i++) {
			TrajectoryGenerator gen = new LOSGenerator(table, 0.5, aLimL, aLimT);
			while (!gen.isLastWayPointReached()) {
				gen.calculateTrajectory();
				double[] refPos = gen.getRefPos();
				double[] refVel = gen.getRefVelLocal();
				panel.setRefPos(refPos);
				panel.setRefVel(refVel);
				// A copy, so the body array passed to the panel is separate from the reference
				// array.
				panel.setBodyPos((double [])refPos.clone());
				panel.setBodyVel(refVel);
				Thread.sleep(5);
			}
			Thread.sleep(3000);
		}
	}

	public double[] getLosPos() {
		return losPos;
	}
	
}
