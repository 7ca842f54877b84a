/*
 * Stand-in for the IEEE 1516 HLA API type hla.rti1516.TransportationType: no registry serves the API, so this holds only
 * what the project's callers use.
 */
package hla.rti1516;

/**
 * How a message is carried.
 */
public enum TransportationType {
	HLA_RELIABLE,
	HLA_BEST_EFFORT
}
