package norvanex.hla.rigid;

import java.util.ArrayList;
import java.util.List;

import norvanex.hla.app.HLAException;
import norvanex.hla.utility.AbstractHLACommunicator;
import norvanex.utility.kinematics.MPosition;
import norvanex.utility.kinematics.MVelocity;
import norvanex.utility.kinematics.Transform;

/**
 * A rigid body part which may have connected parts,
 * controllers and communicators.
 */
public abstract class AbstractBodyPart {

	/**
	 * The name of the body as it will appear on the HLA-bus.
	 */
	private String name;

	/**
	 * The transform between the local coordinates of this
	 * part and the global ones of its base (if any).
	 */
	protected Transform tBG;

	/**
	 * The transform between the local coordinates of this
	 * part, and the global coordinates of the world.
	 */
	protected Transform tWG;

	/**
	 * The dummy transform of this part.
	 */
	protected Transform tBGDummy;

	/**
	 * All the parts connected to this one.
	 */
	protected ArrayList parts;

	/**
	 * Applied controllers.
	 */
	private ArrayList controllers;
	
	/**
	 * Applied communicators.
	 */
	private ArrayList communicators;
	
	public AbstractBodyPart(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * Subclasses must set tWG before this is called.
	 */
	public MPosition getGlobalPosition() {
		return tWG.getGlobalPos();
	}

	public MVelocity getGlobalVelocity() {
		return tWG.getGlobalVel();
	}
	
	/**
	 * Lists are created on first add, so null means none. Every traversal checks for null.
	 */
	public void addPart(AbstractBodyPart part) {
		if (parts == null)
			parts = new ArrayList();
		parts.add(part);
	}
	
	public void addController(AbstractBodyController controller) {
		if (controllers == null)
			controllers = new ArrayList();
		controllers.add(controller);
	}

	public void addCommunicator(AbstractHLACommunicator communicator) {
		if (communicators == null)
			communicators = new ArrayList();
		communicators.add(communicator);
	}
	
	/**
	 * Depth-first: a part's own controllers come before its children's. This order defines the
	 * index used by getController.
	 */
	void getControllers(List found) {
		if (controllers != null)
			found.addAll(controllers);
		if (parts == null) return;
		for(AbstractBodyPart part:(ArrayList<AbstractBodyPart>)parts)
			part.getControllers(found);
	}

	AbstractBodyPart getChild(int i) {
		if (!hasChild(i)) return null;
		return (AbstractBodyPart)parts.get(i);
	}
	
	public boolean hasChild(int i) {
		if (parts == null) return false;
		// Callers pass i >= 0. Only the upper bound is checked.
		return i <= parts.size()-1;
	}
	
	/**
	 * Rebuilds the full depth-first list on each call. An index past the end throws
	 * IndexOutOfBoundsException.
	 */
	public AbstractBodyController getController(int i) {
		ArrayList list = new ArrayList();
		getControllers(list);
		return (AbstractBodyController)list.get(i);
	}
	
	/**
	 * Search the part and its subparts recursively for communicators
	 * and store them in the list found.
	 * @param found
	 */
	void getCommunicators(List found) {
		if (communicators != null)
			found.addAll(communicators);
		if (parts == null) return;
		for(AbstractBodyPart part:(ArrayList<AbstractBodyPart>)parts)
			part.getCommunicators(found);
	}
	
	/**
	 * Order per frame: controllers set their dof values, then updateLocal runs, then
	 * communicators, then child parts after the parent.
	 */
	public void update(int frame, double t, double dt) throws HLAException {
		if (controllers != null) 
			for(AbstractBodyController controller:(ArrayList<AbstractBodyController>)controllers)
				controller.update(frame, t);
		updateLocal(frame, t, dt);
		if (communicators != null) {
			for(AbstractHLACommunicator comm:(ArrayList<AbstractHLACommunicator>)communicators) {
				comm.update(frame, t, dt);
			}
		}
		if (parts == null) return;
		for(AbstractBodyPart part:(ArrayList<AbstractBodyPart>)parts) {
			part.update(frame, t, dt);
		}
	}
	
	/**
	 * Hook for subclasses; it does nothing by default.
	 */
	void updateLocal(int frame, double t, double dt) {
	}
	
	public Transform getPart2GlobalTransform() {
		return tWG;
	}

	public Transform getPart2BodyGlobalTransform() {
		return tBG;
	}

	public Transform getPart2BodyGlobalDummyTransform() {
		return tBGDummy;
	}

}
