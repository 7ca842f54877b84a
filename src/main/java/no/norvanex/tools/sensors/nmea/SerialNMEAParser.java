/*
 * Splits one comma-separated NMEA sentence into a Hashtable keyed "0", "1", ... in field order.
 * Empty fields become "NoEntry", and a field holding '*' is split into the text before it and the
 * text after it. Empty or blank input returns null.
 */
package no.norvanex.tools.sensors.nmea;

import java.util.Hashtable;
import java.util.Map;

public class SerialNMEAParser {


	public Map parseIt( String nmeaString ) {
		Hashtable atts = null;

		String data = "";
		String token = null;
		String nmeaField = "";

		int datalenght = 0;
		int tokennr = 0;
		char currentChar;
		int nextIndex,lastIndex;

		data = nmeaString.trim();

		// Remove trailing comma inserted by bad programming on sender
		// as it will cause a empty attribute to be added
		datalenght = data.length();
		if ( datalenght > 0) {
			if (data.charAt(datalenght-1) == ',') {
				// data keeps its comma here; parsing stops before it because datalenght is reduced
				// by one.
				data = data.substring(0,datalenght);
				datalenght--;

			}
			atts = new Hashtable();
			lastIndex = 0;
			nextIndex = 0;
			currentChar = data.charAt(lastIndex);

			while ( nextIndex < datalenght ) {
				nextIndex = data.indexOf(',',lastIndex);
				if ( nextIndex == -1){
					nextIndex = datalenght;
				}

				if (lastIndex < nextIndex || (lastIndex ==  nextIndex && currentChar != ',')) {

					// For "$GPHDT,123.4,T*2A" the map becomes $GPHDT, 123.4, T, 2A.
					nmeaField = data.substring(lastIndex,nextIndex);

					int starPos = nmeaField.indexOf("*");
					if ( starPos != -1 ) {
						starPos = lastIndex+starPos;
						// A leading '*' stores "NoEntry" for the value; a trailing '*' adds no
						// checksum entry.
						if ( starPos != lastIndex) {
							token = data.substring(lastIndex,starPos);
							atts.put(Integer.toString(tokennr++),token);
						} else {
							atts.put(Integer.toString(tokennr++),"NoEntry");
						}
						if ( starPos != nextIndex-1) {
							token = data.substring(starPos+1,nextIndex);
							atts.put(Integer.toString(tokennr++),token);
						}
					} else {

						token = nmeaField;
						atts.put(Integer.toString(tokennr++),token);
					}
					if ( nextIndex != datalenght ) {
						lastIndex = nextIndex +1;
					}
					currentChar = data.charAt(lastIndex);

				} else if (lastIndex ==  nextIndex && currentChar == ',') {

					// Two commas in a row: skip the second and store "NoEntry", so "A,,B" gives A,
					// NoEntry, B.
					lastIndex++;
					token = null;
					atts.put(Integer.toString(tokennr++),"NoEntry");
					if ( lastIndex < data.length()) {
						currentChar = data.charAt(lastIndex);
					}

				} else {
					System.out.println("Error in nmeaStringParser");
				}
			}
		}
		return atts;
    }
}
