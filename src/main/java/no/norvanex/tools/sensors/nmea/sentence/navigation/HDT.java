/*
 * Represents a true-heading sentence by reusing the true-bearing number and T flag inherited from
 * BOD instead of adding fields of its own. Values come either from constructors, which default the
 * talker to HE, or from raw text. The inherited parser turns that text into a map of positional
 * fields, and assignElementValues copies them in. toString writes the fields back out with a
 * freshly computed checksum.
 */
package no.norvanex.tools.sensors.nmea.sentence.navigation;

import java.util.Map;

public class HDT extends BOD
{
    public HDT()
    {
        super();
        sentenceFormatter.setDataValue("HDT");
    }

    /**
     * Unlike the other constructors, this one does not set the formatter to HDT. Field 0 of the
     * text goes to setTalkerIdAndSentenceFormatter instead. The map must be stored before
     * assignElementValues runs, because that method reads currentNMEASentence.
     */
    public HDT(String nmeaData)
    {
        super();
        currentNMEASentence = parser.parseIt(nmeaData);
        assignElementValues(nmeaData);
    }

    public HDT(double trueHeading)
    {
        super();
        talkerIdentifier.setDataValue("HE");
        sentenceFormatter.setDataValue("HDT");
        this.bearingInDegreesTrue.setDataValue(trueHeading);
        this.bearingInDegreesTrueFlag.setDataValue('T');
    }

    public HDT(double trueHeading, String talkerID)
    {
        super();
        // A null talker falls back to HE, the same default the one-argument constructor uses.
        if (talkerID != null)
        {
            talkerIdentifier.setDataValue(talkerID);
        } else
        {
            talkerIdentifier.setDataValue("HE");
        }

        sentenceFormatter.setDataValue("HDT");
        this.bearingInDegreesTrue.setDataValue(trueHeading);
        this.bearingInDegreesTrueFlag.setDataValue('T');
    }

    public double getTrueHeading()
    {
        return this.bearingInDegreesTrue.getDataValue();
    }

    private void assignElementValues(String nmeaData)
    {
        Map<String, String> dataMap = currentNMEASentence;

        int dataItems = dataMap.size();
        String theItem;
        // Keys are decimal strings "0", "1" and so on. With four entries, indexes 0 to 3 are
        // visited, and any fifth entry only triggers the warning below.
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
                    bearingInDegreesTrue.setDataValue(theItem);
                    break;
                }

                case 2:
                {
                    bearingInDegreesTrueFlag.setDataValue(theItem);
                    break;
                }

                case 3:
                {
                    // Field 3 is taken as the received checksum. checksumOK is only ever set true
                    // here, when the sum over the whole input text matches it ignoring case.
                    this.checksumInSentence = true;
                    if (String.valueOf(this.calcCheckSum(nmeaData.toCharArray())).equalsIgnoreCase(theItem))
                    {
                        this.checksumOK = true;
                    }
                    break;
                }

                default:
                {
                    System.out.println(this.getClass() + " WARNING HDT: need an update");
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
        nmeaString = nmeaString + bearingInDegreesTrue.toString();
        nmeaString = nmeaString + fieldDelimiter;
        nmeaString = nmeaString + bearingInDegreesTrueFlag.toString();
        nmeaString = nmeaString + checkSumDelimiter;
        // The checksum covers the text built so far, checkSumDelimiter included, so it must follow
        // every field and come before the terminator.
        nmeaString = nmeaString + String.valueOf(this.calcCheckSum(nmeaString.toCharArray()));
        nmeaString = nmeaString + String.valueOf(sentenceTermination);
        return nmeaString;
    }
}
