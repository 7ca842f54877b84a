/*
 * Fetches poses for a fixed list of bodies from an HTTP server on every getPositions call.
 * getHttpData sends an authenticated POST to the source URL with a random query parameter added,
 * reads one line per body, parses each line as a UTM2 record and stores it under its body ID.
 * getPositions then copies east, north and vertical position, plus roll, pitch and yaw converted
 * from degrees to radians, into six slots per body in the order of the bodies array. Each call
 * opens and closes its own connection, and initializeSource and finalizeSource do nothing.
 */
package norvanex.hla.simla;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.UUID;

import norvanex.hla.app.HLAException;
import norvanex.hla.utility.Base64;

import no.norvanex.tools.sensors.nmea.sentence.custom.UTM2;

public class HttpMultiPositionSource implements MultiPositionSource
{
    private static final String USER = "posfeeder";
    private static final String PASSWORD = "<password>";

    private URL sourceURL;
    private String[] bodies;
    private int nbdy;

    /**
     * Keyed by the body ID read from each reply line. The map is never cleared, so a body missing
     * from a later reply keeps its last pose.
     */
    private HashMap utmMap;
    
    /**
     * The array's order fixes the slot layout: bodies[i] goes to pos[i*6] through pos[i*6+5].
     */
    public HttpMultiPositionSource(URL sourceURL, String[] bodies)
    {
        this.sourceURL = sourceURL;
        this.bodies = bodies;
        nbdy = bodies.length;
        
        utmMap = new HashMap();
    }

    public void initializeSource() throws HLAException
    {
    }

    public int getNSourceBodies()
    {
        return nbdy;
    }

    public void getPositions(double[] pos) throws HLAException
    {
        getHttpData();

        for(int i = 0; i<nbdy; ++i)
        {
            String bdyID = bodies[i];
            UTM2 utm = (UTM2) utmMap.get(bdyID);
            // A body never seen in any reply gets an all-zero pose.
            if(utm==null)
            {
                pos[i*6+0] = 0.0;
                pos[i*6+1] = 0.0;
                pos[i*6+2] = 0.0;
                pos[i*6+3] = 0.0;
                pos[i*6+4] = 0.0;
                pos[i*6+5] = 0.0;
            }
            else
            {
                pos[i*6+0] = utm.eastPosition.getDataValue();
                pos[i*6+1] = utm.northPosition.getDataValue();
                pos[i*6+2] = utm.verticalPosition.getDataValue();
                pos[i*6+3] = Math.toRadians(utm.roll.getDataValue());
                pos[i*6+4] = Math.toRadians(utm.pitch.getDataValue());
                pos[i*6+5] = Math.toRadians(utm.yaw.getDataValue());
            }
        }
    }

    public void finalizeSource() throws HLAException
    {
    }

    private void getHttpData() throws HLAException
    {
        HttpURLConnection con = null;
        LineNumberReader sourceReader = null;
        try
        {
            con = (HttpURLConnection) modifySourceUrl().openConnection();
            
            con.setRequestMethod("POST");
            // Basic authentication header value: "user:password" encoded in Base64.
            String encUsernPass = Base64.encodeToString((USER + ":" + PASSWORD).getBytes(),false);
            con.setRequestProperty("Authorization", "Basic " + encUsernPass);
            
            con.setUseCaches(false);
            con.connect();
            
            int responseCode = con.getResponseCode();
            // Only status 200 is accepted; any other status, such as 204, raises an HLAException
            // carrying the server's message.
            if(responseCode<200 || responseCode>200)
            {
                throw new HLAException(con.getResponseMessage());
            }
            
            sourceReader = new LineNumberReader(new InputStreamReader(con.getInputStream()));
            // Reads exactly nbdy lines whatever IDs they carry. Lines whose IDs are not in bodies
            // are stored but never read back.
            for(int i = 0; i<nbdy; ++i)
            {
                UTM2 utm = new UTM2(sourceReader.readLine());
                utmMap.put(utm.bodyID.getDataValue(), utm);
            }
        }
        catch(IOException ex)
        {
            throw new HLAException("Could not read data from server", ex);
        }
        finally
        {
            // Closes the reader and the connection whether or not reading succeeded. Close errors
            // are ignored so they cannot replace the exception already being thrown.
            if(sourceReader!=null)
            {
                try
                {
                    sourceReader.close();
                }
                catch(IOException ex)
                {
                }
            }
            if(con!=null)
            {
                con.disconnect();
            }
        }
    }
    
    // Appends a random UUID to the source URL so every request URL is unique
    private URL modifySourceUrl() throws MalformedURLException
    {
        String urlStr = sourceURL.toString();
        String uuid = UUID.randomUUID().toString();
        String urlStr2;
        // Uses '&' when the URL already has a query and '?' otherwise. The UUID follows the text
        // "randomUUID" with no '=' between them.
        if(urlStr.contains("?"))
        {
            urlStr2 = urlStr + "&randomUUID" + uuid;
        }
        else
        {
            urlStr2 = urlStr + "?randomUUID" + uuid;
        }
        return new URL(urlStr2);
    }

}
