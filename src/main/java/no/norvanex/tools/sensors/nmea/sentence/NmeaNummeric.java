/*
 * Holds a double field value that is parsed from text and printed in the fixed "0000.00" pattern,
 * or as empty text when marked not valid.
 */
package no.norvanex.tools.sensors.nmea.sentence;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class NmeaNummeric extends NmeaDataType {
	private double dataValue;

	private String numericFormat = "0000.00";

	private DecimalFormat numFormat = new DecimalFormat(numericFormat);

	private DecimalFormatSymbols decimalSymbol = new DecimalFormatSymbols();

	public NmeaNummeric() {

	}

	public double getDataValue() {
		return dataValue;
	}

	public void setDataValue(double theValue) {
		dataValue = theValue;
	}


	/**
	 * Unparsable text throws inside the try and is swallowed, so the previous value and validity
	 * stay unchanged. The "NoEntry" branch also leaves dataValue as it was.
	 */
	public void setDataValue(String theValue) {
		try {
			if (theValue == "NoEntry" ) {
				notValid = true;
			} else {
				dataValue = Double.valueOf(theValue).doubleValue();
				notValid = false;
			}
		} catch (java.lang.Exception e) {
		}

	}


	/*
	 * This method converts the value to the NMEA character format.
	 * If the value is not valid an empty string is returned.
	 */
	public String toString() {
		String value = "";
		
		// Forcing '.' keeps the output independent of the default locale; for example 5.5 prints
		// as "0005.50".
		decimalSymbol.setDecimalSeparator('.');

		numFormat.setDecimalFormatSymbols(decimalSymbol);		
		
		if (notValid == false) {
			value = numFormat.format(dataValue);
		}
		
		return value;
	}


}
