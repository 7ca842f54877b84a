/*
 * Represents a rate-of-turn sentence holding a numeric rate and a one-character status. The value
 * constructors default the talker to HE and, unless one is given, the status to A. The text
 * constructor lets the inherited parser split the input into positional fields, which
 * assignElementValues copies in. toString serialises the two fields with a recomputed checksum and
 * terminator.
 */
package no.norvanex.tools.sensors.nmea.sentence.navigation;

import java.util.Map;

import no.norvanex.tools.sensors.nmea.sentence.NmeaChar;
import no.norvanex.tools.sensors.nmea.sentence.NmeaNummeric;

public class ROT extends NmeaNavigation
{
    public NmeaNummeric rateOfTurn = new NmeaNummeric();
    public NmeaChar status = new NmeaChar();

    public ROT()
    {
        super();
        sentenceFormatter.setDataValue("ROT");
    }

    public ROT(String nmeaData)
    {
        super();
        // The parsed map must be stored first, because assignElementValues reads it from
        // currentNMEASentence rather than taking it as an argument.
        currentNMEASentence = parser.parseIt(nmeaData);
        assignElementValues(nmeaData);
    }

    public ROT(double rate)
    {
        // There is no explicit super() here, but Java still runs the parent's no-argument
        // constructor first, so the inherited fields exist before these calls.
        talkerIdentifier.setDataValue("HE");
        sentenceFormatter.setDataValue("ROT");
        this.rateOfTurn.setDataValue(rate);
        this.status.setDataValue('A');
    }

    public ROT(double rate, char status)
    {
        talkerIdentifier.setDataValue("HE");
        sentenceFormatter.setDataValue("ROT");
        this.rateOfTurn.setDataValue(rate);
        this.status.setDataValue(status);
    }

    public double getRateOfTurn()
    {
        return this.rateOfTurn.getDataValue();
    }

    private void assignElementValues(String nmeaData)
    {
        Map<String, String> dataMap = currentNMEASentence;

        int dataItems = dataMap.size();
        String theItem;
        // Fields are fetched by their index turned into a string. Index 1 is the rate, 2 the
        // status and 3 the received checksum; anything past 3 just prints a warning showing its
        // text.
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
                    rateOfTurn.setDataValue(theItem);
                    break;
                }
                case 2:
                {
                    status.setDataValue(theItem);
                    break;
                }

                case 3:
                {
                    checksumInSentence = true;
                    // checksumOK only ever changes to true, and only when the sum computed over
                    // the entire raw input equals field 3, ignoring case.
                    if (String.valueOf(this.calcCheckSum(nmeaData.toCharArray())).equalsIgnoreCase(theItem))
                    {
                        this.checksumOK = true;
                    }
                    break;
                }
                default:
                {
                    System.out.println(this.getClass() + " WARNING ROT: need an update "+theItem);
                }
            }
        }
    }


    public String toString()
    {
        String nmeaString = "";
        nmeaString = nmeaString + startOfSentenceDelimiter;
        nmeaString = nmeaString + talkerIdentifier.getDataValue();
        nmeaString = nmeaString + sentenceFormatter.getDataValue();
        nmeaString = nmeaString + fieldDelimiter;
        nmeaString = nmeaString + rateOfTurn.toString();
        nmeaString = nmeaString + fieldDelimiter;
        nmeaString = nmeaString + status.toString();

        nmeaString = nmeaString + checkSumDelimiter;
        // The checksum is computed over the text assembled so far, delimiter included, so all
        // fields must be appended before this step.
        nmeaString = nmeaString + String.valueOf(this.calcCheckSum(nmeaString.toCharArray()));
        nmeaString = nmeaString + String.valueOf(sentenceTermination);
        return nmeaString;
    }
}
