/*
 * A Swing panel for operating one winch: a velocity spinner and a relative-length spinner set up a
 * run command, which is sent through the ControlInterpreter when the button panel fires "OK";
 * "STOP" sends a stop. The interpreter pushes "WinchInfo" property changes carrying an array of
 * winch infos, and the panel takes the entry with its own ID and refreshes the gauge, status panel
 * and button state on the Swing event thread. In "position" mode, arrow keys step the spinners. In
 * "velocity" or "haptic" mode the spinners are hidden, the gauge follows the wanted velocity the
 * winch reports, and every button command except HELP is ignored. The constructor calls init()
 * last, so a subclass's override of it decides which property name the panel listens to.
 */
package norvanex.hla.controller.gui;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.ComponentInputMap;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.KeyStroke;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import norvanex.hla.controller.ControlInterpreter;
import norvanex.hla.controller.SingleWinchInfo;
import norvanex.hla.controller.WinchInformation;
import norvanex.hla.controller.gui.gauges.WinchGauge;
import norvanex.hla.utility.HLAConfiguration;

/**This is the graphical panel for controlling a single winch.
 * Use one of these for each winch instance in the scenario.
 */

public class WinchControllerPanel
   extends JPanel
   implements ChangeListener, PropertyChangeListener, ActionListener
{
	/**
	 * Control mode string read from the winch; it is compared against "velocity", "haptic" and
	 * "position" to choose layout, key bindings and command handling.
	 */
	private String controlType = "";
	/**
	 * Lower bound on winch length, used by the OK handler to shorten a run with negative speed.
	 */
	private double minimumWinchLength = 0.0;
	private WinchInformation winch;
	protected JSpinner spinnerSpeed;
	protected JSpinner spinnerLength;		
	
	protected JPanel ctrPanel = new JPanel();
	protected WinchGauge winchGauge;

	protected WinchStatusPanel statusPanel;
	protected ControllerButtonPanel btnPanel;
	protected String id;
	protected int index;
	protected ControlInterpreter _interpreter;

   /**
    * ComponentInputMap is the map type Swing requires for WHEN_IN_FOCUSED_WINDOW bindings, so the
    * arrow keys work wherever focus is inside the window.
    */
   protected ComponentInputMap inputMap = new ComponentInputMap(this);
   protected ActionMap actionMap = new ActionMap();
 
   /**
    * Direction codes for MoveAction. FAST is a flag bit added to a base code and removed with &
    * ~FAST: UP+FAST is 2, DOWN+FAST is 3, MOREROPE+FAST is 6, LESSROPE+FAST is 10.
    */
   public static final int UP     =  0;
   public static final int DOWN   =  1;
   public static final int FAST   =  2;
   public static final int MOREROPE  =  4;
   public static final int LESSROPE  =  8;

	public WinchControllerPanel(WinchInformation aWinch, ControlInterpreter interpreter)
	{	
		super();
		
		winch = aWinch;
		id = winch.getID();
		index = winch.getIndex();
		_interpreter = interpreter;
		controlType = winch.getControlType();
		minimumWinchLength = winch.getMinWinchLength();
		
		spinnerSpeed = new JSpinner();
		spinnerSpeed.setModel(new SpinnerWinchSpeedModel( 0, winch.getMaxVelocity(), 0.05));
		// The DecimalFormat pattern has two subpatterns, so positive speeds display with
		// "Downwards" and negative speeds with "Upwards".
		JSpinner.NumberEditor num = new JSpinner.NumberEditor(spinnerSpeed,"0.00m/s Downwards;0.00m/s Upwards");
		spinnerSpeed.setEditor(num);
		spinnerSpeed.addChangeListener(this);
		
		JFormattedTextField tf1 = getTextField(spinnerSpeed);
		if (tf1 != null) {
		    tf1.setColumns(8);
		    // COMMIT means typed text becomes the spinner value when the field loses focus,
		    // without the user having to press Enter.
		    tf1.setFocusLostBehavior(JFormattedTextField.COMMIT);
		    tf1.setHorizontalAlignment(SwingConstants.RIGHT);
		   tf1.setBorder( BorderFactory.createEmptyBorder( 1, 1, 1, 3 ));
		}
		
		spinnerLength = new JSpinner();
		spinnerLength.setValue(new Double(0));
		spinnerLength.setModel(new SpinnerNumberModel( 0.0,  0.0,  1000.0, 0.1));

		num = new JSpinner.NumberEditor(spinnerLength,"0.0m");
		spinnerLength.setEditor(num);
		

		tf1 = getTextField(spinnerLength);
		if (tf1 != null) {
		    tf1.setColumns(12);
		    tf1.setFocusLostBehavior(JFormattedTextField.COMMIT);
		    tf1.setHorizontalAlignment(SwingConstants.RIGHT);
		   tf1.setBorder( BorderFactory.createEmptyBorder( 1, 1, 1, 3 ));
		}
	   // The value is set again because the model was replaced after the first setValue, which
	   // leaves the new editor showing "0.0m".
	   spinnerLength.setValue(new Double(0));
 
	   //update tool tips.
	   tf1 = getTextField(spinnerSpeed);
	   // The tooltip copies the formatted text, and MoveAction refreshes it after each key step.
	   tf1.setToolTipText(tf1.getText());
	   tf1 = getTextField(spinnerLength);
	   tf1.setToolTipText(tf1.getText());
	   
		JComponent[] editor = new JComponent[2];
		editor[0] = spinnerSpeed;
		editor[1] = spinnerLength;

		//also labels
		JComponent[] labels = new JComponent[2];
		labels[0] = new JLabel("Velocity");
		labels[1] = new JLabel("Length (relative)");
		
		// The two arrays line up by index, so label i belongs to editor i.
		JPanel pSpeed = StatusPanel.makePanel( null,labels, editor);

		// In velocity and haptic modes the spinners are not used for commands, so they and their
		// labels are hidden.
		if( controlType.equals( "velocity" ) || controlType.equals( "haptic" ) )
		{
			spinnerSpeed.setVisible( false );
			spinnerLength.setVisible( false );
			labels[0].setVisible( false );
			labels[1].setVisible( false );
		}
	
		winchGauge = new WinchGauge( winch.getMaxVelocity() );
	
		statusPanel = new WinchStatusPanel( winch );
		//at side
		JPanel sidePan = new JPanel();
		sidePan.setLayout(new BorderLayout());
		sidePan.add( statusPanel , BorderLayout.CENTER );
 			
		//2. buttons at bottom
		btnPanel = new ControllerButtonPanel();
		btnPanel.addActionListener(this);
		sidePan.add(btnPanel,BorderLayout.SOUTH );

		GridBagConstraints gridC = new GridBagConstraints();
      GridBagLayout gridL = new GridBagLayout();
		
      ctrPanel.setLayout(gridL);      
      // Grid row 0 holds the spinner panel at its natural size, anchored left.
      gridC.gridx = 0;
      gridC.gridy = 0;
      gridC.weightx = 0;
      gridC.weighty = 0;
      gridC.anchor = GridBagConstraints.WEST;
      ctrPanel.add(pSpeed);
      gridL.setConstraints(pSpeed, gridC);

      // Grid row 1 holds the gauge, whose weights of 1 and BOTH fill let it take all the remaining
      // space.
      gridC.gridx = 0;
      gridC.gridy = 1;
      gridC.weightx = 1;
      gridC.weighty = 1;
      gridC.fill = GridBagConstraints.BOTH;
      gridC.anchor = GridBagConstraints.CENTER;
      ctrPanel.add(winchGauge);
      gridL.setConstraints(winchGauge, gridC);
      
		setLayout(new BorderLayout());
		add(ctrPanel,BorderLayout.CENTER);
		add(sidePan,BorderLayout.EAST);
		
      // Keyboard stepping is only installed in position mode, the only mode in which OK and STOP
      // are acted on.
      if (controlType.equalsIgnoreCase( "position" ))
         setUpKeyBindings();
      
      init();
	} //WinchControllerPanel
	
 
   /**
    * Registers this panel for winch updates. With a null interpreter, as in main, no updates ever
    * arrive.
    */
   protected void init()
   {   
      //Listener setup
      if (_interpreter != null)
      {
         _interpreter.addPropertyChangeListener( "WinchInfo", this );
      }
   }
   
   
    /**
     * Plain arrows step the speed spinner, Alt+arrows step the length spinner, and Shift adds the
     * FAST bit to either.
     */
    protected void setUpKeyBindings() {
        //The up arrow moves up, and the down arrow moves down.
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), "GoUp");
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), "GoDown");

        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, InputEvent.SHIFT_MASK), "GoUpFast");
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, InputEvent.SHIFT_MASK), "GoDownFast");

        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, InputEvent.ALT_MASK), "MoreRope");
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, InputEvent.ALT_MASK), "LessRope");

        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, InputEvent.ALT_MASK | InputEvent.SHIFT_MASK), "MoreRopeFast");
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, InputEvent.ALT_MASK | InputEvent.SHIFT_MASK), "LessRopeFast");
        

        actionMap.put("GoUp", new MoveAction(UP));
        actionMap.put("GoDown", new MoveAction(DOWN));
        
        actionMap.put("GoUpFast", new MoveAction(UP + FAST));
        actionMap.put("GoDownFast", new MoveAction(DOWN + FAST));

        actionMap.put("MoreRope", new MoveAction(MOREROPE));
        actionMap.put("LessRope", new MoveAction(LESSROPE));

        actionMap.put("MoreRopeFast", new MoveAction(MOREROPE + FAST));
        actionMap.put("LessRopeFast", new MoveAction(LESSROPE + FAST));

        setInputMap( WHEN_IN_FOCUSED_WINDOW, inputMap);
        setActionMap( actionMap );
    }
   
   /**
    * Key action that steps one spinner by one step, or by ten times the step when the FAST bit is
    * set.
    */
   class MoveAction extends AbstractAction
   {
       int direction;
       
       public MoveAction( int dir )
       {
           super();
           direction = dir;
       }
       
       public void actionPerformed( ActionEvent e )
      {
          // The current step sizes are saved here and restored at the end, so the tenfold step
          // applies to a single keystroke only.
          double staOld = ((SpinnerNumberModel)spinnerSpeed.getModel()).getStepSize().doubleValue();
          double stlOld = ((SpinnerNumberModel)spinnerLength.getModel()).getStepSize().doubleValue();
          //faster if shift was pressed
          if ((direction & FAST) > 0) 
          {
              ((SpinnerNumberModel)spinnerSpeed.getModel()).setStepSize(new Double( staOld * 10.0 ));
              ((SpinnerNumberModel)spinnerLength.getModel()).setStepSize(new Double( stlOld * 10.0 ));
          }
          // Masking out FAST reduces the combined code to its base, for example DOWN+FAST is 3,
          // and 3 & ~2 is 1, which is DOWN.
          switch(direction & ~FAST) 
          {
            case UP:
                // getNextValue returns null once the model's bound is reached, so the value stays
                // at its limit.
                if (spinnerSpeed.getNextValue() != null)
                    spinnerSpeed.setValue(spinnerSpeed.getNextValue());
                break;
            case DOWN:
                if (spinnerSpeed.getPreviousValue() != null)
                    spinnerSpeed.setValue(spinnerSpeed.getPreviousValue());
                break;
            case MOREROPE:
                if (spinnerLength.getNextValue() != null)
                    spinnerLength.setValue(spinnerLength.getNextValue());
                break;
            case LESSROPE:
                if (spinnerLength.getPreviousValue() != null)
                    spinnerLength.setValue(spinnerLength.getPreviousValue());
                break;
            default:
                break;
          }  
          //update tool tips.
          JFormattedTextField tf = getTextField(spinnerSpeed);
          tf.setToolTipText(tf.getText());
          JFormattedTextField tf2 = getTextField(spinnerLength);
          tf2.setToolTipText(tf2.getText());
          
          //if size changed for faster-slower, change it back:
          ((SpinnerNumberModel)spinnerSpeed.getModel()).setStepSize(new Double( staOld ));
          ((SpinnerNumberModel)spinnerLength.getModel()).setStepSize(new Double( stlOld ));
      }
   }
   	
	public String getID()
	{
		return id;
	} //getID
    		
   /**
    * Refreshes the gauge, status panel and buttons from one winch's state. propertyChange
    * schedules this method on the event thread.
    */
   public void updatePanel( WinchInformation newInfo )
   {
      // A winch at rest has finished its last OK or key-triggered move, so the displayed setpoint
      // is cleared to zero.
      if ( newInfo.isMoving() == false )
      {
          //any OK/key move operation is done => not moving
          statusPanel.updateSetpoint( 0, 0 );
      }
      
      // In velocity and haptic modes the target comes from the winch's wanted velocity; otherwise
      // it comes from the local speed spinner.
      if ( (controlType.equalsIgnoreCase("velocity")) || (controlType.equalsIgnoreCase("haptic"))) 
      {
         //Update gauge to have same values as update panel.
         winchGauge.setSpeed(newInfo.getCurrentVelocity(), newInfo.getWantedVelocity());
         statusPanel.updateSetpoint( 0, newInfo.getWantedVelocity());
      }      
      else
      {
         winchGauge.setSpeed( newInfo.getCurrentVelocity(), ((Number)spinnerSpeed.getValue()).doubleValue());
      }        
      statusPanel.updateCur(newInfo); 
      
      // Button state codes passed to btnPanel: 0 is stopped, 1 is moving with a brake requested,
      // and 2 is moving freely. The gauge animation is stopped or started to match.
      if (newInfo.isMoving() == false)
      {
         // not moving
         btnPanel.setMoving( 0 );
         winchGauge.stop();
      }
      else if ( (newInfo.isMoving() == true) && (newInfo.isBrakeRequested() == true) )
      {
         // braking
         btnPanel.setMoving( 1 ); 
         winchGauge.start();        
      }
      else if ( (newInfo.isMoving() == true) && (newInfo.isBrakeRequested() == false) )
      {
         // moving
         btnPanel.setMoving( 2 );
         winchGauge.start();
      }
      winchGauge.repaint();
   }//updatePan
   	
	/**
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e)
	{
		// HELP is checked before the mode test, so it works in every control mode.
		if( e.getActionCommand().equals("HELP"))
		{
			Msg.showInformationMessage(
				this,
				"Quick Keys\n" +
				"<ALT>-E: Execute, send command to Simo\n"+
				"<ALT>-S: Stop, stop any movement\n\n"+
				"Cursor Up: move up \nCursor Down: move down\n"+
				"<ALT> Cursor Up: increase length \n<ALT> Cursor Down: decrease length\n\n"+
				"<ALT>-H: Show this help\n"+
				"\nHolding down the <Shift> key while using the\n"+
				"cursor keys increases step size by factor 10",
				"Winch Help");
		} //HELP
		else if( (controlType.equalsIgnoreCase("velocity"))||(controlType.equalsIgnoreCase("haptic"))) 
		{
			//commands are ignored when velocity or haptic control is used
			return;
		}
		else if( e.getActionCommand().equals("OK"))
		{
		    //limit the length so the winch does not go below its minimum length
		    double v = ((Number)spinnerSpeed.getValue()).doubleValue();
  		    double l = ((Number)spinnerLength.getValue()).doubleValue();
  		    double curLen = winch.getCurrentWinchLength();
  		    
  		    // Example: with negative speed, curLen 10, l 9 and minimum 2, we get 10 - 9 = 1, which
  		    // is at most 2, so l becomes 10 - 2 = 8.
  		    if ((v < 0) && (curLen - l <= minimumWinchLength)) {
  		       l = curLen - minimumWinchLength;
  		    }
  		    // A zero length sends nothing. This includes the case where the clamp yields zero
  		    // because the winch is already at its minimum.
  		    if (l == 0) {
  		       return;
  		    }
  		    winchGauge.start();
		    try 
			{
			    System.out.println("WRUN("+id+") speed: "+v+"  length: "+l);
  			    // The length takes the sign of the speed: v = -0.5 and l = 8 send runWinch(index,
  			    // -8, -0.5).
  			    _interpreter.runWinch(index,( v < 0) ? -l : l,v);
			} 
			catch( Exception ioE )
			{
				Msg.showErrorMessage( this, ioE.getMessage(), "Error running Winch " + index );
			}
			statusPanel.updateSetpoint( l, v );			
		} //OK
		else if(e.getActionCommand().equals("STOP"))
		{
            try 
            {
            	System.out.println("WSTOP("+id+")");
                _interpreter.stopWinch(index);
            } 
            catch( Exception ioE )
            {
                Msg.showErrorMessage( this, ioE.getMessage(), "Error stopping Winch " + index );
            }
		} //STOP
	} //actionPerformed
	
 /**
  * Returns +1 or -1 for a nonzero value; for zero the division 0/0 gives NaN.
  */
 private double signum( double val )
 {
     return val/Math.abs( val );
 }
 
 /** PropertyChangeListener method. 
  * Will only update the panel if the winch changed is the 
  * one it represents.
  */
 public void propertyChange( PropertyChangeEvent e )
 {
    
    // The event's new value is cast to an array of winch infos. Only the first entry whose ID
    // matches this panel is used.
    WinchInformation[] ww = (WinchInformation[])e.getNewValue();
    
    for( int i = 0; i < ww.length; i++ )
    {
        if ( ww[i].getID().equals( id ) == true )
        {
           // The match is copied into a final local so the anonymous Runnable can capture it.
           // invokeLater runs the update on the event dispatch thread, whatever thread fired the
           // event.
           final WinchInformation winch = ww[i];
           SwingUtilities.invokeLater (new Runnable ()
           { public void run() { updatePanel( winch ); } } );
           break;
        }
    }
 } //propertyChange
 	
	/**
	 * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
	 */
	public void stateChanged(ChangeEvent e)
	{
		// Editing the speed spinner previews the new target on the gauge, with the current speed
		// shown as 0 until the next winch update.
		winchGauge.setSpeed( 0, ((Number)spinnerSpeed.getValue()).doubleValue());
      winchGauge.repaint();
	} //stateChanged


    /**
     * Returns the spinner's text field when the editor is a DefaultEditor, otherwise null. Both
     * spinners here use NumberEditor, which is a DefaultEditor subclass.
     */
    private JFormattedTextField getTextField( 
                               JSpinner spinner )
    {

    JComponent editor = spinner.getEditor();

    // The editor must be a descendent of DefaultEditor.
    if( editor instanceof JSpinner.DefaultEditor )
        {
            return ((JSpinner.DefaultEditor)editor).getTextField( );
        }

    else
        {
            System.err.println( "Unexpected editor type: " +
                                spinner.getEditor( ).getClass( ) +
                                " isn't a descendant of DefaultEditor" );

            return null;
        }
    }
    



	/**
	 * Stand-alone demo: a single winch configured for "position" mode, so key bindings are
	 * installed, shown without an interpreter.
	 */
	public static void main( String[] args )
	{
		JFrame f = new JFrame();
		
		HLAConfiguration.WinchConfig conf = new HLAConfiguration.WinchConfig("Winch",100, 5, 1,"position");
		SingleWinchInfo wi = new SingleWinchInfo(2, conf);
		wi.setCurrentVelocity(1.2);
		WinchControllerPanel wp = new WinchControllerPanel(wi, null);
		
		f.getContentPane().add(wp,BorderLayout.CENTER);
		
		f.setLocation( 10, 10);
		f.pack();
		f.setSize(700,500);
		f.addWindowListener(
			new WindowAdapter()
			{
				public void windowClosing(WindowEvent e)
				{
					// Closing the demo window ends the JVM.
					System.exit(0);
				}
			}
		); //WindowAdapter
		f.setVisible(true);
	}
	
	
} //WinchControllerPanel
