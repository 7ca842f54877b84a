package norvanex.hla.simla;

import norvanex.hla.app.HLAApp;
import norvanex.hla.app.HLAException;

/** Reads position data from a MultiPositionSouce interface and updates
 * the position of the 6-dof position of one or multiple MOP.Body object.
 */
public class MultiBodyPosFeeder extends HLAApp {
    
    /**
     * Selects plain pass-through of the source angles; any value other than NAVIPACK_ENCODING
     * behaves this way.
     */
    public static final int DEFAULT_ENCODING = 1;
    /**
     * Flips the pitch sign and turns the heading into a Z rotation in getPosition.
     */
    public static final int NAVIPACK_ENCODING = 2;
    
    private double offsetX, offsetY, offsetZ;
    private MultiPositionSource posSource;
    
    private String[] bodyNames;
    private int nbdy;
    private int encoding;
    private int info;
    
    private int ch_body, ah_pos, ah_vel, ah_acc;
    private int[] oh_bdy;
    private double[][] bodyPos, bodyVel, bodyAcc;
    /**
     * Raw source buffer with 6 values per body, so body i sits at i*6 to i*6+5: x, y, z, then
     * three angles in radians.
     */
    private double[] tmpPos;
    
    public MultiBodyPosFeeder(String crtiHost, int crtiPort,
            String federation, String federate, double timeStep,
            String[] bodyNames, MultiPositionSource posSource,
            double offsetX, double offsetY, double offsetZ, int encoding, int info) {
        super(crtiHost, crtiPort, federation, federate, timeStep);
        this.posSource = posSource;
        this.bodyNames = bodyNames;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.offsetZ = offsetZ;
        this.encoding = encoding;
        this.info = info;
        nbdy = bodyNames.length;
        oh_bdy = new int[nbdy];
        bodyPos = new double[nbdy][];
        bodyVel = new double[nbdy][];
        bodyAcc = new double[nbdy][];
        // Sized for exactly nbdy bodies, matching the slots that getPosition reads back.
        tmpPos = new double[6 * nbdy];
    }
    
    protected void publishAndSubscribeObjects() throws HLAException {
        posSource.initializeSource();
        // Every name in bodyNames needs a body in the source. Any extra source bodies are never
        // read.
        if (posSource.getNSourceBodies() < nbdy) {
            throw new IllegalStateException("Source has insufficient data");
        }
        // get attribute and class handles for the MOP.Body object class
        ch_body = helper.getClassHandle("MOP.Body");
        ah_pos = helper.getClassAttributeHandle(ch_body, "position");
        ah_vel = helper.getClassAttributeHandle(ch_body, "velocity");
        ah_acc = helper.getClassAttributeHandle(ch_body, "acceleration");
        // publish the MOP.Body object attributes
        helper.publishClassAttributes(ch_body, new int[]{ah_pos, ah_vel, ah_acc}, new int[]{3, 3, 3});
    }
    
    protected void registerObjects() throws HLAException {
        for (int i=0; i<nbdy; i++) {
            // register the MOP.Body object class
            oh_bdy[i] = helper.registerObject(bodyNames[i], ch_body);
            // initialize MOP.Body object attributes
            helper.initializeObjectAttributes(oh_bdy[i], new int[]{ah_pos, ah_vel, ah_acc}, new int[]{6, 6, 6});
        }
    }
    
    protected void initializeObjects() throws HLAException {
        for (int i=0; i<nbdy; i++) {
            // initialize local attribute arrays
            bodyPos[i] = helper.getDoubleAttribute(oh_bdy[i], ah_pos);
            bodyVel[i] = helper.getDoubleAttribute(oh_bdy[i], ah_vel);
            bodyAcc[i] = helper.getDoubleAttribute(oh_bdy[i], ah_acc);
            // initialize to zero
            for (int j=0; j<6; j++) {
                bodyPos[i][j] = 0.0;
                bodyVel[i][j] = 0.0;
                bodyAcc[i][j] = 0.0;
            }
            // push the values to the RTI and inform other subscribers
            helper.attributeUpdated(oh_bdy[i], ah_pos);
            helper.attributeUpdated(oh_bdy[i], ah_vel);
            helper.attributeUpdated(oh_bdy[i], ah_acc);
            helper.sendObjectUpdates(oh_bdy[i]);
        }
        // one call to read all positions at initialization
        getPosition();
    }
    
    protected void discoverObjects() throws HLAException {
    }
    
    protected void doTimeStepWork(int step, double time, double timeStep) throws HLAException {
        // get current position of every body from data source, one reading per step
        getPosition();
        for (int i=0; i<nbdy; i++) {
            // mark the position attribute as updated
            helper.attributeUpdated(oh_bdy[i], ah_pos);
            // push the values to the RTI and inform other subscribers
            helper.sendObjectUpdates(oh_bdy[i]);
            // At info level 3 and above, the raw source values are printed before conversion.
            // Level 1 and above prints the converted values that were sent.
            if (info > 2) {
                System.out.println("<=  step: " + step + "\t" + bodyNames[i] + ":\t" +
                        tmpPos[i*6+0] + "\t" +
                        tmpPos[i*6+1] + "\t" +
                        tmpPos[i*6+2] + "\t" +
                        Math.toDegrees(tmpPos[i*6+3]) + "\t" +
                        Math.toDegrees(tmpPos[i*6+4]) + "\t" +
                        Math.toDegrees(tmpPos[i*6+5]));
            }
            if (info > 0) {
                System.out.println("=>  step: " + step + "\t" + bodyNames[i] + ":\t" +
                        bodyPos[i][0] + "\t" +
                        bodyPos[i][1] + "\t" +
                        bodyPos[i][2] + "\t" +
                        Math.toDegrees(bodyPos[i][3]) + "\t" +
                        Math.toDegrees(bodyPos[i][4]) + "\t" +
                        Math.toDegrees(bodyPos[i][5]));
            }
        }
    }
    
    protected void finishSimulation() throws HLAException {
        posSource.finalizeSource();
    }
    
    /**
     * Converts the whole source buffer into HLA positions. The offsets move the origin, and the
     * angles stay in radians.
     */
    private void getPosition() throws HLAException {
        posSource.getPositions(tmpPos);
        for (int i=0; i<nbdy; i++) {
            //HLA position coordinate
            bodyPos[i][0] = tmpPos[i*6+0] - offsetX;
            bodyPos[i][1] = tmpPos[i*6+1] - offsetY;
            bodyPos[i][2] = tmpPos[i*6+2] - offsetZ;
            //transfer Euler angles
            bodyPos[i][3] = tmpPos[i*6+3];
            bodyPos[i][4] = tmpPos[i*6+4];
            bodyPos[i][5] = tmpPos[i*6+5];
            //if using Navipack encoding, adjust pitch and yaw
            if (encoding == NAVIPACK_ENCODING) {
                // The pitch sign is inverted for this encoding only. Roll is passed through
                // unchanged.
                bodyPos[i][4] = -bodyPos[i][4];
                bodyPos[i][5] = 0.5 * Math.PI - bodyPos[i][5];
                if (bodyPos[i][5] < 0) {
                    bodyPos[i][5] += 2 * Math.PI;
                }
            }
        }
    }
    
}
