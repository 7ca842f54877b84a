/*
 * Edits a WayPointTable through three stacked sub-panels. A mode panel sets the table's mode,
 * heading type and turn type. A global panel applies one speed, heading and radius or rate of turn
 * (plus Lp in mode 1) to every unlocked waypoint, and a selection panel edits a single waypoint.
 * The outer mode field is shared state: the mode panel writes it from the table, and the other two
 * read it to decide whether an Lp row exists. Changes go into the table and are announced through
 * its firePropertyChange methods; the global and selection panels listen to the table and rebuild
 * on ModeChange.
 */
package norvanex.hla.guidance.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DecimalFormat;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

import norvanex.hla.guidance.WayPoint;
import norvanex.hla.guidance.WayPointTable;

/**
 * This panel is used to adjust the main variables of the WayPoints.
 * It is also possible to edit a selected WayPoint
 *
 */
public class WayPointConfigPanel extends JPanel{
	/**
	 * Index into WayPointTable.MODES, set by ModePanel. Mode 0 shows the turn type choice, and
	 * mode 1 adds the Lp rows to the other panels.
	 */
	int mode;
	private WayPoint selection;
 
	private WayPointTable table;
	private boolean online;

	public WayPointConfigPanel(WayPointTable table, boolean online){
		this.table = table;
		this.online = online;

		setLayout(new GridLayout(3,1));
		setBorder(new TitledBorder("Waypoint Guidance Definition"));
		// ModePanel must be built first, because it copies the table's mode into mode before
		// GlobalPanel and SelectionPanel lay out the rows that depend on it.
		add(new ModePanel());
		add(new GlobalPanel());
		add(new SelectionPanel());

		// This is set after the panels exist, so SelectionPanel's first layout finds selection
		// null and leaves its fields empty until a table event calls displaySelection.
		selection = table.get(0);
	}

	/**
	 * Stand-alone harness: it loads a table from an XML file and shows the panel with online set,
	 * so the mode and heading controls appear disabled.
	 */
	public static void main(String[] args){
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e){
			e.printStackTrace();
		}
		JFrame frame = new JFrame("test");

		frame.setSize(300, 900);
		WayPointTable table = WayPointPanel.getWayPointTable("turning_arc_tangential.xml");
		frame.getContentPane().add(new WayPointConfigPanel(table, true));

		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setVisible(true);

	}

	/**
	 * The whole panel is rebuilt whenever the mode combo changes, because the Turn group exists
	 * only in mode 0.
	 */
	private class ModePanel extends JPanel implements ActionListener{
		private JComboBox combo;

		public ModePanel(){
			layoutComponents();
		}

		private void layoutComponents() {
			setLayout(new GridBagLayout());
			GridBagConstraints gridBag = new GridBagConstraints();
			gridBag.fill = GridBagConstraints.HORIZONTAL;

			combo = new JComboBox();
			for (int i = 0; i < WayPointTable.MODES.length; i++){
				combo.addItem(WayPointTable.MODES[i]);
			}
			mode = table.getMode();
			// The index is set before the listener is attached below, so building or rebuilding
			// the panel does not fire comboBoxChanged and loop back into actionPerformed.
			combo.setSelectedIndex(mode);

			gridBag.gridx = 0;
			gridBag.gridy = 0;
			gridBag.ipadx = 40;
			add(combo, gridBag);
			combo.addActionListener(this);
			if (online)
				combo.setEnabled(false);

			JPanel headingTypePanel = new JPanel();
			ButtonGroup group = new ButtonGroup();
			JRadioButton radFixed = new JRadioButton("Fixed");
			radFixed.addActionListener(this);
			group.add(radFixed);
			headingTypePanel.add(radFixed);

			JRadioButton radTangential = new JRadioButton("Tangential");
			radTangential.addActionListener(this);
			radTangential.setSelected(true);
			group.add(radTangential);

			// heading type 2: fixed heading
			if (table.getHeadingType() == 2){
				radFixed.setSelected(true);
				radTangential.setSelected(false);
			}

			if (online){
				radFixed.setEnabled(false);
				radTangential.setEnabled(false);
			}

			headingTypePanel.add(radTangential);
			headingTypePanel.setBorder(new TitledBorder("Heading"));

			gridBag.gridx = 0;
			gridBag.gridy = 1;
			add(headingTypePanel, gridBag);

			if (mode == 0){
				JPanel turnTypePanel = new JPanel();
				ButtonGroup turnGroup = new ButtonGroup();

				JRadioButton radRadius = new JRadioButton("Radius");
				radRadius.addActionListener(this);
				// Radius is preselected each time the group is built, whatever turn type the table
				// holds.
				radRadius.setSelected(true);
				turnGroup.add(radRadius);
				turnTypePanel.add(radRadius);

				JRadioButton radROT = new JRadioButton("Rate Of Turn");
				radROT.addActionListener(this);
				turnGroup.add(radROT);
				turnTypePanel.add(radROT);

				turnTypePanel.setBorder(new TitledBorder("Turn"));
				gridBag.gridx = 0;
				gridBag.gridy = 2;
				add(turnTypePanel, gridBag);
			}
			else{
				// Outside mode 0 there is no Turn choice, so the table is set back to turn type 0
				// (radius). GlobalPanel then reads its third value as a radius, not as a rate of
				// turn.
				table.setTurnType(0);
			}
		}

		/**
		 * Serves both the combo and the radio buttons, told apart by action command: the combo
		 * sends comboBoxChanged and each radio button sends its own label. Heading type 1 is
		 * tangential and 2 is fixed; turn type 0 is radius and 1 is rate of turn.
		 * firePropertyChange runs after every event, and for a mode change it runs after the
		 * rebuild.
		 */
		public void actionPerformed(ActionEvent evt) {
			if (evt.getActionCommand().equals("comboBoxChanged")){
				mode = combo.getSelectedIndex();
				table.setMode(mode);
				removeAll();
				layoutComponents();
				validate();	
			}

			if (evt.getActionCommand().equals("Tangential"))
				table.setHeadingType(1);
			else if (evt.getActionCommand().equals("Fixed"))
				table.setHeadingType(2);
			else if (evt.getActionCommand().equals("Radius"))
				table.setTurnType(0);
			else if (evt.getActionCommand().equals("Rate Of Turn"))
				table.setTurnType(1);

			table.firePropertyChange();
		}
	}

	private class GlobalPanel extends JPanel implements ActionListener, PropertyChangeListener{
		/**
		 * formats, sGlobal and values are parallel arrays indexed by the value kind j, while txts
		 * and lbls are indexed by row i. Rows 0 and 1 use kinds 0 and 1, and row 2 uses kind 2 or
		 * 3.
		 */
		private final String[] formats = {"##0.0 m/s", "000 deg", "##0.0 deg/s", "##0 m"};
		private final String[] sGlobal = {"Velocity", "Heading", "Rate of Turn", "Radius"};
		/**
		 * The default rate of turn is 0.02 rad/s in degrees, about 1.146 deg/s. At the 1 m/s
		 * default velocity this gives the same 50 m as the default radius.
		 */
		private final double[] values = {1d, 0d, Math.toDegrees(0.02), 50d};

		JLabel[] lbls = new JLabel[3];
		JFormattedTextField[] txts = new JFormattedTextField[3];
		/**
		 * Created once with the panel; each mode 1 layout adds it again and resets its value to 50
		 * m.
		 */
		JFormattedTextField txtLp = new JFormattedTextField(new DecimalFormat("##0 m"));

		public GlobalPanel(){
			layoutComponents();

			// Listening to the table lets a ModeChange event rebuild the rows.
			table.addWaypointListener(this);
		}
		private void layoutComponents() {
			setLayout(new GridBagLayout());

			GridBagConstraints gridBag = new GridBagConstraints();
			gridBag.fill = GridBagConstraints.HORIZONTAL;
			gridBag.weightx = 1;

			for (int i = 0; i < 2; i++){
				createComponents(i, i, gridBag);
			}

			// third row shows rate of turn in mode 0 with turn type 1, otherwise radius
			if (table.getMode() == 0 && table.getTurnType() == 1){
				createComponents(2, 2, gridBag);
			}
			else
				createComponents(2, 3, gridBag);

			// Row counter: in mode 1, Lp goes to row 3 and the button to row 4; in other modes the
			// button takes row 3.
			int i = 2;
			if (mode == 1){
				txtLp.addActionListener(this);
				txtLp.setValue(new Double(50));
				gridBag.gridx = 0;
				gridBag.weightx = 0.3;
				i++;
				gridBag.gridy = i;

				add(new JLabel("Lp"), gridBag);
				gridBag.gridx = 1;
				gridBag.gridy = i;
				gridBag.weightx = 0.7;
				add(txtLp, gridBag);
			}

			add(new JLabel(), gridBag);

			JButton btn = new JButton("Apply all");
			btn.addActionListener(this);
			i++;
			gridBag.gridy = i;
			add(btn, gridBag);

			setBorder(new TitledBorder("Set point for all waypoints"));
		}

		private void createComponents(int i, int j, GridBagConstraints gridBag){
			txts[i] = new JFormattedTextField(new DecimalFormat(formats[j]));
			txts[i].setEditable(true);
			txts[i].setValue(new Double(values[j]));
			txts[i].addActionListener(this);

			lbls[i] = new JLabel(sGlobal[j]);
			gridBag.gridx = 0;
			gridBag.weightx = 0.3;
			gridBag.gridy = i;
			add(lbls[i], gridBag);

			gridBag.gridx = 1;
			gridBag.gridy = i;
			gridBag.weightx = 0.7;
			add(txts[i], gridBag);
		}

		/**
		 * Runs for the Apply all button and for Enter in any of the fields. Locked waypoints are
		 * skipped; each other waypoint gets the field values, and a change is fired for that
		 * waypoint. With turn type 1, the third field is a rate of turn, and radius = speed / rate
		 * in rad/s, using the speed just set: 1 m/s at 1.146 deg/s (0.02 rad/s) gives 50 m. A
		 * failure on one waypoint is printed, and the loop moves on to the next.
		 */
		public void actionPerformed(ActionEvent arg0) {
			for (int i = 0; i < table.getNumWayPoints(); i++){
				WayPoint wpt = table.get(i);

				if (wpt.isLocked()){
					continue;
				}
				try {
					wpt.setSpeed(((Number)txts[0].getValue()).doubleValue());
					wpt.setHeading(((Number)txts[1].getValue()).doubleValue());

					double radius = 0;
					if (table.getTurnType() == 1){
						double deg = ((Number)txts[2].getValue()).doubleValue();
						double rad = Math.toRadians(deg);
						radius = wpt.getSpeed() / rad;
					}
					else
						radius = ((Number)txts[2].getValue()).doubleValue();
					wpt.setRadius(radius);

					if (mode == 1)
						wpt.setLosLen(((Number)txtLp.getValue()).doubleValue());

					table.firePropertyChange(wpt);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}		
		}

		public void propertyChange(PropertyChangeEvent evt) {
			if (evt.getPropertyName().equals("ModeChange")){
				removeAll();
				layoutComponents();
				validate();
			}
		}
	}

	private class SelectionPanel extends JPanel implements ActionListener, PropertyChangeListener{
		/**
		 * NORTH and WEST edit the waypoint's X and Y fields. Lp comes last so that it can be left
		 * out by shortening the row count.
		 */
		private String[] lbls = { "NORTH"	,  "WEST", "Velocity", "Heading", "Radius", "Lp"};
		private String[] formats = { "0.0 m", "0.0 m", "0.0 m/s", "000 deg", "0.0 m", "##0 m"};
		JFormattedTextField[] txts = new JFormattedTextField[lbls.length];
		JButton btnApply;

		public SelectionPanel(){
			layoutComponents();

			table.addWaypointListener(this);
		}

		private void layoutComponents(){
			setLayout(new GridBagLayout());
			GridBagConstraints gridBag = new GridBagConstraints();
			gridBag.fill = GridBagConstraints.BOTH;

			// the Lp row is only shown in mode 1
			int loop = lbls.length - 1;
			if (mode == 1)
				loop = lbls.length;

			for (int i = 0; i < loop; i++){
				createComponents(i, gridBag);
			}

			// The Apply button sits in the row after the last field: row 5, or row 6 in mode 1.
			gridBag.gridx = 1;
			gridBag.gridy = loop;
			btnApply = new JButton("Apply");
			add(btnApply, gridBag);
			btnApply.addActionListener(this);

			setBorder(new TitledBorder("Selected Waypoint"));	

			if (selection != null)
				displaySelection();
		}

		private void createComponents(int i, GridBagConstraints gridBag){
			txts[i] = new JFormattedTextField(new DecimalFormat(formats[i]));
			txts[i].setEditable(true);
			txts[i].addActionListener(this);

			gridBag.gridx = 0;
			gridBag.gridy = i;
			gridBag.weightx = 0.3;
			add(new JLabel(lbls[i]), gridBag);

			gridBag.gridx = 1;
			gridBag.gridy = i;
			gridBag.weightx = 0.7;
			add(txts[i], gridBag);
		}

		/**
		 * Expects selection to be non-null. txts[5] is written only in mode 1, the only mode whose
		 * layout includes that row. Apply is disabled while the waypoint is locked.
		 */
		private void displaySelection() {
			txts[0].setValue(new Double(selection.X));
			txts[1].setValue(new Double(selection.Y));
			txts[2].setValue(new Double(selection.getSpeed()));
			txts[3].setValue(new Double(selection.getHeading()));
			txts[4].setValue(new Double(selection.getRadius()));

			if (mode == 1)
				txts[5].setValue(new Double(selection.getLoslen()));
			if (selection.isLocked())
				btnApply.setEnabled(false);
			else
				btnApply.setEnabled(true);
		}

		/**
		 * Also reached by Enter in any field, so the locked check here repeats the guard of the
		 * disabled Apply button. Values go straight into the waypoint, with the radius always read
		 * as a length, and one change is fired for it. A failed read is printed and stops the
		 * remaining assignments, while earlier ones stay in place.
		 */
		public void actionPerformed(ActionEvent evt) {
			try {			
				if (selection.isLocked())
					return;
				selection.X = ((Number)txts[0].getValue()).doubleValue();
				selection.Y = ((Number)txts[1].getValue()).doubleValue();

				double speed = ((Number)txts[2].getValue()).doubleValue();
				selection.setSpeed(speed);

				double heading = ((Number)txts[3].getValue()).doubleValue();
				selection.setHeading(heading);

				double radius = ((Number)txts[4].getValue()).doubleValue();
				selection.setRadius(radius);

				if (mode == 1){
					double loslen = ((Number)txts[5].getValue()).doubleValue();
					selection.setLosLen(loslen);
				}

				table.firePropertyChange(selection);
			} catch (Exception e) {
				e.printStackTrace();
			}	
		}

		/**
		 * WayPointChange carries the newly selected waypoint as its new value, and ModeChange
		 * rebuilds the rows. Every event, whatever its name, ends by refreshing the fields from
		 * the selection.
		 */
		public void propertyChange(PropertyChangeEvent evt) {
			if (evt.getPropertyName().equals("WayPointChange"))
				selection = (WayPoint)evt.getNewValue();
			else if (evt.getPropertyName().equals("ModeChange")){
				removeAll();
				layoutComponents();
				validate();
			}

			displaySelection();
		}
	}
}
