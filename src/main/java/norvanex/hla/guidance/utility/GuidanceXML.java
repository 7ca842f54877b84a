/*
 * Saves a table of waypoints to an XML file and loads it back. Writing builds a DOM tree with a
 * Guidance root that holds the table's mode and heading type, plus a Waypoints element with one
 * Waypoint element per table entry, then serialises it with indenting. Reading parses the file
 * with JDOM and turns the root back into a new table through parseWayPointDocument, one waypoint
 * per Waypoint child. Both directions report failures on the console instead of throwing: writing
 * just stops, reading returns null.
 */
package norvanex.hla.guidance.utility;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import norvanex.hla.guidance.WayPoint;
import norvanex.hla.guidance.WayPointTable;

import org.jdom.Attribute;
import org.jdom.input.SAXBuilder;
import org.w3c.dom.DOMException;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class GuidanceXML{


    public static void createWayPointFile(WayPointTable waypoints,
        String filename){
        try
        {   
            DocumentBuilderFactory dbf = 
                DocumentBuilderFactory.newInstance();
            dbf.setNamespaceAware(true);
            DocumentBuilder builder = dbf.newDocumentBuilder();
            DOMImplementation impl = builder.getDOMImplementation();
            Document doc = impl.createDocument(null, "Guidance", null);
            Element elem = doc.getDocumentElement();
            // The root always carries mode; heading is written as fixed for type 2, tangential for
            // type 1, and left out for any other value, which parseWayPointDocument reads back as
            // keeping the new table's default.
            elem.setAttribute("mode",String.valueOf(waypoints.getMode()));  
            int t = waypoints.getHeadingType();
            if (t==2) 
               elem.setAttribute("heading",  "fixed");
            else if (t==1) 
                elem.setAttribute("heading",  "tangential");   
                 
            Element wps = doc.createElement("Waypoints");  
            // Waypoints are written in table order, the same order in which parseWayPointDocument
            // adds them back.
            for (int i=0; i<waypoints.getNumWayPoints(); i++){
               Element node = parseWayPoint(doc, waypoints.get(i),waypoints);
			   wps.appendChild(node);
            }
            elem.appendChild(wps);
            
            // A transformer with no stylesheet copies the DOM tree unchanged to the file; the
            // INDENT property asks for indented output.
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
        	transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        	DOMSource source = new DOMSource(doc);
        	FileWriter pw = new FileWriter(filename);
        	StreamResult result = new StreamResult(pw);
        	

        	transformer.transform(source, result);
        	pw.close();  
            
        }    
        catch (FactoryConfigurationError e1) {
            System.out.println("Could not locate a JAXP factory class");
        }
        catch (ParserConfigurationException e) {
            System.out.println("Could not locate a JAXP DocumentBuilder class");
        }
        catch (DOMException e) {
            System.err.println(e);
        }
        catch (TransformerConfigurationException e) {
            System.err.println(e);
        }
        catch (TransformerException e) {
            System.err.println(e);
        }
        catch (IOException e){
            e.printStackTrace();
        }
        
            
        }
    
   
    /**
     * Any failure, from a missing file to malformed XML, is printed and turns into a null result,
     * just as parseWayPointDocument returns null for a document missing its required parts.
     */
    public static WayPointTable parseWayPointFile(String filename){
        SAXBuilder sax= new SAXBuilder();
        try{
            // Do not resolve external entities or DTDs
            sax.setFeature("http://xml.org/sax/features/external-general-entities", false);
            sax.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            sax.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            // The file name is turned into a URL through File.toURL, and the parser reads the
            // document from that URL.
            org.jdom.Document doc= sax.build(new File(filename).toURL());
            return parseWayPointDocument(doc.getRootElement());
                
        }
        catch(Exception e){
            System.err.println(e.toString());
            return null;
        }
    }
    
    /**
     * Needs a mode attribute and a Waypoints child. If either is missing, the exception is
     * caught and the method returns null. A missing heading, or one other than fixed or
     * tangential, leaves the heading type as the new table has it.
     */
    public static WayPointTable parseWayPointDocument(org.jdom.Element element){
        try{
            WayPointTable wtable = new WayPointTable();
            // getIntValue throws when mode is not an integer, and the catch below turns that into
            // null as well.
            int m = element.getAttribute("mode").getIntValue();
            wtable.setMode(m);
            String h = element.getAttributeValue("heading");
            if ("fixed".equals(h)){
               wtable.setHeadingType(2);  
            }
            else if ("tangential".equals(h)){
                wtable.setHeadingType(1);
            }
            
            org.jdom.Element wp = element.getChild("Waypoints");
            // Only children named Waypoint are read; any other children of Waypoints are skipped.
            List children = wp.getChildren("Waypoint");
            for (int i=0; i<children.size(); i++ ){
                // A child that the element parser cannot read comes back as null and is passed to
                // add as is.
                wtable.add(parseWayPoint((org.jdom.Element)children.get(i)));
            }
            return wtable;
            
        }catch(Exception e){
            System.out.println("File could not be parsed correctly");
            return null;}
    }
    
    /**
     * Writes pos as X and Y joined by a comma and always adds speed and radius, but adds heading
     * only when the table's heading type is 2 (fixed) and loslen only when its mode is 1; any
     * exception prints a stack trace and gives null.
     */
    private static Element parseWayPoint(Document doc, WayPoint wpoint, 
            WayPointTable wtable){
    	Element node;
        try{
            node = doc.createElement("Waypoint");
            node.setAttribute("pos", wpoint.X + "," + wpoint.Y);
            node.setAttribute("speed",String.valueOf(wpoint.getSpeed()));
            node.setAttribute("radius",String.valueOf(wpoint.getRadius()));
            if (wtable.getHeadingType()==2)
            	node.setAttribute("heading",String.valueOf(wpoint.getHeading()));
            if (wtable.getMode()==1)
                 node.setAttribute("loslen",String.valueOf(wpoint.getLoslen()));             
        }catch(Exception e){e.printStackTrace();return null;}
        return node;
	}
    
    
    /**
     * Reverses the DOM writer: pos is required and split at the comma, so pos "12.5,3" gives the
     * point (12.5, 3), while a missing pos, one without a comma or a non-number throws and makes
     * the method return null. speed, radius, heading and loslen are each applied only if present,
     * whatever the table's mode or heading type.
     */
    private static WayPoint parseWayPoint(org.jdom.Element element){
        try{
			WayPoint newpoint = null;
			String[] pos = element.getAttributeValue("pos").split(",");
			double posx = Double.parseDouble(pos[0]);
			double posy = Double.parseDouble(pos[1]);
			newpoint = new WayPoint(posx, posy);

			Attribute sp = element.getAttribute("speed");
			if (sp != null) newpoint.setSpeed(sp.getDoubleValue());
											    
			Attribute rad = element.getAttribute("radius");
			if (rad != null) newpoint.setRadius(rad.getDoubleValue());
			Attribute head = element.getAttribute("heading");
			if (head != null) newpoint.setHeading(head.getDoubleValue());
	
			if (element.getAttribute("loslen") != null )
				newpoint.setLosLen(element.getAttribute("loslen").getDoubleValue());
    		return newpoint;	  
        }catch(Exception e){e.printStackTrace();return null;}
    }
    
    
    /**
     * Reads guidance.xml, prints each waypoint's X, Y and radius, and writes the same table out to
     * guidance2.xml; a failed read prints an error and writes nothing.
     */
    public static void main(String[] args){
        
        
        WayPointTable table;
        if ((table=parseWayPointFile("guidance.xml"))==null)
            System.out.println("Error in read");
        else {
            System.out.println("Successfully read");
            int num = table.getNumWayPoints();
            System.out.println("Table contains " + num + " waypoints");
            for (int i=0; i<num; i++){
               WayPoint point = table.get(i);
               System.out.println(point.X + ", " + point.Y + ", "
                          + point.getRadius() );
            }
            
            createWayPointFile(table,"guidance2.xml");
            
        }
        
    }
    
}
