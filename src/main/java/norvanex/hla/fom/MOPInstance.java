/*
 * Base record holding the name and handle the helper reported for one discovered object.
 */
package norvanex.hla.fom;

public class MOPInstance {

    public String objectName;
    public int objectHandle;

    public MOPInstance(String objectName, int objectHandle) {
        this.objectName = objectName;
        this.objectHandle = objectHandle;
    }

}
