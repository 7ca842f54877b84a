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
        // Index 0 holds the talker and formatter, indices 1 to 4 hold the four data fields in
        // declaration order, and index 5 holds the checksum.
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
            case 2:
                headingDegreesMagnetic.setDataValue(value);                
                break;
            case 3:
            	waterSpeedKnots.setDataValue(value);
                break;
            case 4:
                waterSpeedKmHr.setDataValue(value);
                break;
            case 5:
                // this will be the CHECKSUM field (not used)
                break;
            // Anything beyond index 5 is printed and skipped rather than stopping the loop.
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
        // then km/h.
        String nmeaSentence = startOfSentenceDelimiter + talkerIdentifier.getDataValue() + sentenceFormatter.getDataValue();        
        nmeaSentence = nmeaSentence + fieldDelimiter + headingDegreesTrue.toString();
        nmeaSentence = nmeaSentence + fieldDelimiter + headingDegreesMagnetic.toString();
        nmeaSentence = nmeaSentence + fieldDelimiter + waterSpeedKnots.toString();
        nmeaSentence = nmeaSentence + fieldDelimiter + waterSpeedKmHr.toString();
        nmeaSentence = nmeaSentence + checkSumDelimiter;
        char[] cs = calcCheckSum(nmeaSentence.toCharArray());
        String checksum = String.valueOf(cs);
        return(nmeaSentence + checksum + String.valueOf(sentenceTermination));
    }
    // ================================================================
}
