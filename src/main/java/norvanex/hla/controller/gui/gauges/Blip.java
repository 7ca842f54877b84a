/*
 * Animated activity indicator that draws a pie wedge growing and then shrinking around a circle.
 * Calling start runs a Swing timer that fires every 100 ms into actionPerformed, which advances
 * the wedge angles and repaints. Calling stop halts the timer and clears the wedge. Tooltip text
 * can be supplied by a ToolTipTextSource instead of the component's own.
 */
package norvanex.hla.controller.gui.gauges;

import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.Timer;

import norvanex.hla.controller.gui.ToolTipTextSource;

public class Blip extends JComponent implements ActionListener
{
  public static final int DELAY = 100;
  public static final int ANGLE = 36;
  private final Timer timer = new Timer( 100, this );
  private int startAngle = 0;
  private int endAngle = 0;
  private ToolTipTextSource toolTipTextSource;

  public void start()
  {
    // Guarding on isRunning makes repeated start calls harmless instead of restarting the timer.
    if(!timer.isRunning())
      timer.start();
  }

  public void stop()
  {
    timer.stop();
    startAngle=endAngle=0;
    repaint();
  }

  public boolean isRunning()
  {
    return timer.isRunning();
  }

  /**
   * Each tick grows the wedge by 36 degrees until it is a full circle after 10 ticks, then moves
   * its start edge forward until tick 21, where startAngle passes 360 and both angles reset to 0.
   */
  public void actionPerformed( ActionEvent e )
  {
    endAngle += ANGLE;
    if ( endAngle > 360 )
    {
      endAngle = 360;
      startAngle += ANGLE;
      if ( startAngle > 360 )
        startAngle = endAngle = 0;
    }
    repaint();
  }

  public void paintComponent( Graphics g )
  {
    int width = getWidth();
    int height = getHeight();
    if ( isOpaque() )
    {
      g.setColor( getBackground() );
      g.fillRect( 0, 0, width, height );
      g.setColor( getForeground() );
    }
    Insets insets = getInsets();
    width -= ( insets.left + insets.right );
    height -= ( insets.top + insets.bottom );
    // Angles start at 12 o'clock (90 degrees) and the arc length startAngle - endAngle is
    // negative, so the wedge sweeps clockwise; after 3 ticks it covers 108 degrees.
    g.fillArc( insets.left, insets.top, width, height,
      90
      - startAngle,
      startAngle
      - endAngle );
  }

  public void setToolTipTextSource(ToolTipTextSource source)
  {
    toolTipTextSource = source;
  }
  /**
   * Falls back to the ordinary tooltip text when no source has been set.
   */
  public String getToolTipText(MouseEvent event)
  {
    if(toolTipTextSource == null)
    {
      return getToolTipText();
    }

    return toolTipTextSource.getToolTipText();
  }
}
