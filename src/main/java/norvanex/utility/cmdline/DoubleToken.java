/*
 * Parses the next argument with Double.parseDouble, which also accepts forms such as "1e3", "NaN"
 * and "Infinity"; the default stays until the option is given.
 */
package norvanex.utility.cmdline;

/**
 * An option given as -name number; a value that is no number fails the parse.
 */
public class DoubleToken extends Token {

	private double value;

	public DoubleToken(String name, String description, int flags, double value) {
		super(name, description, flags);
		this.value = value;
	}

	public double getValue() { return value; }

	boolean takesValue() { return true; }

	void setValue(String text) throws NumberFormatException { value = Double.parseDouble(text); }
}
