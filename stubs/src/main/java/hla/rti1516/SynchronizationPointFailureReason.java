/*
 * Stand-in for the IEEE 1516 HLA API type hla.rti1516.SynchronizationPointFailureReason: no registry serves the API, so
 * this holds only what the project's callers use.
 */
package hla.rti1516;

/**
 * Why registering a synchronization point failed; callers show it with toString().
 */
public enum SynchronizationPointFailureReason {
	/**
	 * IEEE 1516 also has SYNCHRONIZATION_SET_MEMBER_NOT_JOINED.
	 */
	SYNCHRONIZATION_POINT_LABEL_NOT_UNIQUE
}
