/*
 * Two numeric fields common to the wind sentences, created empty with each sentence object for a
 * subclass such as MWV to fill.
 */
package no.norvanex.tools.sensors.nmea.sentence.wind;

import no.norvanex.tools.sensors.nmea.sentence.NmeaMain;
import no.norvanex.tools.sensors.nmea.sentence.NmeaNummeric;

/**
 * Base of the wind sentences (MWV): wind speed and wind angle.
 */
public class NmeadWind extends NmeaMain{

    public NmeaNummeric windSpeed = new NmeaNummeric();
    public NmeaNummeric windAngle = new NmeaNummeric();
}
