/*
 * Turns a JDOM element that describes rigid-body systems into plain configuration objects. The
 * outer parseConfig builds one RBSConfig for each "rigid-body" child. Each RBSConfig reads its
 * position source, initial pose and optional plot geometry, then builds one PartConfig per "part"
 * child. Each PartConfig reads its exports, initial pose and ControlConfig dofs, and recurses into
 * its own nested parts. Dof indices 1 to 3 are kept as given and higher indices are converted from
 * degrees to radians. Results pile up in lists exposed by getters, so getRbSystems is empty until
 * parseConfig runs, and a second call appends duplicates.
 */
package norvanex.hla.utility;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

public class RigidBodySystemsConfiguration {
    private Element rootElement;
    /**
     * Holds RBSConfig entries in the order their rigid-body elements appear.
     */
    private ArrayList rbSystems = new ArrayList(1);

public RigidBodySystemsConfiguration(Element e) {
	super();
	rootElement = e;
}

public List getRbSystems() {
	return rbSystems;
}

/**
 * A required child or attribute that is absent makes a call on null fail, so parsing stops with an
 * exception and rbSystems keeps whatever systems were already added.
 */
public void parseConfig() throws Exception {
	
	List children = rootElement.getChildren("rigid-body");
	for (Iterator i = children.iterator(); i.hasNext();) {
		Element e = (Element) i.next();
		
		RBSConfig config = new RBSConfig();
		config.parseConfig(e);
		rbSystems.add(config);
	}
	
}

/**
 * Name and x, y, z coordinates read from an hla_controllable_connection export; the coordinates
 * are stored exactly as read, with no unit conversion.
 */
public static class HLAControllableConnection {
	private String name;
	private double x, y, z;
	
	public HLAControllableConnection(String n, double xx, double y, double z) {
		name = n;
		x = xx;
		this.y = y;
		this.z = z;
	}
	
	public String getName() {
		return name;
	}
	
	public double getX() {
		return x;
	}
	
	public double getY() {
		return y;
	}
	
	public double getZ() {
		return z;
	}
		
}

/**
 * Motion limits for one controlled dof, plus optional haptic mapping, direction flip and coupling
 * flags set after construction.
 */
public static class ControlConfig {
	private String name;
	private int dofIndx;
	private double minValue, maxValue, maxVel, accTime;
	private boolean flip_dir = false;
	private int hapticdof;
	private double hapticMax;
	private double hapticMin;
	private boolean coupling; //"true" means that this dof couples whith another dof
	
	public ControlConfig(String n, int indx, double min, double max, double vel, double acc) {
		name = n;
		dofIndx = indx;
		// Index 3 and below counts as linear and is kept; index 4 and above is converted from
		// degrees, so min 90 at indx 4 becomes about 1.5708. accTime is never converted.
		minValue = (indx <= 3) ? min : Math.toRadians(min);
		maxValue = (indx <= 3) ? max : Math.toRadians(max);
		maxVel = (indx <= 3) ? vel : Math.toRadians(vel);
		accTime = acc;
	}
	
	public String getName() {
		return name;
	}
	
	public int getDofIndx() {
		return dofIndx;
	}
	
	public double getMinValue() {
		return minValue;
	}
	
	public double getMaxValue() {
		return maxValue;
	}
	
	public double getMaxVel() {
		return maxVel; 
	}
	
	public double getAccTime() {
		return accTime;
	}

	public boolean getFlipDir() {
		return flip_dir;
	}

	public void setFlipDir(boolean fd) {
		flip_dir = fd;
	}

	public int getHapticdof() {
		return hapticdof;
	}
	
	public void setHapticdof(int hdof) {
		hapticdof = hdof;
	}
	
	/**
	 * Haptic limits are always converted from degrees to radians, whatever hapticdof is, unlike
	 * the constructor, which checks the index.
	 */
	public void setHapticMax(double max) {
		hapticMax = Math.toRadians(max);
	}
	public double getHapticMin() {
		return hapticMin;
	}
	
	public void setHapticMin(double min) {
		hapticMin = Math.toRadians(min);
	}

	public double getHapticMax() {
		return hapticMax;
	}
	
	public boolean isCoupling() {
		return coupling;
	}
	
	public void setCoupling(boolean c) {
		coupling = c;
	}
}

/**
 * One node in a tree of parts; parts holds the child PartConfigs, each parsed by the same rules.
 */
public static class PartConfig {
	private String name;
	private double[] initialPos; /* 6 dof */
	private String controlType;
	private boolean hlaBodyExport;
	private ArrayList exports;
	private ArrayList controls;
	private ArrayList parts = new ArrayList(1);
	private boolean flip_dir;

public PartConfig() {
	super();
	controls = new ArrayList(1);
	exports = new ArrayList(1);
	// Dofs not listed under initial_position stay 0.
	initialPos = new double[6];
}

public String getName() { 
	return name;
}

public double[] getInitialPos() { 
	return initialPos; 
}

public String getControlType() { 
	return controlType; 
}

public boolean isHLABodyExport() { 
	return hlaBodyExport; 
}

public List getExports() { 
	return exports; 
}

public List getControls() { 
	return controls; 
}

public List getParts() { 
	return parts; 
}

public boolean getFlipDir() {
	return flip_dir;
}
public void setFlipDir(boolean fd){
	flip_dir = fd;
}
private void parseConfig(Element e) throws Exception {
	name = e.getAttribute("name").getValue();
	
	// Each export is either hla_body, which only sets a flag, or hla_controllable_connection,
	// which adds an entry to exports; any other type aborts parsing.
	List exp = e.getChild("exports").getChildren("export");
	if (exp != null) {
		for (Iterator j = exp.iterator(); j.hasNext();) {
			Element ee = (Element) j.next();
			
			String type = ee.getAttribute("type").getValue();
			if (type.equals("hla_body")) {
				hlaBodyExport = true;
			}
			else if (type.equals("hla_controllable_connection")) {
				
				String nm = ee.getAttribute("name").getValue();
				double x = ee.getAttribute("x").getDoubleValue();
				double y = ee.getAttribute("y").getDoubleValue();
				double z = ee.getAttribute("z").getDoubleValue();
				HLAControllableConnection hcc = new HLAControllableConnection(nm, x, y, z);
				exports.add(hcc);
			}
			else {
				throw new Exception("Unknown export type '" + type + "'");
			}
		}
	}
	
	List ip = e.getChild("initial_position").getChildren("dof");
	if (ip == null) {
		throw new Exception("Initial position element not found");
	}
	else {
		for (Iterator j = ip.iterator(); j.hasNext();) {
			Element ee = (Element) j.next();
			int indx = ee.getAttribute("indx").getIntValue();
			double value = ee.getAttribute("value").getDoubleValue();
			// indx is 1-based, so only 1 to 6 fit the array; for example indx 5 with value 45
			// stores about 0.785 in initialPos[4].
			initialPos[indx - 1] = (indx <= 3) ? value : Math.toRadians(value);
		}
	}
	
	Element control = e.getChild("control");
	controlType = control.getAttribute("type").getValue();
	List controlsDofElements = control.getChildren("dof");
	if ( controlsDofElements != null ) {
		for ( Iterator j = controlsDofElements.iterator(); j.hasNext();) {
			Element ee = (Element) j.next();
			int dofIndx = ee.getAttribute("indx").getIntValue();
			String cname = ee.getAttribute("name").getValue();
			double minValue = ee.getAttribute("min_value").getDoubleValue();
			double maxValue = ee.getAttribute("max_value").getDoubleValue();
			double maxVel = ee.getAttribute("max_vel").getDoubleValue();
			double accTime = ee.getAttribute("acc_time").getDoubleValue();
			ControlConfig contConf = new ControlConfig(cname, dofIndx, minValue, maxValue, maxVel, accTime);
			// For haptic control with a coupling attribute, the haptic fields are read only if
			// hapticmin is also present; without coupling, hapticdof, hapticmax and hapticmin are
			// all required.
			if (controlType.equals("haptic")) {
				if (ee.getAttribute("coupling")!=null){
					if (ee.getAttribute("hapticmin")!=null){
						int hapticdof = ee.getAttribute("hapticdof").getIntValue();
						double hapticmax = ee.getAttribute("hapticmax").getDoubleValue();
						double hapticmin = ee.getAttribute("hapticmin").getDoubleValue();
						contConf.setHapticdof(hapticdof);
						contConf.setHapticMax(hapticmax);
						contConf.setHapticMin(hapticmin);
					}
				}else {
					int hapticdof = ee.getAttribute("hapticdof").getIntValue();
					double hapticmax = ee.getAttribute("hapticmax").getDoubleValue();
					double hapticmin = ee.getAttribute("hapticmin").getDoubleValue();
					contConf.setHapticdof(hapticdof);
					contConf.setHapticMax(hapticmax);
					contConf.setHapticMin(hapticmin);
				}
				
			}
			// The flag is written to both the control and the part, so the part's flip_dir ends up
			// holding the value from the last dof that carries the attribute.
			if (ee.getAttribute("flip_dir")!=null){
				flip_dir = ee.getAttribute("flip_dir").getBooleanValue();
				contConf.setFlipDir(flip_dir);
			}
			if (ee.getAttribute("coupling")!=null){
				contConf.setCoupling(ee.getAttribute("coupling").getBooleanValue());
			}
			controls.add(contConf);
		}
	}
		
	List other_parts = e.getChild("parts").getChildren("part");
	if (other_parts != null) {
		for (Iterator j = other_parts.iterator(); j.hasNext();) {
			Element oe = (Element) j.next();
			PartConfig cfg = new PartConfig();
			// Recursion: the child reads its own exports, controls and nested parts before it is
			// added.
			cfg.parseConfig(oe);
			parts.add(cfg);
		}
	}
}
}

/**
 * One rigid-body system. Until parsing overrides them, the source type is "hla", the plot type is
 * "platform", and the plot extents are -100 to 100 on both axes.
 */
public static class RBSConfig {
	private String positionSourceName;
	private String positionSourceType = "hla";
	private double[] positionSourceInitialPos; /* 6 dof */
	private String positionSourcePlotType = "platform";
	private double pspMinX = -100, pspMaxX=100;
	private double pspMinY = -100, pspMaxY=100;
	
	private ArrayList parts = new ArrayList(1);

public RBSConfig() {
	super();
	positionSourceInitialPos = new double[6];
}

public String getPositionSourceName() {
	return positionSourceName;
}

public String getPositionSourceType() {
	return positionSourceType;
}

public double[] getPositionSourceInitialPos() {
	return positionSourceInitialPos;
}

public String getPositionSourcePlotType() {
	return positionSourcePlotType;
}

public double getPositionSourcePlotMinX() {
	return pspMinX;
}

public double getPositionSourcePlotMaxX() {
	return pspMaxX;
}

public double getPositionSourcePlotMinY() {
	return pspMinY;
}

public double getPositionSourcePlotMaxY() {
	return pspMaxY;
}

public List getParts() { 
	return parts; 
}

private void parseConfig(Element e) throws Exception {
	
	Element ips = e.getChild("position_source");
	
	Element source = ips.getChild("source");
	
	// The source type is optional and keeps its default when absent, but the source name is
	// required.
	if (source.getAttribute("type") != null) {
		positionSourceType = source.getAttributeValue("type");
	}
	positionSourceName = source.getAttribute("name").getValue();
	
	List posSrcInit = ips.getChild("initial_position").getChildren("dof");
	for (Iterator i = posSrcInit.iterator(); i.hasNext();) {
		Element ee = (Element) i.next();
		int indx = ee.getAttribute("indx").getIntValue();
		double value = ee.getAttribute("value").getDoubleValue();
		// Same 1-based index and degree-to-radian rule as the part's initial position; unlisted
		// dofs stay 0.
		positionSourceInitialPos[indx - 1] = (indx <= 3) ? value : Math.toRadians(value);
	}
	
	Element plotGeom = ips.getChild("plot_geometry");
	// plot_geometry is optional, but when present its type, extents_x and extents_y with min and
	// max are all required.
	if (plotGeom != null) {
		positionSourcePlotType = plotGeom.getChild("type").getAttribute("value").getValue();
		Element extentsX = plotGeom.getChild("extents_x");
		Element extentsY = plotGeom.getChild("extents_y");
		pspMinX = extentsX.getAttribute("min").getDoubleValue();
		pspMaxX = extentsX.getAttribute("max").getDoubleValue();
		pspMinY = extentsY.getAttribute("min").getDoubleValue();
		pspMaxY = extentsY.getAttribute("max").getDoubleValue();
	}
	
	List other_parts = e.getChild("parts").getChildren("part");
	if (other_parts == null) {
		return;
	}
	
	for (Iterator j = other_parts.iterator(); j.hasNext();) {
		Element oe = (Element) j.next();
		PartConfig cfg = new PartConfig();
		cfg.parseConfig(oe);
		parts.add(cfg);
	}
	
}
}
}
