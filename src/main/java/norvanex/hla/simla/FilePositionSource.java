/*
 * Reads one body's pose per line from a text file holding either x y z or x y z plus three angles
 * in degrees. initializeSource opens the file and fixes the mode from the first line's token
 * count. getPosition fills six slots and reads the next line ahead, reopening the file at end of
 * file so the track repeats.
 */
package norvanex.hla.simla;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import norvanex.hla.app.HLAException;
import norvanex.io.CharArrayTokenizer;
import norvanex.io.ModLineNumberReader2;

public class FilePositionSource implements PositionSource
{
    /**
     * Line buffer capacity in chars.
     */
    private static final int MLEN = 100;
    private File file;
    private char[] buf;
    private CharArrayTokenizer tokenizer;
    private ModLineNumberReader2 reader;
    
    private int ndof;
    private double prevX;
    private double prevY;

    public FilePositionSource(File file)
    {
        this.file = file;
        buf = new char[MLEN];
    }

    public void initializeSource() throws HLAException
    {
        try
        {
            reader = new ModLineNumberReader2(new BufferedReader(new FileReader(file)));
            tokenizer = new CharArrayTokenizer(buf,MLEN);
            tokenizer.reset(reader.readLine(buf));
            // The first line's count sets the mode for the whole file; a count such as 4 fails,
            // and the IOException is wrapped in an HLAException below.
            ndof = tokenizer.countTokens();
            if((ndof!=3) && (ndof!=6))
                throw new IOException("Expected to find 3 or 6 dofs on each line");
            // The first heading in three-value mode is measured from the origin.
            prevX = 0.0;
            prevY = 0.0;
        }
        catch(IOException ioEx)
        {
            throw new HLAException("Error while setting up file '" 
                    + file.getAbsolutePath() + "' as position source", ioEx);
        }
    }

    /**
     * pos needs at least six slots. Angle slots are always filled in radians, whether converted
     * from the file or computed.
     */
    public void getPosition(double[] pos) throws HLAException
    {
        try
        {
            pos[0] = tokenizer.nextToken_double();
            pos[1] = tokenizer.nextToken_double();
            pos[2] = tokenizer.nextToken_double();
            if(ndof==6)
            {
                pos[3] = Math.toRadians(tokenizer.nextToken_double());
                pos[4] = Math.toRadians(tokenizer.nextToken_double());
                pos[5] = Math.toRadians(tokenizer.nextToken_double());
            }
            else
            {
                pos[3] = 0.0;
                pos[4] = 0.0;
                // Roll and pitch are zero, and heading follows the travel direction; going from
                // (10,0) to (10,5) gives atan2(5,0) = pi/2.
                pos[5] = getHeading(pos[0],pos[1]);
            }
            // When the line read ahead yields no tokens, the file is reopened and the previous
            // position goes back to the origin, so each pass produces the same headings.
            tokenizer.reset(reader.readLine(buf));
            // At end of file, start over from the first line
            if(!tokenizer.hasMoreTokens())
            {
                reader.close();
                reader = new ModLineNumberReader2(new BufferedReader(new FileReader(file)));
                tokenizer.reset(reader.readLine(buf));
                prevX = 0.0;
                prevY = 0.0;
            }
        }
        catch(IOException ioEx)
        {
            throw new HLAException("Error while reading from file '" 
                    + file.getAbsolutePath() + "'\n"
                    + " at or near line " + reader.getLineNumber(), ioEx);
        }
    }

    public void finalizeSource() throws HLAException
    {
        try
        {
            reader.close();
            reader = null;
        }
        catch(IOException ioEx)
        {
            throw new HLAException("Error while closing file '" 
                    + file.getAbsolutePath() + "'", ioEx);
        }
    }
    
    // Heading from the direction of travel since the previous position
    private double getHeading(double x, double y)
    {
        double dx = x - prevX;
        double dy = y - prevY;
        double heading = Math.atan2(dy,dx);
        prevX = x;
        prevY = y;
        return heading;
    }
    
}
