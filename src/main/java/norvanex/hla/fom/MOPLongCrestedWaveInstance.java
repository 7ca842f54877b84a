/*
 * Holds one long-crested wave object's name and handle, plus its int array, double array and two
 * float attribute arrays.
 */
package norvanex.hla.fom;

public class MOPLongCrestedWaveInstance extends MOPInstance {        
    public int[] oah_iInfo;
    public double[] oah_rInfo;
    public float[] oah_fourInfo;
    public float[] oah_fourComp;
    public MOPLongCrestedWaveInstance(String objectName, int objectHandle) {
        super(objectName, objectHandle);
    }
}
