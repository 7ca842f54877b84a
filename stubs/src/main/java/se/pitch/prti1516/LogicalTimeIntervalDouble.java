/*
 * Stand-in for the RTI product's time class se.pitch.prti1516.LogicalTimeIntervalDouble, which no
 * registry serves: written from the project's callers (TimeFactory, ByteArray, HLAAmbassador).
 */
package se.pitch.prti1516;

import java.nio.ByteBuffer;

import hla.rti1516.LogicalTimeInterval;

/**
 * A logical time interval held as whole seconds and microseconds. The parts are kept as given.
 * Its encoding, 8 bytes of seconds then 4 of microseconds (big-endian), is what
 * LogicalTimeIntervalFactoryDouble.decode reads.
 */
public class LogicalTimeIntervalDouble implements LogicalTimeInterval {
	static final int ENCODED_LENGTH = 12;
	private final long seconds;
	private final int micros;

	public LogicalTimeIntervalDouble(long seconds, int micros) {
		this.seconds = seconds;
		this.micros = micros;
	}

	public long getSeconds() {
		return seconds;
	}

	public int getMicros() {
		return micros;
	}

	public double getValue() {
		return seconds + micros / 1000000.0;
	}

	public int encodedLength() {
		return ENCODED_LENGTH;
	}

	public void encode(byte[] buffer, int offset) {
		ByteBuffer.wrap(buffer, offset, ENCODED_LENGTH).putLong(seconds).putInt(micros);
	}

	public String toString() {
		return String.valueOf(getValue());
	}
}
