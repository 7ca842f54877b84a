/*
 * Shared base for options. It holds the name matched against "-name", the description used in the
 * missing-option message, and the flag bits. Subclasses decide whether an argument follows and how
 * it is converted. The package-private members are reached only from this package, where
 * ApplicationSettings calls them.
 */
package norvanex.utility.cmdline;

/**
 * A named option of the command line, given as -name, or as -name value when the token holds a
 * value. Until it is given the token keeps its default. The flags say what parseArgs requires of
 * it and may be added: REQUIRED (1), the option must be given; NOT_EMPTY (2), its value must not
 * be empty. 0 leaves the option free.
 */
public abstract class Token {

	static final int REQUIRED = 1;
	static final int NOT_EMPTY = 2;

	private String name;
	private String description;
	private int flags;

	protected Token(String name, String description, int flags) {
		this.name = name;
		this.description = description;
		this.flags = flags;
	}

	String getName() { return name; }

	String getDescription() { return description; }

	/**
	 * Bit test: flags 3 (REQUIRED | NOT_EMPTY) pass both checks, and 0 passes neither.
	 */
	boolean hasFlag(int flag) { return (flags & flag) != 0; }

	/**
	 * @return true if the option is followed by its value.
	 */
	abstract boolean takesValue();

	/**
	 * Sets the value from the text that follows the option, null for an option without a value.
	 */
	abstract void setValue(String text) throws Exception;
}
