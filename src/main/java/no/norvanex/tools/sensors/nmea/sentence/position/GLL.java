/*
 * Models a GLL geographic-position sentence: latitude and longitude with hemisphere letters, UTC
 * time and a status letter, on top of the shared fields of NmeaPosition. Parsing stores the
 * parser's map and then copies entries by index key, with key 7 taken as the checksum. The value
 * constructors set talker, formatter and fields directly and mark status as 'A'. toString emits
 * fields in the order the keys are read and appends a checksum of the built text. GGA extends this
 * class but keeps its own private parsing and output.
 */
package no.norvanex.tools.sensors.nmea.sentence.position;

import java.util.Date;
import java.util.Map;

import no.norvanex.tools.sensors.nmea.sentence.NmeaChar;

public class GLL extends NmeaPosition
{
	/**
	 * Private, so GGA cannot reach it; GGA's own toString never writes a status field.
	 */
	private NmeaChar status = new NmeaChar();

	public GLL()
	{
		sentenceFormatter.setDataValue("GLL");
	}

	public GLL(String sentence)
	{
		currentNMEASentence = parser.parseIt(sentence);
		assignElementValues(sentence);
	}

	public GLL(double latitude, char latitudeDirection, double longitude,
			char longitudeDirection, Date utcOfPosition)
	{
		talkerIdentifier.setDataValue("GP");
		sentenceFormatter.setDataValue("GLL");
		this.latitude.setDataValue(latitude);
		this.latitudeDirection.setDataValue(latitudeDirection);
		this.longitude.setDataValue(longitude);
		this.longitudeDirection.setDataValue(longitudeDirection);
		this.utcOfPosition.setDateValue(utcOfPosition);
		this.status.setDataValue('A');
	}

	//# GLL.. latitude, longitude, utcTime
	public GLL(double latitude, double longitude, Date utcOfPosition, String talkerID)
	{
		// A null talker falls back to GP, and the hemispheres are fixed to N and E whatever the
		// coordinate values.
		if (talkerID != null) {
			talkerIdentifier.setDataValue(talkerID);
		}
		else {
			talkerIdentifier.setDataValue("GP");
		}
		sentenceFormatter.setDataValue("GLL");
		this.latitude.setDataValue(latitude);
		this.latitudeDirection.setDataValue('N');
		this.longitude.setDataValue(longitude);
		this.longitudeDirection.setDataValue('E');
		this.utcOfPosition.setDateValue(utcOfPosition);
		this.status.setDataValue('A');

	}

	private void assignElementValues(String nmeaSentence)
	{
		Map elements = currentNMEASentence;

		String location;
		int numberOfElement = elements.size();

		// Key 0 is talker and formatter, keys 1 to 6 are the fields in output order and key 7 is
		// the checksum. Here time follows the coordinates, whereas in GGA it precedes them.
		for (int i = 0; i < numberOfElement; i++)
		{
			location = (String) elements.get(Integer.toString(i));
			switch (i) {
				case 0:
					setTalkerIdAndSentenceFormatter(location);
					break;
				case 1:
					latitude.setDataValue(location);
					break;
				case 2:
					latitudeDirection.setDataValue(location);
					break;
				case 3:
					longitude.setDataValue(location);
					break;
				case 4:
					longitudeDirection.setDataValue(location);
					break;
				case 5:
					utcOfPosition.setDateValue(location);
					break;
				case 6:
					status.setDataValue(location);
					break;
				case 7:
					checksumInSentence = true;
					if (String.valueOf(calcCheckSum(nmeaSentence.toCharArray()))
							.equalsIgnoreCase(location))
					{
						checksumOK = true;
					}
					break;
				default:
					System.out.println(this.getClass() + " WARNING GLL: need an update " + location);
					break;
			}
		}
	}

	/**
	 * The status letter is the last field, so the checksum delimiter follows it directly and the
	 * checksum covers the text up to that delimiter.
	 */
	public String toString()
	{
		String tmp = String.valueOf(startOfSentenceDelimiter) +
				talkerIdentifier.getDataValue() +
				sentenceFormatter.getDataValue();
		tmp += fieldDelimiter;
		tmp += latitude.toString();
		tmp += fieldDelimiter;
		tmp += latitudeDirection.toString();
		tmp += fieldDelimiter;
		tmp += longitude.toString();
		tmp += fieldDelimiter;
		tmp += longitudeDirection.toString();
		tmp += fieldDelimiter;
		tmp += utcOfPosition.toString();
		tmp += fieldDelimiter;
		tmp += status.toString();
		tmp = tmp + checkSumDelimiter;
		tmp = tmp + String.valueOf(calcCheckSum(tmp.toCharArray()));
		tmp = tmp + String.valueOf(sentenceTermination);
		return tmp;
	}
}
