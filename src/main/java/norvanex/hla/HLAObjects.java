package norvanex.hla;

import hla.rti1516.ObjectInstanceHandle;

import java.util.Collection;
import java.util.HashMap;

import org.apache.commons.lang.mutable.MutableInt;

/**
 * Stores HLAObject instances, indexed by integer key, object handle and name.
 *
 */
class HLAObjects {

	private HashMap indexObjectMap;
	private HashMap objectIndexMap;
	private HashMap handleObjectMap;
	private HashMap nameObjectMap;

	private MutableInt searchKey;

	public HLAObjects() {
		indexObjectMap = new HashMap();
		objectIndexMap = new HashMap();
		handleObjectMap = new HashMap();
		nameObjectMap = new HashMap();

		searchKey = new MutableInt();
	}

	/**
	 * Associates the given HLAObject to its ObjectInstanceHandle and Name.
	 *
	 * @param object
	 * @return an object ID to be used with getObject(int)
	 */
	public synchronized int add(HLAObject object) {
		// The current count is used only when the object has no handle.
		int iNextIndex = indexObjectMap.size();
		while (indexObjectMap.containsKey(new MutableInt(iNextIndex))) {
			iNextIndex++;
		}

		ObjectInstanceHandle objectHandle = object.getObjectHandle();
		// Keys are either the handle's hashCode or the first unused index from the count at
		// insertion, which is what getObject(int) expects.
		int index = objectHandle == null ? iNextIndex : objectHandle.hashCode();
		MutableInt iHandle = new MutableInt(index);

		indexObjectMap.put(iHandle, object);
		objectIndexMap.put(object, iHandle);
		handleObjectMap.put(object.getObjectHandle(), object);
		// An object added under an ID already present replaces the earlier one in name lookups.
		nameObjectMap.put(object.getID(), object);
		return index;
	}

	/**
	 * Returns the registered HLAObject for the given key.
	 *
	 * @param lKey An ObjectInstanceHandle.hashCode() or the result of
	 *             HLAObjects.add(HLAObject);
	 * @return
	 * @throws IllegalArgumentException if no object has been registered for
	 *                                  this key
	 */
	public synchronized HLAObject getObject(int lKey) {
		// The one shared key is mutated per lookup. MutableInt compares by value, so it matches
		// stored keys, and the method's lock keeps concurrent lookups from overwriting it.
		searchKey.setValue(lKey);
		HLAObject object = (HLAObject) indexObjectMap.get(searchKey);
		if (object == null) {
			throw new IllegalArgumentException("Illegal ObjectHandle " + lKey);
		}
		return object;
	}

	/**
	 * Returns the registered HLAObject for the given handle.
	 *
	 * @param objectHandle RTI object handle.
	 * @throws IllegalArgumentException if no object has been registered for
	 *                                  this handle
	 */
	public synchronized HLAObject getObject(ObjectInstanceHandle objectHandle) {
		HLAObject object = (HLAObject) handleObjectMap.get(objectHandle);
		if (object == null) {
			throw new IllegalArgumentException("No known object for this handle " + objectHandle);
		}
		return object;
	}

	/**
	 * Returns the object associated with <code>name</code>
	 *
	 * @param name
	 * @return the associated HLA object
	 * @throws IllegalArgumentException if no object is associated with
	 *                                  <code>name</code>
	 */
	public synchronized HLAObject getObject(String name) {
		HLAObject object = (HLAObject) nameObjectMap.get(name);
		if (object == null) {
			throw new IllegalArgumentException("Object name " + name + " not found");
		}
		return object;
	}

	/**
	 * Determines whether the given <code>name</code> is already in use.
	 *
	 * @param name
	 * @return true if there exists a registered or discovered HLA object with
	 * the name <code>name</code>, false otherwise.
	 */
	public synchronized boolean nameInUse(String name) {
		return (HLAObject) nameObjectMap.get(name) != null;
	}

	/**
	 * Returns the integer key under which the given Object was added.
	 *
	 * @param object
	 * @return
	 * @throws IllegalArgumentException if the object is unknown
	 */
	public synchronized int getIHandle(HLAObject object) {
		MutableInt iHandle = (MutableInt) objectIndexMap.get(object);
		if (iHandle == null) {
			throw new IllegalArgumentException("Unknown HLAObject " + object.getID());
		}
		return iHandle.intValue();
	}

	/**
	 * Returns a view of the stored objects.
	 *
	 * @return
	 */
	public synchronized Collection collectionView() {
		// The view is backed by the map, so later adds show through it. Iterating it is not
		// covered by this object's lock.
		return indexObjectMap.values();
	}

	public synchronized int size() {
		return indexObjectMap.size();
	}
}
