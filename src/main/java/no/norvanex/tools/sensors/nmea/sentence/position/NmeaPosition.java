/*
 * Gathers the fields shared by position sentences, each created once per sentence object so that a
 * subclass parses into them and formats from them directly.
 */
package no.norvanex.tools.sensors.nmea.sentence.position;

import no.norvanex.tools.sensors.nmea.sentence.NmeaChar;
import no.norvanex.tools.sensors.nmea.sentence.NmeaMain;
import no.norvanex.tools.sensors.nmea.sentence.NmeaNummeric;
import no.norvanex.tools.sensors.nmea.sentence.NmeaTime;

/**
 * Base of the position sentences (GLL, GGA): latitude, longitude, their hemisphere letters and
 * the UTC time of the position.
 */
public class NmeaPosition extends NmeaMain
{
	/**
	 * Values are kept as in the NMEA text, for example 6027.12 with 'N'; the direction fields
	 * carry the hemisphere.
	 */
	public NmeaNummeric latitude = new NmeaNummeric();
	public NmeaChar latitudeDirection = new NmeaChar();
	public NmeaNummeric longitude = new NmeaNummeric();
	public NmeaChar longitudeDirection = new NmeaChar();
	public NmeaTime utcOfPosition = new NmeaTime();
}
