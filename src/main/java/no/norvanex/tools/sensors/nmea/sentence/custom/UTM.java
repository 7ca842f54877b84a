/*
 * Represents a custom "$SRUTM" sentence carrying east, north and vertical position, roll, pitch,
 * yaw and a UTM zone letter and number. It is built either from text or from numbers. From text,
 * the inherited parser splits the sentence into a map, and assignElementValues copies each field
 * into its typed holder and checks the checksum. From numbers, toString assembles the delimited
 * text and appends the checksum and CR LF. A main method prints sample sentences.
 */
package no.norvanex.tools.sensors.nmea.sentence.custom;

import no.norvanex.tools.sensors.nmea.sentence.NmeaChar;
import no.norvanex.tools.sensors.nmea.sentence.NmeaInt;
import no.norvanex.tools.sensors.nmea.sentence.NmeaMain;
import no.norvanex.tools.sensors.nmea.sentence.NmeaNummeric;
import no.norvanex.tools.sensors.nmea.sentence.navigation.HDT;

public class UTM extends NmeaMain {

	public NmeaNummeric eastPosition = new NmeaNummeric();
	public NmeaNummeric northPosition = new NmeaNummeric();
	public NmeaNummeric verticalPosition = new NmeaNummeric();
	public NmeaNummeric roll = new NmeaNummeric();
	public NmeaNummeric pitch = new NmeaNummeric();
	public NmeaNummeric yaw = new NmeaNummeric();
	public NmeaChar zoneLetter = new NmeaChar();
	public NmeaInt zoneNumber = new NmeaInt();
	
	public UTM() {
		super();
		sentenceFormatter.setDataValue("UTM");	
	}

	public UTM(String theIncomingNmeaSentence) {
		super();
		// The map must be stored before assignElementValues runs, since that method reads its size
		// and entries.
		currentNMEASentence = parser.parseIt(theIncomingNmeaSentence);
		assignElementValues(theIncomingNmeaSentence);
	}

	/**
	 * Roll, pitch and yaw are not set here, so they keep the double default and print as 0.0.
	 */
	public UTM(double theEast,double theNorth,double theVertical,char theZoneLetter, int theZoneNumber) {
		talkerIdentifier.setDataValue("SR");	
		sentenceFormatter.setDataValue("UTM");
		
		eastPosition.setDataValue(theEast);
		northPosition.setDataValue(theNorth);
		verticalPosition.setDataValue(theVertical);
		zoneLetter.setDataValue(theZoneLetter);
		zoneNumber.setDataValue(theZoneNumber);
	}



	private void assignElementValues(String incomingNmeaSentenceString) {

		int fieldNumber = 0;
		String elementValue = null;
		int numberOfFields = currentNMEASentence.size();

		//e.g. $SRUTM,east,north,vert,roll,pitch,yaw,zoneLetter,zoneNumber*checksum<CR><LF>
		while (fieldNumber < numberOfFields) {


			// Keys are decimal strings. fieldNumber is raised before the switch, so key "0" (the
			// "$SRUTM" field) lands in case 1 and key "9" in case 10.
			elementValue = (String) this.currentNMEASentence.get(Integer.toString(fieldNumber));
			fieldNumber++;

			switch (fieldNumber) {

			case 1: setTalkerIdAndSentenceFormatter(elementValue);
			break;
			case 2: eastPosition.setDataValue(elementValue);
			break;
			case 3: northPosition.setDataValue(elementValue);
			break;
			case 4: verticalPosition.setDataValue(elementValue);
			break;
			case 5: roll.setDataValue(elementValue);
			break;
			case 6: pitch.setDataValue(elementValue);
			break;
			case 7: yaw.setDataValue(elementValue);
			break;
			case 8: zoneLetter.setDataValue(elementValue);
			break;
			case 9: zoneNumber.setDataValue(elementValue);
			break;
			// The code expects the checksum as the tenth element. It is compared against a
			// checksum computed over the whole incoming text up to the first '*'.
			case 10: {
				checksumInSentence = true;
				if (String.valueOf(calcCheckSum(incomingNmeaSentenceString.toCharArray())).equalsIgnoreCase(elementValue)){
					checksumOK = true;
				}
			}
			break;
			default:
			// Any element past the tenth only logs a warning.
			System.out.println(this.getClass()+" WARNING UTM: need an update "+elementValue);				

			}
		}
	}

	
	


	public String toString() {
		
//		$SRUTM,east,north,vert,roll,pitch,yaw,zoneLetter,zoneNumber*checksum<CR><LF>

		StringBuffer utmNmeaSentence = new StringBuffer().append(startOfSentenceDelimiter);

		utmNmeaSentence.append(talkerIdentifier.getDataValue());
		utmNmeaSentence.append(sentenceFormatter.getDataValue());

		utmNmeaSentence.append(fieldDelimiter);
		// Numeric fields append the raw double, so 12.5 prints as "12.5" rather than through
		// NmeaNummeric's "0000.00" pattern.
		utmNmeaSentence.append(eastPosition.getDataValue());

		utmNmeaSentence.append(fieldDelimiter);
		utmNmeaSentence.append(northPosition.getDataValue());

		utmNmeaSentence.append(fieldDelimiter);
		utmNmeaSentence.append(verticalPosition.getDataValue());

		utmNmeaSentence.append(fieldDelimiter);
		utmNmeaSentence.append(roll.getDataValue());

		utmNmeaSentence.append(fieldDelimiter);
		utmNmeaSentence.append(pitch.getDataValue());

		utmNmeaSentence.append(fieldDelimiter);
		utmNmeaSentence.append(yaw.getDataValue());

		utmNmeaSentence.append(fieldDelimiter);
		// The holder objects themselves are appended, so their toString applies and an entry
		// marked not valid prints as empty text.
		utmNmeaSentence.append(zoneLetter);

		utmNmeaSentence.append(fieldDelimiter);
		utmNmeaSentence.append(zoneNumber);


		// The '*' must be in the buffer before calcCheckSum runs, because the scan stops there.
		// Without it, two NUL chars would be appended as the checksum.
		utmNmeaSentence.append(checkSumDelimiter);
		utmNmeaSentence.append(calcCheckSum(utmNmeaSentence.toString().toCharArray()));
		utmNmeaSentence.append(sentenceTermination);

		return utmNmeaSentence.toString();
	}

	/**
	 * Prints 100 pairs. Each pair is a UTM sentence with random east, north and vertical values in
	 * [0,100) and zone 33 W, then an HDT built from a value in [50,60) and "HE".
	 */
	public static void main(String[] args) {

		for (int i=0; i<100;i++){
			
			double easting = new Double(Math.random()*100).doubleValue();
			double northing = new Double(Math.random()*100).doubleValue();		
			double vertion = new Double(Math.random()*100).doubleValue();
			
			UTM utm = new UTM(easting,northing,vertion,'W',33);

			System.out.print(utm.toString());

			HDT hdt = new HDT(50+new Double(Math.random()*10).doubleValue(),"HE");

			System.out.print(hdt.toString());			
		}

	}
}
