/*
 * Stand-in for the IEEE 1516 HLA API type hla.rti1516.FederateHandle: no registry serves the API, so this holds only
 * what the project's callers use.
 */
package hla.rti1516;

/**
 * Handle of a joined federate. Handles are compared with equals and hashCode.
 */
public interface FederateHandle {
}
