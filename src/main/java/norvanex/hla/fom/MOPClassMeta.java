/*
 * Shared base for the MOP class wrappers. It holds the ambassador obtained from
 * AbstractAmbassadorHelper, the class and attribute handles a subclass looks up in
 * publishAndSubscribe, and the object list that discoverObjects rebuilds.
 */
package norvanex.hla.fom;

import java.util.ArrayList;
import java.util.List;

import norvanex.hla.Ambassador_Interface;
import norvanex.hla.app.AbstractAmbassadorHelper;
import norvanex.hla.app.HLAException;

public abstract class MOPClassMeta {

    /**
     * Type codes sent alongside attribute handles; a subclass passes one code per handle, in
     * matching order.
     */
    protected final static int INT = 1;
    protected final static int DOUBLE = 3;
    protected final static int CHAR = 4;

    protected Ambassador_Interface helper =
            AbstractAmbassadorHelper.getAmbassador();

    protected int classHandle;
    protected int[] attributeHandles;
    protected int[] attributeTypes;
    protected ArrayList objects;

    protected MOPClassMeta() {
    }

    public int classHandle() { return classHandle; }
    public int[] attributeHandles() { return attributeHandles; }
    public List getObjects() { return objects; }

    public abstract void publishAndSubscribe() throws HLAException;
    public abstract List discoverObjects() throws HLAException;

}
