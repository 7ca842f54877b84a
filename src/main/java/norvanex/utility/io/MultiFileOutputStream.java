package norvanex.utility.io;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;

/**
 * An output stream that divides writing to individual files of maximum capacity <code>capacity</code>.
 * It is intended for writing large binary files to the file system.<br>
 * The filename is <i>fileName</i> for the first file, and <i>fileName_XX</i> for the no <i>XX</i> file.<br>
 * It writes a 24 byte header to the files to keep track of multifiles.
 */
public class MultiFileOutputStream extends OutputStream implements MultiFileConstants {

	/**
	 * capacity includes the 24-byte header; free counts the data bytes still allowed in the
	 * current part.
	 */
	private int capacity, free;
	private long pos;
	private short iMulti=0, nMulti=0;
	private File dir;
	private String fileName;
	private FileOutputStream fOut;
	private ArrayList files;

	/**
	 * Opens an output stream for writing to <code>file</code> with no size limit.<br>
	 * (Does actually sets <code>Integer.MAX_VALUE</code> as the maximum number of bytes written to each file.)<br>
	 * Existing file (same name) will be deleted.<br>
	 * The file will be closed on reaching the maximum capacity or otherwise it will be closed by calling <code>close()</code>.
	 * @param file
	 * @throws IOException
	 */
	public MultiFileOutputStream(File file) throws IOException {
		this( file, Integer.MAX_VALUE );
	}

	/**
	 * Opens an output stream for writing to <code>file</code> with a given capacity (max 2^31, min 64).
	 * Existing file (same name) will be deleted.<br>
	 * The file will be closed on reaching the maximum capacity or otherwise it will be closed by calling <code>close()</code>.
	 * @param file
	 * @param capacity
	 * @throws IOException
	 */
	public MultiFileOutputStream(File file, int capacity) throws IOException {
		super();
		if (capacity>Integer.MAX_VALUE) {
			throw new IllegalArgumentException("Requested capacity is too large (max 2^31)");
		}
		// The minimum keeps room for data after the 24-byte header.
		if (capacity<64) {
			throw new IllegalArgumentException("Requested capacity is too small (min 64)");
		}
		this.capacity = capacity;
		files = new ArrayList();
		fileName = file.getName();
		dir = file.getAbsoluteFile().getParentFile();
		files.add(file);
		// The old file is deleted so the new header starts at byte 0.
		if (file.exists()) file.delete();
		pos = 0;
		writeHeader(file);
		// Opened in append mode so data follows the header written through RandomAccessFile.
		fOut = new FileOutputStream(file.getAbsolutePath(),true);
	}
	
	/**
	 * Writes the specified byte to this file output stream.
	 * @see FileOutputStream#write(int)
	 */
	public void write(int b) throws IOException {
		// A full part is rolled over before the byte is written.
		if (free==0) openNewFile();
		fOut.write(b);
		pos++;
		free--;
	}

    /**Writes <code>b.length</code> bytes from the specified byte array to this stream.
     * @see FileOutputStream#write(byte[])
     */
    public void write(byte[] buffer) throws IOException {
    	if (free==0) openNewFile();		
		if (free>=buffer.length) {
	        fOut.write(buffer);
	        pos += buffer.length;
	        free -= buffer.length;
		}
		else {
			// e.g. free 5 and an 8-byte buffer: 5 bytes finish this part, 3 start the next.
			int free1 = free, free2 = buffer.length-free;
			write(buffer, 0, free1);
			openNewFile();
			write(buffer, free1, free2);
		}
    }

    /**
     * Writes <code>len</code> bytes from the specified byte array to this stream.
     * Argument <code>off</code> is the offset within the byte array of the first byte to be read; must be non-negative and no larger than <code>b.length</code>.
     * The number of bytes written must not be negative.
	 * @see FileOutputStream#write(byte[], int, int)
     */
    public void write(byte[] buffer, int offset, int length) throws IOException {
    	if (free==0) openNewFile();		
		if (free>=length) {
	        fOut.write(buffer, offset, length);
	        pos += length;
	        free -= length;
		}
		else {
			int free1 = free, free2 = length-free;
			write(buffer, offset, free1);
			openNewFile();
			write(buffer, offset+free1, free2);
		}
    }

    /**
     * Flushes this output stream and forces any buffered output bytes to be written out to the stream.<br>
     * @see FileOutputStream#flush()
     */
	public void flush() throws IOException {
       fOut.flush();
    }
    
    /**
     * Closes this file output stream and releases any system resources associated with the stream.
     */
    public void close() throws IOException {
		// The stream is closed first because updateHeaders reopens every part through
		// RandomAccessFile.
		fOut.close();
		updateHeaders();
    }
	
	public long getPosition() {
		return pos;
	}
	
	public int getStartOffset() {
		return 24;
	}
	
	// protected method closes and opens a new file leaving the output uneffected.
	private void openNewFile() throws IOException {

		fOut.close();
		// Both are incremented together, so while writing nMulti is the index of the last part.
		iMulti++;
		nMulti++;
		// Numbering starts at 1; the first part keeps the plain name.
		File file = new File( dir.getAbsolutePath()+File.separatorChar+fileName+'_'+iMulti );
		files.add(file);
		if (file.exists()) file.delete();
		writeHeader(file);
		fOut = new FileOutputStream(file.getAbsolutePath(),true);
	}
	
	// File must be closed manually before calling this method (FileOutputStream)
	private void writeHeader(File file) throws IOException {
		RandomAccessFile raFile = new RandomAccessFile(file,"rw");
		raFile.writeLong(15651517171L);
		// Stream position at the start of this part, which the reader takes over as its pos.
		raFile.writeLong(pos);
		raFile.writeInt(capacity);
		raFile.writeShort(iMulti);
		// The -1 count marks the part as unfinished until close() rewrites it.
		raFile.writeShort(-1); // nMulti = -1 initially
		raFile.close();
		// free is reset for every new part, so each part holds capacity - 24 data bytes.
		free = capacity - 24;
	}
	
	// update all headers of all files setting correct 'nMulti' - files must be closed first.
	private void updateHeaders() throws IOException {
		
		// Writes the final count at offset 22 (8+8+4+2) of every part, which the reader checks.
		// iMulti is reused as the loop counter and ends at nMulti + 1.
		for (iMulti=0; iMulti<=nMulti; iMulti++) {
			RandomAccessFile raFile = new RandomAccessFile((File)files.get(iMulti),"rw");
			raFile.seek(22);
			raFile.writeShort(nMulti);
			raFile.close();
		}
	}
}
