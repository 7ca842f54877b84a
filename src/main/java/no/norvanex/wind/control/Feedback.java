/*
 * Stores controller outputs in one array laid out as torque at index 0, blade pitch references at
 * 1 to nblades, gear shaft omega at nblades+1 and power at nblades+2. For example, 3 blades give
 * length 6, with omega at 4 and power at 5.
 */
package no.norvanex.wind.control;

public class Feedback {
    private final int nblades;
    private double[] feedback;
    
    /**
     * Creates a feedback with a place for torque, each blade, gear shaft omega and power
     * @param nblades The number of blades present
     */
    public Feedback(int nblades) {
        this.nblades=nblades;
        feedback=new double[1+nblades+2];
    }

    public void setTorqueReference(double k) {
        feedback[0]=k;
    }
    public double getTorqueReference()
    {
        return feedback[0];
    }
    
    public void setPitchAngleReference(int i,double theta)
    {
        // Blade index i is zero-based and shifted past the torque slot, so i runs from 0 to
        // nblades-1.
        feedback[i+1]=theta;
    }
    
    public double getPitchAngleReference(int i)
    {
        return feedback[i+1];
    }

    public void setGearShaftOmega(double omega) {
        feedback[nblades+1]=omega;        
    }
    
    public double getGearShaftOmega() {
        return feedback[nblades+1];
    }

    public void setGeneratedPower(double power) {
        feedback[nblades+2]=power;        
    }
    public double getGeneratedPower()
    {
        return feedback[nblades+2];
    }

    protected void getFeedbackValues(double[] out) {
        // Copies the whole layout into out, so out must be at least nblades+3 long.
        System.arraycopy(feedback,0,out,0,feedback.length);
    }
}
