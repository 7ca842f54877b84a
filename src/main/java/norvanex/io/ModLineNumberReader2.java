package norvanex.io;

import java.io.IOException;
import java.io.Reader;

/**
 * A <tt>ModLineNumberReader2</tt> wraps a <tt>Reader</tt> and keeps track of line 
 * numbers. A line number is a number that indicates on what line a specific position
 * is in a text file.
 * Line numbers are zero-index based.
 * <br>
 * <br>
 * A line is considered to be terminated by any one of a line feed ('\n'), 
 * a carriage return ('\r'), or a carriage return followed immediately by a 
 * line feed.
 * <br>
 * <br>
 * In addition, this class contains methods allowing for the stripping of 
 * whitespace from the beginning and end of each line ({@link #eatWhitespace(boolean)})
 * and the skipping of empty lines ({@link #eatEmptyLines(boolean)}).
 * Also, setting and getting a comment character is possible, (see {@link #setCommentChar(char)}
 * and {@link #getCommentChar()}). The default comment character is '#'.
 */
public class ModLineNumberReader2 {
	/**
	 * skipLF carries over between calls. After a line ends at '\r', a '\n' read first by the next
	 * call is dropped, so "\r\n" counts as one line end.
	 */
	private Reader in;
	/** Line number data */
	private int lineNumber = 0;
	private int markedLineNumber;
	/** Skip the next character if it is a line feed */
	private boolean skipLF;
	/** Value of skipLF at the marked position */
	private boolean markedSkipLF;
	/** Character read when the buffer filled, or -2 if none */
	private int pending = -2;
	private int markedPending = -2;
	/** Eat whitespace on each line */
	private boolean eatWhitespace = true;
	private boolean eatEmptyLines = true;
	private char commentChar = '#';

/**
 * Create a new ModLineNumberReader2 that reads from the
 * specified  <tt> Reader </tt>.
 */
public ModLineNumberReader2(Reader in) {
	this.in = in;
}

/**
 * Set the comment character. Default is '#'
 * @param cc The new comment character
 */
public void setCommentChar(char cc) {
	commentChar = cc;
}

/**
 * Get the comment character. Default is '#'
 */
public char getCommentChar() {
	return commentChar;
}

/**
 * If eatWhitespace is true, leading and trailing whitespace
 * is removed before the line is returned (including
 * whitespace before the comment character).
 */
public void eatWhitespace(boolean b) {
	this.eatWhitespace = b;
}

/**
 * If eatEmptyLines is true, empty lines are skipped.
 */	
public void eatEmptyLines(boolean b) {
	this.eatEmptyLines = b;
}

/** 
 * See Reader.mark. reset will also reset the line count
 * to the lineNumber when mark was called. mark keeps track of
 * the line count given by the getLineNumber() method.
 */
public void mark(int bufferSize) throws IOException {
	// skipLF is saved too, so after a reset the same CR/LF handling is replayed.
	in.mark(bufferSize);
	markedLineNumber = this.lineNumber;
	markedSkipLF = this.skipLF;
	markedPending = this.pending;
}

/** 
 * See Reader.reset. reset will also reset the line count
 * to the lineNumber when mark was called.
 */
public void reset() throws IOException {
	in.reset();
	this.lineNumber = markedLineNumber;
	this.skipLF = markedSkipLF;
	this.pending = markedPending;
}

/**
 * Get current line number, starting from 0.
 */
public int getLineNumber() {
	return lineNumber;
}

public void close() throws IOException {
	in.close();
}

/**
 * Read a line of text.  A line is considered to be terminated by any one
 * of a line feed ('\n'), a carriage return ('\r'), or a carriage return
 * followed immediately by a linefeed. Lines starting with the comment
 * character are skipped.
 *
 * @return     The number of characters stored in buf, not including
 *             any line termination characters, or -1 if the end of the
 *             stream has been reached
 *
 */
public int readLine(char[] buf) throws IOException {
	int length = 0;
	// Repeats until a line is kept. Empty lines are skipped when eatEmptyLines is set, and lines
	// whose first stored char is commentChar are always skipped. Skipped lines still advance
	// lineNumber.
	do {
		length = 0;
		int c = (pending != -2) ? pending : in.read();
		pending = -2;

		// are we still skipping LF's ?
		if (skipLF) {
			if (c == '\n') {
				c = in.read();
			}
			skipLF = false;
		}
		if (eatWhitespace) {
			// Only spaces and tabs count as whitespace, here and in the trailing trim.
			while (c == ' ' || c == '\t') {
				c = in.read();
			}
		}

		for (;;) {
			if (c == '\r') {
				skipLF = true;
				lineNumber++;
				break;
			}
			if (c == '\n') {
				lineNumber++;
				break;
			}
			// A line longer than buf is split. The split counts as a line end for lineNumber.
			if ( buf.length <= length ) { pending = c; lineNumber++; break; }  //Got MAX chars
			// A last line with no terminator is returned; -1 is returned once nothing is left.
			if (c == -1) {
				if (length == 0) {
					return -1;
				}
				break;
			}
			buf[length++] = (char)c;
			c = in.read(); 
		}
		if (eatWhitespace) {
			while (length > 0 && (buf[length - 1] == ' ' || buf[length - 1] == '\t')) {
				length--;
			}
		}
	} while ((eatEmptyLines && length <= 0) || (length > 0 && buf[0] == commentChar));

	return (length > buf.length)?buf.length:length;
}

}
