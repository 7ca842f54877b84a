/*
 * Holds one controllable connection's name, handle, and the int, char and double arrays filled by
 * discovery.
 */
package norvanex.hla.fom;

public class MOPControllableConnectionInstance extends MOPInstance {
    public int[] iInfo;
    public char[] cBody;
    public double[] position;
    public double[] velocity;
    public MOPControllableConnectionInstance(String objectName, int objectHandle) {
        super(objectName, objectHandle);
    }
}
