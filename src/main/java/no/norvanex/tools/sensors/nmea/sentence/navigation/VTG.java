/*
 * Represents a track-and-speed sentence. It holds true and magnetic track, speed in knots and in
 * km/h, each followed by its unit letter, plus a status character. Value constructors default the
 * talker to GP, fix the unit letters to T, M, N and K, and set the status to A. The text
 * constructor lets the inherited parser split the input into positional fields, which
 * assignElementValues maps onto these nine fields in declaration order. toString writes them back
 * comma-separated, then appends a recomputed checksum and terminator.
 */
package no.norvanex.tools.sensors.nmea.sentence.navigation;

import java.util.Map;

import no.norvanex.tools.sensors.nmea.sentence.NmeaChar;
import no.norvanex.tools.sensors.nmea.sentence.NmeaNummeric;

//$GPVTG,256.3,T,,M,0.4,N,0.8,K,A*3A
//    Vector track Speed over the ground.

//     1    = Track Degrees
//     2    = T = True
//     3    = Track Degrees
//     4    = M = Magnetic
//     5    = Speed Knots
//     6    = N = Knots
//     7    = Speed Kilometers Per Hour
//     8    = K = Kilometres Per Hour
//     9    = A = Autonomous
//          D = Differential
public class VTG extends NmeaNavigation
{
    /**
     * Each number is paired with its unit-letter field. Parsing and serialising both rely on the
     * fields keeping this declared order.
     */
    public NmeaNummeric trackDegreesTrue = new NmeaNummeric();
    public NmeaChar trackDegreesTrueFlag = new NmeaChar();

    public NmeaNummeric trackDegreesMagnetic = new NmeaNummeric();
    public NmeaChar trackDegreesMagneticFlag = new NmeaChar();

    public NmeaNummeric speedKnots = new NmeaNummeric();
    public NmeaChar speedKnotsFlag = new NmeaChar();

    public NmeaNummeric speedKmHr = new NmeaNummeric();
    public NmeaChar speedKmHrFlag = new NmeaChar();

    public NmeaChar status = new NmeaChar();

    /**
     * Sets only the formatter; the talker and all fields keep whatever the parent and the field
     * initialisers gave them.
     */
    public VTG()
    {
        super();
        sentenceFormatter.setDataValue("VTG");
    }

    public VTG(String nmeaData)
    {
        super();
        // The map is stored first because assignElementValues reads currentNMEASentence rather
        // than taking a parameter. The formatter comes from field 0, not from a fixed VTG.
        currentNMEASentence = parser.parseIt(nmeaData);
        assignElementValues(nmeaData);
    }

    public VTG(double trackDegreesTrue, double trackDegreesMagnetic, double speedKnots, double speedKmHr)
    {
        // Without an explicit super() call, Java still runs the parent's no-argument constructor,
        // so inherited fields are ready before these values are set.
        talkerIdentifier.setDataValue("GP");
        sentenceFormatter.setDataValue("VTG");
        this.trackDegreesTrue.setDataValue(trackDegreesTrue);
        this.trackDegreesTrueFlag.setDataValue('T');
        this.trackDegreesMagnetic.setDataValue(trackDegreesMagnetic);
        this.trackDegreesMagneticFlag.setDataValue('M');
        this.speedKnots.setDataValue(speedKnots);
        this.speedKnotsFlag.setDataValue('N');
        this.speedKmHr.setDataValue(speedKmHr);
        this.speedKmHrFlag.setDataValue('K');
        this.status.setDataValue('A');
    }

    public VTG(double trackDegreesTrue, String trackDegreesMagnetic, double speedKnots, double speedKmHr)
    {
        talkerIdentifier.setDataValue("GP");
        sentenceFormatter.setDataValue("VTG");
        this.trackDegreesTrue.setDataValue(trackDegreesTrue);
        this.trackDegreesTrueFlag.setDataValue('T');
        this.trackDegreesMagnetic.setDataValue("NoEntry");
        this.trackDegreesMagneticFlag.setDataValue('M');
        this.speedKnots.setDataValue(speedKnots);
        this.speedKnotsFlag.setDataValue('N');
        this.speedKmHr.setDataValue(speedKmHr);
        this.speedKmHrFlag.setDataValue('K');
        this.status.setDataValue('A');
    }

    //alternative argument sequence 
    public VTG(double trackDegreesTrue, double trackDegreesMagnetic, double speedKmHr)
    {
        // Converts km/h to m/s by dividing by 3.6, then m/s to knots with the factor 1.9438444.
        // For example, 36 km/h gives 10 m/s and about 19.44 knots. Both speeds are then stored, so
        // the two always agree.
        double speedKnots = (speedKmHr / 3.6) * 1.9438444; //formula for calculating speedkts from speedkmhr
        talkerIdentifier.setDataValue("GP");
        sentenceFormatter.setDataValue("VTG");
        this.trackDegreesTrue.setDataValue(trackDegreesTrue);
        this.trackDegreesTrueFlag.setDataValue('T');
        this.trackDegreesMagnetic.setDataValue(trackDegreesMagnetic);
        this.trackDegreesMagneticFlag.setDataValue('M');
        this.speedKnots.setDataValue(speedKnots);
        this.speedKnotsFlag.setDataValue('N');
        this.speedKmHr.setDataValue(speedKmHr);
        this.speedKmHrFlag.setDataValue('K');
        this.status.setDataValue('A');
    }

    private void assignElementValues(String nmeaData)
    {
        Map<String, String> dataMap = currentNMEASentence;

        int dataItems = dataMap.size();
        String theItem;
        // Index 0 goes to the talker and formatter split, indexes 1 to 9 map onto the fields in
        // declaration order, and index 10 is taken as the received checksum. Any further entry
        // only prints a warning with its text.
        for (int i = 0; i < dataItems; i++)
        {
            theItem = dataMap.get(Integer.toString(i));

            switch (i)
            {
                case 0:
                {
                    setTalkerIdAndSentenceFormatter(theItem);
                    break;
                }

                case 1:
                {
                    this.trackDegreesTrue.setDataValue(theItem);
                    break;
                }

                case 2:
                {
                    this.trackDegreesTrueFlag.setDataValue(theItem);
                    break;
                }

                case 3:
                {
                    this.trackDegreesMagnetic.setDataValue(theItem);
                    break;
                }

                case 4:
                {
                    this.trackDegreesMagneticFlag.setDataValue(theItem);
                    break;
                }

                case 5:
                {
                    this.speedKnots.setDataValue(theItem);
                    break;
                }

                case 6:
                {
                    this.speedKnotsFlag.setDataValue(theItem);
                    break;
                }

                case 7:
                {
                    this.speedKmHr.setDataValue(theItem);
                    break;
                }

                case 8:
                {
                    this.speedKmHrFlag.setDataValue(theItem);
                    break;
                }

                case 9:
                {
                    this.status.setDataValue(theItem);
                    break;
                }

                case 10:
                {
                    // checksumInSentence is set whenever an eleventh entry exists. checksumOK is
                    // only ever set true, and only when the sum over the whole raw input matches
                    // that entry ignoring case.
                    this.checksumInSentence = true;
                    if (String.valueOf(this.calcCheckSum(nmeaData.toCharArray())).equalsIgnoreCase(theItem))
                    {
                        this.checksumOK = true;
                    }
                    break;
                }

                default:
                {
                    System.out.println(this.getClass() + " WARNING VTG: need an update "+theItem);
                }
            }
        }
    }


    /**
     * Writes the nine fields in the same order assignElementValues reads them. There is a
     * delimiter between each pair and none after the status, so field positions line up with the
     * indexes the parser uses.
     */
    public String toString()
    {
        String nmeaString = "";
        nmeaString = nmeaString + startOfSentenceDelimiter;
        nmeaString = nmeaString + talkerIdentifier.getDataValue();
        nmeaString = nmeaString + sentenceFormatter.getDataValue();
        nmeaString = nmeaString + fieldDelimiter;
        nmeaString = nmeaString + trackDegreesTrue.toString();
        nmeaString = nmeaString + fieldDelimiter;
        nmeaString = nmeaString + trackDegreesTrueFlag.toString();
        nmeaString = nmeaString + fieldDelimiter;

        nmeaString = nmeaString + trackDegreesMagnetic.toString();
        nmeaString = nmeaString + fieldDelimiter;
        nmeaString = nmeaString + trackDegreesMagneticFlag.toString();
        nmeaString = nmeaString + fieldDelimiter;

        nmeaString = nmeaString + speedKnots.toString();
        nmeaString = nmeaString + fieldDelimiter;
        nmeaString = nmeaString + speedKnotsFlag.toString();
        nmeaString = nmeaString + fieldDelimiter;

        nmeaString = nmeaString + speedKmHr.toString();
        nmeaString = nmeaString + fieldDelimiter;
        nmeaString = nmeaString + speedKmHrFlag.toString();
        nmeaString = nmeaString + fieldDelimiter;

        nmeaString = nmeaString + status.toString();

        nmeaString = nmeaString + checkSumDelimiter;
        // The checksum is computed over everything assembled so far, checksum delimiter included,
        // so it must come after the status and before the terminator.
        nmeaString = nmeaString + String.valueOf(this.calcCheckSum(nmeaString.toCharArray()));
        nmeaString = nmeaString + String.valueOf(sentenceTermination);
        return nmeaString;
    }
}
