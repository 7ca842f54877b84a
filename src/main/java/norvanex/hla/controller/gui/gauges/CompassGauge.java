package norvanex.hla.controller.gui.gauges;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Two-slot gauge: CURRENT and COMMAND index the current and commanded ship in every parallel
 * array, so each per-ship array must keep length 2.
 */
public class CompassGauge extends JPanel {

	protected int[] caps = { BasicStroke.CAP_BUTT, BasicStroke.CAP_SQUARE };
	protected int[] joins = { BasicStroke.JOIN_MITER, BasicStroke.JOIN_BEVEL };
	protected Color[] colors = { Color.blue, Color.red };
	protected BasicStroke bs1 = new BasicStroke(0.5f);
	protected BasicStroke[] strokes = new BasicStroke[2];
	protected Line2D[] speedArrow = new Line2D[2];
	protected boolean[] speedArrowVisible = new boolean[2];
	/**
	 * Whole degrees in the internal frame: 0 is east and angles grow clockwise on screen, because
	 * the Java2D y axis points down.
	 */
	protected int[] heading = new int[2];
	protected double delta = 0;
	protected double[] speed = new double[2];
	/**
	 * x holds the internal direction in degrees, y the speed as a fraction of maxSpeed.
	 */
	protected Point2D[] speedVector = new Point2D.Double[2];
	protected GeneralPath[] shipPath = new GeneralPath[2];
	protected GeneralPath star;
	protected GeneralPath tick;
	protected GeneralPath smallTick;
	protected GeneralPath[] headingTicks = new GeneralPath[2];
	protected boolean[] shipVisible = new boolean[2];
	protected Point2D[] pts;
	/**
	 * Shared scratch value: min(w,h)/5 while the ship shapes and the ring are built, min(w,h)/15
	 * otherwise. Render leaves it at /15, and the labels, ticks and speed arrows rely on that.
	 */
	protected float size;
	protected Ellipse2D ellipse = new Ellipse2D.Double();
	/**
	 * Zero until the first paint, so the first paintComponent always rebuilds the shapes for the
	 * real size.
	 */
	protected int w = 0;
	protected int h = 0;
	protected double maxSpeed;
	protected boolean northUP = false;
	protected boolean commandLocal = false;
	protected String[] lbls = { "N", "NE", "E", "SE", "S", "SW", "W", "NW" };

	public static final int CURRENT = 0, COMMAND = 1;

	//	 Constructor for a fairly base compassgauge
	public CompassGauge(double maxSpeed) {
		// Every speed is divided by this, so zero gives an infinite or NaN arrow length.
		this.maxSpeed = maxSpeed;
		setPreferredSize(new Dimension(200, 200));
		for (int i = 0; i <= COMMAND; i++) {
			speedArrowVisible[i] = true;
			shipVisible[i] = true;
			speedVector[i] = new Point2D.Double();
			this.setCurrentHeadingNautical(0);
			this.setCommandHeadingNautical(0);
		}
		// Builds the shapes for the preferred size so render works before any resize is seen.
		this.reset(200, 200);
	}

	public void setNorthUp() {
		// North-up is refused while the command is shown in the ship's frame.
		if (commandLocal)
			return;
		northUP = true;
	}

	public void setHeadUp() {
		northUP = false;
	}

	/**
	 * Command-local implies head-up, and setNorthUp stays blocked until setCommandGlobal.
	 */
	public void setCommandLocal() {
		northUP = false;
		commandLocal = true;
	}

	public void setCommandGlobal() {
		northUP = true;
		commandLocal = false;
	}

	public void setShipVisible(boolean currentShipVisible, boolean commandShipVisible) {
		shipVisible[CURRENT] = currentShipVisible;
		shipVisible[COMMAND] = commandShipVisible;
	}

	public void setSpeedArrowVisible(boolean currentSpeedArrowVisible, boolean commandSpeedArroVisible) {
		speedArrowVisible[CURRENT] = currentSpeedArrowVisible;
		speedArrowVisible[COMMAND] = commandSpeedArroVisible;
	}

	//	 All of the input angles are of type MATH, now where 0 is c.c. deg from EAST
	public void setCurrentSpeedVectorMathRad(double direction, double speed) {
		setCurrentSpeedVectorMathDeg(Math.toDegrees(direction), speed);
	}

	public void setCommandSpeedVectorMathRad(double direction, double speed) {
		setCommandSpeedVectorMathDeg(Math.toDegrees(direction), speed);
	}

	//	 All of the input angles are of type MATH, deg.
	public void setCurrentSpeedVectorMathDeg(double direction, double speed) {
		// Negatives get one turn added, once only: -90 becomes 270, then 360 - 270 = 90. An input
		// of 30 gives 360 - 30 = 330.
		if (direction < 0)
			direction += 360;
		direction = 360 - direction;
		setCurrentSpeedVector(direction, speed);
	}

	public void setCommandSpeedVectorMathDeg(double direction, double speed) {
		if (direction < 0)
			direction += 360;
		direction = 360 - direction;
		setCommandSpeedVector(direction, speed);
	}

	//	 All of the input angles are of type NAUT, that is deg from NORTH CW
	public void setCurrentSpeedVectorNautical(double direction, double speed) {
		// Nautical 0 gives 270 and 180 gives 90. Nautical 90 gives 360, which draws the same as 0.
		if (direction > 90)
			direction = direction - 90;
		else
			direction = direction + 270;
		setCurrentSpeedVector(direction, speed);
	}

	public void setCommandSpeedVectorNautical(double direction, double speed) {
		if (direction > 90)
			direction = direction - 90;
		else
			direction = direction + 270;
		setCommandSpeedVector(direction, speed);
	}

	protected void setCurrentSpeedVector(double direction, double speed) {
		// Internally 0 degrees is EAST and the angle increases clockwise
		// on screen; the speed is stored relative to maxSpeed
		speedVector[CURRENT].setLocation(direction, speed / maxSpeed);
	}

	protected void setCommandSpeedVector(double direction, double speed) {
		speedVector[COMMAND].setLocation(direction, speed / maxSpeed);
	}

	public void setCurrentHeadingNautical(double heading) {
		// We turn it into a MATH heading for the gauge, 0 degrees = east and
		// increases clockwise
		if (heading > 90)
			heading = heading - 90;
		else
			heading = heading + 270;

		// The cast truncates, so nautical 45.9 becomes 315.9 and is stored as 315.
		this.setCurrentHeading((int) heading);
	}

	public double getCurrentHeadingNautical() {
		// Inverse of the nautical mapping: internal 270 gives 360 rather than 0, and 90 gives 180.
		double ret = heading[CURRENT];
		if (ret > 270)
			ret = ret - 270;
		else
			ret = ret + 90;
		return ret;
	}

	// All of the input angles are of type NAUT
	public void setCommandHeadingNautical(double heading) {
		if (heading > 90)
			heading = heading - 90;
		else
			heading = heading + 270;
		this.setCommandHeading((int) heading);
	}

	//	 All of the input angles are of type MATH, now where 0 is c.c. deg from EAST
	public void setCurrentHeadingMathRad(double heading) {
		setCurrentHeadingMathDeg(Math.toDegrees(heading));
	}

	public void setCommandHeadingMathRad(double heading) {
		setCommandHeadingMathDeg(Math.toDegrees(heading));
	}

	//	 All of the input angles are of type MATH, now where 0 is c.c. deg from EAST
	public void setCurrentHeadingMathDeg(double heading) {
		// Same mapping as setCurrentSpeedVectorMathDeg, then truncated to whole degrees.
		if (heading < 0)
			heading += 360;
		heading = 360 - heading;
		this.setCurrentHeading((int) heading);
	}

	public void setCommandHeadingMathDeg(double heading) {
		if (heading < 0)
			heading += 360;
		heading = 360 - heading;
		this.setCommandHeading((int) heading);
	}

	// Internal heading: 0 degrees is EAST, increasing clockwise on screen
	protected void setCurrentHeading(int heading) {
		this.heading[CURRENT] = heading;
	}

	protected void setCommandHeading(int heading) {
		this.heading[COMMAND] = heading;
	}

	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2 = (Graphics2D) g;
		// The shapes depend on the panel size, so they are rebuilt only when it changes.
		if (w != getWidth() || h != getHeight()) {
			reset(getWidth(), getHeight());
			w = getWidth();
			h = getHeight();
		}
		render(getWidth(), getHeight(), g2);
	}

	/**
	 * Rebuilds every size-dependent shape centred at the origin; render only translates and
	 * rotates them. Ships use min(w,h)/5, rose parts min(w,h)/15.
	 */
	public void reset(int w, int h) {

		//Create the vectors
		size = w > h ? h / 5.0f : w / 5.0f;

		// Create Shape for "speed vector lines", ship, and heading ticks
		for (int i = 0; i < 2; i++) {
			float xCenter = 1;
			float yCenter = 1;
			// Make the speed vector just start from the center of the ship, a simple line 
			speedArrow[i] = new Line2D.Float(xCenter * 0, yCenter * 0, xCenter * (size * 2), yCenter * 0);
			// The current ship gets width size/6 and the command half that: at 300x300, size 60
			// gives 10 and 5 px.
			strokes[i] = new BasicStroke(size / 6.0f - (i * (size / 12.0f)), caps[i], joins[i]);
			// Create a big arrow for the ship.  Position centered at 0, 0, pointing along the x axis.
			shipPath[i] = new GeneralPath();
			// The arrow spans -1.5*size to 1.5*size along x and is size wide, with its tip on +x,
			// so a rotation by the heading aims it.
			shipPath[i].moveTo(xCenter * (size), yCenter * (-size / 2.0f));
			shipPath[i].lineTo(xCenter * (size) + xCenter * (size / 2.0f), yCenter * (0.0f));
			shipPath[i].lineTo(xCenter * (size), yCenter * (size / 2.0f));
			shipPath[i].lineTo(xCenter * (-size) - xCenter * (size / 2.0f), yCenter * (size / 2.0f));
			shipPath[i].lineTo(xCenter * (-size) - xCenter * (size / 2.0f), yCenter * (0.0f));
			shipPath[i].lineTo(xCenter * (-size) - xCenter * (size / 2.0f), yCenter * (-size / 2.0f));
			shipPath[i].closePath();
		}
		// Create a star 
		size = w > h ? h / 15.0f : w / 15.0f;

		star = new GeneralPath();
		star.moveTo(0.0f, 5 * size);
		star.lineTo(-1 * size, 1 * size);
		star.lineTo(-5 * size, 0.0f);
		star.lineTo(-1 * size, -1 * size);
		star.lineTo(0.0f, -5 * size);
		star.lineTo(1 * size, -1 * size);
		star.lineTo(5 * size, 0);
		star.lineTo(1 * size, 1 * size);
		star.closePath();

		// Create star ticks
		tick = new GeneralPath();
		// Ticks run radially from 5.5 to 6 size, small ones from 5.8 to 6, just outside the star's
		// points at 5 size.
		tick.moveTo(0.0f, 6 * size);
		tick.lineTo(0.0f, 5.5f * size);
		// Create small Ticks
		smallTick = new GeneralPath();
		smallTick.moveTo(0.0f, 6 * size);
		smallTick.lineTo(0.0f, 5.8f * size);

		//    triangles for heading ticks
		for (int i = 0; i <= COMMAND; i++) {
			headingTicks[i] = new GeneralPath();
			// The triangles sit from 6 to 6.5 size on +x, outside the ticks, so rotating by the
			// heading marks it on the rim.
			headingTicks[i].moveTo(6 * size, 0);
			headingTicks[i].lineTo(6.5f * size, 0.1f * size);
			headingTicks[i].lineTo(6.5f * size, -0.1f * size);
			headingTicks[i].closePath();
		}

	}

	public void render(int w, int h, Graphics2D g2) {
		// In head-up mode the rose is rotated so the current heading points up
		if (northUP) {
			delta = 0;
		} else {
			// Example: internal heading 0 (east) gives delta 270, and 0 + 270 points up. Anything
			// drawn with +delta turns with the ship.
			delta = 360 - (heading[CURRENT] + 90);
		}
		g2.setStroke(bs1);
		// "Star" 1 center
		AffineTransform starTransform = AffineTransform.getTranslateInstance(w / 2, h / 2);
		// Get initial shape to the righ spot on the NORTH,WEST,SOUTH,EAST cardinal directions
		starTransform.rotate(Math.toRadians(22.5 + delta));
		// larger small 1st star
		starTransform.scale(.8, .8);
		// Each star is outlined and then filled, and later, larger stars cover earlier ones.
		g2.setColor(Color.black);
		g2.draw(starTransform.createTransformedShape(star));
		g2.setColor(Color.LIGHT_GRAY);
		g2.fill(starTransform.createTransformedShape(star));
		// Draw "Star" 2 rotated 45 degress from original
		starTransform.rotate(Math.toRadians(45));
		g2.setColor(Color.black);
		g2.draw(starTransform.createTransformedShape(star));
		g2.setColor(Color.LIGHT_GRAY);
		g2.fill(starTransform.createTransformedShape(star));

		// Draw "Star" 3
		starTransform.rotate(Math.toRadians(-22.5));
		// mid 1st star
		starTransform.scale(1.125, 1.125);
		g2.setColor(Color.black);
		g2.draw(starTransform.createTransformedShape(star));
		g2.setColor(Color.LIGHT_GRAY);
		g2.fill(starTransform.createTransformedShape(star));
		// Draw "Star" 4
		starTransform.rotate(Math.toRadians(-45));
		// mid 2nd star
		starTransform.scale(1.1111111111111112, 1.1111111111111112);
		// Transforms compound: scales 0.8, 0.9 (0.8 x 1.125) and 1.0 (0.9 x 1.111...), at angles
		// 22.5, 67.5, 45 and 0 plus delta.
		g2.setColor(Color.black);
		g2.draw(starTransform.createTransformedShape(star));
		g2.setColor(Color.LIGHT_GRAY);
		g2.fill(starTransform.createTransformedShape(star));

		// Circle
		size = w > h ? h / 5.0f : w / 5.0f;
		// Ring radius is 2*min(w,h)/5 from the /5 size. Size returns to /15 right after, for the
		// rest of render.
		g2.setColor(Color.black);
		ellipse.setFrame(w / 2 - 2 * size, h / 2 - 2 * size, 4 * size, 4 * size);
		g2.draw(ellipse);
		size = w > h ? h / 15.0f : w / 15.0f;
		//    Get the applied transform
		AffineTransform at = g2.getTransform();
		// Holds the label width, not a font size; halving it centres each label on its spoke.
		float fontSize = 0;
		// translate to center of gauge and rotate by the display offset
		g2.translate(w / 2, h / 2);
		g2.rotate(Math.toRadians(delta));
		// Draw NWES
		for (int i = 0; i < 8; i += 2) {
			fontSize = g2.getFontMetrics().stringWidth(lbls[i]);
			g2.drawString(lbls[i], 0.0f - fontSize / 2, -5 * size);
			g2.rotate(Math.toRadians(90));
		}
		// Four quarter turns returned to the start, so +45 puts the first diagonal at NE. Scale
		// 0.9 shrinks both the font and the label radius, to 4.5*size.
		g2.rotate(Math.toRadians(45));
		g2.scale(.9, .9);
		// Draw the diag ones
		for (int i = 1; i < 8; i += 2) {
			fontSize = g2.getFontMetrics().stringWidth(lbls[i]);
			g2.drawString(lbls[i], 0.0f - fontSize / 2, -5 * size);
			g2.rotate(Math.toRadians(90));
		}
		//    Reset tranform back to before and go on from there
		g2.setTransform(at);

		// Draw "tick" star
		AffineTransform tickTransform = AffineTransform.getTranslateInstance(w / 2, h / 2);
		tickTransform.rotate(Math.toRadians(delta));
		// Five quarter turns, so the first and fifth land on the same spoke.
		for (float f = 0; f < 5; f++) {
			tickTransform.rotate(Math.toRadians(90));
			g2.draw(tickTransform.createTransformedShape(tick));
		}
		// Draw small "tick" star
		tickTransform = AffineTransform.getTranslateInstance(w / 2, h / 2);
		tickTransform.rotate(Math.toRadians(delta));
		// 36 steps of 10 degrees cover the full circle.
		for (float f = 0; f < 36; f++) {
			tickTransform.rotate(Math.toRadians(10));
			g2.draw(tickTransform.createTransformedShape(smallTick));
		}
		//    Draw heading ticks, speed vectors, and ships
		for (int i = 0; i < 2; i++) {
			g2.setStroke(strokes[i]);
			g2.setColor(colors[i]);

			//    Draw speed vector line
			//      translate model to the center of gauge
			AffineTransform atSpeed = AffineTransform.getTranslateInstance(w / 2, h / 2);
			// Set the scale to MaxCommanded Speed
			speedArrow[i].setLine(0, 0, (2 * size) * speedVector[i].getY(), 0);
			// We do the rotation even if heading = 0
			atSpeed.rotate(Math.toRadians(speedVector[i].getX() + delta));
			// Length is 2*size*ratio with size = min(w,h)/15, so at 300x300 a full-speed arrow is
			// 40 px and negative ratios point backwards. The arrows always turn with delta.
			if (speedArrowVisible[i])
				g2.draw(atSpeed.createTransformedShape(speedArrow[i]));

			//rendering the ship
			//    translate shipModel to the center of gauge
			AffineTransform atShip = AffineTransform.getTranslateInstance(w / 2, h / 2);
			// In command-local head-up mode the command ship skips delta and is drawn at its raw
			// heading in screen coordinates instead of turning with the rose.
			if (i == COMMAND && commandLocal && !northUP)
				atShip.rotate(Math.toRadians(heading[i]));
			else
				atShip.rotate(Math.toRadians(heading[i] + delta));
			if (shipVisible[i])
				g2.draw(atShip.createTransformedShape(shipPath[i]));
			//      Draw headingTicks
			g2.setStroke(bs1);
			AffineTransform atHeadingTicks = AffineTransform.getTranslateInstance(w / 2, h / 2);
			// Must match the ship's rotation so the tick stays on the ship's axis.
			if (i == COMMAND && commandLocal && !northUP)
				atHeadingTicks.rotate(Math.toRadians(heading[i]));
			else
				atHeadingTicks.rotate(Math.toRadians(heading[i] + delta));
			if (shipVisible[i])
				g2.draw(atHeadingTicks.createTransformedShape(headingTicks[i]));

		}
	}

	public static void main(String[] args) {
		JFrame f = new JFrame();

		// maxSpeed 1 makes the demo speeds ratios already.
		final CompassGauge panel = new CompassGauge(1);
		// Internal frame, where 90 is south on screen; the first posted update overwrites it.
		panel.setCurrentHeading(0);
		panel.setCommandHeading(90);

		f.getContentPane().add(panel);
		f.setLocation(10, 10);
		f.pack();
		f.setSize(300, 300);
		// Updates reach the event thread through invokeLater. Heading and command are copied when
		// each task is made, but speed is read when the task runs.
		new Thread(new Runnable() {
			public void run() {
				int[] angle = { 0, 180 };
				double[] speed = { 1.00, 0.00 };
				double delta = 0.10;
				while (true) {
					angle[0] = angle[0] + 10;
					angle[1] = angle[1] + 5;
					speed[0] = speed[0] + delta;
					speed[1] = speed[1] - delta;
					SwingUtilities.invokeLater(new Runnable() {
						final int heading = angle[CURRENT];
						final int command = angle[COMMAND];
						public void run() {
							panel.setCurrentHeadingNautical(heading);
							panel.setCommandHeadingNautical(command);
							panel.setCurrentSpeedVectorNautical(360 - heading, speed[CURRENT]);
							panel.setCommandSpeedVectorNautical(360 - command, speed[COMMAND]);
							panel.repaint();
						}
					});
					
					try {
						Thread.sleep(150);
					} catch (Exception ex) {
					}

					// Steps of 10 and 5 divide 360, so the angles hit 360 exactly and wrap. 360 is
					// posted before the wrap and maps like 0.
					for (int i = 0; i <= 1; i++) {
						if (angle[i] == 360) {
							angle[i] = 0;
						}
					}
					// Steps of 0.1 may miss 1.0 and 0.0 exactly, hence >= and <=. speed[1] moves
					// the other way and goes negative.
					if (speed[0] >= 1.0)
						delta = -0.1;
					if (speed[0] <= 0.0)
						delta = 0.1;
				}

			}
		}).start();

		f.setVisible(true);
		f.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				System.exit(0);
			}
		});
	}
}
