package norvanex.hla;

import hla.rti1516.AttributeHandle;
import hla.rti1516.AttributeHandleSet;
import hla.rti1516.AttributeHandleValueMap;
import hla.rti1516.LogicalTime;
import hla.rti1516.ObjectInstanceHandle;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import norvanex.hla.log.LogItems;

import se.pitch.prti1516.LogicalTimeDouble;

/**
 * HLA object representation.
 */
class HLAObject {

	/**
	 * The item for each class attribute is keyed by its AttributeHandle; attributeLogList holds
	 * the logged subset in class-attribute order.
	 */
	private String id;
	private HLAClass hlaClass;
	private ObjectInstanceHandle objectHandle;
	private HashMap attributeMap;
	/**
	 * Stays null until initializeLogAttributes or setLoggedAttributes runs. The stream and size
	 * methods need it set first.
	 */
	private ArrayList attributeLogList;
	private Object acquistionMonitor;
	private LogItems.Obj logItem;

	/**
	 * Creates a new HLAObject without an object handle
	 *
	 * @param id       object id
	 * @param hlaClass class
	 */
	public HLAObject(String id, HLAClass hlaClass) {
		// No object handle is given here, so HLAObjects.add keys this object by its insertion
		// count instead of a handle hash.
		this.id = id;
		this.hlaClass = hlaClass;
		initAttributes();
	}

	/**
	 * Create a new HLAObject for registration or discovery
	 *
	 * @param id           FOM object id
	 * @param hlaClass     class
	 * @param objectHandle RTI object handle
	 */
	public HLAObject(String id, HLAClass hlaClass, ObjectInstanceHandle objectHandle) {
		this.id = id;
		this.hlaClass = hlaClass;
		this.objectHandle = objectHandle;
		initAttributes();
	}

	/**
	 * Returns FOM object id
	 *
	 * @return FOM object id
	 */
	public String getID() {
		return id;
	}

	/**
	 * Returns associated HLAClass.
	 *
	 * @return HLAClass
	 */
	public HLAClass getHLAClass() {
		return hlaClass;
	}

	/**
	 * Returns the associated ObjectInstanceHandle, or null if none was given.
	 *
	 * @return RTI ObjectHandle
	 */
	public ObjectInstanceHandle getObjectHandle() {
		return objectHandle;
	}

	/**
	 * Returns whether this Object considers itself the owner of the given
	 * Attribute
	 *
	 * @param attributeHandle
	 * @return
	 */
	public synchronized boolean isOwned(AttributeHandle attributeHandle) {
		ObjectAttributeItem attrItem;
		// The handle must be one of the class attributes, otherwise the lookup gives null and the
		// next line throws.
		attrItem = (ObjectAttributeItem) this.attributeMap.get(attributeHandle);
		return attrItem.isOwned();

	}

	/**
	 * Specifies this object's opinion of whether it is the owner of the
	 * specified Attribute.
	 *
	 * @param attributeHandle
	 */
	public synchronized void setOwned(AttributeHandle attributeHandle, boolean owned) {
		ObjectAttributeItem attrItem;
		attrItem = (ObjectAttributeItem) this.attributeMap.get(attributeHandle);
		// Dirty is cleared on any ownership change, so an update flagged before the change is
		// neither sent nor reported afterwards.
		attrItem.setOwned(owned);
		attrItem.setDirty(false);
		if (!owned) {
			// Releasing ownership drops the update time, so getUpdateTime must not be called for
			// this attribute until a new reflection sets it.
			attrItem.setUpdateTime(null);
		}
	}

	/**
	 * Specifies this object's opinion of whether it is the owner of each of the
	 * specified attributes.
	 *
	 * @param attributeSet
	 * @param owned
	 */
	public synchronized void setOwned(AttributeHandleSet attributeSet, boolean owned) {
		Iterator it = attributeSet.iterator();
		while (it.hasNext()) {
			setOwned((AttributeHandle) it.next(), owned);
		}
	}

	/**
	 * Returns this object's opinion of whether the specified attribute is
	 * transferrable.
	 *
	 * @param attributeHandle
	 * @return
	 */
	public synchronized boolean isTransferable(AttributeHandle attributeHandle) {
		ObjectAttributeItem attrItem;
		attrItem = (ObjectAttributeItem) this.attributeMap.get(attributeHandle);
		return attrItem.isTransferable();
	}

	/**
	 * Specifies this object's opinion of whether the specified attribute is
	 * transferrable.
	 *
	 * @param attributeHandle
	 */
	public synchronized void setTransferable(AttributeHandle attributeHandle, boolean transferable) {
		ObjectAttributeItem attrItem;
		attrItem = (ObjectAttributeItem) this.attributeMap.get(attributeHandle);
		attrItem.setTransferable(transferable);
	}

	/**
	 * Returns whether an attribute is marked as updated. The flag is cleared
	 * for attributes that are not owned.
	 *
	 * @param attributeHandle
	 * @return
	 */
	public synchronized boolean isDirty(AttributeHandle attributeHandle) {
		ObjectAttributeItem attrItem;
		attrItem = (ObjectAttributeItem) this.attributeMap.get(attributeHandle);
		boolean dirty = attrItem.isDirty();
		if (!attrItem.isOwned()) {
			// Reading clears the flag for remote attributes, so each reflection is reported once.
			// Owned attributes keep the flag until setAttributeValueMap sends them.
			attrItem.setDirty(false);
		}
		return dirty;
	}

	/**
	 * Returns the update time of the specified attribute
	 *
	 * @param attributeHandle
	 * @return the timestamp associated with the last attribute update. Returns
	 * -1 if the attribute handle is unknown.
	 */
	public synchronized double getUpdateTime(AttributeHandle attributeHandle) {
		ObjectAttributeItem attrItem;
		attrItem = (ObjectAttributeItem) this.attributeMap.get(attributeHandle);
		// This is the only accessor that tolerates an unknown handle. The others throw instead.
		if (attrItem == null) {
			return -1;
		}
		// A known attribute with no update time yet (never reflected, or released) fails here.
		return ((LogicalTimeDouble) attrItem.getUpdateTime()).getValue();
	}

	/**
	 * Initializes the attribute buffer for the specified attribute. Must be
	 * called before the RTI update has been performed.
	 *
	 * @param attributeHandle
	 * @see HLAObject#attributeUpdated(AttributeHandle)
	 */
	public void initializeAttribute(AttributeHandle attributeHandle, int nElements) {
		ObjectAttributeItem attrItem;
		attrItem = (ObjectAttributeItem) this.attributeMap.get(attributeHandle);
		// A size fixed here is kept by later reflections. Only an uninitialized item sizes itself
		// from the first buffer it receives.
		attrItem.initialize(nElements);
	}

	/**
	 * Returns the (allocated) size of the given attribute as the number of
	 * elements. Returns -1 if the attribute is not initialized.
	 *
	 * @param attributeHandle
	 * @return
	 * @see HLAObject#initializeAttribute(AttributeHandle, int)
	 */
	public int getAttributeSize(AttributeHandle attributeHandle) {
		ObjectAttributeItem attrItem;
		attrItem = (ObjectAttributeItem) this.attributeMap.get(attributeHandle);
		return attrItem.getNElements();
	}

	/**
	 * Returns a Object attribute value. Note that this call will clear the
	 * "dirty" flag of attributes that are not owned.
	 *
	 * @param attributeHandle RTI Object handle
	 * @return
	 */
	public int[] getIntegerAttribute(AttributeHandle attributeHandle) {
		// Unlike the setters, the getters are not synchronized. Use getAcquistionMonitor when
		// several reads must be consistent.
		ObjectAttributeItem attrItem;
		attrItem = (ObjectAttributeItem) this.attributeMap.get(attributeHandle);
		if (!attrItem.isOwned()) {
			attrItem.setDirty(false);
		}
		// For int items this is the item's own buffer, not a copy. Callers write into it and then
		// call attributeUpdated.
		return attrItem.getIntArray();
	}

	/**
	 * Returns a Object attribute value. Note that this call will clear the
	 * "dirty" flag of attributes that are not owned.
	 *
	 * @param attributeHandle RTI Object handle
	 * @return
	 */
	public float[] getFloatAttribute(AttributeHandle attributeHandle) {
		ObjectAttributeItem attrItem;
		attrItem = (ObjectAttributeItem) this.attributeMap.get(attributeHandle);
		if (!attrItem.isOwned()) {
			attrItem.setDirty(false);
		}
		return attrItem.getFloatArray();
	}

	/**
	 * Returns a Object attribute value. Note that this call will clear the
	 * "dirty" flag of attributes that are not owned.
	 *
	 * @param attributeHandle RTI Object handle
	 * @return
	 */
	public double[] getDoubleAttribute(AttributeHandle attributeHandle) {
		ObjectAttributeItem attrItem;
		attrItem = (ObjectAttributeItem) this.attributeMap.get(attributeHandle);
		if (!attrItem.isOwned()) {
			attrItem.setDirty(false);
		}
		return attrItem.getDoubleArray();
	}

	/**
	 * Returns a Object attribute value. Note that this call will clear the
	 * "dirty" flag of attributes that are not owned.
	 *
	 * @param attributeHandle RTI Object handle
	 * @return
	 */
	public char[] getCharAttribute(AttributeHandle attributeHandle) {
		ObjectAttributeItem attrItem;
		attrItem = (ObjectAttributeItem) this.attributeMap.get(attributeHandle);
		if (!attrItem.isOwned()) {
			attrItem.setDirty(false);
		}
		return attrItem.getCharArray();
	}

	/**
	 * Returns a Object attribute value. Note that this call will clear the
	 * "dirty" flag of attributes that are not owned.
	 *
	 * @param attributeHandle RTI Object handle
	 * @return
	 */
	public byte[] getByteAttribute(AttributeHandle attributeHandle) {
		ObjectAttributeItem attrItem;
		attrItem = (ObjectAttributeItem) this.attributeMap.get(attributeHandle);
		if (!attrItem.isOwned()) {
			attrItem.setDirty(false);
		}
		// For byte items the byte representation is also the value buffer, so this returns the
		// live array.
		return attrItem.getByteRep();
	}

	/**
	 * Refreshes the byte representation of the given attribute from its local
	 * buffer and marks it as updated. Note that this method does not perform
	 * an RTI update.
	 *
	 * @param attributeHandle attribute handle
	 */
	public synchronized void attributeUpdated(AttributeHandle attributeHandle) {
		ObjectAttributeItem attrItem;
		attrItem = (ObjectAttributeItem) this.attributeMap.get(attributeHandle);
		// The bytes must be rebuilt before the flag is set, so the next setAttributeValueMap sends
		// the values just written, not the previous encoding.
		attrItem.updateByteRep();
		attrItem.setDirty(true);
	}

	/**
	 * Updates the internal representation of the given attribute.
	 *
	 * @param attributeHandle attribute handle
	 * @param valueBuffer     attribute value
	 * @param updTime         update time
	 */
	public synchronized void updateAttribute(AttributeHandle attributeHandle, byte[] valueBuffer, LogicalTime updTime) {
		ObjectAttributeItem attrItem;
		attrItem = (ObjectAttributeItem) this.attributeMap.get(attributeHandle);
		// This is the reflection path: decode, flag for readers, and remember when the value
		// arrived.
		attrItem.updateAttribute(valueBuffer);
		attrItem.setDirty(true);
		attrItem.setUpdateTime(updTime);
	}

	/**
	 * Updates the internal representation of logged attributes from their
	 * byte representation.
	 */
	public synchronized void updateLoggedAttributes() {
		for (int i = 0; i < attributeLogList.size(); i++) {
			ObjectAttributeItem item = (ObjectAttributeItem) attributeLogList.get(i);
			// Decodes each logged item from its own byte array, e.g. after those bytes were filled
			// in place.
			item.updateAttribute(item.getByteRep());
			item.setDirty(true);
		}
	}

	/**
	 * Iterates over the class attribute set and fills the given
	 * AttributeHandleValueMap with owned attributes that have been updated.
	 * <p>
	 * Note that the "dirty" flag for all added attributes will be cleared.
	 *
	 * @param valueMap
	 */
	public synchronized void setAttributeValueMap(AttributeHandleValueMap valueMap) {
		// Cleared first so the caller can reuse one map. Afterwards it holds only this call's
		// changes.
		valueMap.clear();
		Iterator it = this.attributeMap.keySet().iterator();
		while (it.hasNext()) {
			AttributeHandle attributeHandle = (AttributeHandle) it.next();
			ObjectAttributeItem attrItem = (ObjectAttributeItem) this.attributeMap.get(attributeHandle);
			if (attrItem.isDirty() && attrItem.isOwned()) {
				valueMap.put(attributeHandle, attrItem.getByteRep());
				// Cleared once queued, so each local change is sent once. Owned attributes that
				// are not dirty are left out.
				attrItem.setDirty(false);
			}
		}
	}

	/**
	 * Iterates over the class attribute set and fills the given
	 * AttributeHandleValueMap with the owned attributes contained in
	 * <code>filter</code>.
	 *
	 * @param valueMap
	 * @param filter
	 */
	public synchronized void setAttributeValueMap(AttributeHandleValueMap valueMap, Set filter) {
		valueMap.clear();
		Iterator it = this.attributeMap.keySet().iterator();
		while (it.hasNext()) {
			AttributeHandle attributeHandle = (AttributeHandle) it.next();
			ObjectAttributeItem attrItem = (ObjectAttributeItem) this.attributeMap.get(attributeHandle);
			// Dirty is neither required nor cleared here, so every owned attribute in the filter
			// is sent with its current bytes.
			if (filter.contains(attributeHandle) && attrItem.isOwned()) {
				valueMap.put(attributeHandle, attrItem.getByteRep());
			}
		}
	}

	/**
	 * Iterates over the class attribute set and collects the attributes whose
	 * byte representation is still <code>null</code> (= "undefined").
	 *
	 * @param attrSet attribute set of undefined attribute handles
	 */
	public synchronized void setUndefinedAttributeSet(AttributeHandleSet attrSet) {
		attrSet.clear();
		Iterator it = this.attributeMap.keySet().iterator();
		while (it.hasNext()) {
			AttributeHandle attributeHandle = (AttributeHandle) it.next();
			// A null byte representation means the attribute was neither initialized nor received.
			if (((ObjectAttributeItem) this.attributeMap.get(attributeHandle)).getByteRep() == null) {
				attrSet.add(attributeHandle);
			}

		}
	}

	/**
	 * Adds a set of locally defined attributes to this object, for use with
	 * toStream and fromStream methods. Attributes without a byte
	 * representation are skipped.
	 *
	 * @param attrSet
	 */
	public void initializeLogAttributes(Set attrSet) {
		// This can be called once per object, and not at all after setLoggedAttributes.
		if (attributeLogList != null)
			throw new IllegalStateException("LogAttributes already initialized");

		attributeLogList = new ArrayList(attrSet.size());
		// The log list follows class-attribute order, not set order. The stream layout depends on
		// this order.
		Iterator classAtt = hlaClass.getClassAttributes().iterator();
		while (classAtt.hasNext()) {
			HLAAttribute attribute = (HLAAttribute) classAtt.next();
			AttributeHandle attributeHandle = attribute.getAttributeHandle();
			ObjectAttributeItem item = (ObjectAttributeItem) this.attributeMap.get(attributeHandle);
			if (item == null) {
				throw new IllegalStateException("Attribute " + attribute.getID() + " of Class " + attribute.getHLAClass() + " not defined for Object " +
						this.getID());
			}
			// attrSet is tested with HLAAttribute objects, not AttributeHandles.
			if (attrSet.contains(attribute)) {
				// Attributes with no byte representation are silently left out of logging.
				// Initialize them before this call.
				if (item.getByteRep() == null) {
					continue;
				}
				attributeLogList.add(item);
				item.setStaticUpdate(attribute.isStaticUpdate());
			}
		}
		attributeLogList.trimToSize();
	}

	/**
	 * Write one object to the output Stream
	 *
	 * @param os
	 * @param includeStatic
	 * @throws IOException
	 */
	public void toStream(OutputStream os, boolean includeStatic) throws IOException {
		for (int i = 0; i < attributeLogList.size(); i++) {
			ObjectAttributeItem item = (ObjectAttributeItem) attributeLogList.get(i);
			if (item.isStaticUpdate() && !includeStatic)
				continue;
			// Byte representations are written back to back, with no lengths or separators. A
			// reader must use the same list, sizes and includeStatic flag.
			os.write(item.getByteRep());
		}
	}

	/**
	 * Write one object to the output Stream
	 *
	 * @param os
	 * @param includeStatic
	 * @throws IOException
	 */
	public void toStream(DataOutput os, boolean includeStatic) throws IOException {
		for (int i = 0; i < attributeLogList.size(); i++) {
			ObjectAttributeItem item = (ObjectAttributeItem) attributeLogList.get(i);
			if (item.isStaticUpdate() && !includeStatic)
				continue;
			os.write(item.getByteRep());
		}
	}

	/**
	 * Update one object from the input Stream
	 *
	 * @param is
	 * @param includeStatic
	 * @throws IOException
	 */
	public void fromStream(InputStream is, boolean includeStatic) throws IOException {
		for (int i = 0; i < attributeLogList.size(); i++) {
			ObjectAttributeItem item = (ObjectAttributeItem) attributeLogList.get(i);
			if (item.isStaticUpdate() && !includeStatic)
				continue;
			// Reads into the existing byte array in place, so its length decides how many bytes
			// this attribute takes from the stream.
			new DataInputStream(is).readFully(item.getByteRep());
			item.updateAttribute(item.getByteRep());
			item.setDirty(true);
		}
	}

	/**
	 * Update one object from the input Stream
	 *
	 * @param is
	 * @param includeStatic
	 * @throws IOException
	 */
	public void fromStream(DataInput is, boolean includeStatic) throws IOException {
		for (int i = 0; i < attributeLogList.size(); i++) {
			ObjectAttributeItem item = (ObjectAttributeItem) attributeLogList.get(i);
			if (item.isStaticUpdate() && !includeStatic)
				continue;
			// readFully fills the whole array or throws EOFException.
			is.readFully(item.getByteRep());
			item.updateAttribute(item.getByteRep());
			item.setDirty(true);
		}
	}

	/**
	 * Returns the byte size of the object
	 *
	 * @return
	 */
	public int getObjectByteSize() {
		int size = 0;
		for (int i = 0; i < attributeLogList.size(); i++) {
			ObjectAttributeItem item = (ObjectAttributeItem) attributeLogList.get(i);
			// This equals the bytes written by toStream with includeStatic true. For example,
			// logged sizes 24 and 8 give 32.
			size += item.getAttributeSize();
		}
		return size;
	}
	
	/**
	 * Returns the byte size of the logged attributes that are not static
	 *
	 * @return
	 */
	public int getObjectTSByteSize() {
		int size = 0;
		for (int i = 0; i < attributeLogList.size(); i++) {
			ObjectAttributeItem item = (ObjectAttributeItem) attributeLogList.get(i);
			if(item.isStaticUpdate())
				continue;
			// This matches toStream with includeStatic false. With the same example, if the 8-byte
			// attribute is static, the result is 24.
			size += item.getAttributeSize();
		}
		return size;
	}

	/**
	 * Returns the byte size of an attribute
	 *
	 * @param handle
	 * @return
	 */
	public int getAttributeByteSize(AttributeHandle handle) {
		ObjectAttributeItem attrItem;
		attrItem = (ObjectAttributeItem) this.attributeMap.get(handle);
		return attrItem.getAttributeSize();
	}

	/**
	 * Returns an Obj LogItem representation of the object
	 *
	 * @return
	 */
	LogItems.Obj getLogItem() {
		// Built once and cached. Later changes to sizes or to the logged set are not reflected.
		if (logItem == null) {
			LogItems.Attr[] loggedAtts = new LogItems.Attr[attributeLogList.size()];
			int[] attrSizes = new int[attributeLogList.size()];
			Iterator classAtt = hlaClass.getClassAttributes().iterator();
			int j = 0;
			while (classAtt.hasNext()) {
				HLAAttribute attribute = (HLAAttribute) classAtt.next();
				AttributeHandle attributeHandle = attribute.getAttributeHandle();
				ObjectAttributeItem item = (ObjectAttributeItem) this.attributeMap.get(attributeHandle);
				// Walking class attributes keeps loggedAtts and attrSizes in the same order as
				// attributeLogList and the stream.
				if (attributeLogList.contains(item)) {
					loggedAtts[j] = attribute.getLogItem();
					attrSizes[j++] = item.getAttributeSize();
				}
			}
			logItem = new LogItems.Obj(this.getID(), hlaClass.getLogItem(), loggedAtts, attrSizes);
		}
		return logItem;
	}

	void setLoggedAttributes(LogItems.Obj logItem) {
		if (attributeLogList != null)
			throw new IllegalStateException("LogAttributes already initialized");

		LogItems.Attr[] attributes = logItem.getAttributes();

		attributeLogList = new ArrayList(attributes.length);

		Iterator classAtt = hlaClass.getClassAttributes().iterator();
		int i = 0;
		// The log item's attributes must appear in class-attribute order. Each one is consumed
		// only when the next class attribute has the same ID.
		while (classAtt.hasNext() && i < attributes.length) {
			HLAAttribute attribute = (HLAAttribute) classAtt.next();
			AttributeHandle attributeHandle = attribute.getAttributeHandle();
			ObjectAttributeItem item = (ObjectAttributeItem) this.attributeMap.get(attributeHandle);
			if (attributes[i].getID().equals(attribute.getID())) {
				// Unlike initializeLogAttributes, an unsized logged attribute is an error here,
				// since stream reads need a byte array of fixed length.
				if (item.getByteRep() == null) {
					throw new IllegalStateException("Attribute '" + attribute.getID() + "' is not initialized");
				}
				attributeLogList.add(item);
				item.setStaticUpdate(attribute.isStaticUpdate());
				i++;
			}
		}
	}

	/**
	 * Returns an Object which may be synchronized on in order to provide
	 * atomicity of composite reads
	 */
	Object getAcquistionMonitor() {
		// Created on first use. Every later call returns the same instance.
		if (this.acquistionMonitor == null) {
			this.acquistionMonitor = new Object();
		}
		return this.acquistionMonitor;
	}

	private void initAttributes() {
		this.attributeMap = new HashMap();
		Iterator it = hlaClass.getClassAttributes().iterator();
		while (it.hasNext()) {
			HLAAttribute attr = (HLAAttribute) it.next();
			AttributeType type = attr.getAttributeType();
			// Every class attribute gets its own new item, so two objects never share value
			// buffers.
			ObjectAttributeItem attrItem = ObjectAttributeItemFactory.getInstance().getAttributeItem(type);
			this.attributeMap.put(attr.getAttributeHandle(), attrItem);
		}
	}

}
