/*
 * Replays NMEA sentences from a text file onto a serial port at a fixed pace. main reads /port,
 * /file and /looptime arguments, builds the instance on that port, sets the interval, then calls
 * testOutput. testOutput loads the file's lines, then loops without end, sending one line per
 * interval while walking forward to the last line and back to the first. Only an exception, caught
 * and ignored, ends the loop.
 */
package no.norvanex.tools.sensors.nmea;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

import no.norvanex.tools.communication.Rs232Talker;
import no.norvanex.tools.sensors.nmea.sentence.custom.UTM2;
import no.norvanex.tools.sensors.nmea.sentence.navigation.HDT;
import no.norvanex.tools.sensors.nmea.sentence.navigation.ROT;
import no.norvanex.tools.sensors.nmea.sentence.navigation.VTG;
import no.norvanex.tools.sensors.nmea.sentence.position.GGA;
import no.norvanex.tools.sensors.nmea.sentence.position.GLL;
import no.norvanex.tools.sensors.nmea.sentence.speedLog.VBW;
import no.norvanex.tools.sensors.nmea.sentence.speedLog.VHW;
import no.norvanex.tools.sensors.nmea.sentence.wind.MWV;

public class NmeaSerialOutput2 {

	private Rs232Talker serialOut = new Rs232Talker();

	/**
	 * While false, each line goes out as read plus CRLF; when true, the toString of the sentence
	 * class whose tag the line holds is sent instead.
	 */
	private boolean ADDCHECKSUM = false;

	private long outputInterval = 500;

	// Constructor.
	public NmeaSerialOutput2() {
	}

	// Constructor.
	public NmeaSerialOutput2(String portString, int baudRate) {
		// Replaces the default Rs232Talker with one on the given port name and baud rate.
		serialOut = new Rs232Talker(portString,baudRate,8,1,0,2000,null);
	}

	public void setOutputInterval(long interval) {
		this.outputInterval = interval;
	}

	private void testOutput(String filename ) {
		String line;
		Vector lines = new Vector();
		int nol = 0;

		// Names shorter than two characters skip reading; with the list empty, elementAt(0) below
		// throws and the outer catch returns from the method.
		if (filename.length() > 1) {
			try {
				FileReader fileReader = new FileReader(filename);
				BufferedReader bufferedReader = new BufferedReader(fileReader);

				while (true) {
					// At end of file readLine returns null, so new String(null) throws
					// NullPointerException, caught silently; an empty line also stops reading.
					line = new String(bufferedReader.readLine());
					if (line.length() > 0) {
						lines.add(nol++,line);
					} else {
						break;
					}
				}

			} catch (NullPointerException ne) {
			} catch (FileNotFoundException fe) {
				fe.printStackTrace();
			} catch (IOException ie) {
				ie.printStackTrace();
			}
		}
		int nomax = nol - 1;
		int nod = 1;
		String inData = "";
		String outData = "";
		String sentence = "";
		try {
			int i = 0;
			// Walk back and forth through the lines until an exception ends the loop
			while (true) {
				inData = "";
				outData = "";
				// With three lines (nomax 2) the indices run 0,1,2,1,0,1,2 and so on; with one
				// line nod is 0 and that line repeats.
				if (i >= nomax) 		nod = (nomax > 0) ? -1 : 0;
				else if (0 >= i)		nod =  1;

				sentence = (String) lines.elementAt(i);

				i += nod;
				try {
					Thread.sleep(outputInterval);
				} catch (InterruptedException ie) {
				}

				if (ADDCHECKSUM) {
					// A tag must sit past the first character to match; the last matching test
					// wins, so a line holding UTM is sent as UTM2, and no match sends an empty
					// string.
					if (sentence.indexOf("HDT") > 0) {
						outData = new HDT(sentence).toString();
					}
					if (sentence.indexOf("ROT") > 0) {
						outData = new ROT(sentence).toString();
					}
					if (sentence.indexOf("VTG") > 0) {
						outData = new VTG(sentence).toString();
					}
					if (sentence.indexOf("GGA") > 0) {
						outData = new GGA(sentence).toString();
					}
					if (sentence.indexOf("GLL") > 0) {
						outData = new GLL(sentence).toString();
					}
					if (sentence.indexOf("VBW") > 0) {
						outData = new VBW(sentence).toString();
					}
					if (sentence.indexOf("VHW") > 0) {
						outData = new VHW(sentence).toString();
					}
					if (sentence.indexOf("MWV") > 0) {
						outData = new MWV(sentence).toString();
					}
					if (sentence.indexOf("UTM") > 0) {
						outData = new UTM2(sentence).toString();
					}
					// i has already moved on, so the number printed is the index of the next
					// sentence.
					System.out.println( i + " ->" + sentence + " adding checksum -> " + outData);
				} else {
					outData = sentence + "\r\n";
					System.out.println( i + " -> " + "( no checksum ) -> " + outData);
				}
				if (serialOut != null) {
					// An exception from the write ends the loop silently.
					serialOut.serialPortOutputStream.write(outData.getBytes());
				} else {
					System.out.println( "No comport driver alocated for this applicatiop");
				}

			}
		} catch (Exception e) {
		}
	}

	public static void main(String[] args) {
		String portId = "COM1";
		int baudRate = 4800;
		String inFile = "";
		int loopTime = 0;

		// Without arguments the usage is printed, yet the program runs with COM1 at 4800 baud and
		// no file.
		if ( args.length < 1 ) {
			System.out.println("Usage:");
			System.out.println("NmeaSerialOutput /arguments");
			System.out.println("Argument");
			System.out.println(
			"/port=COM2@9600 \t - NMEA output connected to comm port 2 at 9600 baud" );
			System.out.println(
			"/file=C:\file.txt \t - NMEA test file" );
			System.out.println(
			"/looptime=nnn - output speed in millisec" );
		}

		for (int i = 0; i < args.length; i++) {
			if ( args[i].startsWith("/port=")) {
				int posEq = args[i].indexOf("=");
				int posAt = args[i].indexOf("@");
				// The argument needs an '@' after the '='; without it substring throws and main
				// ends with that exception.
				portId = args[i].substring(posEq+1,posAt).trim().toUpperCase();
				baudRate = Integer.parseInt( args[i].substring(posAt+1) );
			} else if ( args[i].startsWith("/file=")) {
				int posEq = args[i].indexOf("=");
				inFile = args[i].substring( posEq+1 ).trim();
			} else if ( args[i].startsWith("/looptime=")) {
				int posEq = args[i].indexOf("=");
				System.out.println("*************** > " +args[i].substring( posEq+1 ).trim()  );
				loopTime =  Integer.parseInt( args[i].substring( posEq+1 ).trim() );

			}
		}

		NmeaSerialOutput2 nmeaSerialOutput  = new NmeaSerialOutput2(portId,baudRate);

		if (loopTime > 0 ) {
			nmeaSerialOutput.setOutputInterval(loopTime);
			System.out.println("loop time set to" + String.valueOf(loopTime));
		}

		nmeaSerialOutput.testOutput(inFile);

	}
}
