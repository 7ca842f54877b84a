package no.norvanex.tools.sensors.nmea.sentence;

/**
 * Holds one character field; toString prints nothing when the field is marked not valid.
 */
public class NmeaChar extends NmeaDataType {

	private char dataValue;

	public NmeaChar() {
		
	}

	public char getDataValue() {
		return dataValue;
	}

	public void setDataValue(char theCharValue) {
		dataValue = theCharValue;
	}


	public void setDataValue(String theStringValue) {
		if (theStringValue == "NoEntry" ) {
			notValid = true;
		} else {
			notValid = false;
		}
		// Only the first character is kept, and the validity flag is set before it is read.
		dataValue = theStringValue.charAt(0);
	}


	/*
	 * This method converts the value to the NMEA character format.
	 * If the value is not valid an empty string is returned.
	 */
	public String toString() {
		String value = "";
		if (notValid == false) {
			value = String.valueOf(dataValue);
		}
		return value;
	}


}
