/*
 * Holds one connection-point object's name, handle and its iStatus int array.
 */
package norvanex.hla.fom;

public class MOPConnectionPointInstance extends MOPInstance {
    public int[] iStatus;
    public MOPConnectionPointInstance(String objectName, int objectHandle) {
        super(objectName, objectHandle);
    }
}
