/*
 * Checks NumberIO, CharArrayTokenizer and ModLineNumberReader2 on short texts.
 */
package norvanex.io;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;

import org.junit.Test;

public class ParsingTest {

	@Test
	public void numberIOParsesTheGivenRangeOnly() {
		NumberIO io = new NumberIO();
		char[] text = "x-12.5e1 42".toCharArray();
		// Offset 1 and length 7 cover "-12.5e1", so the leading x and the trailing 42 are ignored;
		// offset 9 with length 2 is "42".
		assertEquals(-125.0, io.parseDouble(text, 1, 7), 1e-12);
		assertEquals(42, io.parseInt(text, 9, 2));
	}

	@Test
	public void tokenizerSkipsRepeatedDelimitersAndParsesNumbers() {
		char[] line = "  7  2.5 word ".toCharArray();
		CharArrayTokenizer tokenizer = new CharArrayTokenizer(line, line.length);
		assertEquals(3, tokenizer.countTokens());
		assertEquals(7, tokenizer.nextToken_int());
		assertEquals(2.5, tokenizer.nextToken_double(), 1e-12);
		assertEquals("word", tokenizer.nextToken());
		// With no tokens left, the given default comes back.
		assertEquals("none", tokenizer.nextToken("none"));
	}

	@Test
	public void readerSplitsLongLinesWithoutLosingCharsAndReturnsAnUnterminatedLastLine() throws Exception {
		ModLineNumberReader2 reader = new ModLineNumberReader2(new StringReader("abcdef\nxy"));
		char[] buf = new char[4];
		for (String line : new String[] {"abcd", "ef", "xy"}) {
			int n = reader.readLine(buf);
			// A 4-char buffer splits "abcdef" into "abcd" and "ef"; Math.max keeps a negative
			// count from making new String throw.
			assertEquals(line, new String(buf, 0, Math.max(n, 0)));
		}
		assertEquals(-1, reader.readLine(buf));
	}
}
