/*
 * Stand-in for the IEEE 1516 HLA API type hla.rti1516.OrderType: no registry serves the API, so this holds only
 * what the project's callers use.
 */
package hla.rti1516;

/**
 * Order in which a message is delivered: when received, or by its time stamp.
 */
public enum OrderType {
	RECEIVE,
	TIMESTAMP
}
