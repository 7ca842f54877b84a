/*
 * Stand-in for the IEEE 1516 HLA API type hla.rti1516.LogicalTimeInterval: no registry serves the API, so this holds only
 * what the project's callers use (se.pitch.prti1516.LogicalTimeIntervalDouble implements it).
 */
package hla.rti1516;

/**
 * A distance on the federation's time axis, such as a lookahead.
 */
public interface LogicalTimeInterval {
}
