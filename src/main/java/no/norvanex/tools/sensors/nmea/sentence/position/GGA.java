/*
 * Models a GGA position-fix sentence by extending GLL with fields for fix quality, satellite
 * count, dilution of precision, antenna altitude, geoidal separation and differential correction.
 * There are two ways to fill it. In one, the inherited parser turns the text into a map keyed by
 * position, and assignElementValues copies each entry into its field and checks the checksum. In
 * the other, a value constructor sets the fields directly, with both unit fields set to 'M'.
 * toString writes the fields in the same order the parsed keys are read, then appends a checksum
 * of the text built so far.
 */
package no.norvanex.tools.sensors.nmea.sentence.position;

import java.util.Date;
import java.util.Map;

import no.norvanex.tools.sensors.nmea.sentence.NmeaChar;
import no.norvanex.tools.sensors.nmea.sentence.NmeaInt;
import no.norvanex.tools.sensors.nmea.sentence.NmeaNummeric;

public class GGA extends GLL
{
	private NmeaInt fixQualityIndicator = new NmeaInt();
	private NmeaInt numberOfSatellitesInView = new NmeaInt();

	/**
	 * Field 8
	 */
	private NmeaNummeric horizontalDilutionOfPrecision = new NmeaNummeric();
	private NmeaNummeric antennaAltitude = new NmeaNummeric();
	private NmeaChar unitsOfAntennaAltitude = new NmeaChar();
	private NmeaNummeric geodialSeparation = new NmeaNummeric();
	private NmeaChar unitsOfGeodialSeparation = new NmeaChar();
	private NmeaNummeric ageOfDifferenatilGPSdata = new NmeaNummeric();
	private NmeaInt differentialReferenceStationID = new NmeaInt();

	public GGA()
	{
		// The implicit GLL() call has already set the formatter to GLL, so this line must run
		// after it to overwrite it with GGA.
		sentenceFormatter.setDataValue("GGA");
	}

	/**
	 * GLL() runs implicitly first, so the formatter reads GLL until key 0 of the parsed map is
	 * handed to setTalkerIdAndSentenceFormatter.
	 */
	public GGA(String sentence)
	{
		// The map must be stored before assignElementValues runs, because that method reads
		// currentNMEASentence rather than parsing again. The raw text is still passed along for
		// the checksum comparison.
		currentNMEASentence = parser.parseIt(sentence);
		assignElementValues(sentence);
	}

	/**
	 * The talker is fixed to GP and both altitude units to 'M', while the caller supplies the
	 * hemisphere letters.
	 */
	public GGA(Date utcOfPosition, double latitude, char latitudeDirection,
			double longitude, char longitudeDirection, int fixQualityIndicator,
			int numberOfSatellitesInView, double horizontalDilutionOfPrecision,
			double antennaAltitude, double geodialSeparation,
			double ageOfDifferenatilGPSdata, int differentialReferenceStationID)
	{
		talkerIdentifier.setDataValue("GP");
		sentenceFormatter.setDataValue("GGA");
		this.utcOfPosition.setDateValue(utcOfPosition);
		this.latitude.setDataValue(latitude);
		this.latitudeDirection.setDataValue(latitudeDirection);
		this.longitude.setDataValue(longitude);
		this.longitudeDirection.setDataValue(longitudeDirection);
		this.fixQualityIndicator.setDataValue(fixQualityIndicator);
		this.numberOfSatellitesInView.setDataValue(numberOfSatellitesInView);
		this.horizontalDilutionOfPrecision
				.setDataValue(horizontalDilutionOfPrecision);
		this.antennaAltitude.setDataValue(antennaAltitude);
		this.unitsOfAntennaAltitude.setDataValue('M');
		this.geodialSeparation.setDataValue(geodialSeparation);
		this.unitsOfGeodialSeparation.setDataValue('M');
		this.ageOfDifferenatilGPSdata.setDataValue(ageOfDifferenatilGPSdata);
		this.differentialReferenceStationID
				.setDataValue(differentialReferenceStationID);
	}

	/**
	 * Unlike the constructor above, this one takes the talker from talkerID and passes it on
	 * without the GP fallback that GLL applies to null. It also fixes the hemisphere letters to N
	 * and E, whatever coordinate values are given.
	 */
	public GGA(Date utcOfPosition, double latitude, double longitude,
			int fixQualityIndicator, int numberOfSatellitesInView,
			double horizontalDilutionOfPrecision, double antennaAltitude,
			double geodialSeparation, double ageOfDifferenatilGPSdata,
			int differentialReferenceStationID, String talkerID)
	{
		talkerIdentifier.setDataValue(talkerID);
		sentenceFormatter.setDataValue("GGA");
		this.utcOfPosition.setDateValue(utcOfPosition);
		this.latitude.setDataValue(latitude);
		this.latitudeDirection.setDataValue('N');
		this.longitude.setDataValue(longitude);
		this.longitudeDirection.setDataValue('E');
		this.fixQualityIndicator.setDataValue(fixQualityIndicator);
		this.numberOfSatellitesInView.setDataValue(numberOfSatellitesInView);
		this.horizontalDilutionOfPrecision
				.setDataValue(horizontalDilutionOfPrecision);
		this.antennaAltitude.setDataValue(antennaAltitude);
		this.unitsOfAntennaAltitude.setDataValue('M');
		this.geodialSeparation.setDataValue(geodialSeparation);
		this.unitsOfGeodialSeparation.setDataValue('M');
		this.ageOfDifferenatilGPSdata.setDataValue(ageOfDifferenatilGPSdata);
		this.differentialReferenceStationID
				.setDataValue(differentialReferenceStationID);
	}

	/**
	 * $GPGGA,161229.487,3723.2475,N,12158.3416,W,1,07,1.0,9.0,M, , , ,0000*18
	 */
	private void assignElementValues(String nmeaSentence)
	{
		Map elements = currentNMEASentence;

		String location;
		int numberOfElement = elements.size();

		// Keys are looked up as decimal strings from "0" to size minus one, so the map is expected
		// to hold consecutive index keys. Key 0 carries talker and formatter, and keys 1 to 14
		// carry the data fields in sentence order, for example key 6 fix quality and key 9 antenna
		// altitude.
		for (int i = 0; i < numberOfElement; i++)
		{
			location = (String) elements.get(Integer.toString(i));
			switch (i) {
				case 0:
					setTalkerIdAndSentenceFormatter(location);
					break;
				case 1:
					utcOfPosition.setDateValue(location);
					break;
				case 2:
					latitude.setDataValue(location);
					break;
				case 3:
					latitudeDirection.setDataValue(location);
					break;
				case 4:
					longitude.setDataValue(location);
					break;
				case 5:
					longitudeDirection.setDataValue(location);
					break;
				case 6:
					fixQualityIndicator.setDataValue(location);
					break;
				case 7:
					numberOfSatellitesInView.setDataValue(location);
					break;
				case 8:
					horizontalDilutionOfPrecision.setDataValue(location);
					break;
				case 9:
					antennaAltitude.setDataValue(location);
					break;
				case 10:
					unitsOfAntennaAltitude.setDataValue(location);
					break;
				case 11:
					geodialSeparation.setDataValue(location);
					break;
				case 12:
					unitsOfGeodialSeparation.setDataValue(location);
					break;
				case 13:
					ageOfDifferenatilGPSdata.setDataValue(location);
					break;
				case 14:
					differentialReferenceStationID.setDataValue(location);
					break;
				// Key 15 is the checksum text. checksumInSentence records that a checksum was
				// present, and checksumOK becomes true only when the string form of the computed
				// checksum matches it, ignoring case.
				case 15:
					checksumInSentence = true;
					if (String.valueOf(calcCheckSum(nmeaSentence.toCharArray()))
							.equalsIgnoreCase(location))
					{
						checksumOK = true;
					}
					break;
				// A key above 15 means the map holds more entries than this layout expects. It is
				// only reported on standard output; the earlier fields stay assigned.
				default:
					System.out.println(this.getClass() + " WARNING GGA: need an update " + location);
					break;
			}
		}
	}

	/**
	 * The field order mirrors keys 1 to 14 of the parser, so a parsed sentence written back keeps
	 * its layout.
	 */
	public String toString()
	{
		String tmp = String.valueOf(startOfSentenceDelimiter) +
				talkerIdentifier.getDataValue() +
				sentenceFormatter.getDataValue();
		tmp += fieldDelimiter;
		tmp += utcOfPosition.toString();
		tmp += fieldDelimiter;
		tmp += latitude.toString();
		tmp += fieldDelimiter;
		tmp += latitudeDirection.toString();
		tmp += fieldDelimiter;
		tmp += longitude.toString();
		tmp += fieldDelimiter;
		tmp += longitudeDirection.toString();
		tmp += fieldDelimiter;
		tmp += fixQualityIndicator.toString();
		tmp += fieldDelimiter;
		tmp += numberOfSatellitesInView.toString();
		tmp += fieldDelimiter;
		tmp += horizontalDilutionOfPrecision.toString();
		tmp += fieldDelimiter;
		tmp += antennaAltitude.toString();
		tmp += fieldDelimiter;
		tmp += unitsOfAntennaAltitude.toString();
		tmp += fieldDelimiter;
		tmp += geodialSeparation.toString();
		tmp += fieldDelimiter;
		tmp += unitsOfGeodialSeparation.toString();
		tmp += fieldDelimiter;
		tmp += ageOfDifferenatilGPSdata.toString();
		tmp += fieldDelimiter;
		tmp += differentialReferenceStationID;
		// calcCheckSum is given the whole text built so far, including the start and checksum
		// delimiters, and the terminator is appended only after it.
		tmp += checkSumDelimiter;
		tmp += String.valueOf(calcCheckSum(tmp.toCharArray()));
		tmp += String.valueOf(sentenceTermination);
		return tmp;
	}
}
