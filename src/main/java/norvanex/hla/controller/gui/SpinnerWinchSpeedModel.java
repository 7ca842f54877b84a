/*
 * Spinner model for a symmetric range from -spinnerPlusMinusMax to +spinnerPlusMinusMax with the
 * arrow directions swapped, so next steps down and previous steps up. At a bound the super call
 * returns null, and the value is then pinned to the minimum or maximum.
 */
package norvanex.hla.controller.gui;

import javax.swing.SpinnerNumberModel;

public class SpinnerWinchSpeedModel extends SpinnerNumberModel
{
  public SpinnerWinchSpeedModel(double value,
                                double spinnerPlusMinusMax,
                                double spinnerStep)
  {
    super(value,-spinnerPlusMinusMax,spinnerPlusMinusMax,spinnerStep);
  }

  public Object getNextValue() 
  {
    Object o = super.getPreviousValue();
    if( o == null ) return getMinimum();
    return super.getPreviousValue();
  }

  public Object getPreviousValue() 
  {
    Object o = super.getNextValue();
    if( o == null ) return getMaximum();
    return super.getNextValue();
  }
}
