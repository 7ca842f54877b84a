/*
 * Gives each constant of a subclass a fixed id and description, with toString returning the id.
 * getAll and getDefault are instance methods, so a caller needs any one constant to reach the
 * whole set or the default.
 */
package norvanex.utility;

import java.io.Serializable;

/**
 * Base of the type safe enumerations: each constant is one object with an id and a description.
 * Subclasses that are serialized keep their identity with readResolve.
 */
public abstract class TypeSafeConstant implements Serializable {

	private final String id;
	private final String description;

	protected TypeSafeConstant(String id, String description) {
		this.id = id;
		this.description = description;
	}

	public String getID() {
		return id;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * @return every constant of the subclass.
	 */
	public abstract TypeSafeConstant[] getAll();

	/**
	 * @return the constant used where none is given.
	 */
	public abstract TypeSafeConstant getDefault();

	/**
	 * Returns the id, not the description, so printing a constant or concatenating it yields its
	 * id.
	 */
	public String toString() {
		return id;
	}
}
