package norvanex.io;

import java.util.NoSuchElementException;

/**
 * This class allows you to efficiently tokenize an array of chars. Note 
 * that the entire buffer is not necessarily used - the constructor is 
 * passed an extern array buffer and a position to read to. * <p>
 * Typical usage:
 * <pre>
 * CharArrayTokenizer tk = new CharArrayTokenizer(carr, len);
 * while (tk.hasMoreTokens()) {
 *		... = tk.nextToken();      // Read next token as a string
 *		... = tk.nextToken_int();  // Read next token as an int
 *		... = tk.nextToken_float();  // Read next token as a float
 *		... = tk.nextToken_double(); // Read next token as a double
 * }
 * </pre>
 * Or you can skip tokens by calling {@link #skipNextToken} or {@link #skipTokens(int)}.
 * 
 */
public class CharArrayTokenizer {
	
	/**
	 * Tokens come from carr[0, maxPosition). currentPos is the next char to examine, and startPos
	 * is the start of the token just read.
	 */
	private int currentPos;
	private int maxPosition;
	private char[] carr;
	private String delimiters;
	private int startPos;
	/**
	 * The parser keeps a per-instance digit buffer, so one tokenizer must not be used from two
	 * threads at once.
	 */
	private final NumberIO numberIO = new NumberIO();
	
/**
 * Constructs a string tokenizer for the specified chararray,
 * the specified max position and the specified set of delimiters. 
 * Note that if the <code>delims</code> argument is <code>null</code>, 
 * this constructor does not throw an exception. However, trying to invoke 
 * other methods on the resulting <code>CharArrayTokenizer</code> 
 * object may result in an <code>NullPointerException</code>.
 *
 * @param carr a character "string".
 * @param delims the delimiters.
 * @param maxPos until which position will be read.
 */
public CharArrayTokenizer(char[] carr, String delims, int maxPos) {
	// maxPos may be less than carr.length, so only the filled part of a reused buffer is read.
	if (maxPos > carr.length) throw new IllegalArgumentException("Index out of bounds");
	currentPos = 0;
	this.carr = carr;
	maxPosition = maxPos;
	delimiters = delims;
}
	
/**
 * Constructs a string tokenizer for the specified chararray, and
 * the specified max position. The characters space (' '),
 * the tab ('\t\), the newline ('\n'), the carriage-return ('\r),
 * and the formfeed ('\f') are the markers.
 *
 * @param carr a character "string".
 * @param maxPos until which position will be read.
 */
public CharArrayTokenizer(char[] carr, int maxPos) {
	this(carr, " \t\n\r\f", maxPos);
}
	
/**
 * Reset this tokenizer to the start position again.
 * Same effect as calling {@link #reset(int)} with the current max position.
 */
public void reset() {
	reset(maxPosition);
}
	
/**
 * Reset this tokenizer to the start position again, and change the max position
 * value at the same time.
 */
public void reset(int newMaxPos) {
	if (newMaxPos > carr.length) throw new IllegalArgumentException("Index out of bounds");
	currentPos = 0;
	maxPosition = newMaxPos;
}
	
private void skipDelimiters() {
	while (currentPos < maxPosition && delimiters.indexOf(carr[currentPos]) >= 0) {
		currentPos++;
	}
}
	
/**
 * Leaves the token in carr[startPos, currentPos). Throws NoSuchElementException when only
 * delimiters remain.
 */
private void posNextToken() {
	skipDelimiters();
	if (currentPos >= maxPosition) throw new NoSuchElementException();
	startPos = currentPos;
	while (currentPos < maxPosition && delimiters.indexOf(carr[currentPos]) < 0)	{
		currentPos++;
	}
	if (startPos == currentPos && (delimiters.indexOf(carr[currentPos]) >= 0) ) currentPos++;
}
	
/**
 * Tests if there are more tokens available from this tokenizer's string. 
 * If this method returns <tt>true</tt>, then a subsequent call to 
 * <tt>nextToken</tt> with no argument will successfully return a token.
 *
 * @return  <code>true</code> if and only if there is at least one token 
 *          in the string after the current position; 
 *          <code>false</code> otherwise.
 */
public boolean hasMoreTokens() {
	// Skipping delimiters here moves currentPos without consuming a token. This is what makes
	// trailing delimiters report false.
	skipDelimiters();
	return (currentPos < maxPosition);
}
	
/**
 * Returns the next token from this string tokenizer as a String object.
 *
 * @return     The next token.
 *
 */
public String nextToken() {
	posNextToken();
	return new String(carr, startPos, currentPos - startPos);
}

public String nextToken(String defaultToken) {
	return (hasMoreTokens()) ? nextToken() : defaultToken;
}
	
/**
 * Returns the next token from this string tokenizer as a double object.
 */
public double nextToken_double() {
	posNextToken();
	return numberIO.parseDouble(carr, startPos, currentPos - startPos);
}

/**
 * The default is returned only when no token remains. A token that does not parse still throws
 * NumberFormatException.
 */
public double nextToken_double(double defaultToken) {
	return (hasMoreTokens()) ? nextToken_double() : defaultToken;
}
	
/**
 * Returns the next token from this string tokenizer as a float object.
 */
public float nextToken_float() {
	posNextToken();
	return (float) numberIO.parseDouble(carr, startPos, currentPos - startPos);
}

public float nextToken_float(float defaultToken) {
	return (hasMoreTokens()) ? nextToken_float() : defaultToken;
}
	

/**
 * Returns the next token from this string tokenizer as an int object.
 */
public int nextToken_int() {
	posNextToken();
	return numberIO.parseInt(carr, startPos, currentPos - startPos);
}

public int nextToken_int(int defaultToken) {
	return (hasMoreTokens()) ? nextToken_int() : defaultToken;
}

/**
 * Skips the next token. If this method is called when there no next token, a NoSuchElementException
 * is thrown
 */
public void skipNextToken() {
	posNextToken();
}

/**
 * Skips the next n tokens. If fewer than n tokens remain,
 * a NoSuchElementException is thrown
 */
public void skipTokens(int n) {
	for (int i = 0; i < n; i++) {
		skipNextToken();
	}
}
	
/**
 * Calculates the number of times that this tokenizer's 
 * <code>nextToken</code> method can be called before it generates an 
 * exception. The current position is not advanced.
 *
 * Avoid over-use of this method - it is faster to alternatively
 * call hasMoreTokens() and nextToken() in a loop.
 *
 * @return  the number of tokens remaining in the string using the current 
 *   delimiter set.
 */
public int countTokens() {
	// Uses a local cursor, so currentPos is unchanged, but each call rescans the rest of the
	// buffer. For the array in main it returns 4.
	int count = 0;
	int currpos = currentPos;
	while (currpos < maxPosition) {
		while (currpos < maxPosition && delimiters.indexOf(carr[currpos]) >= 0) {
			currpos++;
		}
		if (currpos >= maxPosition) break;
		startPos = currpos;
		while (currpos < maxPosition && delimiters.indexOf(carr[currpos]) < 0) {
			currpos++;
		}
		count++;
	}
	return count;
}

/**
 * Returns everything up to maxPosition, regardless of how far tokenizing has gone.
 */
public String getBufferContents() {
	return new String(carr, 0, maxPosition);
}

public static void main(String[] args) {
	
	char[] cs = {' ', 'd', 'e', 't', 't', 'e', ' ', 'e', 'r', ' ', ' ', 'e', 'n', ' ', 't', 'e', 's', 't'}; 
	
	CharArrayTokenizer tokenizer = new CharArrayTokenizer(cs, cs.length);
	
	System.out.println(tokenizer.countTokens());
	
	while (tokenizer.hasMoreTokens()) {
		System.out.println(tokenizer.nextToken());
	}
	
	
}

}
