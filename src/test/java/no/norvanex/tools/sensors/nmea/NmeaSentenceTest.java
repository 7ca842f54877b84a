/*
 * Checks that each NMEA sentence family formats values into a sentence, parses that text back with
 * a valid checksum, and prints the same text again. Most sentences are built from numbers, turned
 * to text with toString, and handed to the class's String constructor; roundTrip then checks the
 * text's shape, the checksum flag and the exact reprint. Other tests parse fixed literals to check
 * unit letters, empty fields, derived speeds and rejected checksums.
 */
package no.norvanex.tools.sensors.nmea;

import static org.junit.Assert.*;

import java.text.SimpleDateFormat;

import org.junit.Test;

import no.norvanex.tools.sensors.nmea.sentence.NmeaMain;
import no.norvanex.tools.sensors.nmea.sentence.custom.UTM;
import no.norvanex.tools.sensors.nmea.sentence.custom.UTM2;
import no.norvanex.tools.sensors.nmea.sentence.navigation.HDT;
import no.norvanex.tools.sensors.nmea.sentence.navigation.ROT;
import no.norvanex.tools.sensors.nmea.sentence.navigation.VTG;
import no.norvanex.tools.sensors.nmea.sentence.position.GGA;
import no.norvanex.tools.sensors.nmea.sentence.position.GLL;
import no.norvanex.tools.sensors.nmea.sentence.speedLog.VBW;
import no.norvanex.tools.sensors.nmea.sentence.speedLog.VHW;
import no.norvanex.tools.sensors.nmea.sentence.wind.MWV;

/**
 * Each sentence family: values formatted to a sentence, parsed back with its checksum checked,
 * and formatted again to the same text.
 */
public class NmeaSentenceTest {

	/**
	 * The sentence must be exactly what the parsed object was built from, since its reprint is
	 * compared character for character.
	 */
	private static void roundTrip(String sent, NmeaMain parsed) {
		// The text needs a '$', a body with no '*' or '[', a '*', two uppercase hex digits and a
		// closing CRLF.
		assertTrue(sent, sent.matches("\\$[^*\\[]+\\*[0-9A-F]{2}\r\n"));
		assertTrue(sent, parsed.checksumOK);
		assertEquals(sent, parsed.toString());
	}

	@Test
	public void navigation() {
		String s = new HDT(56.5, "HE").toString();
		// The heading is padded to four integer digits and two decimals, so 56.5 prints as
		// 0056.50.
		assertEquals("$HEHDT,0056.50,T*29\r\n", s);
		HDT hdt = new HDT(s);
		roundTrip(s, hdt);
		assertEquals(56.5, hdt.getTrueHeading(), 0);
		s = new ROT(-3.5).toString();
		roundTrip(s, new ROT(s));
		s = new VTG(56.5, 54.0, 5.6, 10.37).toString();
		VTG vtg = new VTG(s);
		roundTrip(s, vtg);
		assertEquals(10.37, vtg.speedKmHr.getDataValue(), 0);
	}

	@Test
	public void position() throws Exception {
		SimpleDateFormat f = new SimpleDateFormat("HHmmss.S");
		String s = new GGA(f.parse("123519.5"), 6027.12, 'N', 528.33, 'E', 1, 8, 0.9, 12.4, 46.9, 0, 7).toString();
		GGA gga = new GGA(s);
		roundTrip(s, gga);
		// The longitude 528.33 prints as 0528.33 while the latitude 6027.12 keeps its width.
		assertTrue(s, s.contains(",123519.5,6027.12,N,0528.33,E,"));
		s = new GLL(6027.12, 'N', 528.33, 'E', f.parse("070809.1")).toString();
		GLL gll = new GLL(s);
		roundTrip(s, gll);
		assertEquals("070809.1", gll.utcOfPosition.toString());
		// A standard GGA with empty age and station fields before the checksum.
		gga = new GGA("$GPGGA,123519,4807.038,N,01131.000,E,1,08,0.9,545.4,M,46.9,M,,*47");
		assertTrue(gga.checksumOK);
		assertTrue(gga.toString().contains(",M,,*"));
	}

	@Test
	public void speedLog() {
		String s = "$VWVBW,0005.20,-0000.30,A,0005.60,-0000.10,A*44\r\n";
		VBW vbw = new VBW(s);
		assertEquals(s, vbw.toString());
		// 5.2086 matches sqrt(5.2² + 0.3²) = sqrt(27.13), from the first two speed fields, within
		// the 1e-4 tolerance.
		assertEquals(5.2086, vbw.getAbsoluteWaterSpeed(), 1e-4);
		// Each VHW value is followed by its unit letter.
		s = "$VWVHW,0056.50,T,0054.00,M,0005.20,N,0009.63,K*58\r\n";
		VHW vhw = new VHW(s);
		assertEquals(s, vhw.toString());
		assertEquals(5.2, vhw.waterSpeedKnots.getDataValue(), 0);
		assertEquals(9.63, vhw.waterSpeedKmHr.getDataValue(), 0);
	}

	@Test
	public void wind() {
		// The constructor takes speed, then angle, though the printed text puts the angle field
		// before the speed field.
		String s = new MWV(7.2, 37.1).toString();
		MWV mwv = new MWV(s);
		roundTrip(s, mwv);
		assertEquals(7.2, mwv.getWindSpeed(), 0);
		assertEquals(37.1, mwv.getWindAngle(), 0);
	}

	@Test
	public void custom() {
		String s = new UTM(297512.4, 6703250.8, -1.2, 'V', 32).toString();
		UTM utm = new UTM(s);
		roundTrip(s, utm);
		assertEquals(6703250.8, utm.northPosition.getDataValue(), 0);
		s = new UTM2("ROV", 297490.0, 6703230.5, -120.4, 1.0, 2.0, 180.0, 'V', 32).toString();
		UTM2 utm2 = new UTM2(s);
		roundTrip(s, utm2);
		assertEquals("ROV", utm2.bodyID.getDataValue());
		assertEquals(180.0, utm2.yaw.getDataValue(), 0);
		assertEquals(32, utm2.zoneNumber.getDataValue());
	}

	@Test
	public void wrongChecksumIsNotOK() {
		// The HDT body is the one built above, whose valid checksum is 29, so 28 must be rejected.
		assertFalse(new HDT("$HEHDT,0056.50,T*28").checksumOK);
		assertFalse(new GLL("$GPGLL,6027.12,N,0528.33,E,123519.0,A*07").checksumOK);
		assertFalse(new MWV("$GPMWV,0037.10,R,0007.20,M,A*2A").checksumOK);
		assertFalse(new UTM("$SRUTM,297512.4,6703250.8,-1.2,0.0,0.0,0.0,V,32*08").checksumOK);
	}

	@Test
	public void parserKeepsEmptyFields() {
		// Key "3" falls on an empty field, which is kept as "NoEntry" rather than dropped.
		assertEquals("NoEntry", new SerialNMEAParser().parseIt("$GPXXX,a,b,,").get("3"));
	}
}
