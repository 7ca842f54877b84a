/*
 * Draws a blue marker at the SliderGauge's current value next to the normal Windows slider thumb.
 * installUI builds the marker icons, and paint lets WindowsSliderUI draw the track and thumb
 * first. paintCurrent then draws the marker on top, placed by a fractional xPositionForValue when
 * horizontal or the inherited integer yPositionForValue when vertical.
 */
package norvanex.hla.controller.gui.gauges.plaf;

import com.sun.java.swing.plaf.windows.WindowsSliderUI;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JSlider;

import norvanex.hla.controller.gui.gauges.SliderGauge;

public class SliderGaugeWindowsUI extends WindowsSliderUI
{
    Icon horizCurrentThumbIcon;
    Icon vertCurrentThumbIcon;
    /**
     * This form passes null to WindowsSliderUI, and the slider is assigned later when installUI
     * runs.
     */
    public SliderGaugeWindowsUI()
    {
        super ( null );
    }

    public SliderGaugeWindowsUI( SliderGauge s)
    {
        super ( s );
    }
    public void installUI( JComponent c )
    {

        super.installUI( c );
        // Only the marker icons are created here, both blue and sized from the thumb rectangle,
        // with width and height swapped for the vertical one.
        horizCurrentThumbIcon = new ThumbIcon( 2, thumbRect.width, thumbRect.height );
        ( (ThumbIcon) horizCurrentThumbIcon ).setColor( Color.blue );
        vertCurrentThumbIcon = new ThumbIcon( 3, thumbRect.height, thumbRect.width );
        ( (ThumbIcon) vertCurrentThumbIcon ).setColor( Color.blue );
    }

    public void paint( Graphics g, JComponent c )
    {
        super.paint( g, c );
        paintCurrent( g );
    }

    public void paintCurrent( Graphics g )
    {
        Rectangle currentRect = new Rectangle();
        currentRect.width = thumbRect.width;
        currentRect.height = thumbRect.height;
        if ( slider.getOrientation() == JSlider.HORIZONTAL )
        {
            // The slider must be a SliderGauge, and half the thumb width is subtracted so the
            // marker is centred on the value.
            currentRect.x = xPositionForValue( ( (SliderGauge) slider ).getCurrentValue() ) - ( thumbRect.width / 2 );
            currentRect.y = trackRect.y;
        }
        else
        {
            // Rounding here means 2.5 lands at 3, unlike the fractional horizontal path.
            int valuePosition = yPositionForValue( (int) Math.round( ( (SliderGauge) slider ).getCurrentValue() ) );
            currentRect.x = trackRect.x;
            currentRect.y = valuePosition - ( currentRect.height / 2 );
        }
        g.translate( currentRect.x, currentRect.y );
        if ( slider.getOrientation() == JSlider.HORIZONTAL )
        {
            horizCurrentThumbIcon.paintIcon( slider, g, 0, 0 );
        }
        else
        {
            vertCurrentThumbIcon.paintIcon( slider, g, 0, 0 );
        }
        // Undoes the translate so later painting keeps its original origin.
        g.translate( -currentRect.x, -currentRect.y );

    }

    /**
      * Returns the x location for the specified value of the slider.
      */
    protected int xPositionForValue( double value )
    {
        double min = slider.getMinimum();
        double max = slider.getMaximum();
        double valueRange = max - min;

        // With track x 0, width 200, minimum -10 and maximum 10, pixelsPerValue is 10, so value
        // 2.5 gives 125, or 199 - 125 = 74 when inverted, and values beyond the range clamp to 0
        // or 199.
        double pixelsPerValue = trackRect.width / valueRange;
        int trackLeft = trackRect.x;
        int trackRight = trackRect.x + ( trackRect.width - 1 );
        double xPosition;

        if ( !drawInverted() )
        {
            xPosition = (double) trackLeft + Math.round( pixelsPerValue * ( value - min ) );
        }
        else
        {
            xPosition = (double) trackRight - Math.round( pixelsPerValue * ( value - min ) );
        }
        xPosition = Math.min( trackRight, Math.max( trackLeft, xPosition ) );
        return (int) xPosition;
    }
}
