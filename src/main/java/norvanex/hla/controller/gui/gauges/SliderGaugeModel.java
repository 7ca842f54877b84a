package norvanex.hla.controller.gui.gauges;

import javax.swing.DefaultBoundedRangeModel;

/**
 * This implements a new extra model on top of the
 * DefaultBoundedRangeModel that implements
 * a gauge.
 * The requirement with the SliderGaugeModel is to inclde an extra
 * datapoint in the gauge
 */
public class SliderGaugeModel extends DefaultBoundedRangeModel {

    /**
     * The current current value
     */
    double current = getValue();

    /**
     * This sets the current value
     * @param cur the current value
     */

    public void setCurrentValue(double cur) {
	// Kept apart from the model value, so it is not clamped to the range and fires no change
	// event. It starts at getValue(), 0 by default.
	current = cur;
    }

    /**
     * This returns the current value
     * @return the current value
     */

    public double getCurrentValue() {
	return current;
    }

    
}
