/*
 * Publishes a MOP.Body object, two MOP.ReferencePoint objects and two MOP.OneAxisControllable
 * objects, subscribes to reference point position and controllable value, and at each step copies
 * the first reference point's state into the body. registerObjects sizes every attribute, and
 * initializeObjects replaces the field arrays with the helper's buffers, zeroes and sends them,
 * tags the winches with iInfo 1 and 2, and then divests ownership of the reference point positions
 * and winch values. doTimeStepWork reads those buffers, so it depends on initializeObjects having
 * filled the two-row arrays, whose rows are null before that. Class and attribute handles from
 * publishAndSubscribeObjects must exist before the other hooks use them.
 */
package norvanex.hla.test;

import norvanex.hla.app.AbstractAmbassadorHelper;
import norvanex.hla.app.HLAApp;
import norvanex.hla.app.HLAException;

/**
 * Interface to HLA services.
 *
 * Template for a HLA source client object
 *
 */
public class Source_Body extends HLAApp {

    private int ch_body;
    private int ch_refPoint;
    private int ch_winch;

    private int oh_Pos1;
    private int oh_refPoint1;
    private int oh_refPoint2;
    private int oh_winch1;
    private int oh_winch2;

    private int hPos;
    private int hVel;
    private int hAcc;
    private int hRefPos;
    private int hRefVel;
    private int hRefAcc;
    private int hVal;
    private int hIinfo;


    private double[] myPos = new double[6];
    private double[] myVel = new double[6];
    private double[] myAcc = new double[6];

    /**
     * Row 0 belongs to refPoint1 and row 1 to refPoint2; rows stay null until initializeObjects
     * stores the helper buffers in them.
     */
    private double[][] myBodyRefPos = new double[2][];
    private double[][] myBodyRefVel = new double[2][];
    private double[][] myBodyRefAcc = new double[2][];

    /**
     * Row 0 is winch3 (oh_winch1) and row 1 is winch4 (oh_winch2), each a one-element value
     * buffer.
     */
    private double[][] myWinchVal = new double[2][];

    /**
     * Same row order as myWinchVal; each row holds a single iInfo integer.
     */
    private int[][] myWinchInfo = new int[2][];

    public Source_Body() {
        super("sim-host-2.example", "test", "source_body1", 0.2);
    }

    @Override
    protected void publishAndSubscribeObjects() throws HLAException {

        ch_body = helper.getClassHandle("MOP.Body");
        hPos = helper.getClassAttributeHandle(ch_body, "position");
        hVel = helper.getClassAttributeHandle(ch_body, "velocity");
        hAcc = helper.getClassAttributeHandle(ch_body, "acceleration");

        ch_refPoint = helper.getClassHandle("MOP.ReferencePoint");
        hRefPos = helper.getClassAttributeHandle(ch_refPoint, "position");
        hRefVel = helper.getClassAttributeHandle(ch_refPoint, "velocity");
        hRefAcc = helper.getClassAttributeHandle(ch_refPoint, "acceleration");

        ch_winch = helper.getClassHandle("MOP.OneAxisControllable");
        hVal = helper.getClassAttributeHandle(ch_winch, "value");
        hIinfo = helper.getClassAttributeHandle(ch_winch, "iInfo");

        // Body attributes are all published while only position is also subscribed, and the
        // reference points follow the same split; for the controllable class, value is both
        // published and subscribed while iInfo is only published.
        helper.publishClassAttributes(ch_body, new int[]{hPos, hVel, hAcc}, new int[]{3, 3, 3});

        helper.subscribeClassAttributes(ch_body, new int[]{hPos}, new int[]{3});

        helper.publishClassAttributes(ch_refPoint, new int[]{hRefPos, hRefVel, hRefAcc}, new int[]{3, 3, 3});

        helper.subscribeClassAttributes(ch_refPoint, new int[]{hRefPos}, new int[]{3});

        helper.publishClassAttributes(ch_winch, new int[]{hVal}, new int[]{3});

        helper.subscribeClassAttributes(ch_winch, new int[]{hVal}, new int[]{3});
        helper.publishClassAttributes(ch_winch, new int[]{hIinfo}, new int[]{1});
    }

    @Override
    protected void registerObjects() throws HLAException {

        oh_Pos1 = helper.registerObject("body1", ch_body);
        // Each of the three body attributes gets six elements, matching the six-element loops in
        // initializeObjects and doTimeStepWork.
        helper.initializeObjectAttributes(oh_Pos1, new int[]{hPos, hVel, hAcc}, new int[]{6, 6, 6});

        oh_refPoint1 = helper.registerObject("refPoint1", ch_refPoint);
        oh_refPoint2 = helper.registerObject("refPoint2", ch_refPoint);
        helper.initializeObjectAttributes(oh_refPoint1, new int[]{hRefPos, hRefVel, hRefAcc}, new int[]{6, 6, 6});
        helper.initializeObjectAttributes(oh_refPoint2, new int[]{hRefPos, hRefVel, hRefAcc}, new int[]{6, 6, 6});

        oh_winch1 = helper.registerObject("winch3", ch_winch);
        oh_winch2 = helper.registerObject("winch4", ch_winch);

        helper.initializeObjectAttributes(oh_winch1, new int[]{hVal, hIinfo}, new int[]{1, 1});

        helper.initializeObjectAttributes(oh_winch2, new int[]{hVal, hIinfo}, new int[]{1, 1});
    }

    @Override
    protected void initializeObjects() throws HLAException {

        // The locally created six-element arrays are dropped here for the helper's buffers, so
        // later writes to myPos, myVel and myAcc go into body1's attribute buffers.
        myPos = helper.getDoubleAttribute(oh_Pos1, hPos);

        myVel = helper.getDoubleAttribute(oh_Pos1, hVel);

        myAcc = helper.getDoubleAttribute(oh_Pos1, hAcc);


        for (int i = 0; i < 6; i++) {
            myPos[i] = 0d;
            myVel[i] = 0d;
            myAcc[i] = 0d;
        }


        helper.attributeUpdated(oh_Pos1, hPos);
        helper.attributeUpdated(oh_Pos1, hVel);
        helper.attributeUpdated(oh_Pos1, hAcc);
        helper.sendObjectUpdates(oh_Pos1);

        //..body pos1
        myBodyRefPos[0] = helper.getDoubleAttribute(oh_refPoint1, hRefPos);
        myBodyRefVel[0] = helper.getDoubleAttribute(oh_refPoint1, hRefVel);
        myBodyRefAcc[0] = helper.getDoubleAttribute(oh_refPoint1, hRefAcc);

        for (int i = 0; i < 6; i++) {
            myBodyRefPos[0][i] = 0d;
            myBodyRefVel[0][i] = 0d;
            myBodyRefAcc[0][i] = 0d;
        }
        helper.attributeUpdated(oh_refPoint1, hRefPos);
        helper.attributeUpdated(oh_refPoint1, hRefVel);
        helper.attributeUpdated(oh_refPoint1, hRefAcc);
        helper.sendObjectUpdates(oh_refPoint1);

        //..body pos2
        myBodyRefPos[1] = helper.getDoubleAttribute(oh_refPoint2, hRefPos);
        myBodyRefVel[1] = helper.getDoubleAttribute(oh_refPoint2, hRefVel);
        myBodyRefAcc[1] = helper.getDoubleAttribute(oh_refPoint2, hRefAcc);
        for (int i = 0; i < 6; i++) {
            myBodyRefPos[1][i] = 0d;
            myBodyRefVel[1][i] = 0d;
            myBodyRefAcc[1][i] = 0d;
        }

        helper.attributeUpdated(oh_refPoint2, hRefPos);
        helper.attributeUpdated(oh_refPoint2, hRefVel);
        helper.attributeUpdated(oh_refPoint2, hRefAcc);
        helper.sendObjectUpdates(oh_refPoint2);

        //..winch1
        myWinchVal[0] = helper.getDoubleAttribute(oh_winch1, hVal);
        // Only element 0 is set because each winch value was sized to one element in
        // registerObjects.
        myWinchVal[0][0] = 0d;
        helper.attributeUpdated(oh_winch1, hVal);
        helper.sendObjectUpdates(oh_winch1);

        //..winch2
        myWinchVal[1] = helper.getDoubleAttribute(oh_winch2, hVal);
        myWinchVal[1][0] = 0d;
        helper.attributeUpdated(oh_winch2, hVal);
        helper.sendObjectUpdates(oh_winch2);

        //..winchInfo1
        myWinchInfo[0] = helper.getIntegerAttribute(oh_winch1, hIinfo);
        // The two winches are told apart by iInfo: 1 for winch3 and 2 for winch4.
        myWinchInfo[0][0] = 1;
        helper.attributeUpdated(oh_winch1, hIinfo);
        helper.sendObjectUpdates(oh_winch1);
        //..winchInfo2
        myWinchInfo[1] = helper.getIntegerAttribute(oh_winch2, hIinfo);
        myWinchInfo[1][0] = 2;
        helper.attributeUpdated(oh_winch2, hIinfo);
        helper.sendObjectUpdates(oh_winch2);

        // Requested only after the zeroed values above have been sent, so the first update for
        // these attributes comes from this federate; velocity, acceleration and iInfo are not
        // divested.
        AbstractAmbassadorHelper.getAmbassador().divestAttributeOwnership(oh_refPoint1, hRefPos, 2);
        AbstractAmbassadorHelper.getAmbassador().divestAttributeOwnership(oh_refPoint2, hRefPos, 2);

        AbstractAmbassadorHelper.getAmbassador().divestAttributeOwnership(oh_winch1, hVal, 2);
        AbstractAmbassadorHelper.getAmbassador().divestAttributeOwnership(oh_winch2, hVal, 2);


    }

    @Override
    protected void discoverObjects() throws HLAException {
    }

    @Override
    protected void doTimeStepWork(int istep, double time, double dt) throws HLAException {
        // Index 5 of the reference position is printed with the heading label, next to indices 0
        // and 1.
        System.out.println("x1    : " + myBodyRefPos[0][0] + ",  y1: " + myBodyRefPos[0][1] + ",  heading1: " + myBodyRefPos[0][5]);

        // The body takes all six elements of refPoint1's position, velocity and acceleration at
        // each step, while refPoint2 and the winch values are only printed.
        for (int i = 0; i < 6; i++) {
            myPos[i] = myBodyRefPos[0][i];
            myVel[i] = myBodyRefVel[0][i];
            myAcc[i] = myBodyRefAcc[0][i];
        }

        helper.attributeUpdated(oh_Pos1, hPos);
        helper.attributeUpdated(oh_Pos1, hVel);
        helper.attributeUpdated(oh_Pos1, hAcc);
        helper.sendObjectUpdates(oh_Pos1);

        System.out.println("x2    : " + myBodyRefPos[1][0] + ",  y2: " + myBodyRefPos[1][1] + ",  heading2: " + myBodyRefPos[1][5]);
        System.out.println("winch1: " + myWinchVal[0][0]);
        System.out.println("winch2: " + myWinchVal[1][0] + "\n");


        System.out.println("istep: " + istep + "  time: " + time);
    }

    @Override
    protected void finishSimulation() throws HLAException {
    }

    public static void main(String[] args) {
        new Source_Body().runSimulation(false);
    }
}
