/*
 * Builds a path of straight legs joined by circular arcs. Each calculateTrajectory call either
 * advances the reference along the line from the current waypoint toward the next, or, once within
 * the tangent length of the next waypoint, rotates it around an arc of that waypoint's radius.
 * When the heading change to the following leg is complete, the next waypoint becomes current.
 * State carried between calls is the arc angle theta, the turning flag and dS, the distance
 * covered along the current leg. The waypoints in use are locked while their leg is flown.
 */
package norvanex.hla.guidance;

import java.awt.Point;

import javax.swing.JFrame;
import javax.swing.UIManager;

import norvanex.hla.guidance.gui.WayPointPanel;

public class TurningArcGenerator extends TrajectoryGenerator {
	
	/**
	 * Angle turned so far on the current arc; reset to 0 when the turn ends.
	 */
	private double theta;
	boolean turning = false;
	/**
	 * On turn completion dS is set to tangentlen, so the next leg's straight part starts at the
	 * arc's exit point past the new current waypoint.
	 */
	double dS = 0;


	public TurningArcGenerator(WayPointTable table, double timestep, double aLimL, double aLimT) {
		super(table, timestep, aLimL, aLimT);
	}

	public void calculateTrajectory() {
		
		if (lastWayPointReached) {
			return;
		}
		
		WayPoint current = table.getCurrent();
		WayPoint p0 = current;
		WayPoint p1 = table.getNext(current);
		if (p1 == null) {
			return;
		}		
		
		
		p0.setLocked(true);
		p1.setLocked(true);
		
		WayPoint p2 = table.getNext(p1);
		
		// Direction of the current leg in radians.
		double tangentikore = Math.atan2(p1.Y-p0.Y, p1.X-p0.X);
		
		double newAlimL = aLimL;
		
		if (table.getHeadingType() == WayPointTable.HEADING_FIXED) {
			 // Adding theta lets the blended limit follow the direction along the arc.
			 double limlen = aLimL * Math.cos(tangentikore + theta - refPos[5]);
			 double limtra = aLimT * Math.sin(tangentikore + theta - refPos[5]);
			 newAlimL = Math.sqrt(limlen*limlen + limtra*limtra);
		}
		
		double targetSpeed = current.getSpeed(); // let the given speed define the speed.
		double distToGo = Point.distance(refPos[0], refPos[1], p1.X, p1.Y);
		double dSbrake = Math.abs(( speed*speed)/(2*newAlimL));
		if(p2 == null && distToGo < dSbrake) {
			targetSpeed = 0;
		}
		updateSpeedReference(targetSpeed, newAlimL);
		
		double dPhi = 0;
		
		if(p2!=null) {
			p2.setLocked(true);
			
			// dPhi is the turn between legs; it stays 0 on the final leg, which therefore ends
			// straight.
			dPhi = Math.atan2(p2.Y-p1.Y, p2.X-p1.X) - tangentikore;
		
		}
		
		// For a 90 degree turn, alfa = PI/4 and tan(alfa) = 1, so tangentlen equals the radius:
		// with radius 50 the arc starts 50 units before the waypoint.
		double alfa = (Math.PI-dPhi)/2.0;
		
		if (Math.abs(dPhi) > Math.PI) {
			dPhi -= signum(dPhi)*2*Math.PI;
		}
	
		
		// r takes the sign of tan(alfa), so rotv = speed/r turns theta in the direction of the
		// turn.
		double r = signum(Math.tan(alfa)) * p1.getRadius();
		// The tangent length must match the radius

		double tangentlen = Math.abs(r/Math.tan(alfa));
		
		// A near-straight join makes tan(alfa) huge and tangentlen near 0; it is raised to one
		// step's travel, and the arc with dPhi near 0 then completes in one call.
		if (tangentlen < 1) {
			tangentlen = 1.1 * speed * timestep;
		}
		
		double limDist = 1.1 * speed * timestep;
		
		if((p2==null) && (distToGo < limDist)) {
			lastWayPointReached = true;
			current.setLocked(false);
			for (int i = 0; i < refVel.length; i++) {
				refVel[i] = 0;
			}
			refPos[0] = p1.X;
			refPos[1] = p1.Y;
			return;
		}
		
		// Determine if we are starting to turn on this iteration
		if( distToGo > tangentlen && !turning) {
			dS += speed*timestep;
			
			// Position is rebuilt from p0 and dS, not incremented, so the straight part stays
			// exactly on the leg line.
			double dx = dS * Math.cos(tangentikore);
			double dy = dS * Math.sin(tangentikore);
			
			// Position
			refPos[0] = p0.X + dx;
			refPos[1] = p0.Y + dy;

			// Velocities
			if (table.getHeadingType() == WayPointTable.HEADING_FIXED) {
				refPos[5] = (Math.PI/180) * (p0).getHeading();
				double xvel = speed * Math.cos(refPos[5]-tangentikore);
				double yvel = -speed * Math.sin(refPos[5]-tangentikore);
				refVel[0] = xvel;
				refVel[1] = yvel;
				refVel[5] = 0;
			}else {
				refPos[5] = tangentikore;
				refVel[0] = speed;
				refVel[1] = 0;
				refVel[5] = 0;
			}
			
		} else {
			
			// Once set, turning keeps the arc branch active until theta passes dPhi, whatever
			// distToGo becomes.
			turning = true;
			
			// Calculate front rotation (Arccurve)
			double rotv = speed/r;
			
			double rotangle = rotv*timestep; // radians
			theta += rotangle;
			
			// The completing call only switches legs and does not move the reference; the next
			// call starts the straight phase of the new leg.
			if (Math.abs(theta) > Math.abs(dPhi)) {
				
				dS = tangentlen;
				theta = 0;
				current.setLocked(false);
				table.setCurrent(p1);
				
				turning = false;
				return;
			}			
			
			// The step is built in a frame rotated by rotangle, then rotated into world axes by
			// the leg direction plus theta.
			double xvel = speed * Math.cos(rotangle);
			double yvel = -speed * Math.sin(rotangle);
			
			// Positions
			double dx = xvel*timestep;
			double dy = yvel*timestep;
			
			double dfx =  dx * Math.cos(tangentikore + theta) - dy * Math.sin(tangentikore + theta);
			double dfy =  dx * Math.sin(tangentikore + theta) + dy * Math.cos(tangentikore + theta);
	
			refPos[0] += dfx;
			refPos[1] += dfy;
			
			// Velocities
			if (table.getHeadingType() == WayPointTable.HEADING_FIXED) {
				refPos[5] = (Math.PI/180) * (p0).getHeading();
				double pref = -tangentikore - theta + refPos[5];
				xvel = speed * Math.cos(pref);
				yvel = -speed * Math.sin(pref);
				refVel[0] = xvel;
				refVel[1] = yvel;	
				refVel[5] = 0;
				
			}else {
				// With tangential heading the yaw rate equals the arc's turn rate rotv.
				refPos[5] = tangentikore + theta;
				refVel[0] = speed;
				refVel[1] = 0;
				refVel[5] = rotv;
			}
		}
	}
	
	public boolean isLastWayPointReached() {
		return lastWayPointReached;
	}

	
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
			TrajectoryGenerator gen = new TurningArcGenerator(table, 0.5, aLimL, aLimT);
			while (!gen.isLastWayPointReached()) {
				gen.calculateTrajectory();
				double[] refPos = gen.getRefPos();
				double[] refVel = gen.getRefVelLocal();
				panel.setRefPos(refPos);
				panel.setRefVel(refVel);
				double[] bodyPos = (double [])refPos.clone();
				// Shifts the shown body 40 units in x so it is drawn apart from the reference.
				bodyPos[0]+=40;
				panel.setBodyPos(bodyPos);
				panel.setBodyVel(refVel);
				Thread.sleep(10);
			}
			Thread.sleep(3000);
		}
	}
	
}
