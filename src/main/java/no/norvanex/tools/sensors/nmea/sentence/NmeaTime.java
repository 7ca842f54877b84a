/*
 * Wraps a Date that is read and written as text through a SimpleDateFormat. The pattern is
 * "HHmmss.S" by default, or one passed to the constructor.
 */
package no.norvanex.tools.sensors.nmea.sentence;

import java.text.SimpleDateFormat;
import java.util.Date;

public class NmeaTime extends NmeaDataType {

	private SimpleDateFormat dateFormat = new SimpleDateFormat("HHmmss.S");

	private Date dateValue;
	
	public NmeaTime() {
		super();
	}

	public NmeaTime(String theTimeFormat) {
		dateFormat = new SimpleDateFormat(theTimeFormat);
	}

	
	public String getDayNumber() {
		return "not implemented";
	}

	public String getMonthNumber() {
		return "not implemented";
	}

	public String getYearNumber() {
		return "not implemented";
	}

	public String getLocalZoneDescription() {
		return "not implemented";
	}

	public String getLocalZoneMinutesDescription() {
		return "not implemented";
	}

	public void setDateValue(Date theDateValue) {
		dateValue = theDateValue;

	}

	
	/**
	 * Text that does not match the pattern stores the current time instead of raising, so a parse
	 * failure still leaves a non-null Date.
	 */
	public void setDateValue(String theStringValue) {
		try {
			dateValue = dateFormat.parse(theStringValue);
		} catch (java.text.ParseException e) {
			dateValue = new Date();
		}
	}


	
	/*
	 * This method converts the value to the NMEA character format.
	 * If the value is not valid an empty string is returned.
	 */
	
	public String toString() {
		String value = "";
		if (notValid == false) {
			// Output uses the same pattern as parsing, so a value read with setDateValue(String)
			// prints back in that layout.
			value = dateFormat.format(dateValue);			
		}
		return value;
	}

	
}
