package no.norvanex.tools.sensors.nmea.sentence.speedLog;

import no.norvanex.tools.sensors.nmea.sentence.NmeaNummeric;

/**
 * Water speed and heading.
 * Heading in degrees True (Gyro). Heading in degrees Magnetic
 * Copasss, Speed knots, Speed Km/Hr
 * Example: $VWV,,T,,M,,,,*69
 * 
 * 
 * 
 */

public class VHW extends NmeaSpeedLog{

    public NmeaNummeric headingDegreesTrue = new NmeaNummeric();
    public NmeaNummeric headingDegreesMagnetic = new NmeaNummeric();
    public NmeaNummeric waterSpeedKnots = new NmeaNummeric();
    public NmeaNummeric waterSpeedKmHr = new NmeaNummeric();
    
    // Methodes =======================================================    
    // ================================================================
    public VHW()
    {
        super();
        // Only the formatter is set here; the talker keeps whatever the superclass gives it.
        sentenceFormatter.setDataValue("VHW");
    }
    // ================================================================
    public VHW(String nmeaSentence)
    {
        super();        
        currentNMEASentence = parser.parseIt(nmeaSentence);        
        assignElementValues();
    }
    // ================================================================
    @SuppressWarnings("unchecked")
	private void assignElementValues() {
        int sentenceElementNumber = currentNMEASentence.size();

        String sNum;
        String value;
        // Index 0 holds the talker and formatter, indices 1, 3, 5 and 7 hold the four data fields
        // in declaration order, each followed by its unit letter, and index 9 holds the checksum.
        for (int ix=0;ix<sentenceElementNumber;ix++)
        {   
            Integer i = new Integer(ix);
            sNum = i.toString();
            value = (String) currentNMEASentence.get(sNum);
           
            switch (ix)
            {
            case 0:
                setTalkerIdAndSentenceFormatter(value);
                break;
            case 1:
            	headingDegreesTrue.setDataValue(value);
                break;
            case 3:
                headingDegreesMagnetic.setDataValue(value);                
                break;
            case 5:
            	waterSpeedKnots.setDataValue(value);
                break;
            case 7:
                waterSpeedKmHr.setDataValue(value);
                break;
            case 2: case 4: case 6: case 8:
                // the unit letters T, M, N and K
                break;
            case 9:
                // this will be the CHECKSUM field (not used)
                break;
            // Anything beyond index 9 is printed and skipped rather than stopping the loop.
            default: 
                System.out.println( getClass() +" WARNING VTG: need an update " + value);
                break;
            }
        }
    }

    // ================================================================
    /**
     * Generate the NMEA structure
     */
    public String toString()
    {
        // Fields are appended in the order they are parsed: true heading, magnetic heading, knots,
        // then km/h, each followed by its unit letter.
        String nmeaSentence = startOfSentenceDelimiter + talkerIdentifier.getDataValue() + sentenceFormatter.getDataValue();        
        nmeaSentence = nmeaSentence + fieldDelimiter + headingDegreesTrue.toString() + fieldDelimiter + "T";
        nmeaSentence = nmeaSentence + fieldDelimiter + headingDegreesMagnetic.toString() + fieldDelimiter + "M";
        nmeaSentence = nmeaSentence + fieldDelimiter + waterSpeedKnots.toString() + fieldDelimiter + "N";
        nmeaSentence = nmeaSentence + fieldDelimiter + waterSpeedKmHr.toString() + fieldDelimiter + "K";
        nmeaSentence = nmeaSentence + checkSumDelimiter;
        char[] cs = calcCheckSum(nmeaSentence.toCharArray());
        String checksum = String.valueOf(cs);
        return(nmeaSentence + checksum + String.valueOf(sentenceTermination));
    }
    // ================================================================
}
