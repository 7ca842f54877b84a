/*
 * Stand-in for the IEEE 1516 HLA API type hla.rti1516.AttributeHandleValueMapFactory: no registry serves the API, so this
 * holds only what the project's callers use.
 */
package hla.rti1516;

/**
 * Makes empty attribute value maps; got from RTIambassador.getAttributeHandleValueMapFactory().
 */
public interface AttributeHandleValueMapFactory {

	/** capacity is the expected number of entries, not a limit. */
	AttributeHandleValueMap create(int capacity);
}
