/*
 * Stand-in for the IEEE 1516 HLA API type hla.rti1516.AttributeHandleValueMap: no registry serves the API, so this holds
 * only what the project's callers use.
 */
package hla.rti1516;

import java.util.Map;

/**
 * Encoded attribute values keyed by their attribute handles.
 */
public interface AttributeHandleValueMap extends Map<AttributeHandle, byte[]> {
}
