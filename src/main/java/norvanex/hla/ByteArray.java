/*
 * Converts int, float, double and char arrays to and from big-endian bytes in the layout
 * DataOutputStream writes, and reads a UTF-16BE string or a logical time interval from a tag that
 * starts with a 4-byte prefix. The toArray methods share one static buffer and stream and reset it
 * on every call, so calls from several threads must not overlap. Each fromArray fills an array the
 * caller supplies and reads as many elements as that array holds, so byteAr needs 4, 8 or 2 bytes
 * per element; extra bytes are ignored.
 */
package norvanex.hla;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import se.pitch.prti1516.LogicalTimeIntervalFactoryDouble;

/**
* Utility class for converting primitives to byte array
**/

public class ByteArray
{
    /**
     * This buffer is shared by every toArray call; each call copies it out with toByteArray, so an
     * array that has been returned is not changed by later calls.
     */
    private static ByteArrayOutputStream bOut = new ByteArrayOutputStream();
    private static DataOutputStream dOut = new DataOutputStream(bOut);
    
    private static final String HLA_STRING_ENCODING = "UTF-16BE";

    public ByteArray(){
    }
    
    /**
     * Writes each int as four bytes, most significant first; for example, {1} becomes 00 00 00 01.
     * An IOException is ignored, and whatever was written up to that point is returned.
     */
    public static byte[] toArray(int[] iAr){
        try {
            // Without this reset, the bytes from earlier calls would stay at the front of the
            // result.
            bOut.reset();
            for ( int i = 0; i < iAr.length; i++ ){
                dOut.writeInt(iAr[i]);
            }
            dOut.flush();
        } catch (java.io.IOException e){
        }
        return bOut.toByteArray();
    }
    
    /**
     * Writes each float's IEEE 754 bit pattern as four bytes.
     */
    public static byte[] toArray(float[] fAr){
        try {
            bOut.reset();
            for ( int i = 0; i < fAr.length; i++ ){
                dOut.writeFloat(fAr[i]);
            }
            dOut.flush();
        } catch (java.io.IOException e){
        }
        return bOut.toByteArray();
    }
    
    /**
     * Writes each double's bit pattern as eight bytes.
     */
    public static byte[] toArray(double[] dAr){
        try {
            bOut.reset();
            for ( int i = 0; i < dAr.length; i++ ){
                dOut.writeDouble(dAr[i]);
            }
            dOut.flush();
        } catch (java.io.IOException e){
        }
        return bOut.toByteArray();
    }
    
    /**
     * Writes each char as two bytes, high byte first; for example, 'A' becomes 00 41.
     */
    public static byte[] toArray(char[] cAr){
        try {
            bOut.reset();
            for ( int i = 0; i < cAr.length; i++ ){
                dOut.writeChar(cAr[i]);
            }
            dOut.flush();
        } catch (java.io.IOException e){
        }
        return bOut.toByteArray();
    }

    public static void fromArray(int[] iAr, byte[] byteAr){
        int i = 0;
        for (int n = 0; n < iAr.length; n++ ){
            // Masking with 0xff stops a negative byte from sign-extending into the higher bits;
            // for example, bytes 00 00 01 02 give 258. If byteAr has fewer than four bytes per
            // element, an ArrayIndexOutOfBoundsException is thrown.
            iAr[n] = ((int) (byteAr[i++] & 0xff) << 24 ) +
                     ((int) (byteAr[i++] & 0xff) << 16 ) +
                     ((int) (byteAr[i++] & 0xff) << 8  ) +
                     ((int) (byteAr[i++] & 0xff)      ) + (0);
        }
    }
    
    public static void fromArray(float[] fAr, byte[] byteAr){
        int iTmp;
        int i = 0;
        for (int n = 0; n < fAr.length; n++ ){
            iTmp = ((int) (byteAr[i++] & 0xff) << 24 ) +
                   ((int) (byteAr[i++] & 0xff) << 16 ) +
                   ((int) (byteAr[i++] & 0xff) << 8  ) +
                   ((int) (byteAr[i++] & 0xff)) + (0);
            // Reinterprets the bits as a float rather than converting the integer's value.
            fAr[n] = Float.intBitsToFloat(iTmp);
        }
    }

    public static void fromArray(double[] dAr, byte[] byteAr){
        long lTmp;
        for (int n = 0; n < dAr.length; n++ ){
            // Indexes by n*8 instead of using a running cursor. The first byte is left unmasked
            // because shifting left by 56 pushes its sign-extended bits out of the long.
            lTmp = ((long) byteAr[        0 + n*8] << 56) +
                   ((long) (byteAr[1 + n*8] & 0xff) << 48) +
                   ((long) (byteAr[2 + n*8] & 0xff) << 40) +
                   ((long) (byteAr[3 + n*8] & 0xff) << 32) +
                   ((long) (byteAr[4 + n*8] & 0xff) << 24) +
                   ((long) (byteAr[5 + n*8] & 0xff) << 16) +
                   ((long) (byteAr[6 + n*8] & 0xff) << 8 ) +
                   ((long) (byteAr[7 + n*8] & 0xff));
            dAr[n] = Double.longBitsToDouble(lTmp);
        }
    }
    
    public static void fromArray(char[] cAr, byte[] byteAr){
        try {
            DataInputStream dIn = new DataInputStream(
                                      new ByteArrayInputStream(byteAr));
            for ( int i = 0; i < cAr.length; i++ ){
                // If byteAr runs out, readChar throws EOFException; it is caught, and the
                // remaining elements keep their old values.
                cAr[i] = dIn.readChar();
            }        
        } catch ( IOException e ){
        }
    }

	/**
	 * Extracts a Unicode String from a byte array.
	 *
	 * The first 4 bytes are skipped; the rest is decoded as UTF-16BE and
	 * trimmed. Returns an empty string if decoding fails.
	 */
	public static String getHLAunicodeString(byte[] userSuppliedTag)
	{
		//Skip the first 4 bytes.
		String strVal = "";
		try
		{
			// If the array is shorter than four bytes, the length is negative, the constructor
			// throws, and the empty string is returned. trim removes leading and trailing
			// characters up to U+0020.
			strVal = new String (userSuppliedTag, 4, userSuppliedTag.length-4, HLA_STRING_ENCODING).trim();
		} 
		catch (Exception e)
		{
		}
		return strVal;
	}

	/**
	 * Extracts a logical time interval as a double from a byte array.
	 *
	 * The interval is decoded starting at offset 4. Returns 0.0 if decoding
	 * fails.
	 */ 

	public static double getHLALogicalTimeInterval(byte[] userSuppliedTag){
	
		// A new factory is created on each call. Any exception from decode or from the conversion
		// through TimeFactory leaves the result at 0.0.
		LogicalTimeIntervalFactoryDouble logicalTimeIntervalFactory = new LogicalTimeIntervalFactoryDouble();
		double interval = 0.0;
		try {
				interval = TimeFactory.getTimeFactory().getLogicalTimeIntervalValue(
						logicalTimeIntervalFactory.decode (userSuppliedTag,4));
		}catch (Exception e){
		
		}
	 	return interval;
	}
}
