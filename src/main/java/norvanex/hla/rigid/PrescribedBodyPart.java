/*
 * A body part whose world transform tWG is set directly from a supplied position and velocity,
 * both at construction and on every updateTransfom call, while tBG and tBGDummy are only created
 * here with argument 0. The three list getters each build a fresh list. Controllers and
 * communicators are gathered through the inherited collecting methods, and the connection getter
 * narrows the communicator list to ControllableConnectionCommunicator entries.
 */
package norvanex.hla.rigid;

import java.util.ArrayList;
import java.util.List;

import norvanex.hla.utility.AbstractHLACommunicator;
import norvanex.utility.kinematics.MPosition;
import norvanex.utility.kinematics.MVelocity;
import norvanex.utility.kinematics.Transform;

public class PrescribedBodyPart extends AbstractBodyPart {

    /**
     * Creates a new PrescribedBodyPart.
     * @param name the name of this body part
     */
    public PrescribedBodyPart(String name, final MPosition p, final MVelocity v) {
        super(name);
        tWG = new Transform(1);
        tWG.update(p, v);
        tBG = new Transform(0);
        tBGDummy = new Transform(0);
    }

    /**
     * Overwrites only tWG with the new position and velocity. tBG and tBGDummy keep what they had.
     */
    public void updateTransfom(final MPosition p, final MVelocity v) {
        tWG.update(p, v);
    }

    public List<AbstractBodyController> getControllers() {
        List<AbstractBodyController> controllers = new ArrayList<AbstractBodyController>(4);
        getControllers(controllers);
        return controllers;
    }

    public List<AbstractHLACommunicator> getCommunicators() {
        List<AbstractHLACommunicator> communicators = new ArrayList<AbstractHLACommunicator>(6);
        getCommunicators(communicators);
        return communicators;
    }

    /**
     * Rebuilds the full communicator list on each call and keeps matching entries in their
     * original order, so a part with no such communicators yields an empty list.
     */
    public List<AbstractHLACommunicator> getControllableConnectionCommunicators() {
    	List<AbstractHLACommunicator> controllableConnections = new ArrayList<AbstractHLACommunicator>(2);
    	List<AbstractHLACommunicator> communicators = getCommunicators();
    	for (int i = 0; i < communicators.size(); i++) {
    		AbstractHLACommunicator com = 
    			(AbstractHLACommunicator)communicators.get(i);
    		if (com instanceof ControllableConnectionCommunicator) {
    			controllableConnections.add(com);
    		}
    	}
    	return controllableConnections;
    }
}
