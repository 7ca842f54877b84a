/*
 * Copies a file's bytes to a destination path, replacing what was there, in one of two ways: a
 * buffered stream loop or a single channel transfer. Both methods open both files first and close
 * them after copying.
 */
package norvanex.utility.io;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class FileCopy {

    /**
     * The buffer size is the smaller of 4,000,000 and the count that available() reports, and
     * reading continues until available() reports zero. For example, a 1,000-byte file gets a
     * 1,000-byte buffer and one read and write.
     */
    public static void copyFileOld(File sourceFile, File destFile) throws IOException {
        
        // max byte buffer size
        int bufferSize = 4000000;
        
        BufferedInputStream in = new BufferedInputStream (new FileInputStream (sourceFile));
        BufferedOutputStream out = new BufferedOutputStream (new FileOutputStream (destFile));
        
        if (in.available () < bufferSize)
            bufferSize = in.available();
        
        byte[] bytes = new byte [bufferSize];
        int i = 0;
        
        while (in.available() != 0) {
            i = in.read(bytes, 0, bufferSize);
            out.write(bytes, 0, i);
        }
        
        out.flush();
        out.close();
        in.close();
    }
    
    
    public static void copyFile(File sourceFile, File destFile) throws IOException {
        FileChannel source = new FileInputStream (sourceFile).getChannel();
        FileChannel destination = new FileOutputStream(destFile).getChannel();
        
        // Copies source.size() bytes into the destination starting at position 0, in one call.
        destination.transferFrom (source, 0, source.size());
        source.close();
        destination.close();
    }
    
    
}
