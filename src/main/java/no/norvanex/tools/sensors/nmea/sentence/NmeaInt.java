package no.norvanex.tools.sensors.nmea.sentence;

public class NmeaInt extends NmeaDataType {

	private int dataValue;

	public int getDataValue() {
		return dataValue;
	}

	public void setDataValue(int theIntValue) {
		dataValue = theIntValue;
	}


	public void setDataValue(String theStringValue) {
		if (theStringValue == "NoEntry" ) {
			notValid = true;
			dataValue = 0;
		} else {
			notValid = false;
			try {
				dataValue = Integer.valueOf(theStringValue).intValue();				
			} catch (NumberFormatException e) {
				dataValue = 0;
			}

		}
	}


	/*
	 * This method converts the value to the NMEA character format.
	 * If the value is not valid an empty string is returned.
	 */
	public String toString() {
		// A value marked not valid prints as an empty field.
		String value = "";
		if (notValid == false) {
			value = String.valueOf(dataValue);
		}
		return value;
	}


}
