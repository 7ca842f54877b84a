/*
 * Status display for one winch, showing setpoint and current values side by side for velocity
 * (index 0) and length (index 1). The constructor builds both field rows through the inherited
 * makePanel and setPanels and fills the current row immediately; updateSetpoint and updateCur
 * rewrite the two rows later.
 */
package norvanex.hla.controller.gui;

import java.text.DecimalFormat;

import javax.swing.JLabel;
import javax.swing.JPanel;

import norvanex.hla.controller.WinchInformation;

public class WinchStatusPanel extends StatusPanel
{
	JLabel lblSet[] = new JLabel[2];
	String lbls[] = {"Velocity", "Length"};
	/**
	 * The velocity format's second pattern is used for negative numbers, so 0.5 shows as "0.5 m/s
	 * Down" and -0.5 as "0.5 m/s Up" with no minus sign.
	 */
	String formats[] = {"###.## m/s Down;###.## m/s Up", "###.# m"};

	//[Velocity;Length]
	JMFormattedTextField txtSet[] = new JMFormattedTextField[2];

	JLabel lblCur[] = new JLabel[2];
	JMFormattedTextField txtCur[] = new JMFormattedTextField[2];




	public WinchStatusPanel(WinchInformation pi)
	{

		super(pi.getID(), pi.getIndex());
		for(int i=0;i<2;i++){
			lblSet[i]=new JLabel(lbls[i]);
			lblCur[i]=new JLabel(lbls[i]);
			txtSet[i]=new JMFormattedTextField(new DecimalFormat(formats[i]));
			txtCur[i]=new JMFormattedTextField(new DecimalFormat(formats[i]));
			// Current values come only from the winch, so their fields are read-only.
			txtCur[i].setEditable(false);
		}

		JPanel pset = makePanel("Set point", lblSet, txtSet);

		JPanel pcur = makePanel("Current", lblCur, txtCur);
		setPanels(pcur, pset);

		updateCur(pi);
	}

	/**
	 * Note the argument order is length first, then velocity, while the fields are ordered
	 * velocity then length.
	 */
	public void updateSetpoint(double wl,double vel)
	{

		txtSet[0].setValue(new Double(vel));
		txtSet[1].setValue(new Double(wl));

	}

	public void updateCur(WinchInformation pi)
	{

		// Set current
		txtCur[1].setValue(new Double(pi.getCurrentWinchLength()));
		txtCur[0].setValue(new Double(pi.getCurrentVelocity()));
		// The border title from the parent panel shows the winch's status text.
		border.setTitle(pi.getStatus());
	}
}
