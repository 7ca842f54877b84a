/*
 * Turns a body XML element into a configuration object holding motion limits, control type, axis
 * flips and, depending on the type, a thruster list or waypoint table. parseBody is the entry
 * point. It reads the control attribute, builds the object through the ten-argument constructor
 * with values for that type, then applies optional extras through the setters. Any parse failure
 * is caught and reported as a null result, so callers must check for null.
 */
package norvanex.hla.utility;

import java.util.Iterator;
import java.util.List;

import norvanex.hla.guidance.WayPointTable;
import norvanex.hla.guidance.utility.GuidanceXML;

import org.jdom.Attribute;
import org.jdom.DataConversionException;
import org.jdom.Element;

public class BodyConfig {
	
	
	protected String id;
	private double vLimY;
	private double vLimX;
	/**
	 * Defaults used when a position body omits Vmax_z or Amax_z; only the position branch of
	 * parseBody overrides them.
	 */
	private double vMaxZ = 1;
	private double aLimY;
	private double aLimX;
	private double aMaxZ = 0.1;
	private double xyLim;
	private String controlType;
	private double vHLim;
	private double aHLim;
	private double htol;

	/**
	 * All four flips start true, and setJoystickFlips keeps true for any flip attribute that is
	 * absent.
	 */
	protected boolean flip_x = true;
	protected boolean flip_y = true;
	protected boolean flip_dir = true;
	private boolean flip_z = true;
	
	private ThrusterConfig thrConfig;
	private WayPointTable table;
	private String file;
	private boolean isROV;
	
	/**
	 * The z limits, flips, thruster setup, waypoint table, file and ROV flag are not set here and
	 * keep their field defaults until the matching setters run.
	 */
	public BodyConfig(String id, double vHLim, double aHLim, double htol, double vLimY, double vLimX, double aLimY, double aLimX, double xyLim, String controlType){
		this.id = id;
		this.vHLim = vHLim;
		this.aHLim = aHLim;
		this.htol = htol;
		this.vLimY = vLimY;
		this.vLimX = vLimX;
		this.aLimY = aLimY;
		this.aLimX = aLimX;
		this.xyLim = xyLim;
		this.controlType = controlType;
		
	}
	
	/**
	 * If a required attribute is missing, getAttribute returns null and the chained call throws;
	 * that, or a value that is not a number, ends in the catch below, which prints the trace and
	 * returns null.
	 */
	public static BodyConfig parseBody(Element bodyElement){
		try{
			BodyConfig body = null;
			
			String controlType;
			// A missing control attribute means position control; the value is trimmed, so "
			// velocity " still selects the velocity branch.
			if(bodyElement.getAttribute("control") == null) controlType = "position";
			else controlType = bodyElement.getAttribute("control").getValue().trim();

			if(controlType.equals("position")){
				body = new BodyConfig(bodyElement.getAttribute("id").getValue().trim(), 
						bodyElement.getAttribute("Vmax_rot").getDoubleValue(),
						bodyElement.getAttribute("Amax_rot").getDoubleValue(),
						bodyElement.getAttribute("lim_rot").getDoubleValue(),
						bodyElement.getAttribute("Vmax_y").getDoubleValue(),
						bodyElement.getAttribute("Vmax_x").getDoubleValue(),
						bodyElement.getAttribute("Amax_y").getDoubleValue(),
						bodyElement.getAttribute("Amax_x").getDoubleValue(),
						bodyElement.getAttribute("lim_xy").getDoubleValue(), controlType);
				
				Attribute zaccLim = bodyElement.getAttribute("Amax_z");
				if(zaccLim != null)
					body.setAMaxZ(zaccLim.getDoubleValue());
				
				Attribute zvelLim = bodyElement.getAttribute("Vmax_z");
				if (zvelLim != null)
					body.setVMaxZ(zvelLim.getDoubleValue());
			}
			else if(controlType.equals("velocity")){
				// Velocity bodies have no heading tolerance or xy limit, so both are passed as 0.
				body = new BodyConfig(bodyElement.getAttribute("id").getValue().trim(), 
						bodyElement.getAttribute("Vmax_rot").getDoubleValue(),
						bodyElement.getAttribute("Amax_rot").getDoubleValue(),
						0,
						bodyElement.getAttribute("Vmax_y").getDoubleValue(),
						bodyElement.getAttribute("Vmax_x").getDoubleValue(),
						bodyElement.getAttribute("Amax_y").getDoubleValue(),
						bodyElement.getAttribute("Amax_x").getDoubleValue(),
						0, controlType);
				setJoystickFlips(bodyElement, body);
			}
			else if(controlType.equals("force")){
				// Every numeric limit is 0 here; the branch instead sets up joystick flips and an
				// optional thruster list.
				body = new BodyConfig(bodyElement.getAttribute("id").getValue().trim(), 0, 0, 0, 0, 0, 0, 0, 0, controlType);
				setJoystickFlips(bodyElement, body);
				
				Element thrConf = bodyElement.getChild("thrusters");

				if(thrConf != null){
					List thrsConf = thrConf.getChildren();
					// Without a reference attribute the thruster config gets an empty reference
					// string.
					String ref = "";
					if(thrConf.getAttribute("reference") != null )
						ref = thrConf.getAttributeValue("reference");

					// max_usage is read from the body element itself, not from the thrusters
					// child.
					Attribute maxUsage = bodyElement.getAttribute("max_usage");

					ThrusterConfig thrCfg = new ThrusterConfig(ref);
					if(maxUsage != null)
						thrCfg.setMaxPercentage(maxUsage.getDoubleValue());
				
					Iterator itThruster = thrsConf.iterator();
					// Each child of thrusters adds its name attribute in document order; the child
					// element names are not checked.
					while(itThruster.hasNext()){
						Element thrElem = (Element)itThruster.next();
						thrCfg.addThruster(thrElem.getAttributeValue("name"));
					}
					
					body.setThrusterConfig(thrCfg);
				}
			}
			else if(controlType.equals("guidance")){
				String id = bodyElement.getAttributeValue("id").trim();
				// Guidance bodies get fixed velocity limits of 4 on both x and y, while
				// acceleration limits still come from the element.
				body = new BodyConfig(bodyElement.getAttribute("id").getValue().trim(), 0, 0, 0, 4, 4,
						bodyElement.getAttribute("Amax_y").getDoubleValue(), 
						bodyElement.getAttribute("Amax_x").getDoubleValue(), 
						0, controlType);
				
				//Parse guidance configuration
				Element guidanceElement = bodyElement.getChild("Guidance");
				// This exception and the one for a null table are caught below, so either case
				// yields null instead of propagating.
				if(guidanceElement == null) throw new Exception("Controller " + id + " is a guidance controller, but contains no guidance information");
				
				WayPointTable table;
				// A file attribute takes precedence; inline waypoints are parsed only when it is
				// absent.
				if(guidanceElement.getAttribute("file") != null)
					table = GuidanceXML.parseWayPointFile(guidanceElement.getAttributeValue("file"));
				else 
					table = GuidanceXML.parseWayPointDocument(guidanceElement);
				
				if(table == null) throw new Exception("Controller " + id + " has an error in the waypoint table definition");
				body.setWaypointTable(table);
				
			}
			// The config file is applied after the type branch, for every control type.
			Element config = bodyElement.getChild("config");
			if(config != null){
				Attribute file = config.getAttribute("file");
				if(file != null){
					body.setConfigFile(file.getValue());
				}
			}

			// For an unrecognised control value no branch runs and body stays null, so null is
			// returned; if a config child exists, setConfigFile throws and the catch also returns
			// null.
			return body;
		}
		catch(Exception ex){ex.printStackTrace(); return null;}
	}
	
	/**
	 * Example: flip_y="false" with no other flip attributes gives x true, y false, z true, dir
	 * true. A value that getBooleanValue cannot convert throws DataConversionException back to
	 * parseBody.
	 */
	private static void setJoystickFlips(Element bodyElement, BodyConfig body)
			throws DataConversionException {
		Attribute flip_x = bodyElement.getAttribute("flip_x");
		boolean flipX = true;
		boolean flipY = true;
		boolean flipZ = true;
		boolean flipDIR = true;

		if(flip_x != null) flipX = flip_x.getBooleanValue();

		Attribute flip_y = bodyElement.getAttribute("flip_y"); 
		if(flip_y != null) flipY = flip_y.getBooleanValue();
		
		Attribute flip_dir = bodyElement.getAttribute("flip_dir"); 
		if(flip_dir != null) flipDIR = flip_dir.getBooleanValue();
		
		if(bodyElement.getAttribute("flip_z") != null)
			flipZ = bodyElement.getAttribute("flip_z").getBooleanValue();
		
		body.setFlips(flipX, flipY, flipZ, flipDIR);
	}
	
	public String getID(){
		return id;
	}
	
	public double getVMaxY(){
		return vLimY;
	}
	
	public double getVMaxX(){
		return vLimX;
	}
	
	public double getAMaxY(){
		return aLimY;
	}
	
	public double getAMaxX(){
		return aLimX;
	}
	
	public double getAMaxZ(){
		return aMaxZ;
	}
	
	public double getVMaxZ(){
		return vMaxZ;
	}
	
	public double getXYlim(){
		return xyLim;
	}
	
	public double getVMaxRot(){
		return vHLim;
	}
	public double getAMaxRot(){
		return aHLim;
	}
	
	public double getHtol(){
		return htol;
	}
	
	public String getControlType(){
		return controlType;
	}
	
	public boolean isFlip_x() {
		return flip_x;
	}


	public boolean isFlip_y() {
		return flip_y;
	}
	
	public boolean isFlip_z() {
		return flip_z;
	}

	public boolean isFlip_dir() {
		return flip_dir;
	}

	/**
	 * Leaves flip_z unchanged; the four-argument overload delegates here and then sets it.
	 */
	public void setFlips(boolean fx, boolean fy, boolean fdir){
		flip_x = fx;
		flip_y = fy;
		flip_dir = fdir;
	}
	
	public void setThrusterConfig(ThrusterConfig thrCfg){
		thrConfig = thrCfg;
	}
	
	public ThrusterConfig getThrConfig(){
		return thrConfig;
	}
	
	public void setWaypointTable(WayPointTable table){
		this.table = table;
	}
	
	public WayPointTable getWayPointTable(){
		return table;
	}

	public void setFlips(boolean fx, boolean fy, boolean fz, boolean fdir) {
		this.setFlips(fx,fy,fdir);
		flip_z = fz;
	}
	
	public void setConfigFile(String filename){
		file = filename;
	} 
	
	public String getFile(){
		return file;
	}
	
	/**
	 * parseBody does not call this, so the flag is false until a caller sets it.
	 */
	public void setROV(boolean isROV){
		this.isROV = isROV;
	}
	
	public boolean isROV(){
		return isROV;
	}
	
	public void setAMaxZ(double aLimZ) {
		this.aMaxZ = aLimZ;
	}

	public void setVMaxZ(double vLimZ) {
		this.vMaxZ = vLimZ;
	}

	
}
