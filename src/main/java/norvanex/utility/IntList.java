/*
 * Appends ints into an array that doubles when full, and copies out only the used part.
 */
package norvanex.utility;

/**
 * A growing list of int values.
 */
public class IntList {

	private int[] values = new int[8];
	private int size = 0;

	public void add(int value) {
		// Growth starts from 8: the ninth add grows the array to 16 and the seventeenth to 32.
		if (size == values.length) {
			int[] grown = new int[values.length * 2];
			System.arraycopy(values, 0, grown, 0, size);
			values = grown;
		}
		values[size++] = value;
	}

	/**
	 * @return a new array holding the values in the order they were added.
	 */
	public int[] toArray() {
		int[] result = new int[size];
		System.arraycopy(values, 0, result, 0, size);
		return result;
	}
}
