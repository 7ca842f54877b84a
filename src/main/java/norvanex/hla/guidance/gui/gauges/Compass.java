/*
 * Draws a compass rose as a Swing panel: four overlapping four-pointed stars and the eight point
 * labels. reset builds the star outline for a given size, and paintComponent calls it only when
 * the panel's width or height has changed, then passes the drawing to render, which can also draw
 * into any Graphics2D at an offset. The northUP flag, set by setNorthUp or setHeadUp, picks the
 * rotation used on the next render.
 */
package norvanex.hla.guidance.gui.gauges;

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

import javax.swing.JFrame;
import javax.swing.JPanel;

/*
	the compass
*/
public class Compass extends JPanel{

	protected BasicStroke bs1 = new BasicStroke(.5f);

	/**
	 * Extra rotation in degrees; render sets it to 0 when north is up and 270 otherwise.
	 */
	protected double delta = 0d;
	protected GeneralPath star;
	protected GeneralPath tick;
	protected GeneralPath smallTick;
	protected float size;
	protected Ellipse2D ellipse = new Ellipse2D.Double();

	/**
	 * The panel size the star was last built for; starting at 0 makes the first paint of a
	 * non-empty panel rebuild the star at the real size.
	 */
	protected int w = 0;
	protected int h = 0;

	protected boolean northUP = true;
	protected boolean commandLocal = false;
	
	protected String[] lbls = {"N","NE","E","SE","S","SW","W","NW"};
	  private Color starColor = Color.WHITE;
	public Compass() {
	    setPreferredSize(new Dimension(200,200));
		reset(200,200); // create default sized compass
	}

	public void setNorthUp(){
	    if (commandLocal) return;
		northUP = true;
	}
	public void setHeadUp(){
		northUP = false;
	}	
	
	/**
	 * Only the second assignment to size counts: a fifteenth of the smaller side, so the star's
	 * tips, at 5*size, reach a third of it; a 200 by 200 panel gives size 13.3 and tips 66.7
	 * pixels from the centre.
	 */
	public void reset(int w, int h) {
		size = w>h?h/5f:w/5f; 
		size = w>h?h/15f:w/15f; 
		
		star = new GeneralPath();
		star.moveTo(0, size*5);
		star.lineTo(-1*size,size);
		star.lineTo(-5*size,0);
		star.lineTo(-1*size, -1*size);
		star.lineTo(0,-5*size);
		star.lineTo(size, -1*size);
		star.lineTo(size*5, 0);
		star.lineTo(size, size);
		star.closePath();
	}

	/**
	 * Shown as a panel, the star is rebuilt when the size changes and the rose fills the panel.
	 */
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (w != getWidth() || h != getHeight()) {
			w = getWidth();
			h = getHeight();
			reset(w, h);
		}
		render(w, h, 0, 0, (Graphics2D) g);
	}

	public void render(int w, int h, int x,int y, Graphics2D g) {
		if (northUP) delta = 0;
		else delta = 270;
		g.translate(x,y);
		g.setStroke(this.bs1);
		
		// The rotations and scales below compose, putting stars at 22.5 and 67.5 degrees scaled
		// 0.8, at 45 degrees scaled 0.9 (0.8 × 1.125), and on the axes at full size (0.9 × 10/9),
		// all turned by delta and each outlined in black before it is filled.
		AffineTransform at = AffineTransform.getTranslateInstance(w/2, h/2);
		at.rotate(Math.toRadians(22.5+delta));
		at.scale(0.8,0.8);
		g.setColor(Color.black);
		g.draw(at.createTransformedShape(this.star));
		g.setColor(starColor);
    	g.fill(at.createTransformedShape(this.star));
		at.rotate(Math.toRadians(45));
		g.setColor(Color.black);
		g.draw(at.createTransformedShape(this.star));
		g.setColor(starColor);
    	g.fill(at.createTransformedShape(this.star));
		at.rotate(Math.toRadians(-22.5));
		at.scale(1.125,1.125);
		g.setColor(Color.black);
		g.draw(at.createTransformedShape(this.star));
		g.setColor(starColor);
    	g.fill(at.createTransformedShape(this.star));
		at.rotate(Math.toRadians(-45));
		at.scale(10d/9d ,10d/9d);
		g.setColor(Color.black);
		g.draw(at.createTransformedShape(this.star));
		g.setColor(starColor);
    	g.fill(at.createTransformedShape(this.star));
		
		
		size = w>h?h/5f:w/5f; 
		g.setColor(Color.black);
		size = w>h?h/15f:w/15f; 

		// Cardinal labels first, then the intermediate ones slightly smaller
		AffineTransform t = g.getTransform();
		// Each label is centred 5*size above the centre, then the graphics turn 90 degrees, giving
		// N, E, S, W; after a full circle, a further 45-degree turn and a 0.9 scale place NE, SE,
		// SW, NW slightly closer in.
		g.translate(w/2, h/2);
		g.rotate(Math.toRadians(delta));
		for (int i=0; i<8; i+=2){
			float sw = g.getFontMetrics().stringWidth(lbls[i]);
			g.drawString(lbls[i], 0-sw/2, -5*size);
			g.rotate(Math.toRadians(90));
		}
		g.rotate(Math.toRadians(45));
		g.scale(0.9,0.9);
		for (int i=1;i <8; i+=2){
			float sw = g.getFontMetrics().stringWidth(lbls[i]);
			g.drawString(lbls[i], 0-sw/2, -5*size);
			g.rotate(Math.toRadians(90));
		}
		g.setTransform(t);

		g.translate(-x,-y);
	}
    /**
     * Shows one compass in a 300 by 300 window and exits the process when the window is closed.
     */
    public static void main(String args[]){
        JFrame f = new JFrame();
        Compass c1 = new Compass();
        f.getContentPane().add(c1);
        f.setLocation(10,10);
        f.pack();
        f.setSize(300,300);
        f.setVisible(true);
        f.addWindowListener(new WindowAdapter(){
            public void windowClosing(WindowEvent e){System.exit(0);}
        });
    }    
}
