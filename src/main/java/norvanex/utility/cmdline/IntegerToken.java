/*
 * Parses the next argument with Integer.parseInt, which takes decimal digits with an optional
 * sign. "0x10" or "3.0" throw NumberFormatException, and the whole parse fails.
 */
package norvanex.utility.cmdline;

/**
 * An option given as -name number; a value that is no integer fails the parse.
 */
public class IntegerToken extends Token {

	private int value;

	public IntegerToken(String name, String description, int flags, int value) {
		super(name, description, flags);
		this.value = value;
	}

	public int getValue() { return value; }

	boolean takesValue() { return true; }

	void setValue(String text) throws NumberFormatException { value = Integer.parseInt(text); }
}
