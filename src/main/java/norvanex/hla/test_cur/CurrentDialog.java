/*
 * Modal editor for the current profile kept in HLA_Simulation: a table of levels, a spinner for
 * their number and a combo that switches the velocities between Vx/Vy and speed/direction. Spinner
 * and table model are kept in step both ways: spinner changes resize the model through
 * setRowCount, and row inserts or deletes push the new count back to the spinner. The simulation
 * sees edits only when OK or Apply calls the model's toHLA_Sim; initData reloads table and level
 * count from it.
 */
package norvanex.hla.test_cur;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class CurrentDialog extends JDialog {
	private JPanel panel1 = new JPanel();
	private BorderLayout borderLayout1 = new BorderLayout();
	private JPanel jPanel2 = new JPanel();
	private GridLayout gridLayout1 = new GridLayout();
	private JPanel jPanel1 = new JPanel();
	private JButton applyButton = new JButton();
	private JButton cancelButton = new JButton();
	private JButton okButton = new JButton();
	private BorderLayout borderLayout2 = new BorderLayout();
	private Border border1;
	private JPanel nlevPanel = new JPanel();
	private JLabel nlevLabel = new JLabel();
	private JScrollPane curTableScrollPane = new JScrollPane();
	/**
	 * Starts at 5; the spinner allows 1 to 50 levels.
	 */
	private SpinnerNumberModel numberModelNLev= new SpinnerNumberModel(5,1,50,1);
	private JSpinner nlevSpinner = new JSpinner(numberModelNLev);
	private CurrentTable curTable = new CurrentTable();
	private CurrentTableModel tableModel;
	/**
	 * The items are the very String constants xyModus and velDirModus, which ComboListener
	 * compares with ==; static fields are set before this instance initializer runs.
	 */
	private JComboBox modeCombo  = new JComboBox(modusStrings);
	private GridBagLayout gridBagLayout1 = new GridBagLayout();
	private JLabel dummyLabel = new JLabel();
	private Border border2;

	/**
	 * Constructor. Calls jbInit() to initialize the swing widgets.
	 */
	public CurrentDialog(Frame owner) {
		super(owner,"Edit Current",true);
		// Any exception here is only printed, so the dialog may appear without some of its
		// listeners.
		try {
			jbInit();
			pack();
			setLocationRelativeTo(owner);
			ButtonListener bl = new ButtonListener();
			okButton.addActionListener(bl);
			applyButton.addActionListener(bl);
			cancelButton.addActionListener(bl);

			SpinnerChangeListener scl = new SpinnerChangeListener();
			nlevSpinner.addChangeListener(scl);

			// This is the model CurrentTable created, which already loaded the simulation data in
			// its own constructor.
			tableModel = (CurrentTableModel)curTable.getModel();
			tableModel.addTableModelListener(new ModelListener());
			modeCombo.addActionListener(new ComboListener());
			this.getRootPane().setDefaultButton(okButton);
		}
		catch(Exception ee) {
			ee.printStackTrace();
		}
	}
	/**
	 * Constructor
	 */
	public CurrentDialog() {
		this(null); // parent is set to null!
	}

	/**
	 * Initialize the data in dialog (from HLA_Simulation)
	 */
	public void initData() {
		// fromHLA_Sim fires only a structure change, which ModelListener ignores, so the spinner
		// is set here; if that changes its value, SpinnerChangeListener calls setRowCount and the
		// table is padded or trimmed to getNCurrentLevels.
		tableModel.fromHLA_Sim();
		numberModelNLev.setValue(new Integer(HLA_Simulation.getInstance().getNCurrentLevels()));
	}

	public void simulationActive(boolean active) {
		nlevSpinner.setEnabled(!active);
		curTable.simulationActive(active);
	}

	private void jbInit() {
		border1 = BorderFactory.createEmptyBorder(4,4,4,4);
		border2 = BorderFactory.createEmptyBorder(4,4,4,4);
		panel1.setLayout(borderLayout1);
		jPanel1.setLayout(gridLayout1);
		applyButton.setText("Apply");
		cancelButton.setText("Cancel");
		okButton.setText("OK");
		gridLayout1.setHgap(4);
		gridLayout1.setVgap(4);
		jPanel2.setLayout(borderLayout2);
		panel1.setBorder(border1);
		nlevLabel.setText("Current levels");
		nlevPanel.setLayout(gridBagLayout1);
		modeCombo.setToolTipText("Select Current Modus");
		dummyLabel.setRequestFocusEnabled(false);
		jPanel2.setBorder(border2);
		nlevSpinner.getEditor().setToolTipText("Number of vertical levels in current profile");
		this.getContentPane().add(panel1);
		panel1.add(nlevPanel,  BorderLayout.NORTH);
		nlevPanel.add(nlevLabel,    new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 2, 8, 4), 0, 0));
		nlevPanel.add(nlevSpinner,    new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 0, 8, 2), 4, 0));
		nlevPanel.add(modeCombo,    new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 4, 8, 4), 0, 0));
		// Weight 95 gives the spare width to this empty label, keeping label, spinner and combo at
		// the left.
		nlevPanel.add(dummyLabel,    new GridBagConstraints(3, 0, 1, 1, 95.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
		this.getContentPane().add(jPanel2, BorderLayout.SOUTH);
		jPanel2.add(jPanel1,  BorderLayout.EAST);
		jPanel1.add(okButton, null);
		jPanel1.add(applyButton, null);
		jPanel1.add(cancelButton, null);

		panel1.add(curTableScrollPane, BorderLayout.CENTER);
		curTableScrollPane.setViewportView(curTable);

	}

	// Listener classes

	private class ModelListener implements TableModelListener {
		public void tableChanged(TableModelEvent e) {
			// Setting the spinner calls SpinnerChangeListener, whose setRowCount finds the count
			// already matching and returns. Example: growing from 5 to 8 levels, the first insert
			// sets the spinner to 6, setRowCount(6) does nothing, and the outer loop goes on to 8.
			if (e.getType()==TableModelEvent.INSERT || e.getType() == TableModelEvent.DELETE) {
				numberModelNLev.setValue(new Integer(tableModel.getRowCount()));
			}
		}
	}

	private class SpinnerChangeListener implements ChangeListener {
		public void stateChanged(ChangeEvent e) {
			if (e.getSource() == nlevSpinner) {
				int currentLevels = numberModelNLev.getNumber().intValue();
				// Growing appends rows with Z equal to their index times 10 (a sixth row gets Z
				// 50) and zero velocities; shrinking removes rows from the end.
				tableModel.setRowCount(currentLevels);
			}
		}
	}

	private class ButtonListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// OK and Apply copy the whole table to the simulation; Cancel only hides, so its edits
			// stay in the model and reappear next time unless initData reloads them.
			if (e.getSource()==okButton) {
				tableModel.toHLA_Sim();
				setVisible(false);
			}
			else if (e.getSource() == applyButton) {
				tableModel.toHLA_Sim();
			}
			else if (e.getSource() == cancelButton) {
				// Cancel button pressed. Closes without storing.
				setVisible(false);
			}
		}
	}

	private class ComboListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if (e.getSource() == modeCombo) {
				String selectedItem = (String)modeCombo.getSelectedItem();
				// == works because the combo holds exactly these constant instances.
				if (selectedItem == xyModus) tableModel.setXYMode(true);
				else if (selectedItem == velDirModus) tableModel.setXYMode(false);
			}
		}
	}

	private static final String xyModus = "Vx, Vy";
	private static final String velDirModus = "Velocity, Direction";
	private static final String [] modusStrings = new String [] {xyModus,velDirModus};

}
