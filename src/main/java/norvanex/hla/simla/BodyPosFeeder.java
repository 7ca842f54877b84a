/*
 * Feeds one body's pose into an HLA federation by pulling a six-value pose from a PositionSource,
 * subtracting a fixed XYZ offset and publishing it as the position attribute of a registered
 * MOP.Body object. The hooks share state and depend on this order: publishAndSubscribeObjects,
 * then registerObjects, then initializeObjects, then any doTimeStepWork. Publishing sets the class
 * and attribute handles. Registration needs the class handle. Initialization needs the object
 * handle to fetch the attribute arrays that every later step writes into. finishSimulation only
 * closes the source.
 */
package norvanex.hla.simla;

import norvanex.hla.app.HLAApp;
import norvanex.hla.app.HLAException;

public class BodyPosFeeder extends HLAApp
{
    /**
     * Subtracted from the source's first three values in getPosition; for example, a source x of
     * 1050.0 with offsetX 1000.0 is published as 50.0.
     */
    private double offsetX;
    private double offsetY;
    private double offsetZ;
    
    private PositionSource posSource;
    
    private String bodyName;

    private int ch_body;
    
    private int ah_pos;
    private int ah_vel;
    private int ah_acc;
    
    private int oh_rov;
    
    /**
     * Arrays obtained from helper.getDoubleAttribute in initializeObjects; getPosition writes
     * bodyPos in place, and afterwards only attributeUpdated is called, with no values passed.
     */
    private double[] bodyPos;
    private double[] bodyVel;
    private double[] bodyAcc;
    /**
     * Six-slot scratch buffer the source fills on each read, allocated in the constructor so it
     * exists before the first getPosition call.
     */
    private double[] tmpPos;

    public BodyPosFeeder(String crtiHost, int crtiPort, String federation, String name, 
            double timeStep, String bodyName, PositionSource posSrc,
            double offsetX, double offsetY, double offsetZ)
    {
        super(crtiHost, crtiPort, federation, name, timeStep);
        
        posSource = posSrc;
        this.bodyName = bodyName;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.offsetZ = offsetZ;
        
        tmpPos = new double[6];
    }

    protected void publishAndSubscribeObjects() throws HLAException
    {
        // The source is opened before any handle lookup, so a source failure stops setup before
        // anything is published.
        posSource.initializeSource();
        
        ch_body = helper.getClassHandle("MOP.Body");
        ah_pos = helper.getClassAttributeHandle(ch_body, "position");
        ah_vel = helper.getClassAttributeHandle(ch_body, "velocity");
        ah_acc = helper.getClassAttributeHandle(ch_body, "acceleration");
        helper.publishClassAttributes(ch_body, 
                new int[] {ah_pos, ah_vel, ah_acc}, 
                new int[] {3,3,3});
    }

    protected void registerObjects() throws HLAException
    {
        oh_rov = helper.registerObject(bodyName, ch_body);
        helper.initializeObjectAttributes(oh_rov, 
                new int[] {ah_pos, ah_vel, ah_acc}, 
                new int[] {6, 6, 6});
    }

    protected void discoverObjects() throws HLAException
    {
    }
 
    protected void initializeObjects() throws HLAException
    {
        bodyPos = helper.getDoubleAttribute(oh_rov, ah_pos);
        bodyVel = helper.getDoubleAttribute(oh_rov, ah_vel);
        bodyAcc = helper.getDoubleAttribute(oh_rov, ah_acc);
        
        // Assumes each attribute array holds at least six entries. Velocity and acceleration stay
        // zero for the whole run, because only position is refreshed after this.
        for(int i = 0; i<6; ++i)
        {
            bodyPos[i] = 0.0;
            bodyVel[i] = 0.0;
            bodyAcc[i] = 0.0;
        }
        
        // Reads a real first pose so the initial update carries it rather than the zeros just
        // written.
        getPosition();
                
        helper.attributeUpdated(oh_rov, ah_pos);
        helper.attributeUpdated(oh_rov, ah_vel);
        helper.attributeUpdated(oh_rov, ah_acc);
        
        helper.sendObjectUpdates(oh_rov);
    }

    protected void doTimeStepWork(int timeStepNo, double simTime, double timeStep) throws HLAException
    {
        getPosition();

        // Only position is flagged on each step, matching the fact that only bodyPos changes.
        helper.attributeUpdated(oh_rov, ah_pos);
        helper.sendObjectUpdates(oh_rov);
        
        // Prints the step number, the offset-corrected XYZ, and the three angles converted from
        // radians to degrees, separated by tabs.
        System.out.println(timeStepNo + "\t" 
                + bodyPos[0] + "\t" + bodyPos[1] + "\t" + bodyPos[2] + "\t"
                + Math.toDegrees(bodyPos[3]) + "\t"  
                + Math.toDegrees(bodyPos[4]) + "\t"  
                + Math.toDegrees(bodyPos[5]));
    }

    protected void finishSimulation() throws HLAException
    {
        posSource.finalizeSource();
    }
    
    /**
     * The offsets apply only to the translation; the three angles from the source pass through
     * unchanged, still in radians.
     */
    private void getPosition() throws HLAException
    {
        posSource.getPosition(tmpPos);
        bodyPos[0] = tmpPos[0] - offsetX;
        bodyPos[1] = tmpPos[1] - offsetY;
        bodyPos[2] = tmpPos[2] - offsetZ;
        bodyPos[3] = tmpPos[3];
        bodyPos[4] = tmpPos[4];
        bodyPos[5] = tmpPos[5];
    }
    
}
