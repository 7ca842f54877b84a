/*
 * Opens a serial port at 8 data bits, 1 stop bit and no parity at the given baud rate. If the port
 * opens, a daemon thread starts that runs run(): it reads bytes, cuts them into lines at CR or LF
 * and passes each line to parseSentence. parseSentence is the hook that subclasses override; the
 * base version keeps the newest UTM in the volatile currentUTM so other threads see it. stopParser
 * clears the volatile flag and waits up to a second for the thread to end. closeCommPort closes
 * the port as a separate step.
 */
package no.norvanex.tools.sensors.nmea;

import com.fazecast.jSerialComm.SerialPort;

import no.norvanex.tools.sensors.nmea.sentence.custom.UTM;

/**
 * Opens a serial port through jSerialComm, as Rs232Talker does, and parses the UTM sentences
 * that arrive on a thread of its own. currentUTM holds the newest one, null until the first has
 * arrived. A port name without a slash, such as COM1, opens /dev/COM1.
 */
public class NmeaComportListener implements Runnable {

	public volatile UTM currentUTM;

	private SerialPort serialPort;
	private Thread parserThread;
	/**
	 * Read by the parser thread on every loop; volatile so that the write in stopParser is seen
	 * there.
	 */
	private volatile boolean parsing;

	public NmeaComportListener(String port, int baud) {
		serialPort = SerialPort.getCommPort(port);
		serialPort.setComPortParameters(baud, 8, 1, 0);
		// Reads return what has come, or nothing after 200 ms, so the thread sees stopParser.
		serialPort.setComPortTimeouts(SerialPort.TIMEOUT_READ_SEMI_BLOCKING, 200, 0);
		if (serialPort.openPort()) {
			parsing = true;
			parserThread = new Thread(this, "NMEA parser " + port);
			parserThread.setDaemon(true);
			parserThread.start();
		} else {
			System.out.println("Could not open serial port " + port);
		}
	}

	/**
	 * Collects the incoming characters into lines and hands each line to parseSentence.
	 */
	public void run() {
		byte[] buf = new byte[256];
		StringBuffer line = new StringBuffer();
		while (parsing) {
			int n = serialPort.readBytes(buf, buf.length);
			// readBytes returns a negative count on error, and the thread then ends.
			if (n < 0) {
				break;
			}
			for (int i = 0; i < n; i++) {
				// Takes one byte per character, which suits the ASCII text of NMEA sentences.
				char c = (char) buf[i];
				if (c == '\r' || c == '\n') {
					// Empty lines are skipped, so a CR LF pair ends one sentence and does not also
					// pass an empty one.
					if (line.length() > 0) {
						parseSentence(line.toString());
						line.setLength(0);
					}
				} else {
					line.append(c);
				}
			}
		}
	}

	/**
	 * Keeps the line as the newest UTM when it is one, e.g. "$SRUTM,...".
	 */
	protected void parseSentence(String sentence) {
		// The test is > 0 rather than >= 0, so "UTM" must follow at least one character, as it
		// follows "$SR" in "$SRUTM".
		if (sentence.indexOf("UTM") > 0) {
			currentUTM = new UTM(sentence);
		}
	}

	/**
	 * Ends the parser thread; the port stays open until closeCommPort.
	 */
	public void stopParser() {
		parsing = false;
		if (parserThread != null) {
			try {
				// Waits at most one second; the 200 ms read timeout lets the loop see the cleared
				// flag well within that.
				parserThread.join(1000);
			} catch (InterruptedException e) {
			}
		}
	}

	public void closeCommPort() {
		serialPort.closePort();
	}
}
