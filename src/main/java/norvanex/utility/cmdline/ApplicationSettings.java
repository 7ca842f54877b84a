/*
 * Keeps tokens by name in insertion order. parseArgs walks the arguments once: it looks each one
 * up by the text after its dash and lets the token take the next argument when it holds a value.
 * It then checks the REQUIRED flags in the order the tokens were added.
 */
package norvanex.utility.cmdline;

import java.util.HashSet;
import java.util.LinkedHashMap;

/**
 * The command-line parser: tokens are added first, then parseArgs sets them from the arguments.
 */
public class ApplicationSettings {

	private LinkedHashMap<String, Token> tokens = new LinkedHashMap<String, Token>();

	public void addToken(Token token) {
		// A token named like an earlier one replaces it and keeps the earlier position in the
		// order.
		tokens.put(token.getName(), token);
	}

	/**
	 * Sets the tokens from the arguments, each -name or -name value. The text after an option
	 * that takes a value is its value even if it starts with '-', so "-offsetX -5" works.
	 * Throws on an argument that is no added option, on an option without its value, on a value
	 * that does not parse, on an empty value of a NOT_EMPTY token and on a REQUIRED token not given.
	 */
	public void parseArgs(String[] args) throws Exception {
		// Records which tokens appeared; a repeated option counts once, and its last value wins.
		HashSet<Token> given = new HashSet<Token>();
		for (int i = 0; i < args.length; i++) {
			// A bare "-" looks up the empty name; any argument not starting with '-' counts as
			// unknown.
			Token token = args[i].startsWith("-") ? tokens.get(args[i].substring(1)) : null;
			if (token == null)
				throw new Exception("unknown option: " + args[i]);
			String text = null;
			if (token.takesValue()) {
				if (i + 1 == args.length)
					throw new Exception("missing value: " + args[i]);
				// Moves i past the value so the loop resumes at the next option; "-x 5" takes both
				// arguments.
				text = args[++i];
				if (text.length() == 0 && token.hasFlag(Token.NOT_EMPTY))
					throw new Exception("empty value: " + args[i - 1]);
			}
			// A value that does not parse throws out of setValue, and tokens set before it keep
			// their new values.
			token.setValue(text);
			given.add(token);
		}
		for (Token token : tokens.values()) {
			if (token.hasFlag(Token.REQUIRED) && !given.contains(token))
				throw new Exception("missing option: -" + token.getName() + " (" + token.getDescription() + ")");
		}
	}
}
