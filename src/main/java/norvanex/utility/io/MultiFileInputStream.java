/*
 * Reads back, as one continuous stream, the bytes that MultiFileOutputStream split across a base
 * file and its numbered siblings fileName_1, fileName_2 and so on. Each file begins with a 24-byte
 * header: a magic long, a position long, a capacity int, the file's index short and the last index
 * short. readHeader consumes this header and sets free to the number of payload bytes the file
 * holds. The read methods count free down, and when it reaches zero openNewFile closes the current
 * file and opens the next, until the current index equals the last index.
 */
package norvanex.utility.io;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * @see MultiFileOutputStream
 */
public class MultiFileInputStream extends InputStream implements MultiFileConstants {

	/**
	 * free is the number of bytes left in the current file's payload. pos is reloaded from each
	 * header, so it is the writer's byte offset at the start of that file plus the bytes read
	 * since.
	 */
	private long pos, capacity, free;
	private short iMulti=0, nMulti=0;
	private FileInputStream fIn;
	private File dir;
	private ArrayList files;
	private String fileName;
	
	public MultiFileInputStream(File file) throws IOException {
		this.fileName = file.getName();
		this.dir = file.getAbsoluteFile().getParentFile();
		files = new ArrayList();
		files.add( file );
		fIn = new FileInputStream( file );
		readHeader();
	}
	
	public int read() throws IOException {
		// In the last file, openNewFile does nothing, so the read falls through to fIn, which
		// returns -1 once that file is exhausted.
		if (this.free == 0) openNewFile();
		free--;
		pos++;
		return fIn.read();
	}

	public int read(byte[] buffer) throws IOException {
		return read(buffer, 0, buffer.length);
	}

	public int read(byte[] buffer, int offset, int length) throws IOException {
		if (free == 0) openNewFile();		
		int n;
		if (free >= length) {
			n = fIn.read( buffer, offset, length );
			pos += length;
			free -= length;
		}
		else {
			// Split case: with free 10 and length 25, it reads 10 bytes from this file, switches
			// files, then reads the remaining 15 into offset+10 from the next file and returns the
			// sum.
			int free1 = (int)this.free;
			int free2 = length - (int)this.free;
			// A zero here means openNewFile found no further file, so the stream is at its end.
			if (free1 == 0) return -1;
			n = read(buffer, offset, free1);
			if (n<0) return n;
			openNewFile();
			// If there was no next file, free is still zero, and only the first part's count is
			// returned.
			if (free == 0) return n;
			n += read(buffer, offset+free1, free2);
		}
		return n;
	}
	
	public long skip(long n) throws IOException {
		return super.skip(n);
	}

	public void close() throws IOException {
		fIn.close();
	}

	public int available() throws IOException {
		return fIn.available();
	}

	public long getPosition() {
		return pos;
	}
	
	public int getStartOffset() {
		return 24;
	}

	// It is up to the programmer to assure that this method is called only after a file is closed and the stream has not reached the end. 
	private void openNewFile() throws IOException {

		if (iMulti==nMulti) return;
		fIn.close();
		// The next name is the base name plus '_' and iMulti+1, in the base file's directory;
		// iMulti comes from the current header.
		File file = new File( dir.getAbsolutePath()+File.separatorChar+fileName+'_'+(iMulti+1) );
		files.add( file );
		if (!file.exists() || !file.canRead()) {
			throw new IOException( "Unable to read multifile '"+file.getAbsolutePath() );
		}
		fIn = new FileInputStream(file);
		readHeader();
	}

	private void readHeader() throws IOException {
		// DataInputStream adds no buffering, so exactly 24 bytes are consumed and fIn is left at
		// the first payload byte.
		DataInputStream in = new DataInputStream(fIn);
		long magic = in.readLong();
		pos = in.readLong();
		capacity = in.readInt();
		iMulti = in.readShort();
		nMulti = in.readShort();
		if (magic != 15651517171L) throw new IOException( "File '"+ ((File)files.get(iMulti)).getAbsolutePath() +"' is NOT a MultiFile" );
		// A negative last index is the -1 the writer puts in every header until close rewrites it,
		// so an unclosed set is rejected.
		if (nMulti<0) throw new IOException( "File '"+ ((File)files.get(iMulti)).getAbsolutePath() +"' was NOT closed correctly" );
		// With the capacity of 199 used in main, each file holds 175 payload bytes.
		free = capacity - 24;
	}

	/**
	 * Round-trip test: it writes 1,203 bytes (100 ints, 3 bytes, 100 doubles) at capacity 199,
	 * which spreads them over seven files. It then reads them back and reports the first mismatch
	 * in ints, doubles or bytes.
	 */
	public static void main(String[] args) throws IOException {
		int N = 100;
		int[] vi = new int[N];
		int[] vii = new int[N];
		double[] vd = new double[N];
		double[] vdd = new double[N];
		byte[] vB = "hei".getBytes();
		byte[] vBB = new byte[vB.length];
		for (int i = 0; i < vi.length; i++) {
			vi[i] = i;
			vd[i] = i*2;
		}
		System.out.println( "writing..." );
		File file = new File( "test.bin" );
		MultiFileOutputStream out0 = new MultiFileOutputStream( file, 199 );
		DataOutputStream out = new DataOutputStream(out0);
		for (int i = 0; i < N; i++) {
			out.writeInt(vi[i]);
		}
		out.write(vB);
		for (int i = 0; i < N; i++) {
			out.writeDouble(vd[i]);
		}
		out.close();
		System.out.println( "reading..." );
		MultiFileInputStream in0 = new MultiFileInputStream(file);
		DataInputStream in = new DataInputStream( in0 );
		for (int i = 0; i < N; i++) {
			vii[i] = in.readInt();
		}
		in.read(vBB);
		for (int i = 0; i < N; i++) {
			vdd[i] = in.readDouble();
		}
		System.out.println( "checking..." );
		for (int i = 0; i < N; i++) {
			if (vii[i]!=vi[i]) {
				System.out.println( "Error in int: "+i+" "+vii[i]+" "+vi[i] );
				break;
			}
			else if (vdd[i]!=vd[i]) {
				System.out.println( "Error in double: "+i+" "+vdd[i]+" "+vd[i] );
				break;
			}
		}
		for (int i = 0; i < vBB.length; i++) {
			if (vBB[i]!=vB[i]) {
				System.out.println( "Error in byte: "+i );
				break;
			}
		}
		System.out.println( "done" );
	}
	
}
