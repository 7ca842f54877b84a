/*
 * Holds one incident-wave object's name and handle, plus its int, double and float attribute
 * arrays.
 */
package norvanex.hla.fom;

public class MOPIncidentWaveInstance extends MOPInstance {
    public int[] oah_iInfo;
    public double[] oah_rInfo;
    public float[] oah_fourComp;
    public MOPIncidentWaveInstance(String objectName, int objectHandle) {
        super(objectName, objectHandle);
    }
}
