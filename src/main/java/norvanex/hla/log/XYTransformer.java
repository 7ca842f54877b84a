package norvanex.hla.log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Helper class for shifting x/y value pairs stored in a record of a file.
 */
public class XYTransformer {
	
	private String name;
	private int offset, index, nel, nbyte, stride, nloop;
	private double[] buffer;
	private byte[] byteBuffer;
	private ByteArrayOutputStream bOut;
	private DataOutputStream dOut;
	
	/**
	 * Constructor:
	 * offset: Number of bytes into the record element begins
	 * index: Index into the element in units of doubles: x at index, y at index+1
	 * looped: flag indicating that the element holds more than one x/y pair
	 * nel: Number of doubles in the element (one x/y pair if non-looped)
	 * stride: Number of doubles per loop
	 */
	public XYTransformer(String name, int offset, int index, boolean looped, int nel, int stride) {
		bOut = new ByteArrayOutputStream();
		dOut = new DataOutputStream(bOut);
		this.name = name;
		this.offset = offset;
		this.index = index;
		this.nel = nel;
		this.stride = stride;
		// Example: nel 12 and stride 4 give 3 pairs, at index, index+4 and index+8. The assert
		// requires nel of a looped element to be a multiple of stride.
		nloop = looped ? nel/stride : 1;
		assert !looped || nel%stride == 0 : "mismatch between number of elements and stride";
		// A non-looped element is read only up to its pair. For example, index 3 gives 5 doubles,
		// which is 40 bytes.
		if (!looped) this.nel = index + 2;
		nbyte = this.nel * 8;
		buffer = new double[this.nel];
		byteBuffer = new byte[nbyte];
	}
	
	/**
	 * Reads nbyte bytes at recordPos+offset as big-endian doubles, adds dx to each x and dy to
	 * each y, and writes the bytes back in place.
	 */
	public void transform(long recordPos, double dx, double dy, RandomAccessFile file) throws IOException {
		// read the buffer
		long startPos = recordPos + offset;
		file.seek(startPos);
		file.readFully(byteBuffer);
		
		DataInputStream dIn = new DataInputStream(new ByteArrayInputStream(byteBuffer));
		
		for (int i = 0; i < nel; i++) buffer[i] = dIn.readDouble();
		for (int i = 0; i < nloop; i++) {
			int elem = index + i*stride;
			buffer[elem] = buffer[elem] + dx;
			buffer[elem+1] = buffer[elem+1] + dy;
		}
		
		try {
			bOut.reset();
			for(int i = 0; i < nel; ++i)
				dOut.writeDouble(buffer[i]);
			dOut.flush();
		} catch(IOException e) {
		}

		// nel doubles were written, so this is again nbyte long.
		byteBuffer = bOut.toByteArray();
		
		file.seek(startPos);
		file.write(byteBuffer);
		
	}
	
	public String getName() {
		return name;
	}	
}
