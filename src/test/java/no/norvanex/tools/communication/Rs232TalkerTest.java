/*
 * Creates a linked pseudo-terminal pair with socat in a temporary folder and waits for both links.
 * It opens the b end for reading, opens the a end through Rs232Talker and writes one HDT sentence.
 * It then reads byte by byte until a line feed and compares the text with what was written.
 * Without socat the test is skipped, and socat is always destroyed at the end.
 */
package no.norvanex.tools.communication;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import no.norvanex.tools.sensors.nmea.sentence.navigation.HDT;

/**
 * Rs232Talker writes a sentence to one end of a socat pseudo-terminal pair, as NmeaSerialOutput
 * does, and it arrives at the other end.
 */
public class Rs232TalkerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test(timeout = 20000)
	public void writesToPseudoTerminal() throws Exception {
		Process socat;
		try {
			File a = new File(tmp.getRoot(), "a");
			File b = new File(tmp.getRoot(), "b");
			// raw,echo=0 passes bytes unchanged and echoes nothing back, so b receives exactly
			// what a writes.
			socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + a, "pty,raw,echo=0,link=" + b).start();
		} catch (java.io.IOException e) {
			Assume.assumeNoException("socat is not installed", e);
			return;
		}
		try {
			File a = new File(tmp.getRoot(), "a");
			File b = new File(tmp.getRoot(), "b");
			// socat creates the links after it starts. If they never appear, the 20 s test timeout
			// ends this wait.
			while (!a.exists() || !b.exists()) {
				Thread.sleep(50);
			}
			String sentence = new HDT(56.5, "HE").toString();
			try (InputStream in = new FileInputStream(b)) {
				Rs232Talker talker = new Rs232Talker(a.getPath(), 9600, 8, 1, 0, 2000, null);
				// The stream field is null if the port failed to open, so this throws
				// NullPointerException and fails the test.
				talker.serialPortOutputStream.write(sentence.getBytes());
				StringBuilder got = new StringBuilder();
				// Polls so a timeout interrupts the sleep and the finally ends socat.
				while (got.indexOf("\n") < 0) {
					if (in.available() == 0) {
						Thread.sleep(20);
					} else {
						// One byte per char, which matches ASCII sentences.
						got.append((char) in.read());
					}
				}
				// The HDT text ends with CR LF, so reading up to the LF takes the whole sentence.
				assertEquals(sentence, got.toString());
			}
		} finally {
			socat.destroy();
		}
	}
}
