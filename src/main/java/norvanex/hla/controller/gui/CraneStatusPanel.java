/*
 * Shows, for each crane, the X and Y of its end point and the horizontal distance R from its top
 * part to that end. It uses two rows of read-only fields: setpoints from the dummy end position
 * and current values from the actual end position. startList and endList are index-aligned.
 * startList's size sizes the field arrays, and endList's size drives both update loops. The
 * constructor fills the current values once; updateSetpoint runs only when called.
 */
package norvanex.hla.controller.gui;

import java.awt.Color;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

import norvanex.hla.rigid.ConnectedBodyPart;
import norvanex.hla.rigid.ControllableConnectionCommunicator;
import norvanex.utility.kinematics.MPosition;
import norvanex.utility.kinematics.Vector3;

public class CraneStatusPanel extends StatusPanel {
	/**
	 * Refilled with new labels for every crane before makePanel, so each crane panel gets its own
	 * labels.
	 */
	JLabel[] lbl = new JLabel[3];
	String[] lbls = {"X","Y","R"};
	String[] formats = {"###0.0 m", "###0.0 m", "###0.0 m"};
	/**
	 * Second index: 0 is X, 1 is Y, 2 is R; setpoint fields get red borders, current fields do
	 * not.
	 */
	JMFormattedTextField[][] txtSet;
	JMFormattedTextField[][] txtCur;
	List startList;
	List endList;
	public CraneStatusPanel(List startList, List endList) {
		this.startList = startList;
		this.endList = endList;
		List panels = new ArrayList();
		txtSet = new JMFormattedTextField[startList.size()][3];
		txtCur = new JMFormattedTextField[startList.size()][3];
		for (int i = 0; i < startList.size(); i++) {
			ConnectedBodyPart cbp = (ConnectedBodyPart)startList.get(i);
			for (int j = 0; j < 3; j++) {
				lbl[j] = new JLabel(lbls[j]);
				txtSet[i][j]  = new JMFormattedTextField(new DecimalFormat(formats[j]));
				txtSet[i][j].setEditable(false);
				txtSet[i][j].setBorder(BorderFactory.createLineBorder(Color.red));
				txtCur[i][j]  = new JMFormattedTextField(new DecimalFormat(formats[j]));
				txtCur[i][j].setEditable(false);
			}
			panels.add(makePanel(cbp.getName(), lbl, txtSet[i], txtCur[i]));
		}
		setPanels(panels);
		updateCur();
	}
	public void updateSetpoint() {
		for (int i = 0; i < endList.size(); i++) {
			MPosition mpos = ((ConnectedBodyPart)startList.get(i)).getGlobalPosition();
			ControllableConnectionCommunicator ccc = (ControllableConnectionCommunicator)endList.get(i);
			Vector3 pos = new Vector3();
			ccc.getBodyGlobalDummyPos(pos);
			// Only X and Y count: top part (2,3) and end (5,7) give R = sqrt(9+16) = 5.
			double len = Math.sqrt((pos.getX()-mpos.getX())*(pos.getX()-mpos.getX()) +
					  				(pos.getY()-mpos.getY())*(pos.getY()-mpos.getY()));
			txtSet[i][0].setValue(new Double(pos.getX()));
			txtSet[i][1].setValue(new Double(pos.getY()));
			txtSet[i][2].setValue(new Double(len));
		}
	}
	/**
	 * Same computation as updateSetpoint, but it reads the actual end position.
	 */
	public void updateCur() {
		for (int i = 0; i < endList.size(); i++) {
			MPosition mpos = ((ConnectedBodyPart)startList.get(i)).getGlobalPosition();
			ControllableConnectionCommunicator ccc = (ControllableConnectionCommunicator)endList.get(i);
			Vector3 pos = new Vector3();
			ccc.getBodyGlobalPos(pos);
			double len = Math.sqrt((pos.getX()-mpos.getX())*(pos.getX()-mpos.getX()) +
					  				(pos.getY()-mpos.getY())*(pos.getY()-mpos.getY()));
			txtCur[i][0].setValue(new Double(pos.getX()));
			txtCur[i][1].setValue(new Double(pos.getY()));
			txtCur[i][2].setValue(new Double(len));
		}
	}
}
