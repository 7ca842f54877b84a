/*
 * Static helper that picks between the JDK's basic and MIME Base64 encoders.
 */
package norvanex.hla.utility;

/**
 * Base64 encoding (RFC 2045), handed on to java.util.Base64.
 */
public class Base64 {

	/**
	 * @param bytes the bytes to encode
	 * @param lineSep true to break the output into lines of 76 characters
	 * @return the encoded text
	 */
	public static String encodeToString(byte[] bytes, boolean lineSep) {
		// The MIME encoder separates lines with CRLF and adds nothing after the last line; the
		// basic encoder writes one unbroken line.
		java.util.Base64.Encoder encoder = lineSep ? java.util.Base64.getMimeEncoder() : java.util.Base64.getEncoder();
		return encoder.encodeToString(bytes);
	}
}
