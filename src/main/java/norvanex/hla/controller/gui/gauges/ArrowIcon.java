/*
 * Icon that fills a triangle pointing up, right, down or left, outlines it in yellow and writes a
 * text label near its middle. Its size is not fixed: each paint recomputes width and height from
 * the host component minus a 5-pixel margin, so getIconWidth and getIconHeight report 1 until the
 * first paint and then the last painted size.
 */
package norvanex.hla.controller.gui.gauges;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

public class ArrowIcon implements Icon
{
  protected int direction;
  protected String text;
  protected Color color=Color.green;
  protected int width=1, height=1;
  protected int[] xpoints=new int[3], ypoints=new int[3];

  public static final int UP = 0;
  public static final int RIGHT = 1;
  public static final int DOWN = 2;
  public static final int LEFT = 3;

  public ArrowIcon(int direction, String text)
  {
    this.direction = direction;
    this.text = text;
  }

  public Color getColor()
  {
    return color;
  }

  public void setColor(Color c)
  {
    color = c;
  }

  public int getIconHeight()
  {
    return height;
  }

  public int getIconWidth()
  {
    return width;
  }


  public void paintIcon(Component c, Graphics g, int x, int y)
  {
	int pad = 5;
    height = c.getHeight() - 2*pad;
    width = c.getWidth() - 2*pad;

	// Offsets larger than two margins are pulled back to the margin, keeping the arrow inside the
	// component.
	if(x > 2*pad) x=pad;
    if(y > 2*pad) y=pad;

    // For a 50x30 component the triangle is 40x20; pointing up its corners are (x, y+20), (x+20,
    // y) and (x+40, y+20).
    if(direction==UP)
    {
      xpoints[0]=x;       ypoints[0]=y +height;
      xpoints[1]=x +width/2;    ypoints[1]=y;
      xpoints[2]=x +width;      ypoints[2]=y +height;
    }
    else if(direction==DOWN)
    {
      xpoints[0]=x;       ypoints[0]=y;
      xpoints[1]=x +width/2;    ypoints[1]=y +height;
      xpoints[2]=x +width;      ypoints[2]=y;
    }
    else if(direction==LEFT)
    {
      xpoints[0]=x +width;  ypoints[0]=y;
      xpoints[1]=x;       ypoints[1]=y +height/2;
      xpoints[2]=x +width;      ypoints[2]=y +height;
    }
    else if(direction==RIGHT)
    {
      xpoints[0]=x;       ypoints[0]=y;
      xpoints[1]=x +width;    ypoints[1]=y +height/2;
      xpoints[2]=x;       ypoints[2]=y +height;
    }

    g.setColor(color);
    g.fillPolygon(xpoints, ypoints, 3);
    g.setColor(Color.yellow);
    g.drawPolygon(xpoints, ypoints, 3);

    g.setColor(Color.black);
    // The label position uses only the arrow size, not x or y, and sits 3 pixels right of and 10
    // below the centre.
    g.drawString(text, width/2 + 3, height/2 +10);

  }
}
