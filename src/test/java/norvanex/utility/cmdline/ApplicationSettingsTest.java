/*
 * Tests of ApplicationSettings.parseArgs: each test builds fresh settings with six typed tokens
 * through settings(), the asserts read the parsed values through the token fields, and fails()
 * expects a parse to throw.
 */
package norvanex.utility.cmdline;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * The parser's rules, with LogRunner's tokens (-conf is 3, -id is 2) and RovPosFeederRunner's
 * numbers.
 */
public class ApplicationSettingsTest {

	private BooleanToken log, play;
	private StringToken conf, id;
	private DoubleToken offsetX;
	private IntegerToken baud;

	/**
	 * Each call reassigns the token fields, so after fails() they point at that throwaway parse's
	 * tokens; read values before calling it.
	 */
	private ApplicationSettings settings() {
		ApplicationSettings s = new ApplicationSettings();
		s.addToken(log = new BooleanToken("log", "log modus", 0, false));
		s.addToken(play = new BooleanToken("play", "playback modus", 0, false));
		s.addToken(conf = new StringToken("conf", "conf file", 3, ""));
		s.addToken(id = new StringToken("id", "session id", 2, ""));
		s.addToken(offsetX = new DoubleToken("offsetX", "Offset X", 0, 0.0));
		s.addToken(baud = new IntegerToken("baudrate", "Baud Rate", 0, 4800));
		return s;
	}

	@Test
	public void switchesAndValues() throws Exception {
		settings().parseArgs(new String[] {"-log", "-conf", "conf/hla.xml", "-id", "run1", "-offsetX", "-5.5"});
		assertTrue(log.getValue());
		assertFalse(play.getValue());
		assertEquals("conf/hla.xml", conf.getValue());
		assertEquals("run1", id.getValue());
		assertEquals(-5.5, offsetX.getValue(), 0.0);
		assertEquals(4800, baud.getValue());
	}

	@Test
	public void requiredOnlyWhereFlagged() throws Exception {
		settings().parseArgs(new String[] {"-play", "-conf", "c.xml"});
		// -id was left out and keeps its default "", whereas leaving out -conf, as below, must
		// throw.
		assertEquals("", id.getValue());
		fails("-play", "-id", "run1");
	}

	@Test
	public void brokenArguments() {
		// In order: an unknown option, a word without a dash, an option missing its value, an
		// empty value and a non-number for an integer token.
		fails("-conf", "c.xml", "-x");
		fails("-conf", "c.xml", "stray");
		fails("-conf", "c.xml", "-id");
		fails("-conf", "c.xml", "-id", "");
		fails("-conf", "c.xml", "-baudrate", "fast");
	}

	/**
	 * Any exception counts as the expected failure; fail() throws AssertionError, which is an
	 * Error, so the catch below does not swallow it.
	 */
	private void fails(String... args) {
		try {
			settings().parseArgs(args);
			fail("parsed " + String.join(" ", args));
		}
		catch (Exception e) {
		}
	}
}
