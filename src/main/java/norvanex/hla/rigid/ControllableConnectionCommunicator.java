/*
 * Publishes over HLA the position and velocity of a point fixed on a body part, as attributes of a
 * ControllableConnection object. The point is given in the part's local frame and mapped through
 * the part's body-global transform on each update. initPhase3 must run before update. It looks the
 * object up by name, acquires ownership of its position and velocity attributes, and fetches the
 * attribute arrays. update then fills those arrays in place, marks both attributes and sends them
 * with a timestamp.
 */
package norvanex.hla.rigid;

import norvanex.hla.app.HLAException;
import norvanex.hla.fom.MOPControllableConnection;
import norvanex.hla.utility.AbstractHLACommunicator;
import norvanex.utility.kinematics.Vector3;

public class ControllableConnectionCommunicator extends AbstractHLACommunicator {
    private String name;
    private Vector3 localPos;
    private Vector3 bodyGlobalPos;
    private Vector3 bodyGlobalVel;
    private Vector3 localVel;
    private int oh_ctrlCon;
    private double[] pos;
    private double[] vel;
    protected AbstractBodyPart part;

    public ControllableConnectionCommunicator(AbstractBodyPart part, String name,
                                               double localX, double localY, double localZ)
    {
        this.part = part;
        this.name = name;
        // localPos is fixed at construction; localVel is never reassigned in this class and goes
        // with localPos into getBodyGlobalVel.
        localPos = new Vector3(localX, localY, localZ);
        bodyGlobalPos = new Vector3();
        bodyGlobalVel = new Vector3();
        localVel = new Vector3();
    }

    public String getName() {
        return name;
    }

    /**
     * The result is written into the caller's vector rather than returned as a new one.
     */
    public synchronized void getBodyGlobalPos(Vector3 globalPos) {
        part.getPart2BodyGlobalTransform().getGlobalPos(localPos, globalPos);
    }

    public synchronized void getBodyGlobalVel(Vector3 globalVel) {
        part.getPart2BodyGlobalTransform().getGlobalTransVel(localVel,localPos,globalVel);
    }

    public synchronized void getBodyGlobalDummyPos(Vector3 globalPos) {
        part.getPart2BodyGlobalDummyTransform().getGlobalPos(localPos, globalPos);
    }

    public synchronized void getGlobalPos(Vector3 globalPos) {
       part.getPart2GlobalTransform().getGlobalPos(localPos, globalPos);

    }

    /**
     * Follows parent links while the part is a ConnectedBodyPart and returns the last one reached,
     * the part just below the first ancestor that is not connected. That ancestor is asserted to
     * be a PrescribedBodyPart. The field part must itself be a ConnectedBodyPart, or the final
     * cast throws ClassCastException.
     */
    public ConnectedBodyPart findTopPart() {
        AbstractBodyPart topPart = part;
        AbstractBodyPart myPart = part; //The part the ControllableConnection is mounted to.
        while (myPart instanceof ConnectedBodyPart) {
            topPart = myPart;
            myPart = ((ConnectedBodyPart)topPart).getParent();
        }
        assert(myPart instanceof PrescribedBodyPart);
        return ((ConnectedBodyPart) topPart);
    }

    public void initPhase3() throws HLAException {
        MOPControllableConnection cc = MOPControllableConnection.getInstance();
        oh_ctrlCon = helper.getObject(name, cc.classHandle());

        System.out.println("   Acquiring ownership...");
        // Ownership of both attributes is requested before their arrays are fetched, since update
        // later writes and sends them.
        helper.acquireAttributeOwnership(oh_ctrlCon, cc.getAh_position(), 3);
        helper.acquireAttributeOwnership(oh_ctrlCon, cc.getAh_velocity(), 3);
        System.out.println("   done");

        // update keeps writing into these arrays, so it cannot run until this method has set them.
        pos = helper.getDoubleAttribute(oh_ctrlCon, cc.getAh_position());
        vel = helper.getDoubleAttribute(oh_ctrlCon, cc.getAh_velocity());
    }

    public synchronized void update(int currentState, double currentTime, double timestamp) throws HLAException {
        getBodyGlobalPos(bodyGlobalPos);
        getBodyGlobalVel(bodyGlobalVel);

        // Overwrites the arrays from initPhase3 element by element rather than replacing them. It
        // then marks both attributes as updated and sends the object's updates at timestamp.
        pos[0] = bodyGlobalPos.getX();
        pos[1] = bodyGlobalPos.getY();
        pos[2] = bodyGlobalPos.getZ();

        vel[0] = bodyGlobalVel.getX();
        vel[1] = bodyGlobalVel.getY();
        vel[2] = bodyGlobalVel.getZ();

        MOPControllableConnection cc = MOPControllableConnection.getInstance();
        helper.attributeUpdated(oh_ctrlCon, cc.getAh_position());
        helper.attributeUpdated(oh_ctrlCon, cc.getAh_velocity());

        helper.sendObjectUpdates(oh_ctrlCon, timestamp);
    }
}
