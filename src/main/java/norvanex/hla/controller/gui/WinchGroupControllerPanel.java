/*
 * A WinchControllerPanel variant that drives a group of winches through the same spinners, gauge
 * and buttons. It overrides init so the inherited propertyChange receives "WinchGroupInfo" events
 * and matches them by ID. Its own actionPerformed sends OK and STOP through the interpreter's
 * group methods using the group index. The winch passed in must be a WinchGroupInfo, because its
 * member count is read by a cast after the base constructor has built the panel.
 */
package norvanex.hla.controller.gui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

import norvanex.hla.controller.ControlInterpreter;
import norvanex.hla.controller.WinchGroupInfo;
import norvanex.hla.controller.WinchInformation;

/**
 * This class is used to control a group of winches.
 * 
 */

public class WinchGroupControllerPanel
   extends WinchControllerPanel
{

	/**
	 * Defaults to 1 and is only overwritten after super() returns, so it still holds 1 while the
	 * base constructor and init run.
	 */
	protected int winchCount = 1;

	public WinchGroupControllerPanel(WinchInformation winch, ControlInterpreter interpreter)
	{
	    
		super(winch, interpreter);
                
		winchCount = ((WinchGroupInfo)winch).getNrOfWinches();
	} //WinchGroupControllerPanel

	 
    /**
     * Called from the base constructor. It switches the subscription to "WinchGroupInfo" in place
     * of the single-winch property.
     */
    protected void init()
    {   
        //Listener setup
        if (_interpreter != null)
        {
           _interpreter.addPropertyChangeListener( "WinchGroupInfo", this );
        }
    }	

	 
	public int getWinchCount()
	{
		return winchCount;
	} //getWinchCount
		
	/**
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		public void actionPerformed(ActionEvent e)
		{
			// Unlike the single-winch handler, there is no early return for velocity or haptic
			// mode and no clamp to a minimum length, and a zero length is still sent.
			if(e.getActionCommand().equals("OK"))
			{
				double v = ((Double)spinnerSpeed.getValue()).doubleValue();
				double l = ((Double)spinnerLength.getValue()).doubleValue();
				winchGauge.start();
				try 
				{
				    System.out.println("WGRUN("+id+") speed: "+v+"  length: "+l);
                    // As for a single winch, the length takes the sign of the speed: v = -0.5 and
                    // l = 3 send -3.
                    _interpreter.runWinchGroup(index,( v < 0) ? -l : l,v);
					
				} 
				catch( Exception ioE )
				{
					Msg.showErrorMessage( this, ioE.getMessage(), "Error running Winch Group" + index );
				}
				// The setpoint display is updated even when the run call fails.
				statusPanel.updateSetpoint( l, v );
			}
			else 
				if(e.getActionCommand().equals("STOP"))
			   {
                try 
                {
                    System.out.println("WGSTOP("+id+")");
                    // The stop goes to the whole group identified by index.
                    _interpreter.stopWinchGroup(index);
                } 
                catch( Exception ioE )
                {
                    Msg.showErrorMessage( this, ioE.getMessage(), "Error stopping Winch Group" + index );
                }
         } //STOP
			else
			if( e.getActionCommand().equals("HELP"))
			{
				Msg.showInformationMessage(
					this,
					"Quick Keys\n"+
					"<ALT>-1..9: Controller panel 1..9\n<ALT>-I: Command Line panel\n\n"+
					"<ALT>-E: Execute, send command to Simo\n"+
					"<ALT>-S: Stop, stop any movement\n"+
					"Cursor Up: move up \nCursor Down: move down\n"+
					"<Shift> Cursor Up: increase length \n<Shift> Cursor Down: decrease length\n"+
					"<ALT>-H: Show this help\n\n",
					"Winch Group Help");
			} //HELP


		}
		
	

	public static void main( String[] args )
	{
		JFrame f = new JFrame();
		// Demo group panel without an interpreter, so OK and STOP reach a null interpreter and no
		// updates arrive.
		WinchGroupInfo wi = new WinchGroupInfo(2, "wcfg", 5);
		wi.setCurrentVelocity(1.2);
		WinchGroupControllerPanel wp = new WinchGroupControllerPanel(wi, null);
		
		f.getContentPane().add(wp,BorderLayout.CENTER);
		
		f.setLocation( 10, 10);
		f.pack();
		f.setSize(700,500);
		f.addWindowListener(
			new WindowAdapter()
			{
				public void windowClosing(WindowEvent e)
				{
					System.exit(0);
				}
			}
		); //WindowAdapter
		f.setVisible(true);
	}
	
	
} //WinchGroupControllerPanel
