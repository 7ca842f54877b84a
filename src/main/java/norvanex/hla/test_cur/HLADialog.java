/*
 * Modal dialog for the simulation's connection settings: federate name, federation name, CRTI host
 * and time step. fromHLA_Sim fills the fields from the HLA_Simulation singleton, both in the
 * constructor and in initData, and toHLA_Sim writes all four back. Only OK stores; every button
 * press hides the dialog, so reopening after Cancel still shows the discarded text unless initData
 * is called first.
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
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.Border;

/**
 * This class defines the look and behavior of the HLA configuration
 * dialog.
 */

public class HLADialog extends JDialog {

/**
 * Constructor:
 */
    public HLADialog(Frame owner) {
        super(owner, "HLA Configuration", true);
        // Any exception during setup is only printed; the dialog is still constructed, possibly
        // without listeners or loaded values.
        try {
            // Initialize all JBuilder generated components
            jbInit();
            pack();

            ButtonListener bl = new ButtonListener();
            // Both buttons share one listener, which tells them apart by event source.
            okButton.addActionListener(bl);
            cancelButton.addActionListener(bl);
            setLocationRelativeTo(owner);
            // Enter triggers OK, so pressing it stores the values and closes the dialog.
            getRootPane().setDefaultButton(okButton);
            // Initialize the dialog with information from HLA_Simulation
            fromHLA_Sim();
        }
        catch(Exception ee) {
            ee.printStackTrace();
        }
    }

    /**
     * No arg constructor. Just calls the constructor with a null argument.
     */
    public HLADialog(){
        this(null);
    }

    /**
     * Initializes dialog with data from HLA_Simulation.
     */
    public void initData(){
        // Discards any unsaved edits in the fields and reloads them from the simulation.
        fromHLA_Sim();
    }

    //------------------------------------------------------------------
    // private instances
    //------------------------------------------------------------------


    private SpinnerNumberModel numberModelDT = new SpinnerNumberModel(0.25, 0.1, 10, 0.05);

    public static final int OK = 1;
    public static final int EXIT = 2;

    /**
     * JBuilder GUI instances:
     */
    private JPanel panel1 = new JPanel();
    private Border border1;
    private JPanel jPanel1 = new JPanel();
    /**
     * Spinner values are Doubles because its model was built with double arguments.
     */
    private JSpinner dtSpinner = new JSpinner(numberModelDT);
    private JLabel federateLabel = new JLabel();
    private JTextField federateField = new JTextField();
    private JTextField federationField = new JTextField();
    private JLabel dtLabel = new JLabel();
    private JLabel federationLabel = new JLabel();
    private BorderLayout borderLayout1 = new BorderLayout();
    private JPanel jPanel2 = new JPanel();
    private JPanel jPanel3 = new JPanel();
    private JButton okButton = new JButton();
    private GridLayout gridLayout1 = new GridLayout();
    private BorderLayout borderLayout2 = new BorderLayout();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private JLabel crtiLabel = new JLabel();
    private JTextField crtiField = new JTextField();
    private Border border2;
    private JLabel dummyLabel = new JLabel();
    private JButton cancelButton = new JButton();

    private void jbInit() {
        border1 = BorderFactory.createEmptyBorder(5,5,5,5);
        // A top-only gap separates the button row from the input fields.
        border2 = BorderFactory.createEmptyBorder(10,0,0,0);
        panel1.setLayout(borderLayout1);
        panel1.setBorder(border1);
        federateLabel.setText("Federate Name");
        federateField.setToolTipText("Name of this HLA federate");
        federateField.setVerifyInputWhenFocusTarget(true);
        federateField.setColumns(14);
        federationField.setToolTipText("Name of Federation Execution");
        dtLabel.setText("Time Step");
        federationLabel.setText("Federation Name");
        okButton.setText("OK");
        jPanel3.setLayout(gridLayout1);
        gridLayout1.setHgap(4);
        gridLayout1.setVgap(4);
        jPanel2.setLayout(borderLayout2);
        jPanel1.setLayout(gridBagLayout1);
        crtiLabel.setText("CRTI Host");
        crtiField.setToolTipText("Hostname/IP Central RTI Component");
        dtSpinner.setToolTipText("Time Step (dt)");
        jPanel2.setBorder(border2);
        cancelButton.setText("Cancel");
        this.getContentPane().add(panel1);
        // The input grid takes the center and the button strip the bottom, pushed right by
        // jPanel2's EAST slot.
        panel1.add(jPanel1,  BorderLayout.CENTER);
        jPanel1.add(dtSpinner,       new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
        jPanel1.add(federateLabel,      new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 2, 2, 2), 0, 0));
        // Weight 1.0 gives column 1 the extra width and ipadx 60 widens it further; the fields and
        // the spinner below fill horizontally, so they line up at that width.
        jPanel1.add(federateField,   new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(8, 2, 2, 2), 60, 0));
        jPanel1.add(federationField,     new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
        jPanel1.add(dtLabel,    new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        jPanel1.add(federationLabel,     new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
        jPanel1.add(crtiLabel,     new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
        jPanel1.add(crtiField,    new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
        // The empty spacer spans both columns and takes the spare height (weighty 90), so the four
        // input rows stay at the top when the dialog grows.
        jPanel1.add(dummyLabel,  new GridBagConstraints(0, 4, 2, 1, 100.0, 90.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(4, 0, 4, 0), 0, 0));
        panel1.add(jPanel2,  BorderLayout.SOUTH);
        jPanel2.add(jPanel3,  BorderLayout.EAST);
        jPanel3.add(okButton, null);
        jPanel3.add(cancelButton, null);
    }

    //------------------------------------------------------------------
    // private methods
    //------------------------------------------------------------------

    /**
     * Initializes the dialog with data from HLA_Simulation
     */
    void fromHLA_Sim(){
        HLA_Simulation sim = HLA_Simulation.getInstance();
        federateField.setText(sim.getFederateName());
        federationField.setText(sim.getFederationName());
        crtiField.setText(sim.getCRTIHost());
        numberModelDT.setValue(new Double(sim.getDT()));
    }

    /**
     * Stores the information from the dialog to the HLA_Simulation
     */
    void toHLA_Sim(){
        HLA_Simulation sim = HLA_Simulation.getInstance();
        // Text is passed on as typed, without trimming or checks for empty values.
        sim.setFederateName(federateField.getText());
        sim.setFederationName(federationField.getText());
        sim.setCRTIHost(crtiField.getText());
        // The cast holds because the model was created with doubles and fromHLA_Sim also sets a
        // Double.
        sim.setDT(((Double)numberModelDT.getValue()).doubleValue());
    }

    //------------------------------------------------------------------
    // private classes
    //------------------------------------------------------------------
    /**
     * Listener for the buttons
     */
    private class ButtonListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            if (e.getSource()==okButton) {
                toHLA_Sim();
            }
            else if (e.getSource() == cancelButton){
                // Cancel button pressed. Does Nothing!
            }
            // Runs for OK, Cancel and any other source, so the dialog always closes; only OK
            // stores first.
            setVisible(false);
        }
    }
}
