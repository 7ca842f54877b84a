/*
 * An attribute handle identified only by an integer index: equality, hash code and the text form
 * all come from that index, so two handles built with the same index behave as the same key in
 * hash maps and sets.
 */
package norvanex.hla.dummy;

import hla.rti1516.AttributeHandle;

public class DummyAttributeHandle implements AttributeHandle {
	private int index;

	/**
	 * Constructor
	 */
	public DummyAttributeHandle(int index) {
		this.index = index;
	}

	public boolean equals(Object obj) {
		if (obj == null || !(obj instanceof DummyAttributeHandle)) return false;
		DummyAttributeHandle handle = (DummyAttributeHandle) obj;
		return index == handle.index;
	}

	public int encodedLength() {
		return index;
	}

	public int hashCode() {
		return index;
	}

	public void encode(byte[] buffer, int offset) {}

	public String toString() {
		return "DummyAttributeHandle " + index;
	}
}
