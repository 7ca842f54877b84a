/*
 * Holds one one-axis controllable object's name and handle, its int iInfo array, and three double
 * arrays.
 */
package norvanex.hla.fom;

public class MOPOneAxisControllableInstance extends MOPInstance {
    public int[] iInfo;
    public double[] dInfo;
    public double[] value;
    public double[] feedback;
    public MOPOneAxisControllableInstance(String objectName, int objectHandle) {
        super(objectName, objectHandle);
    }
}
