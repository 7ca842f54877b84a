/*
 * A command signal that maps a haptic device reading from [hapticMin, hapticMax] onto a crane
 * quantity. When built with maxVel it works in coupling mode, where the reading becomes a velocity
 * in [-maxVel, maxVel] with the deadzone applied. Otherwise the reading becomes a position in
 * [craneMin, craneMax], reversed when direction is negative. It also carries a position/velocity
 * pair that a calculator stores and others can read.
 */
package norvanex.hla.rigid;

public class HapticCommandSignal extends CommandSignal {
    private double[] posVel = new double[2];
    private double hapticMin, hapticMax, craneMin, craneMax; // bounds of input device and crane
    private boolean coupling = false;
    private double maxVel;

    public HapticCommandSignal(String name, int idof, 
            double craneMin, double craneMax, double hapticMin, double hapticMax, double maxVel) {
        // Sets up the ranges through the other constructor, then switches to coupling mode; only
        // this constructor sets maxVel.
        this(name, idof, craneMin, craneMax, hapticMin, hapticMax);
        this.maxVel = maxVel;
        coupling = true;
    }

     public HapticCommandSignal(String name, int idof,
             double craneMin, double craneMax, double hapticMin, double hapticMax) {
        super(name, idof);
        this.hapticMin = hapticMin;
        this.hapticMax = hapticMax;
        this.craneMin = craneMin;
        this.craneMax = craneMax;

    }
     public double getData() {// scale data from haptic device to data space for crane movement
         if (coupling) {
            // Linear map where hapticMin gives -maxVel and hapticMax gives +maxVel. For a range of
            // 0 to 1 with maxVel 2, data 0.75 gives -2 + 4*0.75 = 1.0. The deadzone is tested on
            // this scaled value.
            double signalData = -maxVel + 2.0*maxVel/(hapticMax - hapticMin)*(data - hapticMin);
            if (Math.abs(signalData) > deadzone) {
                return direction*signalData;
            }
            else {
                return 0.0;
            }
         }
         else {
         // Position mode ignores the deadzone. For a crane range of 0 to 10, a haptic range of 0
         // to 1 and data 0.3, this gives 3.0, or 7.0 when direction is negative.
         if (direction > 0) return craneMin + ((craneMax - craneMin)/(hapticMax - hapticMin)*(data - hapticMin));
         else               return craneMax + ((craneMin - craneMax)/(hapticMax - hapticMin) *(data - hapticMin));
         }
     }
    //this might need synchronized
     public double[] getPosVel() {
         // Callers get a copy of the array, so they cannot change the stored pair through the
         // returned array.
         return (double[]) posVel.clone();
     }

     //this might need synchronized
     public void setCurrentPosVel(double[] posVelCurrent) {
         posVel = posVelCurrent;
     }
     
     public double getHapticMin() {
         return hapticMin;
     }

     public double getHapticMax() {
         return hapticMax;
     }

     public double getCraneMin() {
         return craneMin;
     }

     public double getCraneMax() {
         return craneMax;
     }
     
    public boolean isCoupling() {
        return coupling;
    }
}
