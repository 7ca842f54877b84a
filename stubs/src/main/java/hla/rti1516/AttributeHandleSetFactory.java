/*
 * Stand-in for the IEEE 1516 HLA API type hla.rti1516.AttributeHandleSetFactory: no registry serves the API, so this holds
 * only what the project's callers use.
 */
package hla.rti1516;

/**
 * Makes empty attribute handle sets; got from RTIambassador.getAttributeHandleSetFactory().
 */
public interface AttributeHandleSetFactory {

	AttributeHandleSet create();
}
