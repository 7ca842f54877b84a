/*
 * Unpacks a flat array into rotor speed, nblades pitch angles, and six-element position, velocity
 * and acceleration vectors.
 */
package no.norvanex.wind.control;

public class Measurements {
    // rotor angular speed:
    private double omega;
    private final double[] pitchAngles;
    private final double[] position=new double[6];
    private final double[] velocity=new double[6];
    private final double[] acceleration=new double[6];

    private final int nblades;
    public Measurements(int nblades) {
        this.nblades=nblades;
        pitchAngles=new double[nblades];
    }
    public double getOmega() {
        return omega;
    }
    public void setOmega(double omega) {
        this.omega = omega;
    }
    public double getPitchAngle(int i)
    {
        return pitchAngles[i];
    }
    
    protected void setMeasurements(double[] m)
    {
        omega=m[0];
        // The layout is m[0] for omega, then the pitch angles, then 6 position, 6 velocity and 6
        // acceleration values. With 3 blades these are indices 1–3, 4–9, 10–15 and 16–21, so m
        // needs at least nblades+19 entries.
        System.arraycopy(m, 1, pitchAngles, 0, nblades);
        System.arraycopy(m,1+nblades, position, 0, 6);
        System.arraycopy(m,1+nblades+6, velocity, 0, 6);
        System.arraycopy(m,1+nblades+12, acceleration, 0, 6);
    }
    public double[] getPosition() {
        // The getters return the internal arrays themselves, so each setMeasurements call
        // overwrites what earlier callers hold.
        return position;
    }
      
    public double[] getVelocity() {
        return velocity;
    }
      
    public double[] getAcceleration() {
        return acceleration;
    }
}
