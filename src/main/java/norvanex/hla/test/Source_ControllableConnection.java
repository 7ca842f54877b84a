/*
 * Runs a test federate that publishes one body and two controllable-connection objects, then moves
 * the body over time. publishAndSubscribeObjects looks up the class and attribute handles and
 * builds the handle arrays. registerObjects needs those handles: it registers the three objects
 * and sizes their attributes. initializeObjects then fetches the attribute arrays, writes starting
 * values and sends them once per object. It also gives up ownership of the connections' position
 * and velocity. doTimeStepWork rewrites three body position components and their estimates each
 * step and sends them timestamped with estTime.
 */
package norvanex.hla.test;

import norvanex.hla.app.HLAAmbassadorHelper;
import norvanex.hla.app.HLAApp;
import norvanex.hla.app.HLAException;

public class Source_ControllableConnection extends HLAApp {
    private HLAAmbassadorHelper helper;

    /**
     * Type codes passed with each handle array when publishing or subscribing; each code matches
     * the handle at the same index.
     */
    private static final int INT = 1;
    private static final int DOUBLE = 3;
    private static final int CHAR = 4;

    private int ch_body;
    private int ch_ctCon;
    private int ah_bodyPos;
    private int ah_bodyVel;
    private int ah_bodyAcc;
    private int ah_bodyPosEst;
    private int ah_bodyVelEst;
    private int ah_ctConIInfo;
    private int ah_ctConCBody;
    private int ah_ctConPos;
    private int ah_ctConVel;

    /**
     * Built once in publishAndSubscribeObjects and reused in registerObjects, so their order fixes
     * the order of every type-code and size array passed with them.
     */
    private int[] ahs_body;
    private int[] ahs_ctCon;

    private int oh_barge;
    private int oh_ctSB;
    private int oh_ctBB;
    
    /**
     * Fetched from the helper in initializeObjects and written in place; sendObjectUpdates is
     * given no values, so these must be the arrays the helper sends from.
     */
    private double[] oah_bodyPos;
    private double[] oah_bodyVel;
    private double[] oah_bodyAcc;
    private double[] oah_bodyPosEst;
    private double[] oah_bodyVelEst;

    private int[] oah_ctIInfoSB;
    private char[] oah_ctCBodySB;
    private double[] oah_ctPosSB;
    private double[] oah_ctVelSB;
    
    private int[] oah_ctIInfoBB;
    private char[] oah_ctCBodyBB;
    private double[] oah_ctPosBB;
    private double[] oah_ctVelBB;

    
    public Source_ControllableConnection(String host, String federation,
            String simulatorHlaName, double timeStep) {
        super(host, federation, simulatorHlaName, timeStep);

        helper = HLAAmbassadorHelper.getInstance();
    }

    /**
     * Must run before registerObjects, which uses the handles and handle arrays set here; the
     * connection class is both subscribed to and published with the same four attributes.
     */
    protected void publishAndSubscribeObjects() throws HLAException {
        ch_body   = helper.getClassHandle("MOP.Body");
        ch_ctCon  = helper.getClassHandle("MOP.ControllableConnection");

        ah_bodyPos = helper.getClassAttributeHandle(ch_body, "position");
        ah_bodyVel = helper.getClassAttributeHandle(ch_body, "velocity");
        ah_bodyAcc = helper.getClassAttributeHandle(ch_body, "acceleration");
        ah_bodyPosEst = helper.getClassAttributeHandle(ch_body, "est_position");
        ah_bodyVelEst = helper.getClassAttributeHandle(ch_body, "est_velocity");

        ah_ctConIInfo = helper.getClassAttributeHandle(ch_ctCon, "iInfo");
        ah_ctConCBody = helper.getClassAttributeHandle(ch_ctCon, "cBody");
        ah_ctConPos   = helper.getClassAttributeHandle(ch_ctCon, "position");
        ah_ctConVel   = helper.getClassAttributeHandle(ch_ctCon, "velocity");

        ahs_body   = new int[] { ah_bodyPos, ah_bodyVel, ah_bodyAcc, ah_bodyPosEst, ah_bodyVelEst };
        ahs_ctCon  = new int[] { ah_ctConIInfo, ah_ctConCBody, ah_ctConPos, ah_ctConVel };

        // Publish all attributes we send
        helper.publishClassAttributes(ch_body, ahs_body,
            new int[] { DOUBLE, DOUBLE, DOUBLE, DOUBLE, DOUBLE });

        // Subscribe to all relevant controllable connection information
        helper.subscribeClassAttributes(ch_ctCon, ahs_ctCon,
            new int[] { INT, CHAR, DOUBLE, DOUBLE });

        // Publish all relevant controllable connection information
        helper.publishClassAttributes(ch_ctCon, ahs_ctCon,
            new int[] { INT, CHAR, DOUBLE, DOUBLE });
    }

    /**
     * The sizes set here bound every later write: six doubles per body attribute, and four ints,
     * sixteen chars and six doubles per connection attribute, which the loops and string copies in
     * initializeObjects stay within.
     */
    protected void registerObjects() throws HLAException {
        oh_barge  = helper.registerObject("GEOFJORD", ch_body);
        oh_ctSB  = helper.registerObject("Crane_CP", ch_ctCon);
        oh_ctBB  = helper.registerObject("Crane_CP_BB", ch_ctCon);

        helper.initializeObjectAttributes(oh_barge, ahs_body,
            new int[] { 6, 6, 6, 6, 6 });
        helper.initializeObjectAttributes(oh_ctSB, ahs_ctCon,
            new int[] { 4, 16, 6, 6 });
        helper.initializeObjectAttributes(oh_ctBB, ahs_ctCon,
            new int[] { 4, 16, 6, 6 });
    }

    /**
     * Each object goes through the same sequence: fetch its arrays, fill them, flag every
     * attribute, then send. The two connections then divest position and velocity.
     */
    protected void initializeObjects() throws HLAException {
        // Barge data
        oah_bodyPos = helper.getDoubleAttribute(oh_barge, ah_bodyPos);
        oah_bodyVel = helper.getDoubleAttribute(oh_barge, ah_bodyVel);
        oah_bodyAcc = helper.getDoubleAttribute(oh_barge, ah_bodyAcc);
        oah_bodyPosEst = helper.getDoubleAttribute(oh_barge, ah_bodyPosEst);
        oah_bodyVelEst = helper.getDoubleAttribute(oh_barge, ah_bodyVelEst);
        // Bound 6 matches the body attribute sizes from registerObjects; a larger bound would
        // index past the arrays.
        for (int i = 0; i < 6; i++) {
            oah_bodyPos[i] = 0;
            oah_bodyVel[i] = 0;
            oah_bodyAcc[i] = 0;
            oah_bodyPosEst[i] = 0;
            oah_bodyVelEst[i] = 0;
        }
        // Modify barge data
        oah_bodyPos[0] = 100.0; // Move body 100 m in X direction
        oah_bodyPos[1] = 10.0;  // Move body 10 m in Y direction
        // Estimates start equal to the true position, so both agree before the first time step.
        oah_bodyPosEst[0] = 100.0;
        oah_bodyPosEst[1] = 10.0;
        // Send barge data
        helper.attributeUpdated(oh_barge, ah_bodyPos);
        helper.attributeUpdated(oh_barge, ah_bodyVel);
        helper.attributeUpdated(oh_barge, ah_bodyAcc);
        helper.attributeUpdated(oh_barge, ah_bodyPosEst);
        helper.attributeUpdated(oh_barge, ah_bodyVelEst);
        // Sent without a timestamp, unlike the per-step updates in doTimeStepWork.
        helper.sendObjectUpdates(oh_barge);
        
        // SB crane CP
        oah_ctIInfoSB = helper.getIntegerAttribute(oh_ctSB, ah_ctConIInfo);
        oah_ctCBodySB = helper.getCharacterAttribute(oh_ctSB, ah_ctConCBody);
        oah_ctPosSB = helper.getDoubleAttribute(oh_ctSB, ah_ctConPos);
        oah_ctVelSB = helper.getDoubleAttribute(oh_ctSB, ah_ctConVel);
        // Modify SB crane CP
        oah_ctIInfoSB[0] = 1;
        oah_ctIInfoSB[1] = 0;
        oah_ctIInfoSB[2] = 3;
        oah_ctIInfoSB[3] = 6;
        String craneCpNameSb = "Crane_CP_SB";
        // "Crane_CP_SB" has 11 characters, copied from index 0 into the 16-char attribute; the
        // last five entries are not written here.
        craneCpNameSb.getChars(0, craneCpNameSb.length(), oah_ctCBodySB, 0);
        for (int i = 0; i < 6; i++) {
            oah_ctPosSB[i] = 0.0;
            oah_ctVelSB[i] = 0.0;
        }
        oah_ctPosSB[0] = 10.0; // ForeAft
        oah_ctPosSB[1] = 15.0; // MidShip
        oah_ctPosSB[2] = 19.0; // Height
        // Send SB crane CP
        helper.attributeUpdated(oh_ctSB, ah_ctConIInfo);
        helper.attributeUpdated(oh_ctSB, ah_ctConCBody);
        helper.attributeUpdated(oh_ctSB, ah_ctConPos);
        helper.attributeUpdated(oh_ctSB, ah_ctConVel);
        helper.sendObjectUpdates(oh_ctSB);
        // Ownership is divested only after the send, so the starting position and velocity go out
        // while this federate still owns them; nothing later in this class writes them again.
        helper.divestAttributeOwnership(oh_ctSB, ah_ctConPos, 1);
        helper.divestAttributeOwnership(oh_ctSB, ah_ctConVel, 1);

        // BB crane CP
        oah_ctIInfoBB = helper.getIntegerAttribute(oh_ctBB, ah_ctConIInfo);
        oah_ctCBodyBB = helper.getCharacterAttribute(oh_ctBB, ah_ctConCBody);
        oah_ctPosBB = helper.getDoubleAttribute(oh_ctBB, ah_ctConPos);
        oah_ctVelBB = helper.getDoubleAttribute(oh_ctBB, ah_ctConVel);
        // Modify BB crane CP
        oah_ctIInfoBB[0] = 1;
        oah_ctIInfoBB[1] = 0;
        oah_ctIInfoBB[2] = 3;
        oah_ctIInfoBB[3] = 6;
        String craneCpNameBb = "Crane_CP_BB";
        craneCpNameBb.getChars(0, craneCpNameBb.length(), oah_ctCBodyBB, 0);
        for (int i = 0; i < 6; i++) {
            oah_ctPosBB[i] = 0.0;
            oah_ctVelBB[i] = 0.0;
        }
        oah_ctPosBB[0] = 10.0; // ForeAft
        // Same set-up as the SB point except MidShip is negated, -15 instead of 15, placing it on
        // the other side.
        oah_ctPosBB[1] = -15.0; // MidShip
        oah_ctPosBB[2] = 19.0; // Height
        // Send BB crane CP
        helper.attributeUpdated(oh_ctBB, ah_ctConIInfo);
        helper.attributeUpdated(oh_ctBB, ah_ctConCBody);
        helper.attributeUpdated(oh_ctBB, ah_ctConPos);
        helper.attributeUpdated(oh_ctBB, ah_ctConVel);
        helper.sendObjectUpdates(oh_ctBB);
        helper.divestAttributeOwnership(oh_ctBB, ah_ctConPos, 1);
        helper.divestAttributeOwnership(oh_ctBB, ah_ctConVel, 1);
    }

    protected void discoverObjects() throws HLAException {
        // No objects to discover, they are just published and subscribed to
    }

    /**
     * Body position components 2 to 4 follow sines with a 10 s period; component 2 has amplitude
     * 1, components 3 and 4 have 5 and 2.5 degrees converted to radians, with phase leads of pi/8
     * and pi/4. Example at time 2.5: component 2 is sin(pi/2) = 1.0, component 3 is 0.0873 *
     * cos(pi/8) ≈ 0.0806.
     */
    protected void doTimeStepWork(int nSteps, double time, double estTime)
            throws HLAException {
        // Oscillate position components 2-4 with a 10 s period
        oah_bodyPos[2] = Math.sin(2.0 * Math.PI * time / 10.0);
        oah_bodyPos[3] = 5.0*Math.PI/180.0 * Math.sin(2.0 * Math.PI * time / 10.0 + Math.PI/8.0);
        oah_bodyPos[4] = 2.5*Math.PI/180.0 * Math.sin(2.0 * Math.PI * time / 10.0 + Math.PI/4.0);

        // Same formulas driven by estTime, so the estimate equals the value the true position
        // reaches at estTime.
        oah_bodyPosEst[2] = Math.sin(2.0 * Math.PI * estTime / 10.0);
        oah_bodyPosEst[3] = 5.0*Math.PI/180.0 * Math.sin(2.0 * Math.PI * estTime / 10.0 + Math.PI/8.0);
        oah_bodyPosEst[4] = 2.5*Math.PI/180.0 * Math.sin(2.0 * Math.PI * estTime / 10.0 + Math.PI/4.0);

        // Send all relevant data
        helper.attributeUpdated(oh_barge, ah_bodyPos);
        helper.attributeUpdated(oh_barge, ah_bodyPosEst);
        // Only position and its estimate are flagged; velocity, acceleration and estimated
        // velocity keep the zeros written in initializeObjects.
        helper.sendObjectUpdates(oh_barge, estTime);
    }

    protected void finishSimulation() throws HLAException {
    }

    public static void main(String[] args) {
        // Connects on the local host to federation "test" with a 0.1 s time step.
        Source_ControllableConnection client = new
            Source_ControllableConnection("127.0.0.1", "test", "simo", 0.1d);
        client.runSimulation(false);
    }
}
