package norvanex.hla;

import hla.rti1516.LogicalTime;
import hla.rti1516.LogicalTimeInterval;

import se.pitch.prti1516.LogicalTimeDouble;
import se.pitch.prti1516.LogicalTimeIntervalDouble;

/**
 * Creates LogicalTime objects from an internal double time representation.
 *
 * Times are split into seconds and microseconds, with the microseconds
 * rounded to a resolution of 100 microseconds.
 *
 */
public class TimeFactory {

	/**
	 * The one instance is shared by all callers. The cache fields below are not guarded by any
	 * lock.
	 */
	private static final TimeFactory instance = new TimeFactory();
	private static final int MICROS_INV = 1000000;

	// The most recently created time objects are reused as long as the
	// requested value is equal to theirs.
	//
	// Note that this does not avoid creating new objects for logical time
	// values that are equal more than one call apart.
	private LogicalTimeDouble currentTimeObject;
	private LogicalTimeIntervalDouble currentTimeIntervalObject;

	private TimeFactory() {
		// initialize time objects
		currentTimeObject = new LogicalTimeDouble(0, 0);
		// Starting at (0, 0) means the first comparison never sees null, and a request for time 0
		// reuses these objects.
		currentTimeIntervalObject = new LogicalTimeIntervalDouble(0, 0);
	}

	/**
	 * Gets the static Object that may be used to create LogicalTime objects
	 *
	 * @return
	 */
	public static TimeFactory getTimeFactory() {
		return instance;
	}

	/**
	 * Returns a LogicalTime object for the given time value.
	 *
	 * @param time
	 * @return LogicalTime
	 */
	public LogicalTime getLogicalTime(double time) {
		// The comparison uses rounded parts, so times in the same 100-microsecond bucket return
		// one instance. For example, 2.00001 and 2.00004 both give (2, 0).
		if (currentTimeObject.getSeconds() != getSeconds(time) || currentTimeObject.getMicros() != getMicros(time)) {
			// A returned object is never modified here. Only the cached reference is replaced.
			currentTimeObject = new LogicalTimeDouble(getSeconds(time), getMicros(time));
		}
		return this.currentTimeObject;
	}

	/**
	 * Returns a LogicalTimeInterval object for the given timeInterval
	 * value.
	 *
	 * @param timeInterval
	 * @return LogicalTimeInterval
	 */
	public LogicalTimeInterval getLogicalTimeInterval(double timeInterval) {
		if (currentTimeIntervalObject.getSeconds() != getSeconds(timeInterval) ||
				currentTimeIntervalObject.getMicros() != getMicros(timeInterval)) {
			currentTimeIntervalObject = new LogicalTimeIntervalDouble(getSeconds(timeInterval), getMicros(timeInterval));
		}
		return this.currentTimeIntervalObject;
	}

	/**
	 * Returns the value of the given LogicalTime.
	 *
	 * @param logicalTime
	 * @return
	 */
	public double getLogicalTimeValue(LogicalTime logicalTime) {
		// The value must be a LogicalTimeDouble, or the cast throws ClassCastException.
		return ((LogicalTimeDouble) logicalTime).getValue();
	}

	/**
	 * Returns the value of the given LogicalTimeInterval.
	 *
	 * @param logicalTimeInterval
	 * @return
	 */
	public double getLogicalTimeIntervalValue(LogicalTimeInterval logicalTimeInterval) {
		return ((LogicalTimeIntervalDouble) logicalTimeInterval).getValue();
	}

	private long getSeconds(double internalTime) {
		// Adding the same 50 microseconds that getMicros rounds with carries a second that rounds
		// up to a whole one. For example, 3.75 gives 3 and 2.99996 gives 3.
		return (long) ((internalTime * MICROS_INV + 50) / MICROS_INV);
	}

	private int getMicros(double internalTime) {
		// This keeps the fractional part in microseconds. For example, 1.23456 gives about 234560.
		int micros = (int) (internalTime * MICROS_INV % MICROS_INV);
		// Adding 50 before integer division rounds half up to 100 microseconds. For example,
		// 234560 + 50 = 234610, then / 100 = 2346, then * 100 = 234600. A full second (999960
		// gives 1000000) is left to getSeconds, so 0 remains.
		micros = (micros + 50) / 100 * 100 % MICROS_INV; //Round
		return micros;
	}

}
