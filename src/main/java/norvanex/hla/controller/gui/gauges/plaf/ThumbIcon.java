/*
 * Outlines a five-point marker, scaled to the icon's width and height, in the colour that was set.
 * The type is stored, but paintIcon's switch has only a default branch, so every type draws the
 * same shape.
 */
package norvanex.hla.controller.gui.gauges.plaf;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/*
  *  Resizable icon for JSlider thumb
  */
public class ThumbIcon implements Icon
{
    protected Color color;
    protected int width;
    protected int height;
    protected int[] xpoints;
    protected int[] ypoints;
    protected int type = 0;

    public ThumbIcon( int t )
    {
        this( t, 16, 16 );
    }

    public ThumbIcon( int t, int w, int h )
    {
        type = t;
        width = w;
        height = h;
        xpoints = new int[5];
        ypoints = new int[5];
    }

    public Color getColor()
    {
        return color;
    }

    public void setColor( Color c )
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

    public void paintIcon( Component c, Graphics g, int x, int y )
    {
        g.setColor( color );
        switch ( type )
        {
            default:

                // At 0,0 with 16 by 16, the points are (0,0), (0,8), (8,16), (16,8) and (16,0), a
                // box whose lower half narrows to a point at the bottom centre, drawn as an
                // outline only.
                xpoints[0] = x; ypoints[0] = y;
                xpoints[1] = x; ypoints[1] = y + height / 2;
                xpoints[2] = x + width / 2; ypoints[2] = y + height;
                xpoints[3] = x + width; ypoints[3] = y + height / 2;
                xpoints[4] = x + width; ypoints[4] = y;
                g.drawPolygon( xpoints, ypoints, 5 );
                break;
        }
    }
}
