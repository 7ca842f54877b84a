/*
 * Reads poses for several bodies from a text file, one line per step. Each line holds either three
 * values per body (x y z) or six (x y z and three angles in degrees). initializeSource opens the
 * file, reads the first line and fixes the mode from its token count. getPositions consumes the
 * buffered line, then reads the next line ahead and rewinds to the start at end of file, so the
 * data loops without end. initializeSource must run before getPositions, and finalizeSource closes
 * the reader.
 */
package norvanex.hla.simla;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import norvanex.hla.app.HLAException;
import norvanex.io.CharArrayTokenizer;
import norvanex.io.ModLineNumberReader2;

public class FileMultiPositionSource implements MultiPositionSource
{
    /**
     * Line buffer capacity per body; the shared buffer holds MLEN*nbdy chars, so 4 bodies give 320
     * chars.
     */
    private static final int MLEN = 80;
    private File file;
    private int nbdy;
    
    private char[] buf;
    private CharArrayTokenizer tokenizer;
    private ModLineNumberReader2 reader;
    
    private int ndof;
    private double[] prevX;
    private double[] prevY;

    public FileMultiPositionSource(File file, int nbdy)
    {
        this.file = file;
        this.nbdy = nbdy;
        buf = new char[MLEN*nbdy];
    }

    public int getNSourceBodies()
    {
        return nbdy;
    }

    public void initializeSource() throws HLAException
    {
        try
        {
            reader = new ModLineNumberReader2(new BufferedReader(new FileReader(file)));
            tokenizer = new CharArrayTokenizer(buf,MLEN);
            tokenizer.reset(reader.readLine(buf));
            int nt = tokenizer.countTokens();
            // With nbdy 2, a first line of 6 tokens selects three values per body and 12 tokens
            // selects six. Any other count, such as 9, throws.
            if((nt%3==0) && (nt/3==nbdy))
            {
                ndof = 3;
                // The previous-position arrays are created only in three-value mode, since only
                // getHeading uses them. They start at the origin, so the first heading is measured
                // from (0,0).
                prevX = new double[nbdy];
                prevY = new double[nbdy];
                for(int i = 0; i<nbdy; ++i)
                {
                    prevX[i] = 0.0;
                    prevY[i] = 0.0;
                }
            }
            else if((nt%6==0) && (nt/6==nbdy))
            {
                ndof = 6;
            }
            else
            {
                throw new HLAException("Unexpected number of tokens on inputfile '" 
                        + file.getAbsolutePath() + "'\n"
                        + "Expected " + (3*nbdy) + " or " + (6*nbdy) + " found " + nt);
            }
        }
        catch(IOException ioEx)
        {
            throw new HLAException("Error while setting up file '" 
                    + file.getAbsolutePath() + "' as position source", ioEx);
        }
    }

    /**
     * pos must hold 6*nbdy values, with body i in slots i*6 to i*6+5. Only the first line's token
     * count is checked; later lines are read assuming the same layout.
     */
    public void getPositions(double[] pos) throws HLAException
    {
        try
        {
            for(int i=0; i<nbdy; ++i)
            {
                pos[i*6+0] = tokenizer.nextToken_double();
                pos[i*6+1] = tokenizer.nextToken_double();
                pos[i*6+2] = tokenizer.nextToken_double();
                if(ndof==6)
                {
                    pos[i*6+3] = Math.toRadians(tokenizer.nextToken_double());
                    pos[i*6+4] = Math.toRadians(tokenizer.nextToken_double());
                    pos[i*6+5] = Math.toRadians(tokenizer.nextToken_double());
                }
                else
                {
                    pos[i*6+3] = 0.0;
                    pos[i*6+4] = 0.0;
                    // Roll and pitch are zero, and heading is atan2 of the displacement since this
                    // body's previous line; moving from (0,0) to (3,3) gives pi/4.
                    pos[i*6+5] = getHeading(pos[i*6+0],pos[i*6+1],i);
                }
            }
            // Reading one line ahead means end of file is detected here, not on the next call.
            // Previous positions are not reset on rewind, so the first heading of a new pass is
            // measured from the last position of the previous pass.
            tokenizer.reset(reader.readLine(buf));
            // At end of file, start over from the first line
            if(!tokenizer.hasMoreTokens())
            {
                reader.close();
                reader = new ModLineNumberReader2(new BufferedReader(new FileReader(file)));
                tokenizer.reset(reader.readLine(buf));
            }
        }
        catch(IOException ioEx)
        {
            // Reports the reader's current line number to locate a bad value.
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
    
    // Heading from the direction of travel since the previous position of body i
    private double getHeading(double x, double y, int i)
    {
        double dx = x - prevX[i];
        double dy = y - prevY[i];
        double heading = Math.atan2(dy,dx);
        prevX[i] = x;
        prevY[i] = y;
        return heading;
    }
    
}
