/*
 * Builds one control row for a tensioner: ID and type labels, a stroke bar with its length text,
 * the current tension, a spinner for the commanded tension and a button panel. The constructor
 * reads limits and live values from the TensionerControl and subscribes to its TIME_STEP property,
 * on which updateHLA refreshes tension and stroke. Editing the spinner calls updateStartOK, which
 * compares the spinner against the last commanded value. OK sends the spinner value through
 * control.setValue, while STOP commands the current tension back so the target matches the actual
 * value.
 */
package norvanex.hla.controller.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DecimalFormat;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultBoundedRangeModel;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import norvanex.hla.controller.TensionerControl;

public class TensionerControlPanel extends JPanel
{
	private TensionerControl control;
	
	private JLabel idLabel, typeLabel, tensionLabel;
	private JSpinner valueSpinner;
	private ControllerButtonPanel2 buttonPanel;
	/**
	 * value last commanded to HLA (physical unit)
	 */
	private double commandedValue;
	
	private StrokeModel strokeModel;
	private JLabel strokeLabel;

	public TensionerControlPanel(final TensionerControl control){
		this.control = control;
		commandedValue = 0.0;
		setLayout(new BorderLayout());
		Border lineBorder = BorderFactory.createLoweredBevelBorder();
		Border padding = BorderFactory.createEmptyBorder(4, 4, 4, 4);
		Border border = BorderFactory.createCompoundBorder(lineBorder, padding);
		setBorder(border);

		JPanel leftPanel = new JPanel();
		// With one row fixed, GridLayout derives the column count from the components added, so
		// each of the five components below gets its own column.
		leftPanel.setLayout(new GridLayout(1, 4, 3, 6));

		idLabel = new JLabel(control.getID());
		idLabel.setFont(idLabel.getFont().deriveFont(Font.BOLD));
		idLabel.setToolTipText("contollable hla-id");
		
		typeLabel = new JLabel("Tensioner");
		typeLabel.setToolTipText("controllable type");
		
		// Created before setStrokeLength is called below, because that call needs both strokeModel
		// and strokeLabel.
		this.strokeModel = new StrokeModel(control);
		
		JPanel strokePanel = new JPanel();
		strokePanel.setLayout(new GridLayout(2,1));
		this.strokeLabel = new JLabel(getStrokeLengthLabel(control.getStrokeLength()));
		strokePanel.add(strokeLabel);
		this.setStrokeLength(control.getStrokeLength());
		JProgressBar strokeBar = new JProgressBar(strokeModel);
		strokeBar.setStringPainted(false);
		strokePanel.add(strokeBar);
		
		tensionLabel = new JLabel( "" + control.getTension() );
		tensionLabel.setHorizontalAlignment(JLabel.RIGHT);
		
		// Starts at 0.0, so the minimum tension must not exceed zero and the maximum must not fall
		// below it, or the model constructor throws IllegalArgumentException. The step is a
		// twentieth of the range, so 0 to 1e6 gives 5e4.
		SpinnerNumberModel emodel = new SpinnerNumberModel(
				0.0, control.getMinimumTension(), control.getMaximumTension(),
				(control.getMaximumTension() - control.getMinimumTension() ) / 20.0);
		valueSpinner = new JSpinner(emodel);
		// tensionFormat is declared further down, but it is a final field with a constant
		// initializer, so it is already set here.
		JSpinner.NumberEditor editor = new JSpinner.NumberEditor(valueSpinner, tensionFormat);
		valueSpinner.setEditor(editor);
		valueSpinner.addChangeListener(new ValueSpinnerListener());
		valueSpinner.addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent keyEvent) {
				updateStartOK();
			}
		});
		
		Dimension prefSize = valueSpinner.getPreferredSize();
		Dimension newPrefSize = new Dimension(prefSize);
		Dimension newMaxSize = new Dimension(prefSize);
		// Preferred width is 1.3 times and maximum width 1.6 times the natural width, both 6
		// pixels taller. The glue around the spinner in its BoxLayout keeps it vertically centred.
		newPrefSize.setSize(prefSize.getWidth() * 1.3, prefSize.getHeight() + 6);
		newMaxSize.setSize(prefSize.getWidth() * 1.6, prefSize.getHeight() + 6);
		valueSpinner.setMinimumSize(prefSize);
		valueSpinner.setPreferredSize(newPrefSize);
		valueSpinner.setMaximumSize(newMaxSize);

		JPanel spinnerPanel = new JPanel();
		spinnerPanel.setLayout(new BoxLayout(spinnerPanel, BoxLayout.Y_AXIS));
		spinnerPanel.add(Box.createVerticalGlue());
		spinnerPanel.add(valueSpinner);
		spinnerPanel.add(Box.createVerticalGlue());
		
		buttonPanel = new ControllerButtonPanel2();
		buttonPanel.addActionListener(new ButtonPanelListener());

		leftPanel.add(idLabel);
		leftPanel.add(typeLabel);
		leftPanel.add(strokePanel);
		leftPanel.add(tensionLabel);
		leftPanel.add(spinnerPanel);

		add(leftPanel, BorderLayout.CENTER);
		add(buttonPanel, BorderLayout.EAST);

		control.addPropertyChangeListener("TIME_STEP", new DataChangeListener());

		// Shows the live values at once. At this point the spinner and the commanded value are
		// both 0.0, so updateStartOK passes false.
		updateHLA();
		updateStartOK();
	}
	
	private final String tensionFormat = "##0.00E0";
	private String getStrokeLengthLabel(double stroke) {
		DecimalFormat nf = new DecimalFormat("##0.00");
		return "Stroke length: " + nf.format(stroke) + " m";
	}
	
	protected void setStrokeLength(double strokeLength) {
		strokeModel.update(strokeLength);
		strokeLabel.setText(getStrokeLengthLabel(strokeLength));
	}
	
	protected void setTension(double tension){
		String s = getTensionLabel(tension);
		tensionLabel.setText(s);
		tensionLabel.setToolTipText("current value " + tension);
	}

	private String getTensionLabel(double tension) {
		DecimalFormat nf = new DecimalFormat(tensionFormat);
		return nf.format(tension) + " N";
	}

	public void updateHLA() {
		setTension(control.getTension());
		setStrokeLength(control.getStrokeLength());
	}
	
	public void updateStartOK() {
		double value = ((Double) valueSpinner.getValue()).doubleValue();
		// Uses an exact double comparison, so any difference from the last commanded value,
		// however small, passes true.
		if(value != commandedValue)
			buttonPanel.setStartOK(true);
		else
			buttonPanel.setStartOK(false);
	}
	
	
	/**
	 * Maps the stroke length onto 20 steps for the progress bar, measured from the minimum stroke
	 * over the absolute stroke range.
	 */
	private class StrokeModel extends DefaultBoundedRangeModel {
		private final int N = 20;
		private final double minStroke;
		private final double range;

		public StrokeModel(final TensionerControl control) {
			this.minStroke = control.getMinimumStrokeLength();
			this.range = Math.abs(control.getMaximumStrokeLength() - minStroke);
			setMinimum(0);
			setMaximum(N);
			setExtent(1);
			update(control.getStrokeLength());
		}
		
		public void update(final double stroke) {
			// With stroke limits 0 and 10, a stroke of 4.5 gives floor(0.45 * 20) = 9. A full
			// stroke gives 20, which setValue clamps to 19 because value plus the extent of 1 may
			// not pass the maximum. Values below the minimum clamp to 0.
			int position = (int)Math.floor(((stroke - minStroke)/range) * N);
			setValue(position);
		}
	}
	
	private class ValueSpinnerListener implements ChangeListener {
		public void stateChanged(ChangeEvent e) {
			updateStartOK();
		}
	}
	
	private class ButtonPanelListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// commandedValue is stored before updateStartOK, so the check sees no difference and
			// passes false.
			if (e.getActionCommand().equals("OK")) {
				double newValue = ((Double) valueSpinner.getValue()).doubleValue();
				commandedValue = newValue;
				updateStartOK();
				control.setValue(newValue);
			} else if (e.getActionCommand().equals("STOP")) {
				double tension = control.getTension();
				// Setting the spinner fires ValueSpinnerListener while commandedValue still holds
				// the old value. The updateStartOK call after the tension is stored settles the
				// final state.
				valueSpinner.setValue(new Double(tension));
				control.setValue(tension);
				commandedValue = tension;
				updateStartOK();
				buttonPanel.setMoving(0);
			}
		}	
	}
	
	private class DataChangeListener implements PropertyChangeListener {
		public void propertyChange(PropertyChangeEvent e) {
			updateHLA();
		}	
	}
	
	/**
	 * FOR TESTING ONLY
	 */
	public static void main(String args[])
	{
		try
		{
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName() );
		}
		catch (Exception evt)
		{
			evt.printStackTrace();
		}
		
		
    JFrame f = new JFrame();
    
    TensionerControl control = new TensionerControl("tensioner");
    control.setTestValues();
    final TensionerControlPanel panel = new TensionerControlPanel(control);
    
    f.getContentPane().add(panel, BorderLayout.CENTER );
    
    f.setLocation( 10,10 );  
    
    f.pack(); 
    // Overrides the packed size with a fixed 700 by 80 frame.
    f.setSize( 700, 80 );
    f.addWindowListener( new WindowAdapter(){ public void windowClosing( WindowEvent e ){ System.exit(0); } } );
    
    // Demo feed: every 200 ms a task on the event thread advances the stroke by 0.45 and shows a
    // tension of stroke times 100000. The stroke wraps to 0 once it exceeds 10, after about 23
    // steps. strokeLength is only changed inside invokeLater, so only the event thread touches it.
    Thread tm = new Thread( new Runnable()
  	{
  		private double strokeLength = 0.0;
      public void run()
      {      	
  			while( true )
  			{
  				final Runnable doRun = new Runnable()
  				{
  					public void run()
  					{
  						strokeLength += 0.45;
  						if(strokeLength > 10) strokeLength = 0;
  						panel.setStrokeLength(strokeLength);
  						panel.setTension(strokeLength * 100000);
  					}
  				};
  				SwingUtilities.invokeLater( doRun );
  				
  				try { Thread.sleep( 200 ); } catch( Exception err ){};
  			}
      }
  	} );
  	tm.start();    
    
    f.setVisible(true);
	}
}
