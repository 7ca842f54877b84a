/*
 * Stand-in for the IEEE 1516 HLA API type hla.rti1516.AttributeHandle: no registry serves the API, so this holds only
 * what the project's callers use (norvanex.hla.dummy.DummyAttributeHandle implements it).
 */
package hla.rti1516;

/**
 * Handle of an attribute of an object class. Handles are compared with equals and hashCode.
 */
public interface AttributeHandle {

	/** Returns the number of bytes that encode writes. */
	int encodedLength();

	/** Writes this handle into buffer from offset on. */
	void encode(byte[] buffer, int offset);
}
