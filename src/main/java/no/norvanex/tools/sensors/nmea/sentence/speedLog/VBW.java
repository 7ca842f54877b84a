/*
 * Holds a dual water and ground speed-log sentence. It is either built empty, with formatter
 * "VBW", and filled through its public fields, or parsed from a sentence string whose elements are
 * mapped by position onto the six fields. toString writes the fields back in that same order and
 * appends a computed checksum. getAbsoluteWaterSpeed combines the two water components into one
 * magnitude.
 */
package no.norvanex.tools.sensors.nmea.sentence.speedLog;

import no.norvanex.tools.sensors.nmea.sentence.NmeaChar;
import no.norvanex.tools.sensors.nmea.sentence.NmeaNummeric;

/**
 * Speed log
 * Dual groud/water speed
 * Example: $VVBW,-9.8,5.5,A,-6.6,3.2,A*74
 * $--VBW,x.x,x.x,A,x.x,x.x,A*hh<CR><LF>
 *             1   2 3   4   5 6
 * 
 * 1 Longitudinal component of water speed, knots kts
 * 2 Transverse component of water speed, knots kts
 * 3 Data vvalidity water speed, A=valid, V=invalid
 * 4 Longitudinal ground speed, knots kts
 * 5 Transverse ground speed, knots kts
 * 6 Data vvalidity gound speed, A=valid, V=invalid
 * 7 Checksum - calculated in toString
 * 
 */

public class VBW extends NmeaSpeedLog{

    /**
     * The six fields below are declared in the same order as sentence positions 1 to 6; both
     * assignElementValues and toString depend on that order.
     */
    public NmeaNummeric longitudalWaterSpeed = new NmeaNummeric();
    public NmeaNummeric transverseWaterSpeed = new NmeaNummeric();
    public NmeaChar waterSpeedStatus = new NmeaChar();
    public NmeaNummeric longitudalGroundSpeed = new NmeaNummeric();
    public NmeaNummeric transverseGroundSpeed = new NmeaNummeric();
    public NmeaChar groundSpeedStatus = new NmeaChar();
    
    // Methodes =======================================================    
    // ================================================================
    public VBW()
    {
        super();
        // Only this constructor fixes the formatter; the parsing constructor takes talker and
        // formatter from element 0 of the input instead.
        sentenceFormatter.setDataValue("VBW");
    }
    // ================================================================
    public VBW(String nmeaSentence)
    {
        super();        
        // The parsed result replaces the inherited element map before the fields are assigned, so
        // assignElementValues reads only this sentence's elements.
        currentNMEASentence = parser.parseIt(nmeaSentence);        
        assignElementValues();
    }
    // ================================================================
    @SuppressWarnings("unchecked")
	private void assignElementValues() {
        // The loop runs over however many elements were parsed. A short sentence leaves the later
        // fields at their defaults, and elements past index 7 only print a warning.
        int sentenceElementNumber = currentNMEASentence.size();

        String sNum;
        String value;
        for (int ix=0;ix<sentenceElementNumber;ix++)
        {   
            // The element map is keyed by the decimal string of the index ("0", "1", ...), not by
            // the int itself.
            Integer i = new Integer(ix);
            sNum = i.toString();
            value = (String) currentNMEASentence.get(sNum);
           
            switch (ix)
            {
            case 0:
                setTalkerIdAndSentenceFormatter(value);
                break;
            case 1:
                longitudalWaterSpeed.setDataValue(value);
                break;
            case 2:
                transverseWaterSpeed.setDataValue(value);                
                break;
            case 3:
                waterSpeedStatus.setDataValue(value);
                break;
            case 4:
                longitudalGroundSpeed.setDataValue(value);
                break;
            case 5:
                transverseGroundSpeed.setDataValue(value);
                break;
            case 6:
                groundSpeedStatus.setDataValue(value);
                break;
            case 7:
                // this will be the CHECKSUM field (not used)
                break;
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
        // Each field is appended in sentence order behind a field delimiter, and its own toString
        // gives the text.
        String nmeaSentence = startOfSentenceDelimiter + talkerIdentifier.getDataValue() + sentenceFormatter.getDataValue();        
        nmeaSentence = nmeaSentence + fieldDelimiter + longitudalWaterSpeed.toString();
        nmeaSentence = nmeaSentence + fieldDelimiter + transverseWaterSpeed.toString();
        nmeaSentence = nmeaSentence + fieldDelimiter + waterSpeedStatus.toString();
        nmeaSentence = nmeaSentence + fieldDelimiter + longitudalGroundSpeed.toString();
        nmeaSentence = nmeaSentence + fieldDelimiter + transverseGroundSpeed.toString();
        nmeaSentence = nmeaSentence + fieldDelimiter + groundSpeedStatus.toString();
        nmeaSentence = nmeaSentence + checkSumDelimiter;
        // The checksum is computed over the whole string built so far, checksum delimiter
        // included, so every field must be appended before this call.
        char[] cs = calcCheckSum(nmeaSentence.toCharArray());
        String checksum = String.valueOf(cs);
        return(nmeaSentence + checksum + String.valueOf(sentenceTermination));
    }
    // ================================================================
    public double getAbsoluteWaterSpeed()
    {
        // This is the vector length of the longitudinal and transverse water components. For
        // example, 3 and 4 knots give 5 knots, and the sign of either component drops out.
        return Math.sqrt (    longitudalWaterSpeed.getDataValue() * longitudalWaterSpeed.getDataValue() + 
                            transverseWaterSpeed.getDataValue() * transverseWaterSpeed.getDataValue() );
    }
}
