package no.norvanex.tools.sensors.nmea.sentence.wind;

import no.norvanex.tools.sensors.nmea.sentence.NmeaChar;

/**
 * Wind - Sentence
 * 
 * Example: $WIMWV,,,,M,,,*74  "Sentence" as written in Seatalk serial prot. Linx
 * $WIMWV, 7.00,R,37.1,N,V*5B Only angle and speed.                         Gill
 * $--MWV,x.x,a,x.x,a*hh<CR><LF>                                            NMEA
 * $GPMWV,14.77,R,0.25,M,A*23<CR><LF>                                       Gill
 * 
 * $WIMWV             
 * 
 * 
 * NMEA sentence written rapport from Gill Uonu mnt unit used with XCguid
 * 
 */

public class MWV extends NmeadWind{
    
    /**
     * These fields are created here so every constructor can call setDataValue directly. windSpeed
     * and windAngle come from the superclass.
     */
    public NmeaChar status = new NmeaChar(); // A=data valid
    public NmeaChar reference = new NmeaChar(); // R = relative/ T=true
    public NmeaChar windspeedunits = new NmeaChar(); // N/M knots or meters/sec
    
    // Methodes =======================================================    
    // ================================================================
    public MWV()
    {
        super();
        sentenceFormatter.setDataValue("MWV");
    }
    // ================================================================
    public MWV(final String nmeaSentence)
    {
        super();        
        currentNMEASentence = parser.parseIt(nmeaSentence);        
        // The raw text is passed on so the checksum element can be compared with a value
        // recomputed from the whole sentence.
        assignElementValues(nmeaSentence);
    }
    
    /**
     * Constructs a MWV Object with talker "GP", relative reference, units M and status A
     */
    public MWV( final double windSpeed, final double windangle)
    {
        super();
        talkerIdentifier.setDataValue( "GP" ); 
        sentenceFormatter.setDataValue( "MWV" );
        
        this.windSpeed.setDataValue(windSpeed);
        this.windAngle.setDataValue(windangle);

        this.status.setDataValue('A');
        // R means relative and M means meters per second, following the field comments above.
        this.reference.setDataValue('R');
        this.windspeedunits.setDataValue('M');
    }
    

    /**
     * Constructs a MWV Object, setting all required fields to the given values
     * 
     * @param windSpeed
     * @param windangle
     * @param talk
     * @param reference
     * @param windspeedunits
     * @param status
     */
    public MWV(double windSpeed, double windangle, final String talk, final char reference, final char windspeedunits, final char status){
        super();
        talkerIdentifier.setDataValue( talk );
        sentenceFormatter.setDataValue( "MWV" );
                
        this.windSpeed.setDataValue(windSpeed);
        this.windAngle.setDataValue(windangle);

        this.reference.setDataValue(reference);
        this.windspeedunits.setDataValue(windspeedunits);
        this.status.setDataValue(status);       
    }      
    
    public double getWindSpeed(){
        return windSpeed.getDataValue();
    }
    
    public double getWindAngle(){
        return windAngle.getDataValue();
    }
    
    
    // ================================================================

    @SuppressWarnings("unchecked")
	private void assignElementValues(final String nmeaSentence) {
        int sentenceElementNumber = currentNMEASentence.size();
        
        String value;
        for (int ix=0;ix<sentenceElementNumber;ix++)
        {   
            Integer i = new Integer(ix);
            String sNum = i.toString();
            value = (String) currentNMEASentence.get(sNum);
           
            switch (ix)
            {
            case 0:
                setTalkerIdAndSentenceFormatter(value);
                break;
            case 1:
                // In the sentence the angle comes before the speed, the reverse of the constructor
                // parameter order (windSpeed, windangle).
                windAngle.setDataValue(value);
                break;
            case 2:
                reference.setDataValue(value);                
                break;
            case 3:
                windSpeed.setDataValue(value);                
                break;
            case 4:
                windspeedunits.setDataValue(value);                
                break;
            case 5:
                status.setDataValue(value);                
                break;                                
            case 6:
                // This flag is set as soon as a seventh element exists, whether or not it matches.
                // checksumOK is only ever set to true here and never reset.
                checksumInSentence = true;
                // The value is recomputed over the full text given to the constructor and compared
                // as text, ignoring case.
                char[] cs = calcCheckSum(nmeaSentence.toCharArray());
                String checksum = String.valueOf(cs);
                if (checksum.equalsIgnoreCase(value)) checksumOK=true;
                break;
            default: 
                System.out.println( getClass() +" WARNING WMV: need an update " + value);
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
        // TODO: Add "A" to the end of this sentence
        // TODO: chekc if the unit and referance wind messages are not mixed.        
        String nmeaSentence = startOfSentenceDelimiter + talkerIdentifier.getDataValue() + sentenceFormatter.getDataValue();        
        // The order angle, reference, speed, units, status matches indices 1 to 5 in
        // assignElementValues.
        nmeaSentence = nmeaSentence + fieldDelimiter + windAngle.toString();
        nmeaSentence = nmeaSentence + fieldDelimiter + reference.toString();
        nmeaSentence = nmeaSentence + fieldDelimiter + windSpeed.toString();
        nmeaSentence = nmeaSentence + fieldDelimiter + windspeedunits.toString();
        nmeaSentence = nmeaSentence + fieldDelimiter + status.toString();                
        
        // The delimiter is appended before calcCheckSum, so it is included in the checksummed
        // text. Moving this line changes the checksum.
        nmeaSentence = nmeaSentence + checkSumDelimiter;
        char[] cs = calcCheckSum(nmeaSentence.toCharArray());
        String checksum = String.valueOf(cs);        
        nmeaSentence = nmeaSentence + checksum;
        nmeaSentence = nmeaSentence + String.valueOf(sentenceTermination);
        return(nmeaSentence);
    }

    
}
