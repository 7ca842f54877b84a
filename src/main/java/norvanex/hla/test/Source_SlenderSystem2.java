/*
 * Runs a test federate that replays a slender system, window by window, from the text files
 * ror.txt and res.txt. The constructor reads both files and derives every dimension and attribute
 * size. registerObjects needs those sizes to size the attributes before it fetches the attribute
 * arrays. initializeObjects fills all ten attributes once. Each time step copies one window of
 * coordinates and results into the shared arrays and sends the five attributes that change per
 * window. It requests a stop once the step count reaches the number of windows.
 */
package norvanex.hla.test;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import norvanex.hla.app.HLAApp;
import norvanex.hla.app.HLAException;
import norvanex.io.CharArrayTokenizer;
import norvanex.io.ModLineNumberReader2;

public class Source_SlenderSystem2 extends HLAApp {

    private int ch_slenderSystem2;
    private int ah_systemInfo;
    private int ah_resID;
    private int ah_resRange;
    private int ah_numRes;
    private int ah_nodeCoordinates;
    private int ah_windowInfo;
    private int ah_elementResults;
    private int ah_nodeResults;
    private int ah_nodeSegmentMap;
    private int ah_segmentDiameter;

    private int oh_system;

    /**
     * Dimensions derived in dimData from the file header; initData copies most of them into
     * systemInfo.
     */
    private int mnod;
    private int mel;
    private int mseg;
    private int nelrest;
    private int nodrest;
    private int nrpt;
    private int nelres;
    private int nodres;
    private int ncord;
    private int mwnod;
    private int mwel;
    private int nchid;

    private double pipeDim;
    /**
     * roerDat is indexed [window][node][9 coordinate values]; resDat is indexed
     * [window][node][nrpt result values].
     */
    private double[][][] roerDat;
    private double[][][] resDat;

    /**
     * From the first line of ror.txt: window count, nodes per window and the node offset between
     * consecutive windows.
     */
    private int nwin;
    private int nnpw;
    private int nwinc;

    /**
     * Each s_ field is the element count dimData gives the matching attribute; registerObjects
     * passes them to initializeObjectAttributes before fetching the arrays.
     */
    private int[] systemInfo;
    private int s_systemInfo;
    private char[] resID;
    private int s_resID;
    private double[] resRange;
    private int s_resRange;
    private int[] numRes;
    private int s_numRes;
    private double[] nodeCoordinates;
    private int s_nodeCoordinates;
    private int[] windowInfo;
    private int s_windowInfo;
    private double[] elementResults;
    private int s_elementResults;
    private double[] nodeResults;
    private int s_nodeResults;
    private int[] nodeSegmentMap;
    private int s_nodeSegmentMap;
    private double[] segmentDiameter;
    private int s_segmentDiameter;

    /**
     * Files are read and sizes derived here, before any HLA callback, because registerObjects
     * needs the s_ values.
     */
    public Source_SlenderSystem2(String host, String federation, String federate, double timeStep) {
        super(host, federation, federate, timeStep);
        
        readData();
        dimData();
    }
    
    protected void publishAndSubscribeObjects() throws HLAException {
        ch_slenderSystem2 = helper.getClassHandle("MOP.SlenderSystem2");
        ah_systemInfo = helper.getClassAttributeHandle(ch_slenderSystem2, "systemInfo");
        ah_resID = helper.getClassAttributeHandle(ch_slenderSystem2, "resID");
        ah_resRange = helper.getClassAttributeHandle(ch_slenderSystem2, "resRange");
        ah_numRes = helper.getClassAttributeHandle(ch_slenderSystem2, "numRes");
        ah_nodeCoordinates = helper.getClassAttributeHandle(ch_slenderSystem2, "nodeCoordinates");
        ah_windowInfo = helper.getClassAttributeHandle(ch_slenderSystem2, "windowInfo");
        ah_elementResults = helper.getClassAttributeHandle(ch_slenderSystem2, "elementResults");
        ah_nodeResults = helper.getClassAttributeHandle(ch_slenderSystem2, "nodeResults");
        ah_nodeSegmentMap = helper.getClassAttributeHandle(ch_slenderSystem2, "nodeSegmentMap");
        ah_segmentDiameter = helper.getClassAttributeHandle(ch_slenderSystem2, "segmentDiameter");
        
        // Type codes follow the array types fetched in registerObjects: 1 for int, 4 for char and
        // 3 for double, the values the body/connection source names INT, CHAR and DOUBLE.
        helper.publishClassAttributes(ch_slenderSystem2,
                new int[] {
                    ah_systemInfo, ah_resID, ah_resRange, ah_numRes,
                    ah_nodeCoordinates, ah_windowInfo, ah_elementResults,
                    ah_nodeResults, ah_nodeSegmentMap, ah_segmentDiameter},
                new int[] {1, 4, 3, 1, 3, 1, 3, 3, 1, 3});
    }

    protected void registerObjects() throws HLAException {
        oh_system = helper.registerObject("testSystem", ch_slenderSystem2);

        helper.initializeObjectAttributes(oh_system,
                new int[] {
                    ah_systemInfo, ah_resID, ah_resRange, ah_numRes,
                    ah_nodeCoordinates, ah_windowInfo, ah_elementResults,
                    ah_nodeResults, ah_nodeSegmentMap, ah_segmentDiameter},
                new int[] {
                    s_systemInfo, s_resID, s_resRange, s_numRes,
                    s_nodeCoordinates, s_windowInfo, s_elementResults,
                    s_nodeResults, s_nodeSegmentMap, s_segmentDiameter});

        // Arrays are fetched only after initializeObjectAttributes has sized them; initData and
        // updateAttributes write into them in place.
        systemInfo = helper.getIntegerAttribute(oh_system, ah_systemInfo);
        resID = helper.getCharacterAttribute(oh_system, ah_resID);
        resRange = helper.getDoubleAttribute(oh_system, ah_resRange);
        numRes = helper.getIntegerAttribute(oh_system, ah_numRes);
        nodeCoordinates = helper.getDoubleAttribute(oh_system, ah_nodeCoordinates);
        windowInfo = helper.getIntegerAttribute(oh_system, ah_windowInfo);
        elementResults = helper.getDoubleAttribute(oh_system, ah_elementResults);
        nodeResults = helper.getDoubleAttribute(oh_system, ah_nodeResults);
        nodeSegmentMap = helper.getIntegerAttribute(oh_system, ah_nodeSegmentMap);
        segmentDiameter = helper.getDoubleAttribute(oh_system, ah_segmentDiameter);
    }

    /**
     * initData fills every array, including the first window, so all ten attributes can be flagged
     * and sent together.
     */
    protected void initializeObjects() throws HLAException {
        initData();

        helper.attributeUpdated(oh_system, ah_systemInfo);
        helper.attributeUpdated(oh_system, ah_resID);
        helper.attributeUpdated(oh_system, ah_resRange);
        helper.attributeUpdated(oh_system, ah_numRes);
        helper.attributeUpdated(oh_system, ah_nodeCoordinates);
        helper.attributeUpdated(oh_system, ah_windowInfo);
        helper.attributeUpdated(oh_system, ah_elementResults);
        helper.attributeUpdated(oh_system, ah_nodeResults);
        helper.attributeUpdated(oh_system, ah_nodeSegmentMap);
        helper.attributeUpdated(oh_system, ah_segmentDiameter);
        helper.sendObjectUpdates(oh_system);
    }

    protected void discoverObjects() throws HLAException {
        // No objects to discover
    }

    /**
     * The step that requests the stop still sends one update; updateAttributes clamps it to the
     * last window.
     */
    protected void doTimeStepWork(int nSteps, double time, double estTime) throws HLAException {
        if (nSteps >= nwin) {
            requestStop();
        }
        
        updateAttributes(nSteps);
        
        helper.attributeUpdated(oh_system, ah_nodeCoordinates);
        helper.attributeUpdated(oh_system, ah_windowInfo);
        helper.attributeUpdated(oh_system, ah_nodeResults);
        helper.attributeUpdated(oh_system, ah_nodeSegmentMap);
        helper.attributeUpdated(oh_system, ah_segmentDiameter);
        helper.sendObjectUpdates(oh_system, estTime);
    }


    protected void finishSimulation() throws HLAException {}


    /**
     * ror.txt starts with a header line and then has nwin * nnpw node lines; res.txt starts with
     * nrpt and then has the same number of lines, each holding nrpt values.
     */
    private void readData() {
        char[] buf = new char[1024];

        try {
            BufferedReader roerStrekk = new BufferedReader(new FileReader("ror.txt"));
            ModLineNumberReader2 roerLnr = new ModLineNumberReader2(roerStrekk);
            CharArrayTokenizer cat = new CharArrayTokenizer(buf, buf.length);
            
            cat.reset(roerLnr.readLine(buf));
            pipeDim = cat.nextToken_double();
            nwin = cat.nextToken_int();
            nnpw = cat.nextToken_int();
            nwinc = cat.nextToken_int();
            
            roerDat = new double[nwin][nnpw][9];
            for (int w=0; w<nwin; w++) {
                for (int n=0; n<nnpw; n++) {
                    cat.reset(roerLnr.readLine(buf));
                    for (int c=0; c<3; c++) {
                        roerDat[w][n][c] = cat.nextToken_double();
                    }
                    // Of the twelve values read per line, the fourth to sixth are skipped, so nine
                    // coordinate values are stored, matching ncord.
                    cat.skipTokens(3);
                    for (int c=3; c<9; c++) {
                        roerDat[w][n][c] = cat.nextToken_double();
                    }
                }
            }
            roerLnr.close();
            
            BufferedReader resStrekk = new BufferedReader(new FileReader("res.txt"));
            ModLineNumberReader2 resLnr = new ModLineNumberReader2(resStrekk);
            
            cat.reset(resLnr.readLine(buf));
            nrpt = cat.nextToken_int();
            
            resDat = new double[nwin][nnpw][nrpt];
            for (int w=0; w<nwin; w++) {
                for (int n=0; n<nnpw; n++) {
                    cat.reset(resLnr.readLine(buf));
                    for (int c=0; c<nrpt; c++) {
                        resDat[w][n][c] = cat.nextToken_double();
                    }
                }
            }
            resLnr.close();
            
        } catch (IOException ioe) {
            System.err.println("Error reading input files");
            ioe.printStackTrace();
        }
    }
    
    private void dimData() {
        // Windows overlap by nnpw - nwinc nodes. Example: nwin 3, nnpw 5, nwinc 2 gives mnod = 5 +
        // 2 * 2 = 9 nodes and mel = 8.
        mnod = nnpw + (nwin-1) * nwinc;
        mel = mnod - 1;
        mseg = 1;
        nelrest = 0;
        nodrest = 3;
        nelres = 0;
        // Three node result types, each with nrpt values per node; with nrpt 4, nodres is 12.
        nodres = nodrest * nrpt;
        ncord = 9;
        mwnod = nnpw;
        mwel = nnpw-1;
        nchid = 16;
        
        s_systemInfo = 13;
        // Room for three 16-character IDs, filled in initData at offsets 0, 16 and 32.
        s_resID = nchid * (nelrest + nodrest);
        s_resRange = 2 * (nelrest + nodrest);
        s_numRes = nelrest + nodrest;
        s_nodeCoordinates = ncord * mwnod;
        s_windowInfo = 4;
        // Zero-length because nelres is 0; no element results are sent.
        s_elementResults = nelres * mwel;
        s_nodeResults = nodres * mwnod;
        s_nodeSegmentMap = 2 * mseg;
        s_segmentDiameter = mseg;
    }
    
    private void initData() {
        systemInfo[0] = mnod;        // Index 0: Number of nodes
        systemInfo[1] = mel;         // Index 1: Number of elements
        systemInfo[2] = mseg;        // Index 2: Number of segments
        systemInfo[3] = 0;           // Index 3: Window update method;
        systemInfo[4] = nelrest;     // Index 4: Number of element result types
        systemInfo[5] = nodrest;     // Index 5: Number of node result types
        systemInfo[6] = nrpt;        // Index 6: Number of result "presentations"
        systemInfo[8] = nodres;      // Index 8: Total number of node result parameters
        systemInfo[9] = ncord;       // Index 9: Number of nodal coordinates
        systemInfo[10] = mwnod;      // Index 10: Max number of nodes in a window
        systemInfo[11] = mwel;       // Index 11: Max number of elements in a window
        systemInfo[12] = nchid;      // Index 12: Number of characters in ID fields

        String res1 = "strekk";
        // Each ID starts at a multiple of nchid, so res2 lands at 16 and res3 at 32, in the order
        // of the three result blocks written by updateAttributes.
        res1.getChars(0, res1.length(), resID, 0);
        String res2 = "strekk_div_10";
        res2.getChars(0, res2.length(), resID, nchid);
        String res3 = "sinus";
        res3.getChars(0, res3.length(), resID, 2*nchid);
        
        for (int i=0; i<resRange.length; i++) {
            resRange[i] = 0.0;
        }
        
        for (int i=0; i<numRes.length; i++) {
            numRes[i] = nrpt;
        }
        
        segmentDiameter[0] = pipeDim;
        
        // Loads window 0 so the first send carries real coordinates and results.
        updateAttributes(0);
    }
    
    private void updateAttributes(int nSteps) {
        // The clamp keeps roerDat and resDat, which hold nwin windows, from being indexed past the
        // last window.
        if (nSteps >= nwin) {
            nSteps = nwin - 1;
        }
        
        // Window node range. Example: nSteps 2, nwinc 2, nnpw 5 gives stw1 = 5 and stw2 = 9. For
        // the last window, nwin - 1, stw2 equals mnod.
        int stw1 = 1 + nSteps*nwinc;
        int stw2 = stw1 + nnpw - 1;
        
        //--- Node coordinates ---
        for (int n=0; n<nnpw; n++) {
            for (int c=0; c<ncord; c++) {
                // Node n's nine coordinates occupy slots n*9 to n*9+8.
                nodeCoordinates[c + n*ncord] = roerDat[nSteps][n][c];
            }
        }
        
        //--- Node results ---
        for (int n=0; n<nnpw; n++) {
            for (int r=0; r<nrpt; r++) {
                // Each node holds a block of nodres values: raw values, the same values divided by
                // 10, then a sine/cosine pattern, each nrpt long. Example: nrpt 4, node 1, r 2
                // writes indices 14, 18 and 22.
                nodeResults[r + n*nodres] = resDat[nSteps][n][r];
                nodeResults[r + n*nodres + 1*nrpt] = resDat[nSteps][n][r] / 10;
                nodeResults[r + n*nodres + 2*nrpt] = (Math.sin(0.01 * n) * Math.cos(0.005 * n + 2 * Math.PI * r / nrpt));
            }
        }

        //--- Window info ---
        windowInfo[0] = stw1;
        // Entries 0 and 1 give the node range; entries 2 and 3 give the element range, which ends
        // one before the last node.
        windowInfo[1] = stw2;
        windowInfo[2] = stw1;
        windowInfo[3] = stw2-1;
        
        //--- Node segment map ---
        nodeSegmentMap[0] = 1;
        // The single segment runs from node 1 to this window's last node.
        nodeSegmentMap[1] = stw2;
    }
    

    public static void main(String[] args) {
        // The host name is the only argument; without it the program exits with -1.
        if ( args.length < 1 ) {
            System.err.println ( "Usage: Source_SlenderSystem2 crti_hostName" );
            System.exit (-1);
        }
      
        Source_SlenderSystem2 source = new Source_SlenderSystem2(
                args[0], "test", "Source_SlenderSystem2", 1);
        source.runSimulation(false);
    }
}
