package norvanex.hla.controller.gui.gauges;

import com.sun.java.swing.plaf.windows.WindowsSliderUI;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.SliderUI;
import javax.swing.plaf.metal.MetalSliderUI;

import norvanex.hla.controller.gui.gauges.plaf.SliderGaugeMetalUI;
import norvanex.hla.controller.gui.gauges.plaf.SliderGaugeWindowsUI;

/**
 * This class implements a Jslider with two values:
 * 
 * - current value from the simulation, 
 * - slider value from the controller
 */


public class SliderGauge extends JSlider {
    /**
     * These null initializers run after the JSlider constructor, which already calls setUI, so a
     * UI made during construction is not kept. Later calls create one UI per look and feel, then
     * reuse it.
     */
    SliderGaugeMetalUI msliderUI = null;
    SliderGaugeWindowsUI wsliderUI = null;


    /**
     * This sets the current value
     * @param cur the current value
     */
    public void setCurrentValue(double cur) {
	((SliderGaugeModel) sliderModel).setCurrentValue(cur);
	repaint();
    }

    /** 
     * This returns the current value
     * @return the current current  value
     */
    public double getCurrentValue() {
	return ((SliderGaugeModel) sliderModel).getCurrentValue();
    }

    /**
     * Sets the UI of the slider.
     * A Windows or Metal slider UI is replaced by the matching gauge UI;
     * any other UI is ignored.
     * @see javax.swing.JSlider#setUI(SliderUI)
     */
    public void setUI (SliderUI ui) {
	// For any other UI super.setUI is not called, so the previous UI stays.
	if (ui instanceof com.sun.java.swing.plaf.windows.WindowsSliderUI) {
	    if (wsliderUI == null) {
		wsliderUI = new SliderGaugeWindowsUI(this);
	    }
	    super.setUI(wsliderUI);
	}
	
	if (ui instanceof MetalSliderUI) {
	    if (msliderUI == null) {
		msliderUI = new SliderGaugeMetalUI();
	    }
	    super.setUI(msliderUI);
	}
    }

    /**
     * To start from command line (for debugging):
     * java SliderGauge
     */

    public static void main(String args[]) {
	JFrame frame = new JFrame();
	JPanel panel = new JPanel();

	final int numberOfSliders = 5;

	final SliderGauge gauge[] =
	    new SliderGauge[numberOfSliders];
	SliderGaugeModel models[] = 
	    new SliderGaugeModel[numberOfSliders];

	// Create the panel
	for (int i = 0; i < numberOfSliders; i++) {
	    models[i] = new SliderGaugeModel();
	    gauge[i] = new SliderGauge();
	    models[i].setCurrentValue(0);
	    // The model is set before the limits, since setMinimum and setMaximum go to the slider's
	    // current model.
	    gauge[i].setModel(models[i]);
	    gauge[i].setMinimum(0);
	    gauge[i].setMaximum(100);
	    gauge[i].setMinorTickSpacing(5);
	    gauge[i].setMajorTickSpacing(100);
	    gauge[i].setPaintTicks(true);
	    panel.add(gauge[i]);
	}

	frame.getContentPane().add(panel);
	frame.setLocation(10, 10);
	frame.pack();
	frame.setSize(300,300);


	try {
	    UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
	}
	catch (Exception e) {
	    System.out.println("gtk not found");
	}
	// Reinstalls UIs through setUI, which swaps in the gauge UI for the new look and feel.
	SwingUtilities.updateComponentTreeUI(frame);


	// update every period millisecs

	(new Thread(new Runnable() {
	    public void run() {
		double values[] = new double[2];
		double delta[] = new double[2];
		delta[0] = 1; delta[1] = 2;
		while (true) {
		    values[0] += delta[0]; values[1] += delta[1]; 
		    SwingUtilities.invokeLater(new Runnable() {
			// Copies are taken when the update is queued, so later loop steps don't change it.
			final double current = values[1], value = values[0];
			public void run() {
			    for (int i = 0; i < numberOfSliders; i++) {
				gauge[i].setCurrentValue(current);
				gauge[i].setValue((int) value);
			    }
			}
		    });

		    try { Thread.sleep(200); } catch (Exception e) { }
		    for (int i = 0; i < 2; i++) {
			// Each value reverses at 0 or 100 and pauses one second.
			if (values[i] >= 100 || values[i] <= 0) {
			    delta[i] = -delta[i];
			    try { Thread.sleep(1000); }
			    catch (Exception e) { }
			}
		    }
		}
	    }
	})).start();


	frame.setVisible(true);

    }


}
