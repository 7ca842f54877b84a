/*
 * Holds only the validity flag, which the field types set when a value is given and check when
 * printing.
 */
package no.norvanex.tools.sensors.nmea.sentence;

/**
 * Base of the NMEA field types. A field is valid unless it is marked not valid, as an empty field
 * ("NoEntry") is when parsed; a field that is not valid prints as an empty string.
 */
public abstract class NmeaDataType {

	protected boolean notValid = false;

}
