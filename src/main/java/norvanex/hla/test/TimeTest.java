/*
 * Exercises time stepping alone: a federate with no objects joins "test2" with the given name and
 * time step, and its step hook prints the step number whenever the current time is a whole
 * multiple of 10. The constructor starts runSimulation itself, so creating the object runs the
 * whole simulation.
 */
package norvanex.hla.test;

import norvanex.hla.app.HLAApp;
import norvanex.hla.app.HLAException;

public class TimeTest extends HLAApp {

    public TimeTest(String federateName, double timeStep){
        super("hla-host.example","test2",federateName,timeStep);
        runSimulation(false);
    }

    protected void publishAndSubscribeObjects() throws HLAException {

    }

    protected void registerObjects() throws HLAException {

    }

    protected void initializeObjects() throws HLAException {

    }

    protected void discoverObjects() throws HLAException {

    }

    protected void doTimeStepWork(int step, double time, double happening) throws HLAException {

        // Exact floating comparison: with a step of 2.5, times 10.0 and 20.0 print, while 9.999
        // would not.
        if(time % 10.0==0.0)
            System.out.println("istep: "+step+"    timeNow: "+time);
    }

    protected void finishSimulation() throws HLAException {

    }

    public static void main(String argv[]){
        // A wrong argument count only prints the usage. A missing argument or a bad number then
        // throws, and the catch prints it.
        if(argv.length!=2) System.out.println("usage -> TimeTest <federate name> <lookahed>");
        try{
            new TimeTest(argv[0],Double.parseDouble(argv[1]));
        }catch(Exception e){
            System.out.println(e.toString());
        }

    }
}
