package norvanex.hla.controller.gui.gauges;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Animated winch gauge. A Swing timer turns the two gears at a rate set by the first speed. Two
 * needles show both speeds against a five-tick scale.
 */
public class WinchGauge extends JPanel implements ActionListener
{
    // Types of directions the winch can spin around.
    private final static int DOWN = 1; // spin down
    /**
     * The direction is multiplied into the rotation angle, so UP turns the gears the opposite way
     * from DOWN.
     */
    private final static int UP = -1; // spin up

    /**
     * Half of RANGE is the scale's half-length in size units. A speed equal to maxSpeed moves a
     * needle 2.5 units, which is exactly to the end tick.
     */
    private final static double RANGE = 5.0;

    /*
     * Styles used for the BasicStroke objects used to draw
     * shapes.
     */
    private static int[] caps = { BasicStroke.CAP_BUTT,
        BasicStroke.CAP_SQUARE,
        BasicStroke.CAP_ROUND };

    private static int[] joins = { BasicStroke.JOIN_MITER,
        BasicStroke.JOIN_BEVEL,
        BasicStroke.JOIN_ROUND };

    /*
     * Colors used to fill shapes with different colors.
     */
    private static Color[] colors = { Color.blue, Color.red, Color.yellow,
        Color.cyan,
        Color.gray, Color.darkGray };

    private BasicStroke bsWinch = new BasicStroke( 4.0f );
    private BasicStroke bsCable = new BasicStroke( 2.0f );
    private BasicStroke[] strokes = new BasicStroke[2];
    private Line2D[] cable = new Line2D[2];
    private Line2D[] speedIndicator = new Line2D[2];
    /**
     * There are five ticks, 1.25 units apart, spanning 2.5 units each side of the needle base.
     */
    private Line2D[] meter = new Line2D[5];
    private GeneralPath armPath;
    private GeneralPath bodyPath;
    private GeneralPath bearingPath;
    private Point2D[] pts;
    private float size;
    private Ellipse2D bottomWheel;
    private Ellipse2D topWheel;
    /**
     * Eight 45 degree pie slices make up each full gear.
     */
    private Arc2D[] bottomArc = new Arc2D.Double[8];
    private Arc2D[] topArc = new Arc2D.Double[8];
    private Arc2D hook;

    // Dimensions of the panel.
    private int w = 0; // current width
    private int h = 0; // current height

    // The current rotation being applied to the
    // shapes that will rotate at a certain velocity.
    // This velocity is defined by the constant ANGLE.
    private double alpha = 0.0;

    // Can be either UP or DOWN.
    private int direction = DOWN;

    // The number of miliseconds between each timer
    // action event and the angle the gears are rotated
    // at each event.
    public static final int DELAY = 100;
    public static final int ANGLE = 10;

    // these double values represent the speed boundaries for displaying the
    // gauges position.
    private double[] speed = new double[2];
    /**
     * maxSpeed is a divisor in both actionPerformed and render, so it must not be zero.
     */
    private double maxSpeed = 2.0;

    // Used to dispatch actions events to
    // animate rotation.
    private final Timer timer = new Timer( DELAY, this );

    /**
     * Construct a new instance.
     */
    public WinchGauge( double maxSpeed )
    {
        this.maxSpeed = maxSpeed;

        // Set size to whatever.
        setPreferredSize( new Dimension( 150, 150 ) );

        // Prepare for rendering.
        reset( 150, 150 );
    }

    public void start()
    {
        // Guarded so that repeated calls, such as the once-a-second call in main, leave a running
        // timer alone.
        if ( !timer.isRunning() )
        {
            timer.start();
        }
    }

    public void stop()
    {
        timer.stop();
    }

    /**
     * Set direction. Use DOWN to move down and UP
     * to move upwards.
     */
    public void setDirection( int direction )
    {
        // The next setSpeed call overwrites this value.
        this.direction = direction;
    }

    public void setMaxSpeed( double maxSpeed )
    {
        this.maxSpeed = maxSpeed;
    }

    /**
     * Set the current speed.
     */
    public void setSpeed( double firstSpeed, double secondSpeed )
    {
        speed[0] = firstSpeed;
        speed[1] = secondSpeed;
        // Only the first speed picks the direction. Zero counts as UP, but at zero speed the gears
        // do not turn anyway.
        if ( firstSpeed > 0 )
        {
            direction = DOWN;
        }
        else
        {
            direction = UP;
        }
    }

    /**
     * Receives action events when the timer decides
     * to deliver them. This only happens every DELAY
     * miliseconds.
     */
    public void actionPerformed( ActionEvent e )
    {
        // Make sure that the angle stays between 0 and 360 at all times.
        alpha += ANGLE * Math.abs( speed[0] / maxSpeed );
        // A single subtraction keeps alpha at or below 360 only while one step is at most 360
        // degrees. That holds for |speed[0]| up to 36 times maxSpeed. At maxSpeed the step is 10
        // degrees every 100 ms.
        if ( alpha > 360 )
        {
            alpha -= 360;
        }

        repaint();
    }

    public void paintComponent( Graphics g )
    {
        super.paintComponent( g );

        // Always down-cast to Graphics2D.
        Graphics2D g2 = (Graphics2D) g;

        // If the panel has been resized then
        // recreate the shapes.
        if ( w != getWidth() || h != getHeight() )
        {
            // w and h start at 0, so the first paint rebuilds the shapes even though the
            // constructor already built them at 150 by 150.
            reset( getWidth(), getHeight() );
            w = getWidth();
            h = getHeight();
        }

        render( getWidth(), getHeight(), g2 );
    }

    /**
     * Recreate all the shapes to fit in the current dimensions.
     */
    private void reset( int w, int h )
    {
        // Get a scalable unit.
        size = ( w > h ) ? ( h / 12.5f ) : ( w / 12.5f );

        // Create a bottom triangle to drawn upon.
        bodyPath = new GeneralPath();
        // size is one twelfth-and-a-half of the smaller side. For 150 by 150 it is 12, so this
        // body spans x 0 to 96 and y 108 to 144.
        bodyPath.moveTo( 0 * size, 12 * size );
        bodyPath.lineTo( 8 * size, 12 * size );
        bodyPath.lineTo( 7 * size, 9 * size );
        bodyPath.lineTo( 2 * size, 9 * size );
        bodyPath.closePath();

        // Create a top-left triangle to be filled later.
        armPath = new GeneralPath();
        armPath.moveTo( 7 * size, 9 * size );
        armPath.lineTo( 11 * size, 5 * size );
        armPath.quadTo( 11.5f * size, 4.2f * size, 10.5f * size, 4.5f * size );
        armPath.lineTo( 4 * size, 9 * size );
        armPath.closePath();

        // Create a little triangle to indicate the position of the bottom wheel.
        bearingPath = new GeneralPath();
        bearingPath.moveTo( 2.2f * size, 9 * size );
        bearingPath.lineTo( 3.8f * size, 9 * size );
        bearingPath.lineTo( 3.2f * size, 8.25f * size );
        bearingPath.quadTo( 3 * size, 8 * size, 2.8f * size, 8.25f * size );
        bearingPath.closePath();

        // Create the Ellipse2D objects.
        topWheel = new Ellipse2D.Double();
        // The centre is (11.1, 4.5) units. render rotates the top gear about this same point, so
        // the two must change together.
        topWheel.setFrame( 10.6f * size, 4 * size, 1 * size, 1 * size );

        // Initialize the list of Arc2D objects.
        for ( int i = 0; i < 8; i++ )
        {
            topArc[i] = new Arc2D.Double( 10.6 * size, 4 * size,
                1 * size, 1 * size, i * 45, 45, Arc2D.PIE );
        }

        // Create the Ellipse2D objects.
        bottomWheel = new Ellipse2D.Double();
        // The centre is (3.0, 8.15) units, which must match the bottom gear's pivot in render.
        bottomWheel.setFrame( 2.25f * size, 7.4f * size, 1.5f * size,
            1.5f * size );

        // Initialize the list of Arc2D objects.
        for ( int i = 0; i < 8; i++ )
        {
            bottomArc[i] = new Arc2D.Double( 2.25 * size, 7.4 * size,
                1.5 * size, 1.5 * size, i * 45, 45, Arc2D.PIE );
        }

        // Create two lines to represent the cables
        cable[0] = new Line2D.Double( 3.3 * size, 7.5 * size, 11 * size,
            4.2 * size );
        cable[1] = new Line2D.Double( 11.5 * size, 4.8 * size, 11.5 * size,
            8 * size );

        // Create an arc to represent a hook at the end of the cable
        hook = new Arc2D.Double( 11.5 * size - 0.2 * size, 8 * size,
            0.4 * size, 0.4 * size, 90, 270, Arc2D.OPEN );

        // Create the speedmeter
        makeSpeedometer( 10.5, 8.2 );

    }

    /**
     * x and y are in size units. y is the needle base and the middle of the scale, and the ticks
     * run from y - 2.5 to y + 2.5.
     */
    private void makeSpeedometer( double x, double y )
    {
        int i = 0;
        double deltaY;

        for ( i = 0; i < 2; i++ )
        {
            // The needles sit 0.1 units apart. Their second end point is replaced on every render.
            speedIndicator[i] = new Line2D.Double( ( x + i * 0.1 ) * size,
                ( y ) * size, ( x + i * 0.1 ) * size, ( y - 2.5 ) * size );
        }

        // With y = 8.2 the ticks fall at 5.7, 6.95, 8.2, 9.45 and 10.7 units.
        deltaY = ( 1.25 ) * size;
        double locY = ( y - 2.5 ) * size;
        for ( i = 0; i < 5; i++ )
        {
            meter[i] = new Line2D.Double( ( x + 0.2 ) * size, 1.0 * locY, ( x
                + 0.2 + 0.2 ) * size, 1.0 * locY );
            locY += deltaY;
        }

    }

    /**
     * Perform the drawing.
     */
    public void render( int w, int h, Graphics2D g2 )
    {
        // Show the cable
        g2.setStroke( bsCable );
        g2.setColor( Color.darkGray );
        int i;
        for ( i = 0; i < 2; i++ )
        {
            g2.draw( cable[i] );
        }

        // Draw the meter
        for ( i = 0; i < 5; i++ )
        {
            g2.draw( meter[i] );
        }

        // Draw the hook
        g2.draw( hook );

        // Show the outlines.
        g2.setStroke( bsWinch );
        g2.setColor( Color.black );
        g2.draw( bodyPath );
        g2.draw( armPath );
        g2.draw( bearingPath );
        g2.draw( hook );
        g2.draw( topWheel );
        g2.draw( bottomWheel );

        // Draw the gears.
        for ( i = 0; i < 8; i++ )
        {
            // First set the color.
            g2.setColor( colors[( i % 2 ) + 4] );

            // Now fill one arc for each gear.
            g2.fill(
                AffineTransform.getRotateInstance(
                    Math.toRadians( alpha ) * direction * 1.5,
                    11.1 * size, 4.5 * size ).
                createTransformedShape( topArc[i] ) );

            // The top gear turns 1.5 times as fast as the bottom one. Each pivot is its wheel's
            // centre, so the slices spin in place.
            g2.fill(
                AffineTransform.getRotateInstance(
                    Math.toRadians( alpha ) * direction,
                    3.0 * size, 8.15 * size ).
                createTransformedShape( bottomArc[i] ) );
        }
        double newEndPoint;
        double percentSpeed;
        // Needle 0 is blue and needle 1 is red. Positive speed extends downward from the base and
        // negative speed upward. Values beyond maxSpeed are not clamped and run past the end
        // ticks.
        for ( i = 0; i < 2; i++ )
        {
            // Draw the speedometers indicators
            g2.setColor( colors[i] );
            // The default yPoint for the indicator of the speedometer is at the top

            // newEndPoint = defauls endpoint + the percent Speed times the distance between
            // the markers on the stationary part of the speedmeter.
            newEndPoint = speedIndicator[i].getY1() + ( ( RANGE / maxSpeed ) / 2 * speed[i] * size );
            // The start point never changes, so each render measures from the base and does not
            // accumulate. For example, maxSpeed 2 and speed 1 give 1.25 units, which lands on the
            // next tick.
            speedIndicator[i].setLine( speedIndicator[i].getX1(),
                                       speedIndicator[i].getY1(),
                                       speedIndicator[i].getX2(),
                                       newEndPoint );
            g2.draw( speedIndicator[i] );

        }

    }

    /**
     * This is a demo frame with maxSpeed 10.
     */
    public static void main( String[] args )
    {
        JFrame frame = new JFrame();
        final WinchGauge panel = new WinchGauge( 10.0 );

        frame.getContentPane().add( panel );
        frame.setLocation( 10, 10 );
        frame.pack();
        // Setting the size after pack overrides the 150 by 150 preferred size.
        frame.setSize( 500, 500 );
        panel.start();

        // The background thread sweeps the speed between -10 and 10, one step per second. The
        // second needle gets half of that value.
        new Thread( new Runnable()
        {
            public void run()
            {
                double testVal = 0.0;
                double testStep = 1.0;
                while ( true )
                {
                    if ( testVal >= 10 )
                    {
                        testStep = -1.0;
                    }
                    if ( testVal <= -10 )
                    {
                        testStep = 1.0;
                    }
                    testVal = testVal + testStep;
                    final double finalSpeed = testVal;

                    // Schedule a job for the event-dispatching thread.
                    SwingUtilities.invokeLater( new Runnable()
                    {
                        public void run()
                        {
                            panel.start();
                            panel.setSpeed( finalSpeed, 0.5 * finalSpeed );
                        }
                    } );

                    try
                    {
                        Thread.sleep( 1000 );
                    }
                    catch ( Exception ex )
                    {
                        ;

                    }
                }
            }
        } ).start();

        frame.setVisible( true );
    }
}
