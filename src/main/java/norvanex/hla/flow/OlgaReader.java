/*
 * Parses a line-oriented flow export text file with a fixed layout: a format tag line, a header
 * line with point count, step count and an offset s0, then one location line per point, then
 * repeated step blocks. The constructor consumes the two opening lines, so callers must call
 * getPointLocation once and only then call getNextStep repeatedly, because every method reads the
 * next lines from the same reader. Each line is read into one shared char buffer that the
 * tokenizer is bound to. Layout mismatches raise IOException naming the current line.
 */
package norvanex.hla.flow;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import norvanex.io.CharArrayTokenizer;
import norvanex.io.ModLineNumberReader2;

import org.apache.commons.lang.time.StopWatch;

public class OlgaReader {
	
	/**
	 * Size of the single buffer every line is read into and the tokenizer parses from, so each
	 * read replaces the previous line's characters.
	 */
	private final static int MAX_LINE_LENGTH = 128;

	private ModLineNumberReader2 reader;
	private CharArrayTokenizer tokenizer;
	private char[] buf = new char[MAX_LINE_LENGTH];

	private int npoint;
	private int nstep;
	/**
	 * Offset added to every s coordinate read later: the fourth value of each point location and
	 * the two s-coordinate step values.
	 */
	private float s0;

	/**
	 * Constructor
	 */
	public OlgaReader(File file) throws IOException {
		this.reader = new ModLineNumberReader2(new BufferedReader(new FileReader(file), 2048));
		this.tokenizer = new CharArrayTokenizer(buf, MAX_LINE_LENGTH);
		this.reader.setCommentChar('\'');
		this.reader.eatWhitespace(true);

		this.initialize();
	}

	public int getNPoint() {
		return this.npoint;
	}

	public int getNStep() {
		return this.nstep;
	}

	private void initialize() throws IOException {
		// read first line of tokens
		tokenizer.reset(reader.readLine(buf));
		String token = tokenizer.nextToken();
		// The first token must match the format tag exactly; any other first token stops
		// construction with an IOException.
		if (!token.equals("*FLOWEXPORT-1.00"))
			throwIOException("*FLOWEXPORT-1.00", token);

		tokenizer.reset(reader.readLine(buf));
		// The header must hold exactly three tokens, parsed in order as int, int and float.
		if (tokenizer.countTokens() != 3)
			throwIOException("<npoints> <nStep> <s0>", tokenizer.getBufferContents());
		this.npoint = tokenizer.nextToken_int();
		this.nstep = tokenizer.nextToken_int();
		this.s0 = tokenizer.nextToken_float();
	}

	/**
	 * Reads location section of the Olga datafile. It is placed into sequential array like this: location[(i*4)+0] = x location[(i*4)+1] = y location[(i*4)+2] = z location[(i*4)+3] = s _ i is equal to point number minus one.
	 */
	public void getPointLocation(double[] location) throws IOException {
		// Point i fills four consecutive slots, so the array needs at least 4*npoint elements; for
		// example point 3 (i=2) fills indices 8 to 11.
		for (int i = 0; i < npoint; i++) {
			tokenizer.reset(reader.readLine(buf));
			if (tokenizer.countTokens() != 4)
				throwIOException("<x> <y> <z> <s>", tokenizer.getBufferContents());

			location[(i * 4) + 0] = tokenizer.nextToken_double();
			location[(i * 4) + 1] = tokenizer.nextToken_double();
			location[(i * 4) + 2] = tokenizer.nextToken_double();
			// The s value is shifted by s0; with s=10.0 and s0=2.5 the stored value is 12.5.
			location[(i * 4) + 3] = tokenizer.nextToken_double() + s0;
		}
	}

	/**
	 * Reads one step block: a seven-token line whose first token is the returned time and whose
	 * next six fill stepValue, then npoint lines of four floats each, written into pointValue with
	 * the same 4-per-point layout as the locations.
	 */
	public double getNextStep(float[] stepValue, float[] pointValue) throws IOException {
		// reading stepValues
		tokenizer.reset(reader.readLine(buf));
		if (tokenizer.countTokens() != 7)
			throwIOException("<time> <scoord cond> <vel cond> <scoord water> <vel water> <cond volume> <water volume>", tokenizer.getBufferContents());
		double time = tokenizer.nextToken_double();
		// Slots 0 and 2 hold s coordinates and so get the s0 offset; the other four slots are
		// stored as read.
		stepValue[0] = tokenizer.nextToken_float() + s0;
		stepValue[1] = tokenizer.nextToken_float();
		stepValue[2] = tokenizer.nextToken_float() + s0;
		stepValue[3] = tokenizer.nextToken_float();
		stepValue[4] = tokenizer.nextToken_float();
		stepValue[5] = tokenizer.nextToken_float();

		for (int i = 0; i < npoint; i++) {
			tokenizer.reset(reader.readLine(buf));
			// Unlike the other lines, point value lines are not checked for a token count before
			// parsing.
			pointValue[(i * 4) + 0] = tokenizer.nextToken_float();
			pointValue[(i * 4) + 1] = tokenizer.nextToken_float();
			pointValue[(i * 4) + 2] = tokenizer.nextToken_float();
			pointValue[(i * 4) + 3] = tokenizer.nextToken_float();
		}

		return time;
	}

	private void throwIOException(String expected, String actual) throws IOException {
		// The message uses the reader's current line number, which is the line just read when
		// called from the parsing methods.
		throw new IOException("Illegal file format at or near line " + reader.getLineNumber() + "\n "
				+ "Expected '" + expected + " got '" + actual + "'");
	}

	/**
	 * Testing purpose.
	 */
	public static void main(String[] args) throws IOException {
		// Reads a fixed file, then prints each step's index, time and previous-minus-current time,
		// followed by the total elapsed seconds.
		OlgaReader reader = new OlgaReader(new File("c:/prosjekt/OlgaImport/OlgaS.data"));
		int npoint = reader.getNPoint();
		int nstep = reader.getNStep();

		double[] pointLocation = new double[4 * npoint];
		float[] stepValue = new float[6];
		float[] pointValue = new float[4 * npoint];
		double time;
		double oldtime = 0;
		
		System.out.println("Reading point location...");
		reader.getPointLocation(pointLocation);
		System.out.println("done");
		
		StopWatch watch = new StopWatch();
		watch.start();
		for (int i = 0; i < nstep; i++) {
			time = reader.getNextStep(stepValue, pointValue);
			System.out.println(i+" "+time + " " + (oldtime-time));
			oldtime = time;
		}
		watch.stop();
		System.out.println("time: "+watch.getTime()/1000.0);

	}
}
