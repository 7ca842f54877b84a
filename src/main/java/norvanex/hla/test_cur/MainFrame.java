/*
 * Builds the controller window: four buttons above the bottom edge, and status and time fields at
 * the top. It shows the state of the shared HLA_Simulation. Simulation events arrive on the runner
 * thread, so SimListener wraps each one in a Runnable and queues it on the Swing event thread,
 * which updates fields, buttons and the current-data dialog. The buttons open the two dialogs,
 * start the run, or resign and exit.
 */
package norvanex.hla.test_cur;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.text.DecimalFormat;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;

/**
 * Main window of application.
 *
 * <p>Description: Creates current profile and sends data to simulation</p>
 */
public class MainFrame extends JFrame {
	
    private JPanel contentPane;
    private BorderLayout borderLayout1 = new BorderLayout();
    private JPanel buttonPanel = new JPanel();
    private JButton ehlaButton = new JButton();
    private JButton ecurButton = new JButton();
    private JButton joinButton = new JButton();
    private JButton exitButton = new JButton();
    private GridLayout gridLayout1 = new GridLayout();
    private Border border1;
    private JPanel statusPanel = new JPanel();
    private JLabel jLabel1 = new JLabel();
    private JLabel jLabel2 = new JLabel();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private JTextField statusField = new JTextField();
    private JTextField timeField = new JTextField();
    private Border border2;

    /**
     * Two fixed decimals: a time of 0.2 shows as "0.20" and 12.4 as "12.40".
     */
    private DecimalFormat timeFormat = new DecimalFormat("####0.00");

    private CurrentDialog curDialog;
    private HLADialog hlaDialog;

    private HLA_Simulation hlaSimulation = HLA_Simulation.getInstance();

    /**
     * Main constructor
     */
    public MainFrame() {
        // Needed so that processWindowEvent receives window events and can exit when the window
        // closes.
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);
        try {
            jbInit();

            ButtonListener bl = new ButtonListener();
            ehlaButton.addActionListener(bl);
            ecurButton.addActionListener(bl);
            joinButton.addActionListener(bl);
            exitButton.addActionListener(bl);

            SimListener sl = new SimListener();
            // The status text is set here by hand because the listener only hears changes made
            // after it is added.
            hlaSimulation.addHLASimListener(sl);
            statusField.setText(hlaSimulation.getStatusMsg());
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Component initialization
     */
    private void jbInit() {
        // Buttons sit in a grid at the bottom; labels take column 0 and fields column 1 at the
        // top, and the weights 10 and 90 give almost all extra width to the fields.
        contentPane = (JPanel) this.getContentPane();
        border1 = BorderFactory.createEmptyBorder(2,2,2,2);
        border2 = BorderFactory.createEmptyBorder(2,2,2,2);
        contentPane.setLayout(borderLayout1);
        this.setSize(new Dimension(500, 300));
        this.setTitle("HLA Current Controller");

        ehlaButton.setToolTipText("Edit HLA Data");
        ehlaButton.setText("Edit HLA...");
        ecurButton.setToolTipText("Edit Current Data");
        ecurButton.setText("Edit Current...");
        joinButton.setToolTipText("Join Federation Execution");
        joinButton.setText("Join");
        exitButton.setToolTipText("Exit Application");
        exitButton.setText("Exit");
        buttonPanel.setLayout(gridLayout1);
        gridLayout1.setHgap(4);
        gridLayout1.setVgap(4);
        buttonPanel.setBorder(border1);
        jLabel1.setText("HLA Status");
        jLabel2.setVerifyInputWhenFocusTarget(true);
        jLabel2.setText("Time");
        statusPanel.setLayout(gridBagLayout1);
        statusField.setEditable(false);
        timeField.setEditable(false);
        contentPane.setBorder(border2);

        contentPane.add(buttonPanel, BorderLayout.SOUTH);
        buttonPanel.add(ehlaButton, null);
        buttonPanel.add(ecurButton, null);
        buttonPanel.add(joinButton, null);
        buttonPanel.add(exitButton, null);
        contentPane.add(statusPanel, BorderLayout.NORTH);
        statusPanel.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 10.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
        statusPanel.add(jLabel2, new GridBagConstraints(0, 1, 1, 1, 10.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
        statusPanel.add(timeField, new GridBagConstraints(1, 1, 1, 1, 90.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 40, 0));
        statusPanel.add(statusField, new GridBagConstraints(1, 0, 1, 1, 90.0, 0.0
                ,GridBagConstraints.SOUTHEAST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 40, 0));
    }

    /**
     * Overriden so we can exit when window is closed
     * @param e WindowEvent
     */
    protected void processWindowEvent(WindowEvent e) {
        // The super call runs first so the normal window handling still happens before the JVM
        // exits.
        super.processWindowEvent(e);
        if (e.getID() == WindowEvent.WINDOW_CLOSING)
            System.exit(0);
    }

    private void reportException(Exception e) {
        JOptionPane.showMessageDialog(this, e, "Exception occured", JOptionPane.ERROR_MESSAGE); 
    }

    private class ExceptionReporter implements Runnable  {

        private Exception ex;

        private ExceptionReporter(Exception ex) {
            this.ex = ex;
        }

        public void run() {
            reportException(ex);
            ex.printStackTrace();
        }
    }

    /**
     * Shows the simulation's message as it stands when this runs, while the enabled state follows
     * the status carried by the event.
     */
    private class StatusUpdater implements Runnable  {

        private Integer status;

        public StatusUpdater(Integer status) {
            this.status = status;
        }

        public void run() {
            statusField.setText(hlaSimulation.getStatusMsg());
            boolean active = hlaSimulation.isActive(status);
            // HLA editing is disabled during a run, because the simulation's setters throw then.
            ehlaButton.setEnabled(!active);
            if (curDialog != null)
                curDialog.simulationActive(active);
        }
    }

    private class TimeUpdater implements Runnable {

        private Double time;

        public TimeUpdater(Double time) {
            this.time = time;
        }

        public void run() {
            timeField.setText(timeFormat.format(time.doubleValue()));
        }
    }

    /**
     * Called on the simulation thread; each callback casts the event data to the type its kind
     * carries and hands the UI work to the event queue.
     */
    private class SimListener implements HLASimListener {

        public void timeChanged(HLASimEvent e) {
            EventQueue.invokeLater(new TimeUpdater((Double)e.getData()));
        }

        public void statusChanged(HLASimEvent e) {
            EventQueue.invokeLater(new StatusUpdater((Integer)e.getData()));
        }

        public void exceptionOccured(HLASimEvent e) {
            EventQueue.invokeLater(new ExceptionReporter((Exception)e.getData())); 
        }
    }

    /**
     * Both dialogs are built on first use and then reused, with initData reloading their contents
     * each time they open.
     */
    private class ButtonListener implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            if (e.getSource() == ehlaButton) {
                if (hlaDialog == null)
                    hlaDialog = new HLADialog(MainFrame.this);

                hlaDialog.initData();
                hlaDialog.setVisible(true);
            } else if (e.getSource() == ecurButton) {
                if (curDialog == null) {
                    curDialog = new CurrentDialog(MainFrame.this);
                    // A dialog built during a run has missed the status change.
                    curDialog.simulationActive(hlaSimulation.isActive(hlaSimulation.getStatus()));
                }

                curDialog.initData();
                curDialog.setVisible(true);
            } else if (e.getSource() == joinButton) {
                hlaSimulation.startSimulation();
            } else if (e.getSource() == exitButton) {
                // Sets the runner's stop flag and then ends the JVM straight away.
                hlaSimulation.resignFederate();
                System.exit(0);
            }
        }
    }

    /**
     * Starts the application: creates the main window and shows it.
     */
    public static void main(String[] args) {
        new MainFrame().setVisible(true);
    }
}
