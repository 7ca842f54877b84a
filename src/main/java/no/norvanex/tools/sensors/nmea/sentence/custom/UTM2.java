/*
 * Represents a variant of the custom "$SRUTM" sentence that adds a body id as the first data
 * field, ahead of position, roll, pitch, yaw and UTM zone. Text input goes through the inherited
 * parser into a map, then assignElementValues copies each field into its typed holder and verifies
 * the checksum. Numeric input goes through the full constructor, and toString assembles the
 * delimited sentence, the computed checksum and CR LF. Every data field sits one position later
 * than in UTM, so the checksum is the eleventh element.
 */
package no.norvanex.tools.sensors.nmea.sentence.custom;

import no.norvanex.tools.sensors.nmea.sentence.NmeaChar;
import no.norvanex.tools.sensors.nmea.sentence.NmeaInt;
import no.norvanex.tools.sensors.nmea.sentence.NmeaMain;
import no.norvanex.tools.sensors.nmea.sentence.NmeaNummeric;
import no.norvanex.tools.sensors.nmea.sentence.NmeaString;
import no.norvanex.tools.sensors.nmea.sentence.navigation.HDT;

public class UTM2 extends NmeaMain {

	public NmeaString bodyID = new NmeaString();
	public NmeaNummeric eastPosition = new NmeaNummeric();
	public NmeaNummeric northPosition = new NmeaNummeric();
	public NmeaNummeric verticalPosition = new NmeaNummeric();
	public NmeaNummeric roll = new NmeaNummeric();
	public NmeaNummeric pitch = new NmeaNummeric();
	public NmeaNummeric yaw = new NmeaNummeric();
	public NmeaChar zoneLetter = new NmeaChar();
	public NmeaInt zoneNumber = new NmeaInt();
	
	public UTM2() {
		super();
		sentenceFormatter.setDataValue("UTM");
	}

	public UTM2(String theIncomingNmeaSentence) {
		super();
		// assignElementValues reads this map's size and entries, so it must be assigned first. The
		// checksum is later computed from the original string, not from the map.
		currentNMEASentence = parser.parseIt(theIncomingNmeaSentence);
		assignElementValues(theIncomingNmeaSentence);
	}

	/**
	 * Unlike UTM's numeric constructor, this one also sets roll, pitch and yaw, so every field
	 * carries a caller-supplied value.
	 */
	public UTM2(String theBodyID,double theEast,double theNorth,double theVertical,double theRoll,double thePitch,double theYaw,char theZoneLetter, int theZoneNumber) {
		talkerIdentifier.setDataValue("SR");	
		sentenceFormatter.setDataValue("UTM");

		bodyID.setDataValue(theBodyID);
		eastPosition.setDataValue(theEast);
		northPosition.setDataValue(theNorth);
		verticalPosition.setDataValue(theVertical);
		roll.setDataValue(theRoll);
		pitch.setDataValue(thePitch);
		yaw.setDataValue(theYaw);
		zoneLetter.setDataValue(theZoneLetter);
		zoneNumber.setDataValue(theZoneNumber);
	}



	private void assignElementValues(String incomingNmeaSentenceString) {

		int fieldNumber = 0;
		String elementValue = null;
		int numberOfFields = currentNMEASentence.size();

		//e.g. $SRUTM,id,east,north,vert,roll,pitch,yaw,zoneLetter,zoneNumber*checksum<CR><LF>
		while (fieldNumber < numberOfFields) {


			// Key "0" holds the "$SRUTM" field and reaches case 1 because fieldNumber is raised
			// first. Key "1" holds the body id.
			elementValue = (String) this.currentNMEASentence.get(Integer.toString(fieldNumber));
			fieldNumber++;

			switch (fieldNumber) {

			case 1: setTalkerIdAndSentenceFormatter(elementValue);
			break;
			case 2: bodyID.setDataValue(elementValue);
			break;
			case 3: eastPosition.setDataValue(elementValue);
			break;
			case 4: northPosition.setDataValue(elementValue);
			break;
			case 5: verticalPosition.setDataValue(elementValue);
			break;
			case 6: roll.setDataValue(elementValue);
			break;
			case 7: pitch.setDataValue(elementValue);
			break;
			case 8: yaw.setDataValue(elementValue);
			break;
			case 9: zoneLetter.setDataValue(elementValue);
			break;
			case 10: zoneNumber.setDataValue(elementValue);
			break;
			// The checksum is expected as the eleventh element. A mismatch only leaves checksumOK
			// false, while checksumInSentence is still set.
			case 11: {
				checksumInSentence = true;
				if (String.valueOf(calcCheckSum(incomingNmeaSentenceString.toCharArray())).equalsIgnoreCase(elementValue)){
					checksumOK = true;
				}
			}
			break;
			default:
			// Elements after the checksum only produce a console warning.
			System.out.println(this.getClass()+" WARNING UTM: need an update "+elementValue);				

			}
		}
	}

	
	


	/**
	 * The output layout matches UTM's with the body id first, numeric fields from their raw values.
	 */
	public String toString() {
		
//		$SRUTM,id,east,north,vert,roll,pitch,yaw,zoneLetter,zoneNumber*checksum<CR><LF>

		StringBuffer utmNmeaSentence = new StringBuffer().append(startOfSentenceDelimiter);

		utmNmeaSentence.append(talkerIdentifier.getDataValue());
		utmNmeaSentence.append(sentenceFormatter.getDataValue());

		utmNmeaSentence.append(fieldDelimiter);
		// bodyID is appended as an object, so NmeaString's toString decides its text.
		utmNmeaSentence.append(bodyID);

		utmNmeaSentence.append(fieldDelimiter);
		// For 3.0 this appends "3.0", since StringBuffer.append(double) uses Double.toString.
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
		utmNmeaSentence.append(zoneLetter);

		utmNmeaSentence.append(fieldDelimiter);
		utmNmeaSentence.append(zoneNumber);


		// calcCheckSum scans up to the first '*', so the delimiter goes in before the checksum is
		// computed. The checksum then covers everything between '$' and '*'.
		utmNmeaSentence.append(checkSumDelimiter);
		utmNmeaSentence.append(calcCheckSum(utmNmeaSentence.toString().toCharArray()));
		// sentenceTermination is a char array, so append adds CR and LF as two separate
		// characters.
		utmNmeaSentence.append(sentenceTermination);

		return utmNmeaSentence.toString();
	}

	/**
	 * Prints 100 UTM sentences with random east, north and vertical values in [0,100) and zone 33
	 * W. Each is followed by an HDT built from a value in [50,60) and "HE".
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
