/*
 * Stand-in for the IEEE 1516 HLA API type hla.rti1516.AttributeHandleSet: no registry serves the API, so this holds only
 * what the project's callers use.
 */
package hla.rti1516;

import java.util.Set;

/**
 * Set of attribute handles, made by an AttributeHandleSetFactory.
 */
public interface AttributeHandleSet extends Set<AttributeHandle> {
}
