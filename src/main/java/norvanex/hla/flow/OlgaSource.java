/*
 * Publishes the contents of a flow export file as attributes of one object through a shared
 * helper, one update per time step. The constructor only derives the companion .ldat file;
 * initialize opens the reader, joins the federation with that file, publishes four attributes,
 * registers the object, then fills and sends the header data and the first step, reaching three
 * named synchronization points in turn. doTimeSimulation must follow initialize: it reads the
 * remaining steps into the same arrays, flags them updated, sends them and advances time by dt per
 * step before resigning.
 */
package norvanex.hla.flow;

import java.io.File;
import java.io.IOException;

import norvanex.hla.app.HLAAmbassadorDummy_Helper;
import norvanex.hla.app.HLAException;

public class OlgaSource {
	private int ch_flowExport;
	
	private int ah_iInfo;
	private int ah_pointLocation;
	private int ah_flowData;
	private int ah_pointData;
	
	private int[] ahs_flowExport;
	private int[] nel_flowExport;
	
	private int oh_flow;
		
	private HLAAmbassadorDummy_Helper helper = HLAAmbassadorDummy_Helper.getInstance();
	private OlgaReader olgaReader;
	
	private File olgaFile;
	private File ldatFile;
	
	/**
	 * Time step used when joining the federation and as the spacing of requested time advances.
	 */
	private double dt ;
	
	// flow data
	private int nPoint;
	private int nStep;
	
	/**
	 * Obtained from the helper in initializeObjects rather than allocated here; the reader writes
	 * into them in place and attributeUpdated then flags which ones changed.
	 */
	private int[] iInfo;
	private double[] pointLocation;
	private float[] flowData;
	private float[] pointData;

	

	
	/**
	 * Constructor
	 */
	public OlgaSource(File olgaFile, double dt) {
		this.olgaFile = olgaFile;
		this.dt = dt;
		
		String olgaName = olgaFile.getName();
		// Only the file name is used, so the .ldat file is resolved against the working directory;
		// "OlgaS.data" becomes "OlgaS.ldat", and a name without a dot makes substring throw
		// StringIndexOutOfBoundsException.
		String ldatName = olgaName.substring(0, olgaName.lastIndexOf('.'))+".ldat";
		this.ldatFile = new File(ldatName);
	}
	
	
	public void initialize() throws IOException, HLAException {
		olgaReader = new OlgaReader(olgaFile);
		this.nPoint = olgaReader.getNPoint();
		this.nStep = olgaReader.getNStep();
		
		helper.joinFederation(ldatFile.getAbsolutePath(), "test", 1, dt);
		publishAndSubsrcibe();
		registerObjects();
		initializeObjects();
		discoverObjects();
		
	}
	
	
	public void doTimeSimulation() throws IOException, HLAException {
		double olgaTime;
		double oldOlgaTime = 0.0;
		// the first step was already sent during initialization
		for (int i=1;i<nStep;i++) {
			olgaTime = olgaReader.getNextStep(flowData, pointData);
			
			helper.attributeUpdated(oh_flow, ah_flowData);
			helper.attributeUpdated(oh_flow, ah_pointData);
			helper.sendObjectUpdates(oh_flow);
			
			System.out.println("- "+format3(i)+"\t time: "+ format7(round2(olgaTime)) + "\t dt: " + round2(olgaTime-oldOlgaTime));
			oldOlgaTime = olgaTime;
			// Requested time grows linearly with the step index, independent of the file's own
			// times; with dt=432.0, step 3 requests 1296.0.
			helper.requestTimeAdvance(i*dt);
		}
		
		helper.resignFederate();
	}
	
	
	public File getOlgaFile() {
		return this.olgaFile;
	}
	
	public File getLdatFile() {
		return this.ldatFile;
	}
	
	public int getnPoint() {
		return this.nPoint;
	}
	
	public int getnStep() {
		return this.nStep;
	}
	
	
	// ------- private methods ----------
	private void publishAndSubsrcibe() throws HLAException {
		ch_flowExport = helper.getClassHandle("MOP.FlowExport");
		ah_iInfo = helper.getClassAttributeHandle(ch_flowExport, "iInfo");
		ah_pointLocation= helper.getClassAttributeHandle(ch_flowExport, "pointLocation");
		ah_flowData= helper.getClassAttributeHandle(ch_flowExport, "flowData");
		ah_pointData= helper.getClassAttributeHandle(ch_flowExport, "pointData");
		
		// This handle order must match the element counts array in registerObjects and the int
		// array passed alongside it here.
		ahs_flowExport = new int[] {ah_iInfo, ah_pointLocation, ah_flowData, ah_pointData};
		helper.publishClassAttributes(ch_flowExport, ahs_flowExport , new int[]{1,3,2,2});
	}
	
	private void registerObjects() throws HLAException {
		oh_flow = helper.registerObject("olgaFlow", ch_flowExport);
		
		// Element counts per attribute: 2 ints, 4 per point for locations, 6 step values and 4 per
		// point for point values; these match what OlgaReader writes, so nPoint=10 gives
		// 40-element point arrays.
		nel_flowExport = new int[] {2,4*nPoint,6,4*nPoint};
		helper.initializeObjectAttributes(oh_flow , ahs_flowExport, nel_flowExport);
		helper.synchronizationPointAchieved("Object_Registration_Completed");
	}
	
	private void initializeObjects() throws IOException, HLAException {
		iInfo = helper.getIntegerAttribute(oh_flow, ah_iInfo);
		pointLocation = helper.getDoubleAttribute(oh_flow, ah_pointLocation);
		flowData = helper.getFloatAttribute(oh_flow, ah_flowData);
		pointData = helper.getFloatAttribute(oh_flow, ah_pointData);
		
		// Slot 0 carries the point count read from the file header.
		iInfo[0] = nPoint;
		iInfo[1] = 1;
		helper.attributeUpdated(oh_flow, ah_iInfo);
		
		olgaReader.getPointLocation(pointLocation);
		helper.attributeUpdated(oh_flow, ah_pointLocation);
		
		// The first step is read here so the initial update already carries data; its time value
		// is discarded.
		olgaReader.getNextStep(flowData, pointData);
		helper.attributeUpdated(oh_flow, ah_flowData);
		helper.attributeUpdated(oh_flow, ah_pointData);
		
		helper.sendObjectUpdates(oh_flow);
		helper.synchronizationPointAchieved("Object_Initialization_Completed");
	}
	
	private void discoverObjects() throws HLAException {
		helper.synchronizationPointAchieved("Object_Discovery_Completed");
	}
	
	
	private double round2(double value) {
		// Rounds to two decimals: 3.14159 becomes 314.159, rounds to 314, then 3.14.
		return Math.round(100*value) / 100.0;
	}
	
	private String format3(int value) {
		// Left-pads to width 3, so 7 becomes "  7"; values of three or more digits are returned
		// unchanged.
		String v = Integer.toString(value);
		if (v.length()==1) return "  "+v;
		else if (v.length()==2) return " "+v;
		return v;
	}
	private String format7(double value) {
		// Left-pads Double.toString output to width 7, so 12.5 becomes "   12.5"; longer strings
		// are returned as they are.
		String v = Double.toString(value);
		if (v.length()==1) return "      "+v;
		else if (v.length()==2) return "     "+v;
		else if (v.length()==3) return "    "+v;
		else if (v.length()==4) return "   "+v;
		else if (v.length()==5) return "  "+v;
		else if (v.length()==6) return " "+v;
		return v;
	}
	
	
	
	public static void main(String[] args) throws IOException, HLAException {
		// Runs a fixed file with dt=432.0, initializing before the time loop as required.
		OlgaSource source = new OlgaSource(new File("c:/prosjekt/OlgaImport/OlgaS.data"), 432.0);
		source.initialize();
		source.doTimeSimulation();
	}
}
