/*
 * Shared state and helpers for sentence classes: the delimiter characters used to build and split
 * sentences, a parser instance and the map it returns, talker id and formatter holders, and two
 * checksum flags. A subclass parses incoming text into currentNMEASentence and passes the first
 * field to setTalkerIdAndSentenceFormatter. It then compares calcCheckSum on the whole text with
 * the received checksum and records the outcome in the flags.
 */
package no.norvanex.tools.sensors.nmea.sentence;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Map;

import no.norvanex.tools.sensors.nmea.SerialNMEAParser;

public class NmeaMain {


	public SerialNMEAParser parser = new SerialNMEAParser();

	/**
	 * Filled by a subclass from parser.parseIt and read by decimal string keys "0", "1" and so on.
	 */
	public Map currentNMEASentence;

	public static DecimalFormat nmeaFloatFormat = null;

	public DecimalFormatSymbols decimalSymbol = null;

	public static char decimalSeparator = '.';
	
	public static char startOfSentenceDelimiter = '$';
	public static char fieldDelimiter = ',';
	public static char checkSumDelimiter = '*';
	public static char[] sentenceTermination = {'\r','\n'};


	public boolean checksumInSentence = false;

	/**
	 * Set by subclass parsing only when the computed and received checksums match, ignoring case;
	 * otherwise it keeps its false default.
	 */
	public boolean checksumOK = false;

	public NmeaString talkerIdentifier = new NmeaString();
	public NmeaString sentenceFormatter = new NmeaString();
	

	/*
	 * XORs all characters after the start delimiter up to the checksum delimiter
	 * and returns the result as two upper case hex characters.
	 */
	public char[] calcCheckSum(char[] nmeaSentence) {

		// Starting at index 1 skips the leading '$'. For example "$AB*" gives 0x41 ^ 0x42 = 0x03,
		// returned as {'0','3'}. Without any '*' the loop ends and two NUL chars are returned.
		int sumValue = 0;

		for (int i = 1; i < nmeaSentence.length; i++) {

			if ((nmeaSentence[i] == checkSumDelimiter) && (nmeaSentence.length>i)){
				Short firstChecksumBer = null;
				Short secondChecksumBer = null;
				String hex = null;
				StringBuffer hexValue = null;

				// The (byte) cast sign-extends chars above 0x7F into negative ints, so masking
				// keeps the sum to one byte and thus two hex digits.
				sumValue = sumValue & 0xFF;
				firstChecksumBer = (short) (sumValue >> 4);
				secondChecksumBer = (short) (sumValue & 0xF);


				hexValue = new StringBuffer();
				hex = Integer.toHexString(firstChecksumBer).toUpperCase();
				hexValue.append(hex);

				hex = Integer.toHexString(secondChecksumBer).toUpperCase();

				hexValue.append(hex);


				return hexValue.toString().toCharArray();

			} else {
				sumValue = sumValue ^ (byte) nmeaSentence[i];
			}
		}
		return new char[]{0,0};
	}

	
	/**
	 * For "$SRUTM" the talker id becomes "SR" (indices 1 and 2) and the formatter "UTM" (index 3
	 * on). Input shorter than 3 chars makes substring throw.
	 */
	public void setTalkerIdAndSentenceFormatter(String theTalkerIdAndSentenceFormatterString) {

		int sentenceLength = theTalkerIdAndSentenceFormatterString.length();
		sentenceFormatter.setDataValue(theTalkerIdAndSentenceFormatterString.substring(3));		
		talkerIdentifier.setDataValue(theTalkerIdAndSentenceFormatterString.substring(1, 3));			
	}



}
