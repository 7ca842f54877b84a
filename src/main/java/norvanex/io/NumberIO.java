package norvanex.io;

/**
	 * Class with methods used to convert between number and string
	 * representation.
	 */
	
	final public class NumberIO {
	
	/**
	 * The fast path uses at most 16 significant digits. The first 9 are accumulated in an int,
	 * which cannot overflow at 999,999,999.
	 */
	private static final int maxDecimalDigits = 15;
		private static final int intDecimalDigits = 9;

/**
 * Shared by every parse on this instance, so one NumberIO must not parse from two threads at once.
 * More than 32 significant digits run past it and end as a NumberFormatException.
 */
private final char[] digits = new char[32]; /* buffer used by parseDouble */

/**
 * Parses a portion of a character array as a signed, decimal,
 * two's complement integer fast.
 */
public int parseInt(char[] str, int start, int len) throws NumberFormatException {
	if (str == null)
		throw new NumberFormatException("null");

	int result = 0;
	boolean negative = false;
	int i = start;
	// Digits are accumulated as a negative value so that Integer.MIN_VALUE can be reached.
	// "-2147483648" parses, while "2147483648" throws.
	int limit = -Integer.MAX_VALUE;
	int multmin;
	int digit;
	int endpos = len + start;

	if (len > 0) {
		if (str[i] == '-') {
			negative = true;
			limit = Integer.MIN_VALUE;
			i++;
		}
		else if (str[i] == '+') {
			i++;
		}
		// A result below multmin would overflow when multiplied by 10.
		multmin = limit / 10;
		if (i < endpos) {
			digit = Character.digit(str[i++],10);
			if (digit < 0) {
				throw new NumberFormatException(new String(str, start, len));
			} else {
				result = -digit;
			}
		}
		while (i < endpos) {
			// Accumulating negatively avoids surprises near MAX_VALUE
			digit = Character.digit(str[i++],10);
			if (digit < 0) {
				throw new NumberFormatException(new String(str, start, len));
			}
			if (result < multmin) {
				throw new NumberFormatException(new String(str, start, len));
			}
			result *= 10;
			if (result < limit + digit) {
				throw new NumberFormatException(new String(str, start, len));
			}
			result -= digit;
		}
	} else {
		throw new NumberFormatException(new String(str, start, len));
	}
	if (negative) {
		if (i > start + 1) {
			return result;
		} else {	// Only got "-"
			throw new NumberFormatException(new String(str, start, len));
		}
	} else {
		return -result;
	}
}

/**
 * Parses a portion of a character array as floating numeric value.
 * <br>
 * This is the formal definition: 
 * <br><pre>
 * 	FloatValue: 
 * 	Signopt FloatingPointLiteral 
 * </pre><p><pre>
 * 	FloatingPointLiteral: 
 * 	Digits . Digitsopt ExponentPartopt 
 * 	. Digits ExponentPartopt 
 * 	Digits ExponentPart 
 * 
 * 	ExponentPart: 
 * 	e SignedInteger 
 * 	E SignedInteger 
 * 
 * 	SignedInteger: 
 * 	Signopt Digits 
 * 
 * 	Sign: 
 * 	+ 
 * 	- 
 * </pre>
 * @param arr character array containing the number to parse
 * @param start initial index
 * @param len length
 * @return A double representation of the string argument.
 * @exception NumberFormatException
 * 		if the string does not contain a parsable number.
 */
public double parseDouble(char[] arr, int start, int len) {

	char ch;
	boolean negative = false;
	int sign = 0;
	int decimalAt = -1;
	int nLeadZero = 0;
	int nTrailZero = 0;
	int nDigits;
	int i, decExponent;

	// Validate parameters.
	if (arr == null) {
		throw new NumberFormatException("null");
	} else if (len <= 0) {
		throw new NumberFormatException("length index out of bounds");
	} else if (start < 0) {
		throw new NumberFormatException("start index out of bounds");
	} else if (len + start > arr.length) {
		throw new NumberFormatException("index out of bounds");
	}

	// Index overruns from malformed input are caught below and reported as NumberFormatException.
	try {
		int length = len + start;

		// Optional sign
		i = start;

		// The fall-through is intended: '-' also consumes the char like '+'. sign records that a
		// sign char was skipped.
		switch (ch = arr[i]) {
			case '-':
				negative = true;
			case '+':
				i++; sign = 1;
		}

		// Collect the significant digits, counting leading and trailing zeroes
		nDigits = 0;
digitLoop:
		for (;;) {
			if (i < length) {
				switch( ch = arr[i] ) {
					case '.':
						if (decimalAt >= 0 ) {
							throw new NumberFormatException("multiple decimal points");
						}
						// With a sign, decimalAt is shifted back one so the sign is not counted as
						// a digit. In "0.05", decimalAt is start+1 and nLeadZero is 2, so
						// decExponent is -1 and "5" scales to 0.05.
						decimalAt = (sign != 0) ? i - 1 : i;
						i++;
						break;

					case '0':
						if (nDigits > 0) {
							nTrailZero++;
						} else {
							nLeadZero++;
						}
						i++;
						break;

					case '1':
					case '2':
					case '3':
					case '4':
					case '5':
					case '6':
					case '7':
					case '8':
					case '9':
						// Zeros are stored only once a later nonzero digit shows they are
						// embedded. In "1200" the digits are "12" with nTrailZero 2, so
						// decExponent is 4 and exp is 2.
						for (; nTrailZero > 0; nTrailZero--) {
							digits[nDigits++] = '0';
						}
						digits[nDigits++] = ch;
						i++;
						break;

					default:
						break digitLoop;
					}

			} else {
				break digitLoop;
			}
		}

		// Only zeroes; anything after them is ignored
		if (nDigits == 0 && nLeadZero > 0) {
			return 0.0;
		}

		// We are done with the mantissa.
		// Compute the exponent.

		if (nDigits > 0) {

			if (decimalAt >= 0) {
				decExponent = decimalAt - nLeadZero - start;
			} else {
				decExponent = nDigits + nTrailZero;
			}

			if (i < length && (ch == 'e' || ch == 'E')) {
				int expSign = 1;
				int expVal = 0;
				boolean expOverflow = false;

				i++;
				switch (arr[i]) {
					case '-':
						expSign = -1;
					case '+':
						i++;
				}
				// Digits are accepted until the value reaches 100, and one more digit then throws.
				// "e999" parses, but "e1000" does not.
				int expStart = i;
expLoop:
				while (i < length) {
					if (expVal >= 100) {
						// No further exponent digit is accepted
						expOverflow = true;
					}
					switch( arr[i] ) {
						case '0':
						case '1':
						case '2':
						case '3':
						case '4':
						case '5':
						case '6':
						case '7':
						case '8':
						case '9':
							if (expOverflow) {
								throw new NumberFormatException(new String(arr, start, len));
							}

							expVal = (expVal * 10) + arr[i] - '0';
							i++;
							continue expLoop;
						default:
							break expLoop;
					}

				}
				decExponent += (expSign * expVal);
				// An exponent marker with no digits, e.g. "1e+", is rejected.
				if (i == expStart) {
					throw new NumberFormatException(new String(arr, start, len));
				}
			}
			if (i < length) { /* Found some garbage after number */
				if (i == length - 1) {
					ch = arr[i];
					// A single trailing type suffix is accepted, e.g. "2.5f".
					if (ch == 'f' || ch == 'F' || ch == 'd' || ch == 'D') {
						// Accept floating point type indicator
						return doubleValue(negative, decExponent, digits, nDigits, arr, start, len);
					}
				}
				throw new NumberFormatException(new String(arr, start, len));
			}
			return doubleValue(negative, decExponent, digits, nDigits, arr, start, len);
		}

	} catch (ArrayIndexOutOfBoundsException ei) {
		// Malformed input, reported below
	}

	// Also reached when there are no digits at all, e.g. "." or "-".
	throw new NumberFormatException(new String(arr, start, len));
	


}

/**
 * Index k holds 10^k, for k from 0 to 25.
 */
private static final double[] small10pow =  {
				1.0e0,
				1.0e1, 1.0e2, 1.0e3, 1.0e4, 1.0e5,
				1.0e6, 1.0e7, 1.0e8, 1.0e9, 1.0e10,
				1.0e11, 1.0e12, 1.0e13, 1.0e14, 1.0e15,
				1.0e16, 1.0e17, 1.0e18, 1.0e19, 1.0e20,
				1.0e21, 1.0e22, 1.0e23, 1.0e24, 1.0e25};
	private static final int maxSmallTen = small10pow.length - 1;

private double doubleValue(boolean negative, int decExponent, 
												   char[] digits, int nDigits, char[] arr, int start, int length) {

	int n = Math.min(nDigits, maxDecimalDigits + 1);
	int iDigits = Math.min(n, intDecimalDigits);
	int iValue = digits[0] - '0';
	for (int j = 1; j < iDigits; j++) {
		iValue = iValue * 10 + digits[j] - '0';
	}
	long lValue = iValue;
	for (int j = iDigits; j < n; j++) {
		lValue = lValue * 10L + (digits[j] - '0');
	}
	double dValue = lValue;

	// exp is the power of ten that scales the integer mantissa. For "12.5", lValue is 125 and
	// decExponent is 2, so exp is -1 and the result is 125 / 10.
	int exp = decExponent - n;
	if (nDigits <= maxDecimalDigits) {

		// Can we do the conversion directly?

		if (exp == 0) {

			// If so, great! -- We output immediately.
			return negative ? -dValue : dValue;

		} else if (exp >= 0) {

			if (exp <= maxSmallTen) {
				double result = dValue * small10pow[exp];
				return negative ? -result : result;
			}

			// If there are a few too many digits, try
			// again with fewer.

			int j = maxDecimalDigits - n;
			if (exp <= maxSmallTen + j) {

				double result =
					(dValue * small10pow[j] * small10pow[exp - j]);
				return negative ? -result : result;
			}

		 } else if (exp >= -maxSmallTen) {

		double result = dValue / small10pow[-exp];

		double check = result * small10pow[-exp];

		return negative ? -result : result;
		}
	} /* Can't do conversion directly */

	// Fallback for more than 15 significant digits or an exponent outside the table. It reparses
	// the original chars.
	return Double.parseDouble(new String(arr, start, length));

}

public static void main(String[] args) {
	// Parses only the "-2" at index 1 with length 2, so it prints -2.0.
	double parseDouble = new NumberIO().parseDouble(new char[] {'-', '-', '2', '.', '3', '1'}, 1, 2);
	System.out.println(parseDouble);
}

}
