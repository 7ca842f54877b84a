package no.norvanex.tools.sensors.nmea.sentence.navigation;

import no.norvanex.tools.sensors.nmea.sentence.NmeaMain;

/**
 * Base of the navigation sentences (ROT, VTG, BOD and through it HDT).
 */
public class NmeaNavigation extends NmeaMain
{
}
