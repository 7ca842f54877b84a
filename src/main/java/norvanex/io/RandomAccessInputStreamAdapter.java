/*
 * Lets code that expects an InputStream read from a RandomAccessFile while the owner can still
 * seek, skip and ask for the length. Every method forwards to the one wrapped file, which the
 * constructor opens in the given mode and close releases.
 */
package norvanex.io;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

public class RandomAccessInputStreamAdapter extends InputStream{
    
    // Instance variables
    private RandomAccessFile in;
    
    /** Creates a new instance of RandomAccessInputStreamAdapter */
    public RandomAccessInputStreamAdapter(File file, String mode) throws FileNotFoundException{
        in = new RandomAccessFile(file, mode);
    }
    
    public RandomAccessInputStreamAdapter(String filename, String mode) throws FileNotFoundException{
        in = new RandomAccessFile(filename, mode);
    }
    
    public int read() throws IOException {
        return in.read();
    }
    
    public int read(byte[] b) throws IOException {
        return in.read(b);
    }
    
    public int read(byte[] b, int off, int len) throws IOException {
        return in.read(b, off, len);
    }
    
    /**
     * All read overloads share this file pointer, so a seek decides where the next read of any
     * kind starts.
     */
    public void seek(long pos) throws IOException {
        in.seek(pos);
    }
    
    public int skipBytes(int n) throws IOException {
        return in.skipBytes(n);
    }
    
    public long length() throws IOException {
        return in.length();
    }
    
    
    public void close() throws IOException {
        in.close();
    }
    
}
