package norvanex.hla.controller.gui.gauges;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * CompassGauge2 extends CompassGauge by adding a smaller 
 * dynamic "Laser range finder"
 * style gauge showing distance to goal position. 
 * 
 * The difference between CompassGauge and CompassGauge2 should
 * be to use the extra gauge showing distance to follow or set command
 * points. 
 */
public class CompassGauge2 extends CompassGauge {

  /**
   * Positions in the unit the axis labels print as metres.
   */
  protected double cmdNS, cmdWE;
  protected double curNS, curWE;
  /**
   * Recomputed on every render from the current offset.
   */
  protected double range = 500;
  protected boolean showCrossHair = true;

  public CompassGauge2(double maxSpeed) {
    super(maxSpeed);
    cmdWE = 0;
    curWE = 0;
    cmdNS = 0;
    curNS = 0;
  }

  /**
   * Set current command position for gauge in NorthSouth,WestEast.
   * set cmdNS and cmdWE.
   *
   * @param cmdNS : Command NorthSouth pos.
   * @param cmdWE : Command WestEast pos.
   */
  public void setCommandPosition(double cmdNS, double cmdWE) {
    this.cmdNS = cmdNS;
    this.cmdWE = cmdWE;
  }

  /**
   * Set current position for gauge in NorthSouth,WestEast.
   * set curNS and curWE. 
   *
   * @param curNS : Current NorthSouth pos.
   * @param curWE : Current WestEast pos.
   */
  public void setCurrentPosition(double curNS, double curWE) {
    this.curNS = curNS;
    this.curWE = curWE;
  }

  public void setShowCrossHair(boolean showCrossHair) {
    this.showCrossHair = showCrossHair;
  }

  public void render(int w, int h, Graphics2D g2) {
    // Super is called first so the crosshair is drawn over the compass; switching it off leaves
    // the compass drawn.
    super.render(w, h, g2);
    // Draw crosshairs and "rangefinder" marks on the visible rectangle
    double maxes = 10.0;
    // 40 px at each edge are kept for ticks and labels.
    int margins = 80;
    // Crosshair may be switched off
    if (!showCrossHair)
      return;

    int adjW = w - margins;
    int adjH = h - margins;

    // Determine the maximum deltaX or Y position
    double dWE = cmdWE - curWE;
    // Negated because screen y grows downward, so a command north of the current position lands
    // above the centre.
    double dNS = (-1 * (cmdNS - curNS));
    double maxDeltaPos = Math.abs(dWE) > Math.abs(dNS) ? Math.abs(dWE) : Math.abs(dNS);
    // A hack to get a "zoom" effect of the axis
    range = 500;
    // Later tests override earlier ones, so the smallest fitting range wins: an offset of 7 gives
    // 50, and 0.5 gives 2.
    if (maxDeltaPos < 50)
      range = 100;
    if (maxDeltaPos < 10)
      range = 50;
    if (maxDeltaPos < 5)
      range = 10;
    if (maxDeltaPos < 1)
      range = 2;

    // Shifts the offset so zero maps to the middle. At w 300 (adjW 220), range 50 and dWE 5,
    // traceW is 30 and x = 4.4*30 + 40 = 172, against a centre of 150.
    double traceW = dWE + (range / 2.0);
    double traceH = dNS + (range / 2.0);

    // Render red-cross
    g2.setColor(Color.RED);
    g2.drawLine((int) ((adjW / range) * traceW) + margins / 2, 0, (int) ((adjW / range) * traceW) + margins / 2, h);
    g2.drawLine(0, (int) ((adjH / range) * traceH) + margins / 2, w, (int) ((adjH / range) * traceH) + margins / 2);

    // Render tickmarks left to right
    for (int i = 0; i <= maxes; i++) {
      // Eleven marks, 0 to 10 inclusive, split the span into ten equal steps.
      g2.drawLine(5, (int) ((adjH / maxes) * i) + margins / 2, w / 40, (int) ((adjH / maxes) * i) + margins / 2);
      g2.drawLine(w - w / 40, (int) ((adjH / maxes) * i) + margins / 2,
               w - 5, (int) ((adjH / maxes) * i) + margins / 2);
    }
    // Render Range from Center Left-Right side
    for (int i = 0; i < 3; i++) {
      // Labels read |-range/2|, 0 and range/2, so range 50 prints 25.0m, 0.0m, 25.0m.
      String strPos = "" + Math.abs((-range / 2.0) + (range / 2.0) * i);
      g2.drawString(strPos + "m", w / 40 + 5, margins / 2 + (adjH / 2) * i + (g2.getFontMetrics().getHeight() / 4));
    }

    // Render tickmarks top to bottom
    for (int i = 0; i <= maxes; i++) {
      g2.drawLine((int) ((adjW / maxes) * i) + margins / 2, 5,
               (int) ((adjW / maxes) * i) + margins / 2, h / 40 - 5);
      g2.drawLine((int) ((adjW / maxes) * i) + margins / 2, h - h / 40,
               (int) ((adjW / maxes) * i) + margins / 2, h);
    }

    // Render Range from Center TopBottom 
    for (int i = 0; i < 3; i++) {
      String strPos = "" + (Math.abs((-range / 2.0) + (range / 2.0) * i));
      g2.drawString(strPos + "m", margins / 2 + (adjW / 2) * i - g2.getFontMetrics().stringWidth(strPos) / 2,
               h - (g2.getFontMetrics().getHeight() / 2));
    }
  }

  public static void main(String[] args) {
    final JFrame f = new JFrame();

    final CompassGauge2 panel = new CompassGauge2(1);
    panel.setCurrentHeading(0);
    panel.setCommandHeading(90);

    f.getContentPane().add(panel);
    f.setLocation(10, 10);
    f.pack();
    f.setSize(300, 300);

    new Thread(new Runnable() {
      public void run() {
        int[] angle = {
          0, 180
        };
        double[] speed = {
          1.00, 0.00
        };
        double delta = 0.10;
        double[] pos = {
          0.0, 0.0
        };
        angle[0] = 0;
        angle[1] = 180;
        speed[0] = 1.00;
        speed[1] = 0.0;
        pos[0] = 0.0;
        pos[1] = 0.0;
        while (true) {
          angle[0] = angle[0] + 1;
          angle[1] = angle[1] + 2;
          speed[0] = speed[0] + delta;
          speed[1] = speed[1] - delta;
          pos[0] = pos[0] + 0.1;
          pos[1] = pos[1] + 0.01;
          SwingUtilities.invokeLater(new Runnable() {
            final int heading = angle[CompassGauge.CURRENT];
            final int command = angle[CompassGauge.COMMAND];
            // Positions are copied per task; speed is still read when the task runs.
            final double ns = pos[0];
            final double we = pos[1];

            public void run() {
              panel.setCurrentHeadingNautical(heading);
              panel.setCommandHeadingNautical(command);
              panel.setCurrentSpeedVectorNautical(360 - heading, speed[CompassGauge.CURRENT]);
              panel.setCommandSpeedVectorNautical(360 - command, speed[CompassGauge.COMMAND]);
              // Only the current position moves. The command stays at 0,0, so the crosshair
              // offsets are -we and ns.
              panel.setCurrentPosition(ns, we);
              panel.repaint();
            }
          });
          try {
            Thread.sleep(100);
          } catch (Exception ex) {}

          for (int i = 0; i < 2; i++)
            if (angle[i] == 360)
              angle[i] = 0;
          if (speed[0] >= 1.0)
            delta = -0.1;
          if (speed[0] <= 0.0)
            delta = +0.1;
          // "GPS" Movement
          if (pos[0] >= 25.0)
            pos[0] = -25.0;
          // Both wrap from 25 to -25, which keeps the offsets under 50 and the range at 100 or
          // below.
          if (pos[1] >= 25.0)
            pos[1] = -25.0;
        }

      }
    }).start();

    f.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        System.exit(0);
      }
    });
    f.setVisible(true);

  }

}
