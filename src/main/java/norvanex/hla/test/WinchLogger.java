/*
 * Logs the value attribute of every MOP.OneAxisControllable object. It subscribes to that
 * attribute, reads and prints each object's value at discovery, and reprints all of them every
 * fifth step. Only the object handles found at discovery are read later. The constructor runs the
 * whole simulation.
 */
package norvanex.hla.test;

import norvanex.hla.app.HLAApp;
import norvanex.hla.app.HLAException;

public class WinchLogger extends HLAApp {

    double lookahead = 0.2;

    //handles
    private int ch_winch, ahVal, objects[];
    private double[][] values;

    public WinchLogger(){
        super("localhost","test","wlog",1.0);
        runSimulation(false);
    }
    protected void publishAndSubscribeObjects() throws HLAException {
        ch_winch = helper.getClassHandle("MOP.OneAxisControllable");
        ahVal = helper.getClassAttributeHandle(ch_winch,"value");

        helper.subscribeClassAttributes(ch_winch,
                new int[]{ahVal},
                new int[]{3});
    }

    protected void registerObjects() throws HLAException {

    }

    protected void initializeObjects() throws HLAException {

    }

    protected void discoverObjects() throws HLAException {
        objects = helper.getObjects(ch_winch);
        // The rows are one-element placeholders; each is replaced by the array getDoubleAttribute
        // returns, and only entry 0 is printed.
        values = new double[objects.length][1];
        for(int i=0;i<objects.length;i++){
            values[i] = helper.getDoubleAttribute(objects[i],ahVal);
            System.out.println(helper.getObjectName(objects[i])+": "+values[i][0]);
        }
    }

    protected void doTimeStepWork(int step, double time, double stepSize) throws HLAException {
        // Prints only on steps divisible by 5, such as 5, 10 and 15.
        if(step%5==0){
            for(int j=0; j<objects.length;j++){
                values[j] = helper.getDoubleAttribute(objects[j],ahVal);
                System.out.println(helper.getObjectName(objects[j])+": "+values[j][0]);
            }
        }
    }

    protected void finishSimulation() throws HLAException {

    }

    public static void main(String args[]){
        new WinchLogger();
    }
}
