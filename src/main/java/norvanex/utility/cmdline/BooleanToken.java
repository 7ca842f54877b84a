/*
 * Takes no following argument. setValue ignores its text and only ever sets true, so a default of
 * true cannot be turned off from the command line.
 */
package norvanex.utility.cmdline;

/**
 * A switch: given as -name without a value, it turns true.
 */
public class BooleanToken extends Token {

	private boolean value;

	public BooleanToken(String name, String description, int flags, boolean value) {
		super(name, description, flags);
		this.value = value;
	}

	public boolean getValue() { return value; }

	boolean takesValue() { return false; }

	void setValue(String text) { value = true; }
}
