/*
 * Stand-in for the IEEE 1516 HLA API type hla.rti1516.RegionHandleSet: no registry serves the API, so this holds only
 * what the project's callers use (they only pass it on).
 */
package hla.rti1516;

/**
 * Set of region handles given with an update that was sent with regions.
 */
public interface RegionHandleSet {
}
