/*
 * Holds one line-end object's name, handle and the two int arrays read during discovery.
 */
package norvanex.hla.fom;

public class MOPConnectableLineEndInstance extends MOPInstance {
    public int[] connectedPoint;
    public int[] iStatus;
    public MOPConnectableLineEndInstance(String objectName, int objectHandle) {
        super(objectName, objectHandle);
    }
}
