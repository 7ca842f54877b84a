/*
 * Adds two fields to the navigation base: the true bearing as a number and its flag character,
 * each created empty with the object.
 */
package no.norvanex.tools.sensors.nmea.sentence.navigation;

import no.norvanex.tools.sensors.nmea.sentence.NmeaChar;
import no.norvanex.tools.sensors.nmea.sentence.NmeaNummeric;

/**
 * Bearing origin to destination. Holds the true bearing and its 'T' flag, which HDT uses for
 * its heading.
 */
public class BOD extends NmeaNavigation
{
    public NmeaNummeric bearingInDegreesTrue = new NmeaNummeric();
    public NmeaChar bearingInDegreesTrueFlag = new NmeaChar();
}
