/*
 * Stores the following argument exactly as given. An empty string is kept unless the token has
 * NOT_EMPTY, which parseArgs checks before setValue.
 */
package norvanex.utility.cmdline;

/**
 * An option given as -name text.
 */
public class StringToken extends Token {

	private String value;

	public StringToken(String name, String description, int flags, String value) {
		super(name, description, flags);
		this.value = value;
	}

	public String getValue() { return value; }

	boolean takesValue() { return true; }

	void setValue(String text) { value = text; }
}
