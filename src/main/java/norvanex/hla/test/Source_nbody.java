/*
 * Drives a fixed set of five bodies through the hook methods of HLAApp and moves them by fixed
 * increments each time step. publishAndSubscribeObjects must run first, because it fills the class
 * and attribute handles that the later hooks use. registerObjects then fills myBodyHandle.
 * initializeObjects reads the attribute arrays for those handles, sets them to their starting
 * values and sends them. doTimeStepWork changes the same arrays again and sends them with a
 * timestamp taken from the step number.
 */
package norvanex.hla.test;

import norvanex.hla.app.HLAApp;
import norvanex.hla.app.HLAException;

public class Source_nbody extends HLAApp
{
    /**
     * Count of bodies, which sets the size of all four per-body arrays and the register and
     * initialize loops.
     */
    private static final int nbody = 5;

    // HLA specific objects, handles etc.
    private int istat;
    
    private int ch_body;     // class handle
    private int hPos;        // attribute handle
    private int hVel;        // attribute handle
    private int hAcc;        // attribute handle

    /**
     * Index i of these arrays refers to the same body: its object handle, plus the position,
     * velocity and acceleration arrays read from that handle.
     */
    private int[] myBodyHandle = new int[nbody];
    private double[][] myBodyPos = new double[nbody][];
    private double[][] myBodyVel = new double[nbody][];
    private double[][] myBodyAcc = new double[nbody][];

    // **********************************************************
    // Public object access
    // Constructor
    public Source_nbody()
    {
        super("mt51pc-8", "test", "Source_nbody", 1.0);
    }

    protected void publishAndSubscribeObjects() throws HLAException
	{
        // The class and attribute handles stored here are needed by registerObjects and
        // initializeObjects, so this hook has to run before them.
        ch_body = helper.getClassHandle("MOP.Body");
        hPos = helper.getClassAttributeHandle(ch_body, "position");
        hVel = helper.getClassAttributeHandle(ch_body, "velocity");
        hAcc = helper.getClassAttributeHandle(ch_body, "acceleration");
        helper.publishClassAttributes(ch_body,
                                new int[]{hPos, hVel, hAcc},
                                new int[]{3, 3, 3});
    }

    protected void registerObjects() throws HLAException
	{
        for (int i = 0; i < nbody; i++)
		{
            // Each body gets the name java_body_ plus a 1-based number, so index 0 is registered
            // as java_body_1.
            myBodyHandle[i] = helper.registerObject("java_body_" + (i+1),ch_body);
            helper.initializeObjectAttributes(myBodyHandle[i], new int[]{hPos, hVel, hAcc},
                new int[]{6,6,6});   
        }
    }

    protected void initializeObjects() throws HLAException
    {
        for (int i = 0; i < nbody; i++)
        {
            // The arrays come from the helper, and later steps write straight into them before
            // marking each attribute updated.
            myBodyPos[i] = helper.getDoubleAttribute(myBodyHandle[i], hPos);
            myBodyVel[i] = helper.getDoubleAttribute(myBodyHandle[i], hVel);
            myBodyAcc[i] = helper.getDoubleAttribute(myBodyHandle[i], hAcc);
            for (int j = 0; j < 5; j++)
            {
               myBodyPos[i][j] = 0.0;
               myBodyVel[i][j] = 0.0;
               myBodyAcc[i][j] = 0.0;
            }
            // Bodies are spaced 100 apart on the second component, so body 3 starts at 300.0 while
            // its other components stay 0.0.
            myBodyPos[i][1] = 100.0*i;
            helper.attributeUpdated(myBodyHandle[i], hPos);
            helper.attributeUpdated(myBodyHandle[i], hVel);
            helper.attributeUpdated(myBodyHandle[i], hAcc);
            helper.sendObjectUpdates(myBodyHandle[i]);
        }
    }

    protected void discoverObjects() throws HLAException
    {
    }

    protected void doTimeStepWork(int time, double step, double timestep) throws HLAException
    {
        // The bound of 5 matches nbody, so every registered body moves by the same increments on
        // each step.
        for (int j = 0; j < 5; j++)
        {
            myBodyPos[j][0] += 1.0;
            myBodyPos[j][1] += 0.1;
            myBodyPos[j][2] += 0.0;
            myBodyVel[j][0] += -1.0;
            myBodyVel[j][1] += -0.1;
            myBodyVel[j][2] += 0.0;
            helper.attributeUpdated(myBodyHandle[j], hPos);
            helper.attributeUpdated(myBodyHandle[j], hVel);
            // The integer step number becomes the double timestamp, so step 7 is sent at 7.0.
            helper.sendObjectUpdates(myBodyHandle[j], 1.0*time);
        }
    }

    protected void finishSimulation() throws HLAException
    {
    }
    
    public static void main(String[] args)
    {
        Source_nbody source_nbody = new Source_nbody();
        source_nbody.runSimulation(false);
    }
}
