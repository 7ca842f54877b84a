/*
 * Stand-in for the RTI product's class se.pitch.prti1516.LogicalTimeIntervalFactoryDouble, which no
 * registry serves: written from its caller ByteArray.getHLALogicalTimeInterval.
 */
package se.pitch.prti1516;

import java.nio.ByteBuffer;

import hla.rti1516.LogicalTimeInterval;

/**
 * Decodes the intervals that LogicalTimeIntervalDouble.encode writes.
 */
public class LogicalTimeIntervalFactoryDouble {

	/**
	 * Reads an encoded interval from buffer at offset; a buffer too short for it throws.
	 */
	public LogicalTimeInterval decode(byte[] buffer, int offset) {
		ByteBuffer b = ByteBuffer.wrap(buffer, offset, LogicalTimeIntervalDouble.ENCODED_LENGTH);
		return new LogicalTimeIntervalDouble(b.getLong(), b.getInt());
	}
}
