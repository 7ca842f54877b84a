/*
 * Stand-in for the RTI product's time class se.pitch.prti1516.LogicalTimeDouble, which no registry
 * serves: written from the project's callers (TimeFactory, HLAObject, HLAAmbassador).
 */
package se.pitch.prti1516;

import hla.rti1516.LogicalTime;
import hla.rti1516.LogicalTimeInterval;

/**
 * A logical time held as whole seconds and microseconds. The parts are kept as given.
 */
public class LogicalTimeDouble implements LogicalTime {
	private final long seconds;
	private final int micros;

	public LogicalTimeDouble(long seconds, int micros) {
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

	/**
	 * Adds a LogicalTimeIntervalDouble part by part, carrying whole seconds out of the
	 * microseconds.
	 */
	public LogicalTime add(LogicalTimeInterval interval) {
		LogicalTimeIntervalDouble d = (LogicalTimeIntervalDouble) interval;
		long s = seconds + d.getSeconds();
		long m = (long) micros + d.getMicros();
		s += Math.floorDiv(m, 1000000L);
		return new LogicalTimeDouble(s, (int) Math.floorMod(m, 1000000L));
	}

	/** The value in angle brackets, which HLAManager's time info cuts out. */
	public String toString() {
		return "LogicalTimeDouble<" + getValue() + ">";
	}
}
