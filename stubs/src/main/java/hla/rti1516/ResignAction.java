/*
 * Stand-in for the IEEE 1516 HLA API type hla.rti1516.ResignAction: no registry serves the API, so this holds only
 * what the project's callers use.
 */
package hla.rti1516;

/**
 * What the RTI does with a resigning federate's objects and attributes.
 */
public enum ResignAction {
	/**
	 * IEEE 1516 defines further actions, among them DELETE_OBJECTS,
	 * UNCONDITIONALLY_DIVEST_ATTRIBUTES and NO_ACTION.
	 */
	DELETE_OBJECTS_THEN_DIVEST
}
