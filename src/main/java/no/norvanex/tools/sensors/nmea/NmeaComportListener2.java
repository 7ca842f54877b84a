/*
 * Overrides parseSentence to parse each UTM line as a UTM2 and store it in a map keyed by its body
 * id, replacing that body's previous sentence. getUTM reads the map from any thread. currentUTM is
 * never set by this class.
 */
package no.norvanex.tools.sensors.nmea;

import java.util.Hashtable;

import no.norvanex.tools.sensors.nmea.sentence.custom.UTM2;

/**
 * Same as NmeaComportListener for UTM2 sentences, which carry a body id: the newest sentence of
 * each body is kept for getUTM.
 */
public class NmeaComportListener2 extends NmeaComportListener {

	// Made by the parser thread at its first sentence: that thread starts in the super
	// constructor, before a field initializer here would run.
	private volatile Hashtable utmMap;

	public NmeaComportListener2(String port, int baud) {
		super(port, baud);
	}

	protected void parseSentence(String sentence) {
		if (sentence.indexOf("UTM") > 0) {
			UTM2 utm = new UTM2(sentence);
			if (utmMap == null) {
				utmMap = new Hashtable();
			}
			utmMap.put(utm.bodyID.getDataValue(), utm);
		}
	}

	/**
	 * The newest UTM2 of the body, or null if none has arrived.
	 */
	public UTM2 getUTM(String bodyId) {
		// Copied to a local so that the null check and the get work on the same map.
		Hashtable map = utmMap;
		return (map == null) ? null : (UTM2) map.get(bodyId);
	}
}
