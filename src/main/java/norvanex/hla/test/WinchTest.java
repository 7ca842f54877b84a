/*
 * Reads MOP.SimpleTimeSeries objects. It subscribes to their iInfo, chanID and ts attributes,
 * fetches those three arrays for each object found at discovery, and prints each channel ID. Each
 * step then prints the first three ts values of every object from the arrays stored at discovery.
 * The constructor does not run the simulation; main calls runSimulation after construction.
 */
package norvanex.hla.test;

import norvanex.hla.app.HLAApp;
import norvanex.hla.app.HLAException;

public class WinchTest extends HLAApp {

    //class handles
    private  int ch_controllable, oh_simpleTS[], ch_simpleTS, ah_value, ah_iInfo, ah_chID, ah_ts;
    private  char[][] id;
    private  int[][] info;
    private  double[][] result;
    private  double[] cntrl_value;


    public WinchTest() {
        super("localhost","test","WinchTest",1.0);
        System.out.println("Initialized");
    }

    protected void publishAndSubscribeObjects() throws HLAException {
        //class handles
        ch_simpleTS = helper.getClassHandle("MOP.SimpleTimeSeries");

        //attribute handles simple time series
        ah_iInfo = helper.getClassAttributeHandle(ch_simpleTS, "iInfo");
        ah_chID = helper.getClassAttributeHandle(ch_simpleTS, "chanID");
        ah_ts = helper.getClassAttributeHandle(ch_simpleTS, "ts");
        //subscribe simple time series
        helper.subscribeClassAttributes(ch_simpleTS, new int[]{ah_iInfo,ah_chID, ah_ts}, new int[]{1, 4, 3});
    }

    protected void initializeObjects() throws HLAException {

    }

    protected void registerObjects() throws HLAException{
    }

    protected void discoverObjects() throws HLAException {
        oh_simpleTS = helper.getObjects(ch_simpleTS);

        // Three arrays indexed like oh_simpleTS, so entry i of id, info and result belongs to
        // object i.
        id = new char[oh_simpleTS.length][];
        info = new int[oh_simpleTS.length][];
        result = new double[oh_simpleTS.length][];
        for (int i=0; i<oh_simpleTS.length;i++){
            id[i]= helper.getCharacterAttribute(oh_simpleTS[i],ah_chID);
            info[i] = helper.getIntegerAttribute(oh_simpleTS[i],ah_iInfo);
            result[i] = helper.getDoubleAttribute(oh_simpleTS[i],ah_ts);
            // chanID arrives as characters and is turned into a String for printing.
            System.out.println("ID : "+new String(id[i]));
        }
        
    }

    protected void doTimeStepWork(int i, double timeNow, double deltaT) throws HLAException {
        int cnt=0;
        for (int l=0;l<oh_simpleTS.length;l++){
                // Prints entries 0 to 2 of each ts array without reading them again; a ts array
                // shorter than three would throw here.
                System.out.println("value: "+result[l][0]+","+result[l][1]+","+result[l][2]);
        }
        System.out.print("\n\n");
        int one=1;
        
    }

    protected void finishSimulation() throws HLAException {
        
    }

    public static void main(String args[]) {
        new WinchTest().runSimulation(false);
    }
}
