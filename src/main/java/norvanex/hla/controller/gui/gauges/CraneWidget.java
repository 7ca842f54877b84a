package norvanex.hla.controller.gui.gauges;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Crane graphic
 * Supports a number (nrOfCranes) a crane, showing:
 * - current crane position
 * - commanded crane position
 *
 * The position data is with respect to the origo of the ship/platform.
 */

public class CraneWidget extends JPanel {
    protected int[] caps   = { BasicStroke.CAP_BUTT, BasicStroke.CAP_SQUARE };
    protected int[] joins  = { BasicStroke.JOIN_MITER, BasicStroke.JOIN_BEVEL };
    protected Color[] colors = { Color.blue, Color.red };
    protected BasicStroke shipStroke;
    protected BasicStroke[] strokes = new BasicStroke[2];
    /**
     * One CraneInfo[2] per crane, indexed by CURRENT and COMMAND. The list size sets the valid
     * crane numbers.
     */
    protected ArrayList craneList = new ArrayList(); // of CraneInfo[]
    protected int nrOfCranes;
    protected GeneralPath shipPath, origoPath;
    protected float shipLength = 100;
    protected float shipBreadth = 30;
    /**
     * If set, delta is the distance from geometrical origo to the preferred origo of the ship
     * Default = the geometric origo.
     **/
    protected Point2D shipDelta;
    /**
     * Type of 'ship' to draw: vessel or a rectangular platform
     **/
    protected int shipType;
    protected float size;
    protected int w = 0, h = 0;
    protected boolean northUP = false;
    protected boolean commandLocal = false;
    protected double zoom = 1;
    /**
     * Constants for accessing current crane position, commanded position,
     * and vessel type.
     */
    public static final int CURRENT = 0, COMMAND = 1;
    public static final int SHIP = 0, PLATFORM = 1;

    private class CraneInfo {
	public Point2D start = new Point2D.Double(), end = new Point2D.Double();
	public GeneralPath cranePath = new GeneralPath();
	public boolean moving = false;
    }

    /**
     * Crane numbers run from 0 to nrOfCranes-1, because the list is filled here and never grows.
     * The default breadth of 50 replaces the field's 30.
     */
    public CraneWidget(int shipType, int nrOfCranes) {
	this.shipType = shipType;
	this.nrOfCranes = nrOfCranes;
	shipLength = 100; //we set the default here.
	shipBreadth = 50;
	setPreferredSize(new Dimension(200,200));
	for (int i = 0; i < nrOfCranes; i++) {
	    CraneInfo ci[] = new CraneInfo[2];
	    for (int j = 0; j < 2; j++) ci[j] = new CraneInfo();
	    craneList.add(ci);
	}
	// Builds strokes and paths so the widget can be drawn before the first paint. w and h stay 0,
	// so the first paint still resets to the real size.
	reset(200,200);
    }

    /**
     * Set the crane start and end points in the say way a GPS position
     * is understood (N/E). This means that N is up, and E to the right.
     * PLEASE NOTE: North is up, east to the right.
     */
    public void setCraneCurrent(int cranenr, Point2D start, Point2D end) {
	// A crane number outside 0..nrOfCranes-1 throws IndexOutOfBoundsException.
	CraneInfo ci[] = (CraneInfo[])craneList.get(cranenr);
	ci[CURRENT].start.setLocation(ship2GraphicsXY(start));
	ci[CURRENT].end.setLocation(ship2GraphicsXY(end));
	makeCranePath(ci[CURRENT]);
    }

    /**
     * Set the crane start and end points in the say way a GPS position
     * is understood (N/E). This means that N is up, and E to the right.
     * PLEASE NOTE: North is up, east to the right.
     */
    public void setCraneCmd(int cranenr, Point2D start, Point2D end) {
	CraneInfo ci[] = (CraneInfo[])craneList.get(cranenr);
	ci[COMMAND].start.setLocation(ship2GraphicsXY(start));
	ci[COMMAND].end.setLocation(ship2GraphicsXY(end));
	makeCranePath(ci[COMMAND]);
    }

    /** Translate a ship point to graphics y up, x right */
    protected Point2D ship2GraphicsXY(Point2D p) {
	// The rotation is applied first, then the y flip, so (x, y) becomes (-y, -x). For example
	// (300, 50) maps to (-50, -300).
	AffineTransform matrix = new AffineTransform(
	    1, 0, 0, -1, 0, 0);
	AffineTransform matrix2 = new AffineTransform();
	matrix2.rotate(Math.toRadians(90));
	matrix.concatenate(matrix2);
	return matrix.transform(p, null);
    }

    /**
     * shipDelta is the box centre in graphics axes: with 0..300 and 0..100 the centre (150, 50)
     * becomes (-50, -150). The outline, origo cross and strokes pick up new sizes only at the next
     * reset.
     */
    public void setShipDimension(float minX, float maxX, float minY, float maxY) {
	shipBreadth = maxY-minY;
	shipLength = maxX-minX;
	shipDelta = ship2GraphicsXY(new Point2D.Float((maxX+minX)/2,(maxY+minY)/2));
    }

    /**
     * This sets the dimension of the ship, and makes it centered.
     */
    public void setShipDimension(float breadth, float length) {
	shipBreadth = breadth; shipLength = length;
	shipDelta = null;
    }

    public void paintComponent(Graphics g) {
	super.paintComponent(g);
	Graphics2D g2 = (Graphics2D)g;
	// Paths are rebuilt only when the size changes, because w and h hold the size of the last
	// reset.
	if (w != getWidth() || h != getHeight()) {
	    reset(getWidth(), getHeight());
	    w = getWidth();
	    h = getHeight();
	}
	render(g2);
    }

    /** PLEASE NOTE: North is up, east to the right. **/

    /**
     * The origo is defined to be in the middle of the model of the ship
     */
    protected GeneralPath makeShip() {

	GeneralPath path = new GeneralPath();
	float L2 = shipBreadth;
	float L1 = shipLength;
	
	// Points lie along y until render rotates them by 90 degrees. The vessel narrows from y =
	// -L1/3 to a point at y = -L1/2.
	if (shipType == SHIP) {
	    path.moveTo((float) (L2/2), (float) (-L1/3));
	    path.lineTo((float) 0, (float) (-L1/2));
	    path.lineTo((float) (-L2/2), (float) (-L1/3));
	    path.lineTo((float) (-L2/2), (float) (L1/2));
	    path.lineTo((float) (0), (float) (L1/2));
	    path.lineTo((float) (L2/2), (float) (L1/2));
	    path.closePath();
	} else {
	    path.moveTo((float) (L2/2), (float) (-L1/2));
	    path.lineTo((float) (-L2/2), (float) (-L1/2));
	    path.lineTo((float) (-L2/2), (float) (L1/2));
	    path.lineTo((float) (L2/2), (float) (L1/2));
	    path.closePath();
	}
	return path;
    }


    /** Makes a cranePath, where y=0 is the start of the crane,
     * and y=length is the tip of the crane (in m)
     */
    private void makeCranePath(CraneInfo ci) {
	float length;
	// The arm's half-width grows with the ship: breadth 50 gives about 1.67. The path is in ship
	// units and is scaled with the ship in render.
	float w = shipBreadth/30;
	
	float startX = (float) ci.start.getX();
	float startY = (float) ci.start.getY();
	float endX = (float) ci.end.getX();
	float endY = (float) ci.end.getY();

	// The arm is built pointing along +y with this length, and render rotates it towards the end
	// point.
	length = (float) Math.sqrt((endX-startX)*(endX-startX) + 
					   (endY-startY)*(endY-startY));
	// The path object is reused, so it is cleared before refilling.
	ci.cranePath.reset();
	ci.cranePath.moveTo((float) (w), (float) (w));
	ci.cranePath.lineTo((float) (0), (float) (length));
	ci.cranePath.lineTo((float) (-w), (float) (w));
	ci.cranePath.lineTo((float) (-w), (float) (-w));
	ci.cranePath.lineTo((float) (w), (float) (-w));
	ci.cranePath.closePath();
	// Add a little cross at the start
	ci.cranePath.moveTo((float) (-0.8f*w), (float) (0));
	ci.cranePath.lineTo((float) (0.8f*w), (float) (0));
	ci.cranePath.moveTo((float) (0), (float) (-0.8f*w));
	ci.cranePath.lineTo((float) (0), (float) (0.8f*w));
    }

    /**
     * The origo is defined to be in the middle of the model of the ship
     */
    protected GeneralPath makeOrigoPath() {

	GeneralPath path = new GeneralPath();
	float breadth = shipBreadth;
	float length = shipBreadth;
	
	// The cross is shifted by -shipDelta, the same offset render subtracts from crane start
	// points, so both share one origin. Each arm reaches breadth/5 either way, e.g. 20 for breadth
	// 100.
	if (shipDelta != null) {
	    path.moveTo((float) (-breadth/5 - shipDelta.getX()), 
			(float) (-shipDelta.getY()));
	    path.lineTo((float) (+breadth/5 - shipDelta.getX()), 
			(float) (-shipDelta.getY()));
	    path.moveTo((float) (-shipDelta.getX()), 
			(float) (-shipDelta.getY() + - length/5));
	    path.lineTo((float) (-shipDelta.getX()),
			(float) (-shipDelta.getY() + length/5));
	} else {
	    path.moveTo((float) (-breadth/5), (float) (0));
	    path.lineTo((float) (+breadth/5), (float) (0));
	    path.moveTo((float) (0), (float) (-length/5));
	    path.lineTo((float) (0), (float) (+length/5));
	}

	return path;
    }

    public void reset(int w, int h) {
	float smallest = w > h?h/(1.0f):w/(1.0f);
	// Caps size so the ship's length fits in 80% of the height; otherwise size is half the shorter
	// side. For 200x200 and 100 by 50: 100/50*100 = 200 > 160, so size = 160*50/100 = 80.
	size = (float) (shipLength/shipBreadth*smallest/2) > h*0.8f?
	    (float) (h*0.8f*shipBreadth/shipLength):smallest/2;
	// CAP_BUTT and CAP_ROUND are 0 and 1, so this fills the CURRENT and COMMAND strokes.
	// caps[CAP_ROUND] and joins[JOIN_ROUND] take index 1, which gives square caps and bevel joins.
	// With size 80 the widths are 2.0 and about 0.22.
	for (int color=BasicStroke.CAP_BUTT; color<=BasicStroke.CAP_ROUND; ++color) {
	    strokes[color] = new BasicStroke(size/40.0f - color*(size/45.0f),
		caps[BasicStroke.CAP_ROUND], joins[BasicStroke.JOIN_ROUND]);
	}
	// With size 80 the outline is about 6.67 wide.
	shipStroke = new BasicStroke(size/12.0f);
	shipPath = makeShip();
	origoPath = makeOrigoPath();
    }

    /** Main drawing routine. */

    public void render(Graphics2D g2) {
	// Both start values end up under the clamp to 1 below. zoom is read while drawing and updated
	// only afterwards, so a new zoom shows on the next paint.
	double zoomY = 1, zoomX = 2;

	// Draw the ship
	Stroke oldStroke = g2.getStroke();
	g2.setStroke(shipStroke);
	g2.setColor(colors[CURRENT]);

	g2.setColor(Color.gray);
	AffineTransform shipDrawer = new AffineTransform();
	shipDrawer.rotate(Math.PI/2);
	Shape shipPath2 = shipDrawer.createTransformedShape(shipPath);
	Shape origoPath2 = shipDrawer.createTransformedShape(origoPath);

	// Translate point in ship coordinates to Graphics coordinate:
	AffineTransform composer2 = AffineTransform.getTranslateInstance(
	    w/2,h/2);
	// Scaling by size/shipBreadth maps the ship's breadth to size pixels, and the scale applies
	// before the move to the panel centre.
	composer2.scale(size/shipBreadth, size/shipBreadth);
	composer2.scale(zoom, zoom);

	Shape shipPath3 = composer2.createTransformedShape(shipPath2);
	Shape origoPath3 = composer2.createTransformedShape(origoPath2);
	g2.draw(shipPath3);
	// The origo cross is drawn with the caller's stroke.
	g2.setStroke(oldStroke);
	g2.setColor(Color.black);
	g2.draw(origoPath3);

	// Draw the craneStart and arm for each crane
	for (int i = 0; i < nrOfCranes; i++) {
	    CraneInfo ci[] = (CraneInfo[])craneList.get(i);
	    for (int color = CURRENT; color<=COMMAND; color++) {
		g2.setStroke(strokes[color]);
		g2.setColor(colors[color]);
		float startX = (float) ci[color].start.getX();
		float startY = (float) ci[color].start.getY();
		float endX = (float) ci[color].end.getX();
		float endY = (float) ci[color].end.getY();

		// Find angle
		double costheta = (endY-startY)/
		    Math.sqrt((endX-startX)*(endX-startX) + 
				 (endY-startY)*(endY-startY));
		double maxXY = 1;
		// Rounding can push the ratio just past ±1, where Math.acos returns NaN.
		if (costheta > 1) costheta = 1;
		else if (costheta < -1) costheta = -1;
		// Rotating the +y arm by -acos points it at a positive x difference, and the sign flips
		// for negative x. For a difference of (1, 0): acos gives π/2, angle is 3π/2, and the arm
		// lands on (1, 0).
		double angle = 2*Math.PI - Math.acos(costheta);
		if ((endX-startX)<0) angle = -angle;
		AffineTransform craneDrawer = new AffineTransform();
		craneDrawer.rotate(angle);
		Shape craneDrawerPath2 = craneDrawer.createTransformedShape(ci[color].cranePath);

		// Translate point in ship coordinates to graphics coordinate
		AffineTransform composer1 = new AffineTransform();
		// Start points are shifted by shipDelta, like the origo cross.
		if (shipDelta != null) {
		    composer1.translate(startX - shipDelta.getX(), startY - shipDelta.getY());
		} else {
		    composer1.translate(startX, startY);
		}
		Shape craneDrawerPath3 = composer1.createTransformedShape(craneDrawerPath2);

		// Make sure size on screen is correct
		AffineTransform scaler = new AffineTransform();
		scaler.scale(size/shipBreadth, size/shipBreadth);
		craneDrawerPath3 = scaler.createTransformedShape(craneDrawerPath3);

		// Translate point in ship coordinates to Graphics coordinate:
		// Rotate 90 degrees so that y is up, x right:
		AffineTransform yUp = new AffineTransform();
		// Scaling then rotating matches the ship's rotate then scale, since a uniform scale
		// commutes with rotation.
		yUp.rotate(Math.PI/2);
		craneDrawerPath3 = yUp.createTransformedShape(craneDrawerPath3);

		AffineTransform composer = new AffineTransform();
		composer.translate(w/2,h/2);
		composer.scale(zoom, zoom);
		craneDrawerPath3 = composer.createTransformedShape(craneDrawerPath3);

		if (color == COMMAND) {
		    g2.draw(craneDrawerPath3);
		} else if (color == CURRENT) {
		    g2.draw(craneDrawerPath3);
		}

		// Update zoom
		if (craneDrawerPath3.getBounds().getY() <= 0) {
		    zoomY = Math.min(h/(h-craneDrawerPath3.getBounds().getY()*zoom), zoomY);
		}else {
		    zoomY = Math.min(h/(craneDrawerPath3.getBounds().getY() +
				       craneDrawerPath3.getBounds().getHeight()) *
				      zoom, zoomY);
		}
		if (craneDrawerPath3.getBounds().getX() <= 0) {
		    zoomX = Math.min(w/(w-craneDrawerPath3.getBounds().getX()*zoom), zoomX);
		}else {
		    zoomX = Math.min(w/(craneDrawerPath3.getBounds().getX() +
				       craneDrawerPath3.getBounds().getWidth()) *
				      zoom, zoomX);
		}
	    }
	    // This sits inside the crane loop, so the minimum covers every crane drawn so far. zoom
	    // never exceeds 1 and returns to 1 when arms shrink. With no cranes it stays unchanged.
	    zoom = Math.min(Math.min(zoomY, zoomX), 1);
	}
    }

    public static void main(String args[]) {
	final JFrame frame = new JFrame();

	final CraneWidget panel = new CraneWidget(SHIP, 1);

	// The second call replaces the first, giving breadth 100, length 300 and centre offset (-50,
	// -150).
	panel.setShipDimension(100, 300);
	panel.setShipDimension(0, 300, 0, 100);

	final Point2D.Double start[] = new Point2D.Double[1];
	final Point2D.Double end[] = new Point2D.Double[1];
	for (int i = 0; i < 1; i++) {
	    start[i] = new Point2D.Double();
	    end[i] = new Point2D.Double();
	}
	start[0].setLocation(-90, 10); end[0].setLocation(300, 50);

	for (int i = 0; i < 1; i++) {
	    panel.setCraneCurrent(0, start[i], end[i]);
	    panel.setCraneCmd(0, start[i], end[i]);
	}

	frame.getContentPane().add(panel);
	frame.setLocation(100, 100);
	frame.pack();
	frame.setSize(300,300);

	// update every period millisecs
	(new Thread(new Runnable() {
	    public void run() {
		final Point2D[] endsCur = new Point2D[2];
		final Point2D[] endsCmd = new Point2D[2];
		double angle = 0;
		for (int i = 0; i < 1; i++) { 
		    endsCur[i] = new Point2D.Double();
		    endsCmd[i] = new Point2D.Double();
		    endsCur[i].setLocation(50, 50); 
		}
		while (true) {
		    for (int i = 0; i < 1; i++) { 
			endsCur[i].setLocation(250 * Math.sin(angle), 250 * Math.cos(angle));
			endsCmd[i].setLocation(50 * Math.sin(angle), 50 * Math.cos(angle));
		    }
		    SwingUtilities.invokeLater(new Runnable() {
			public void run() {
			    for (int i = 0; i < 1; i++) { 
				panel.setCraneCurrent(i, start[i], endsCur[i]);
				panel.setCraneCmd(i, start[i], endsCmd[i]);
				panel.repaint();
			    }
			}
		    });

		    try { Thread.sleep(200); } catch (Exception e) { }
		    angle += Math.PI/180;
		}
	    }
	})).start();

	frame.setVisible(true);

	frame.addWindowListener
	    (new WindowAdapter() {
		// Exiting stops the endless update thread, which would otherwise keep the JVM running.
		public void windowClosing(WindowEvent e) {System.exit(0);}
	    });
    }
}
