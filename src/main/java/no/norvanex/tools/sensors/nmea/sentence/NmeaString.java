/*
 * Stores one text field together with the inherited validity flag, which setDataValue derives from
 * the text and toString consults.
 */
package no.norvanex.tools.sensors.nmea.sentence;

/**
 * Holds one text field, such as the talker id, the sentence formatter or a body id.
 */
public class NmeaString extends NmeaDataType {

	private String dataValue = "";

	public String getDataValue() {
		return dataValue;
	}

	public void setDataValue(String theStringValue) {
		// == compares references, so the flag is set only when the passed string is the same
		// object as the "NoEntry" literal, as an interned constant is.
		if (theStringValue == "NoEntry" ) {
			notValid = true;
		} else {
			notValid = false;
		}
		dataValue = theStringValue;
	}


	/*
	 * This method converts the value to the NMEA character format.
	 * If the value is not valid an empty string is returned.
	 */
	public String toString() {
		String value = "";
		if (notValid == false) {
			value = dataValue;
		}
		return value;
	}


}
