/*
 * Stand-in for the IEEE 1516 HLA API type hla.rti1516.LogicalTime: no registry serves the API, so this holds only
 * what the project's callers use (se.pitch.prti1516.LogicalTimeDouble implements it).
 */
package hla.rti1516;

/**
 * A point on the federation's time axis.
 */
public interface LogicalTime {

	/** Returns this time moved forward by the given interval. */
	LogicalTime add(LogicalTimeInterval interval);
}
