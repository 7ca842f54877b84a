package no.norvanex.tools.sensors.nmea.sentence.speedLog;

import no.norvanex.tools.sensors.nmea.sentence.NmeaMain;

/**
 * Base of the speed log sentences (VBW, VHW).
 */
public class NmeaSpeedLog extends NmeaMain{
}
