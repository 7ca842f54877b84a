/*
 * A body part fixed to a parent part at a local pose. Each of its three transforms is rebuilt from
 * the parent's matching transform combined with the local position and velocity. updateLocal
 * refreshes the world and body-global transforms. updateDummy refreshes only the dummy transform
 * and then recurses into the child parts. Each rebuild reads the parent's current transform, so a
 * parent must be updated before its children.
 */
package norvanex.hla.rigid;

import java.util.ArrayList;
import java.util.Iterator;

import norvanex.utility.kinematics.MPosition;
import norvanex.utility.kinematics.MVelocity;
import norvanex.utility.kinematics.Transform;

public class ConnectedBodyPart extends AbstractBodyPart {
    private AbstractBodyPart parent;
    private MPosition posLocal;
    private MVelocity velLocal;
    private MPosition posDummy;

    public ConnectedBodyPart(String name, AbstractBodyPart parent,
                                MPosition posLocal, MVelocity velLocal) {
        super(name);
        this.parent = parent;
        // Kept as clones rather than as the caller's objects; posDummy is a third, separate clone
        // used only for the dummy transform.
        this.posLocal = (MPosition) posLocal.clone();
        this.velLocal = (MVelocity) velLocal.clone();
        this.posDummy = (MPosition) posLocal.clone();
        tWG = new Transform(2);
        tWG.update(parent.getPart2GlobalTransform(), posLocal, velLocal);
        tBG = new Transform(2);
        tBG.update(parent.getPart2BodyGlobalTransform(), posLocal, velLocal);
        tBGDummy= new Transform(2);
        tBGDummy.update(parent.getPart2BodyGlobalDummyTransform(), posDummy, velLocal);
    }

    public MPosition getLocalPosition() {
        return posLocal;
    }

    public MVelocity getLocalVelocity() {
        return velLocal;
    }

    public MPosition getDummyPosition() {
        return posDummy;
    }

    public AbstractBodyPart getParent() {
        return parent;
    }

    void updateLocal(int counter, double simTime, double dt) {
        // Reads the parent's transforms as they stand, so the parent must already be updated for
        // this step.
        tWG.update(parent.getPart2GlobalTransform(), posLocal, velLocal);
        tBG.update(parent.getPart2BodyGlobalTransform(), posLocal, velLocal);
    }

    void updateDummy() {
        tBGDummy.update(parent.getPart2BodyGlobalDummyTransform(), posDummy, velLocal);
        // A part with no children may have a null list; every child is cast to ConnectedBodyPart
        // before recursing.
        if (parts == null) return;
        for (Iterator it = parts.iterator(); it.hasNext();) {
            ConnectedBodyPart part = (ConnectedBodyPart) it.next();
            part.updateDummy();
        }
    }

    /**
     * @param i index of the controller in this part's controller list
     */
    public AbstractBodyController getController(int i) {
        // A fresh list is filled on each call, so i indexes the order that getControllers
        // produces; an out-of-range i makes ArrayList.get throw IndexOutOfBoundsException.
        ArrayList myControllers = new ArrayList();
        this.getControllers(myControllers);
        AbstractBodyController ctrl =  (AbstractBodyController) myControllers.get(i);
        return ctrl;
    }
}
