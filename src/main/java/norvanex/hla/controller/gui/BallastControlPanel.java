/*
 * One row of a ballast GUI for a single BallastControl, showing labels for id, type and
 * accumulated feedback, a flow-rate spinner, and a button panel. OK sends the spinner value to the
 * controller, and STOP zeroes both the spinner and the controller. The start button is enabled
 * only while the spinner differs from the last value sent. A "TIME_STEP" property listener on the
 * controller refreshes the feedback label, which is redrawn only when its rounded value changes.
 */
package norvanex.hla.controller.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import norvanex.hla.controller.BallastControl;

public class BallastControlPanel
    extends JPanel
{
    private JLabel idLabel;
    private JLabel unitLabel;
    private JLabel feedbackUpLabel;

    private ControllerButtonPanel2 buttonPanel;

    private JSpinner valueSpinner;
    
    private String unit;
    private String accumulatedUnit;
    private double maxAccumulatedValue;
    /**
     * Last value sent to the controller; the spinner is compared with it to enable the start
     * button.
     */
    private double commandedValue;
    private BallastControl ballastCtrl;
        /**
         * Starts at -1 so the first updateHLA call normally draws the label.
         */
        private double oldAccumulatedValue;


    private static final Double ZERO = new Double(0);



    public BallastControlPanel(BallastControl controller)
    {
        ballastCtrl = controller;

        oldAccumulatedValue = -1;
        commandedValue = 0;
        maxAccumulatedValue = controller.getMaximumAccumulatedValue();
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLoweredBevelBorder(),
                                                     BorderFactory.createEmptyBorder(4, 4, 4, 4)));
        JPanel inputPanel = new JPanel();
        inputPanel.setLayout(new GridLayout(1, 4, 3, 6));

        // Unit strings follow the controller type and feed both the spinner editor and the
        // feedback label.
        if (controller.getType() == BallastControl.TYPE_MASS_BALLAST){
            unit = " kg/s ";
            accumulatedUnit = " kg ";
        }else if(controller.getType() == BallastControl.TYPE_VOLUME_BALLAST){
            unit = " l/s ";
            accumulatedUnit = " l ";
        }

        idLabel = new JLabel(controller.getID());
        idLabel.setFont(idLabel.getFont().deriveFont(Font.BOLD));
        idLabel.setToolTipText("contollable hla-id");

        unitLabel = new JLabel(controller.getTypeString());
        unitLabel.setToolTipText("controllable type");
        feedbackUpLabel = new JLabel(""+controller.getAccumulatedValueFeedback());
        feedbackUpLabel.setHorizontalAlignment(SwingConstants.RIGHT);



        // The spinner starts at 0.0 and steps in twentieths of the range, e.g. -10 to 10 gives
        // steps of 1.
        SpinnerNumberModel valueModel = new SpinnerNumberModel(0.0,controller.getMinimumValue(), controller.getMaximumValue(),
                                                               (controller.getMaximumValue() - controller.getMinimumValue()) / 20);
        valueSpinner = new JSpinner(valueModel);
        valueSpinner.setToolTipText("flow rate + " + unit);
        // The pattern "0" shows whole numbers followed by the unit text.
        JSpinner.NumberEditor valueEditor = new JSpinner.NumberEditor(valueSpinner,"0"+unit);

        valueSpinner.setEditor(valueEditor);
        valueSpinner.addChangeListener(new ValueSpinnerListener());



        Dimension d = valueSpinner.getPreferredSize();
        Dimension d1 = new Dimension(d);
        Dimension d2 = new Dimension(d);
        // Preferred width is 30% and maximum width 60% above the natural size, both 6 pixels
        // taller, so the box layout can stretch the spinner within bounds.
        d1.setSize(d.getWidth() * 1.30, d.getHeight() + 6);
        d2.setSize(d.getWidth() * 1.60, d.getHeight() + 6);
        valueSpinner.setMinimumSize(d);
        valueSpinner.setPreferredSize(d1);
        valueSpinner.setMaximumSize(d2);

        JPanel upPanel = new JPanel();
        upPanel.setLayout(new BoxLayout(upPanel, BoxLayout.Y_AXIS));
        // Glue above and below centres the spinner vertically.
        upPanel.add(Box.createVerticalGlue());
        upPanel.add(valueSpinner);
        upPanel.add(Box.createVerticalGlue());

        //Seperate button panel
        buttonPanel = new ControllerButtonPanel2();
        buttonPanel.addActionListener(new ButtonPanelListener());

        inputPanel.add(idLabel);
        inputPanel.add(unitLabel);
        inputPanel.add(feedbackUpLabel);
        inputPanel.add(upPanel);

        add(inputPanel, BorderLayout.CENTER);
        add(buttonPanel, BorderLayout.EAST);
        controller.addPropertyChangeListener("TIME_STEP", new DataChangeListener());
        updateHLA();
        updateStartOK();        
    }

    public void updateHLA()
    {
        // Feedback is rounded to one decimal, e.g. 37.46 becomes 37.5. An unchanged rounded value
        // skips the label update.
        double newAccumulatedValue = Math.round(ballastCtrl.getAccumulatedValueFeedback()*10 )/10.0;
        if(newAccumulatedValue == oldAccumulatedValue)
            return;

        feedbackUpLabel.setText(""+newAccumulatedValue+ accumulatedUnit );
        // Percentage of maxAccumulatedValue with one decimal: 37.5 of 200 gives round(187.5) =
        // 188, shown as 18.8 %.
        double percentage = Math.round( (newAccumulatedValue*1000) / maxAccumulatedValue  )/10.0;
        feedbackUpLabel.setToolTipText("current filling "+percentage+ " %");

        oldAccumulatedValue = newAccumulatedValue;

    }


    public void updateStartOK()
    {
        // The cast holds because the number model was built from double values.
        double newCommandedValue = ((Double)valueSpinner.getValue()).doubleValue();
        if(newCommandedValue != commandedValue){
            buttonPanel.setStartOK(true);
        } else{
            buttonPanel.setStartOK(false);
        }

    }

    /**
     * Stand-alone demo showing one panel for a test controller in a window that exits the JVM when
     * closed.
     */
    public static void main(String args[])
    {
        try{
          UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        }catch(Exception e){
          e.printStackTrace();
        }

      JFrame frame = new JFrame();
      BallastControl ctrl = new BallastControl("tank 1");
      ctrl.setTestValues();
      BallastControlPanel ballCtrlPanel = new BallastControlPanel(ctrl);
      frame.getContentPane().add(ballCtrlPanel, BorderLayout.CENTER);
      frame.setLocation(10, 10);
      frame.pack();
      frame.setSize(700,80);
      frame.addWindowListener(new WindowAdapter(){
          public void windowClosing(WindowEvent e){
              System.exit(0);
          }
      });
      frame.setVisible(true);

    }
    
    private class ValueSpinnerListener
        implements ChangeListener
    {
        public void stateChanged(ChangeEvent e)
        {
            updateStartOK();
        }
    }

    private class ButtonPanelListener
        implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            // commandedValue is updated before updateStartOK, so the start button turns off right
            // after sending.
            if(e.getActionCommand().equals("OK")){
                double newValue = ((Double)valueSpinner.getValue()).doubleValue();
                commandedValue = newValue;
                updateStartOK();
                
                ballastCtrl.setValue(newValue);

            }else if (e.getActionCommand().equals("STOP")){
                // Resetting the spinner fires its change listener before commandedValue is zeroed;
                // the explicit updateStartOK afterwards sets the final button state.
                valueSpinner.setValue(ZERO);

                ballastCtrl.setValue(0.0);
                commandedValue = 0;
                updateStartOK();                               
                buttonPanel.setMoving(0);
            }
        }
    }

    private class DataChangeListener
        implements PropertyChangeListener
    {
        public void propertyChange(PropertyChangeEvent evt)
        {
            BallastControlPanel.this.updateHLA();
        }
    }
}
