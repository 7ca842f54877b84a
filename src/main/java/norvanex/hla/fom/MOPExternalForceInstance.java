/*
 * Holds one external-force object's name and handle, plus the five arrays read from it: one int,
 * three double and one char.
 */
package norvanex.hla.fom;

public class MOPExternalForceInstance extends MOPInstance {

    public int[] iInfoFor;
    public double[] dInfoFor;
    public char[] cInfoFor;
    public double[] force;
    public double[] attackPoint;
    public MOPExternalForceInstance(String objectName, int objectHandle) {
        super(objectName, objectHandle);
    }
}
