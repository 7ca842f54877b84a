package norvanex.hla.controller.gui;

import javax.swing.SpinnerNumberModel;

/**
 * A SpinnerNumberModel that wraps around at its minimum and maximum.
 *
 */
public class CyclicSpinnerNumberModel extends SpinnerNumberModel {
	/**
	 * Cyclic model. setStepSize etc. just like normal SpinnnerNumberModel
	 */
	public CyclicSpinnerNumberModel(double value, 
			 double minimum, 
			 double maximum, 
			 double stepSize) {
	   super(value, minimum, maximum, stepSize);
	}
	/**
	 * inc one step, return minimum value if reached max, 
	 */
	public Object getNextValue() {
		// super returns null when a step would leave min..max. The value then wraps to the
		// opposite bound: with min 0, max 10 and step 3, the value 9 goes to 0.
		if (super.getNextValue()==null) {
			return getMinimum();
		} else {
			return super.getNextValue();
		}
	}
	/**
	 * dec one step, return maximum value if reached min, 
	 */
	public Object getPreviousValue() {
		// Stepping below the minimum wraps to the maximum.
		if (super.getPreviousValue()==null) {
			return getMaximum();
		} else {
			return super.getPreviousValue();
		}
	}
}
