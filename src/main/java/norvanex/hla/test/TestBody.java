/*
 * Joins the federation "test" as source_body1 through HLAApp, subscribes only to the position of
 * MOP.Body, and at discovery lists every Body object by handle and name. The registration,
 * initialisation, step and finishing hooks are empty, so nothing more happens after discovery.
 */
package norvanex.hla.test;

import norvanex.hla.app.HLAApp;
import norvanex.hla.app.HLAException;

public class TestBody extends HLAApp {

    //helper information
    private int ch_body, oh_Pos1;
    private int hPos, hVel, hAcc;
    private double  myPos[] = new double[6],
                    myVel[] = new double[6],
                    myAcc[] = new double[6];

    private int hlaObject;
    private double[] myBodyPos;

   
    public TestBody(){
        // This test passes an explicit port, 8989, along with host, federation, name and 0.2.
        super("203.0.113.10",8989,"test","source_body1",0.2);
    }

    protected void publishAndSubscribeObjects() throws HLAException{
        //class handles
        ch_body= helper.getClassHandle("MOP.Body");
        System.out.println(ch_body);

        //attribute handles
        hPos=helper.getClassAttributeHandle(ch_body,"position");
        hVel=helper.getClassAttributeHandle(ch_body,"velocity");
        // Velocity and acceleration handles are looked up, but only position is subscribed.
        hAcc=helper.getClassAttributeHandle(ch_body,"acceleration");
        
        //subscribe classes:
        //body
        helper.subscribeClassAttributes(ch_body,
                    new int[]{hPos},
                    new int[]{3});
    }

    protected void registerObjects() throws HLAException{

    }

    protected void initializeObjects() throws HLAException{

    }

    protected void discoverObjects() throws HLAException{
        int [] objects = helper.getObjects(ch_body);
        // Handle and name of each body are printed without line breaks; a single newline follows
        // the whole list.
        for(int i= 0; i< objects.length;i++)
            System.out.print(objects[i]+" "+helper.getObjectName(objects[i]));
        System.out.println("");

    }

    protected void doTimeStepWork(int i, double timeNow,double deltaT) throws HLAException{

    }

    protected void finishSimulation() throws HLAException{
        
    }

    public static void main(String argv[]){
        // The simulation runs from main, after construction.
        new TestBody().runSimulation(true);
    }
}
