/*
 * Keeps one attribute's value in two forms: a typed buffer in the subclass and the byte array
 * bArr. On the way out, the caller writes the buffer, then updateByteRep rebuilds bArr for
 * getByteRep. On the way in, updateAttribute decodes the received bytes into the buffer. The byte
 * size is always nelem times the element size of type. The owned, dirty, transferable and
 * staticUpdate flags and the update time are only stored here for callers; this class never acts
 * on them.
 */
package norvanex.hla;

import hla.rti1516.LogicalTime;

/**
 * Local value of one attribute of one HLA object: the typed value buffer of a subclass
 * (see ObjectAttributeItemFactory), its byte representation as sent to and read from the RTI,
 * and this side's ownership and update flags.
 */
abstract class ObjectAttributeItem {

	/**
	 * Must be set by the subclass before initialize or getAttributeSize, which both dereference
	 * it.
	 */
	protected AttributeType type;
	/**
	 * Byte representation; null until initialize or, for owned attributes, updateByteRep.
	 */
	protected byte[] bArr;
	/**
	 * Number of elements; -1 until initialize or the first updateAttribute sizes the item.
	 */
	protected int nelem = -1;
	private boolean owned;
	private boolean dirty;
	private boolean transferable;
	private boolean staticUpdate;
	private LogicalTime updateTime;

	/**
	 * Sizes the item for nElements elements. The byte representation gets room for them but is
	 * not filled from the value buffer, so subclasses may set up their buffer before or after.
	 */
	public void initialize(int nElements) {
		this.nelem = nElements;
		// For example, 10 elements of a type whose getTypeSize is 4 give a new 40-byte array; any
		// earlier bytes are dropped.
		this.bArr = new byte[nElements * type.getTypeSize()];
	}

	/**
	 * Rebuilds the byte representation from the value buffer.
	 */
	public abstract void updateByteRep();

	/**
	 * Decodes the value buffer from the given bytes.
	 */
	public abstract void updateAttribute(byte[] attrBuff);

	/**
	 * Returns the array itself, not a copy, so writes to it change this item.
	 */
	public byte[] getByteRep() {
		return bArr;
	}

	public int getNElements() {
		return nelem;
	}

	/**
	 * Returns the size of the value in bytes.
	 */
	public int getAttributeSize() {
		// Before the item is sized nelem is -1, so this gives minus one element's size.
		return nelem * type.getTypeSize();
	}

	// The subclass of the matching type returns its live value buffer; the others have none.

	public int[] getIntArray() {
		return null;
	}

	public float[] getFloatArray() {
		return null;
	}

	public double[] getDoubleArray() {
		return null;
	}

	public char[] getCharArray() {
		return null;
	}

	public byte[] getByteArray() {
		return null;
	}

	public boolean isOwned() {
		return owned;
	}

	public void setOwned(boolean owned) {
		this.owned = owned;
	}

	public boolean isDirty() {
		return dirty;
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	public boolean isTransferable() {
		return transferable;
	}

	public void setTransferable(boolean transferable) {
		this.transferable = transferable;
	}

	public boolean isStaticUpdate() {
		return staticUpdate;
	}

	public void setStaticUpdate(boolean staticUpdate) {
		this.staticUpdate = staticUpdate;
	}

	public LogicalTime getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(LogicalTime updateTime) {
		this.updateTime = updateTime;
	}
}
