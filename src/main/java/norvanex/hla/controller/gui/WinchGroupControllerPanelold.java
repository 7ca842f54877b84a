/*
 * Swing panel that lets an operator set and run one winch's speed and shows its live state. The
 * constructor builds a speed spinner bounded by the winch's maximum velocity, a gauge, a status
 * panel and an OK/STOP button panel, and subscribes to the interpreter's "WinchInfo" property
 * changes when an interpreter is given. OK and STOP commands go to the interpreter's runWinch and
 * stopWinch. Incoming WinchInfo arrays are filtered by this winch's id and applied on the Swing
 * event thread through updatePanel. Arrow keys step the spinner, and each spinner change redraws
 * the gauge's setpoint needle.
 */
package norvanex.hla.controller.gui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.KeyStroke;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import norvanex.hla.controller.ControlInterpreter;
import norvanex.hla.controller.SingleWinchInfo;
import norvanex.hla.controller.gui.gauges.WinchGauge;
import norvanex.hla.utility.HLAConfiguration;

public class WinchGroupControllerPanelold extends JPanel implements ChangeListener,PropertyChangeListener,ActionListener
{
	/**
	 * Holds the requested speed in m/s; positive means lowering and negative means lifting, as the
	 * label states.
	 */
	protected JSpinner spinner;
	protected JPanel ctrPanel = new JPanel();
	protected WinchGauge winchGauge;
	protected WinchStatusPanel statusPanel;
	protected ControllerButtonPanel btnPanel;
	/**
	 * The id is used to pick this winch out of broadcast WinchInfo arrays, while index is what the
	 * interpreter calls take.
	 */
	protected String id;
	protected int index;
	protected ControlInterpreter _interpreter;
	/**
	 * Private key maps installed by setUpKeyBindings, replacing the panel's default maps.
	 */
	protected InputMap inputMap = new InputMap();
  protected ActionMap actionMap = new ActionMap();
	/**
	 * Direction codes handed to MoveAction.
	 */
	public static final int UP = 0;
	public static final int DOWN = 1;

	public WinchGroupControllerPanelold(SingleWinchInfo info, ControlInterpreter interpreter)
	{
		id = info.getID();
		index = info.getIndex();
		_interpreter = interpreter;
		ctrPanel.setLayout(new BorderLayout());

		SpinnerModel model;

		double max = info.getMaxVelocity();

		// Range is symmetric, -max to +max, starting at 0 with 0.01 m/s steps; with max 2.0 the
		// spinner allows -2.0 to 2.0.
		model = new SpinnerNumberModel(0D, -max, max, 0.01);
		spinner = new JSpinner();
		spinner.setModel(model);

		spinner.addChangeListener(this);
		JPanel pctr = new JPanel();
		pctr.add(new JLabel("Lifting speed (>0 DOWN, <0 UP)"));

		pctr.add(spinner);
		pctr.add(new JLabel(" [m/s]"));

		winchGauge = new WinchGauge(info.getMaxVelocity());

		ctrPanel.add(winchGauge, BorderLayout.CENTER);
		ctrPanel.add(pctr, BorderLayout.NORTH);

		// East
		JPanel pe = new JPanel();
		pe.setLayout(new BorderLayout());
		statusPanel = new WinchStatusPanel(info);
		pe.add(statusPanel, BorderLayout.CENTER);

		btnPanel = new ControllerButtonPanel();
		btnPanel.addActionListener(this);
		pe.add(btnPanel, BorderLayout.SOUTH);

		setLayout(new BorderLayout());
		add(ctrPanel, BorderLayout.CENTER);
		add(pe, BorderLayout.EAST);

		// With a null interpreter the panel never receives updates, and the button handlers still
		// call into the null interpreter.
		if (interpreter != null)
		{
			interpreter.addPropertyChangeListener("WinchInfo", this);
		}
		setUpKeyBindings();
	}

	/**
	 * This is used for setting up winch speed using ARROW-up and ARROW-down
	 */
 	protected void setUpKeyBindings()
	{
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), "GoUp");

		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), "GoDown");

		actionMap.put("GoUp", new MoveAction(UP));
		actionMap.put("GoDown", new MoveAction(DOWN));
		// WHEN_FOCUSED means the arrows only act while this panel itself holds keyboard focus, not
		// a child such as the spinner.
		setInputMap(WHEN_FOCUSED, inputMap);
		setActionMap(actionMap);
	}

	/**
	 * Applies one winch snapshot; propertyChange always reaches it through invokeLater, so it runs
	 * on the event thread.
	 */
	public void updatePanel(SingleWinchInfo info)
	{
		statusPanel.updateCur(info);
		// The gauge gets both the measured velocity and the spinner's setpoint, so it can show
		// them side by side.
		winchGauge.setSpeed(info.getCurrentVelocity(), (Double) spinner.getValue());
		// Once the winch reports it has stopped, the buttons and the gauge animation return to
		// their idle state.
		if (!info.isMoving())
		{
			btnPanel.reset();
			winchGauge.stop();
		}
		winchGauge.repaint();

	}

	/**
	 * Handles the button panel's "OK" and "STOP" commands; any other command is ignored.
	 */
	public void actionPerformed(ActionEvent evt)
	{
		String cmd = evt.getActionCommand();
		double speed;
		if (cmd.equals("OK"))
		{
			//make it start at max length
			speed = ((Double) spinner.getValue()).doubleValue();
			winchGauge.start();
			try
			{
				System.out.println("WRUN(" + id + ") speed: " + speed + "  length: " + 999);
				// Target length is 999 when lowering (speed > 0) and 0 otherwise, so the winch
				// runs toward one end until stopped; e.g. speed -0.5 runs toward length 0.
				_interpreter.runWinch(index, (speed > 0) ? 999 : 0, speed);
			}
			catch (Exception ex)
			{
			}
			statusPanel.updateSetpoint(999, speed);
		}
		else if (cmd.equals("STOP"))
		{
			try
			{
				System.out.println("WSTOP(" + id + ")");
				// Unlike the run branch, a failure to stop is reported to the user in an error
				// dialog.
				_interpreter.stopWinch(index);
			}
			catch (Exception ex)
			{
				Msg.showErrorMessage(this, ex.getMessage(), "Error stopping Winch " + index);
			}
		}
	}

	/**
	 * Expects the event's new value to be a SingleWinchInfo array; only the first entry whose id
	 * matches this panel is used.
	 */
	public void propertyChange(PropertyChangeEvent evt)
	{
		SingleWinchInfo[] winchInfo = (SingleWinchInfo[]) evt.getNewValue();
		for (int i = 0; i < winchInfo.length; i++)
		{
			if (winchInfo[i].getID().equals(id))
			{
				final SingleWinchInfo win = winchInfo[i];
				// Property events may come from a non-Swing thread, so the update is queued onto
				// the event thread; win is final so the anonymous Runnable can capture it.
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run() {updatePanel(win);}
				});
				break;
			}
		}

	}

	/**
	 * Spinner edits only move the gauge's setpoint; the current speed is drawn as 0 until the next
	 * winch update arrives.
	 */
	public void stateChanged(ChangeEvent evt)
	{
		winchGauge.setSpeed(0D, (Double) spinner.getValue());
		winchGauge.repaint();
	}

	/**
	 * Standalone demo: shows a panel for a sample winch with current velocity 1.2 and no
	 * interpreter, in a 700x500 frame whose close exits the JVM.
	 */
	static public void main(String args[])
	{
		JFrame mf=new JFrame();
		SingleWinchInfo winch=new SingleWinchInfo(2, new HLAConfiguration.WinchConfig("piff", 100,1,1, "position"));
		winch.setCurrentVelocity(1.2);
		WinchControllerPanel panel=new WinchControllerPanel(winch,null);
		mf.getContentPane().add(panel, BorderLayout.CENTER);
		mf.setLocation(10,10);
		mf.pack();
		mf.setSize(700, 500);
		mf.addWindowListener(new WindowAdapter(){
			public void windowClosing(WindowEvent ev){System.exit(0);}
		});
		mf.setVisible(true);
	}

	/**
	 * Key action that steps the spinner one 0.01 increment in the given direction.
	 */
	class MoveAction extends AbstractAction
	{
		int direction;

		public MoveAction(int direction)
		{
			this.direction = direction;
		}

		public void actionPerformed(ActionEvent e)
		{
			switch (direction)
			{
				// Up arrow takes the previous, smaller value because negative speeds lift; down
				// arrow takes the next, larger one.
				case (UP):
					spinner.setValue(spinner.getPreviousValue());
					break;
				case (DOWN):
					spinner.setValue(spinner.getNextValue());
					break;
			}
		}
	}
}
