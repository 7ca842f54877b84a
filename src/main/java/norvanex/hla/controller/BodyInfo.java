package norvanex.hla.controller;

import norvanex.hla.guidance.WayPointTable;
import norvanex.hla.utility.BodyConfig;

/**
 * <p/>
 * BodyInfo is a stateful object keeping info about
 * controlled body. This object is used by the ControlServer
 * to transport info to the various controller dialogs.
 */
public class BodyInfo {

    /**
     * <p>
     * Index number provided by ControlServer, used for batch
     * controllimg of selected controllers.
     * </p>
     */
    private int index;

    /**
     * <p>
     * Body configuration specifying default properties for this body.
     * </p>
     */
    private BodyConfig bodyConf;

    /**
     * <p>
     * Current status of selected body.
     * </p>
     */
    private String status;

    /**
     * <p>
     * Reference position of selected body.
     * </p>
     */
    private double[] refPos = {0.0, 0.0, 0.0, 0.0, 0.0, 0.0};

    /**
     * <p>
     * Reference Velocity of selected body.
     * </p>
     */
    private double[] refVel = {0.0, 0.0, 0.0, 0.0, 0.0, 0.0};

    /**
     * <p>
     * Current position of selected body.
     * </p>
     */
    private double[] bodyPos = {0.0, 0.0, 0.0, 0.0, 0.0, 0.0};

    /**
     * <p>
     * Current velocity of selected body.
     * </p>
     */
    private double[] bodyVel = {0.0, 0.0, 0.0, 0.0, 0.0, 0.0};

    /**
     * <p>
     * Indicates assumed moving body according to the
     * Reference/Max OAC condition.
     * </p>
     */
    private boolean moving;

    /**
     * <p>
     * Indicates  body brake requested.
     * </p>
     */
    private boolean brakeRequested;

    /**
     * @param idx Index number for this body in server array type.
     * @param bc  Body configuration for the selected body..
     */
    public BodyInfo(int idx, BodyConfig bc) {
        // Only the index and the configuration are set. status stays null, and the position and
        // velocity arrays stay all zeros until their setters are called.
        index = idx;
        bodyConf = bc;
    }

    /**
     * @return Returns the moving true if body is moving. Moving means
     *         'not conform to references'.
     */
    public boolean isMoving() {
        return moving;
    }

    /**
     * @param moving The moving to set.
     */
    public void setMoving(boolean moving) {
        this.moving = moving;
    }

    /**
     * @return Returns the calculated max velocity.
     */
    public double getMaxV() {
        // Horizontal speed limit from the X and Y limits, e.g. 3 and 4 give 5.
        return Math.sqrt(bodyConf.getVMaxX() * bodyConf.getVMaxX()
                + bodyConf.getVMaxY() * bodyConf.getVMaxY());
    }


    /**
     * @return Returns the index.
     */
    public int getIndex() {
        return index;
    }

    /**
     * @return Returns the bodyID.
     */
    public String getID() {
        return bodyConf.getID();
    }

    /**
     * @return Returns the status.
     */
    public String getStatus() {
        return status;
    }

    /**
     * @return Returns the refPos.
     */
    public double[] getRefPos() {
        return refPos;
    }

    /**
     * @return Returns the refVel.
     */
    public double[] getRefVel() {
        return refVel;
    }

    /**
     * @param status The status to set.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * @param refPos The refPos to set.
     */
    public void setRefPos(double[] refPos) {
        // Stores the caller's array without copying, so later changes by the caller show up here.
        // The other array setters do the same.
        this.refPos = refPos;
    }

    /**
     * @param refVel The refVel to set.
     */
    public void setRefVel(double[] refVel) {
        this.refVel = refVel;
    }

    /**
     * @return Returns the bodyPos.
     */
    public double[] getBodyPos() {
        return bodyPos;
    }

    /**
     * @param bodyPos The bodyPos to set.
     */
    public void setBodyPos(double[] bodyPos) {
        this.bodyPos = bodyPos;
    }

    /**
     * @return Returns the bodyVel.
     */
    public double[] getBodyVel() {
        return bodyVel;
    }

    /**
     * @param bodyVel The bodyVel to set.
     */
    public void setBodyVel(double[] bodyVel) {
        this.bodyVel = bodyVel;
    }

    /**
     * @return Returns the brakeRequested.
     */
    public boolean isBrakeRequested() {
        return brakeRequested;
    }

    /**
     * @param brakeRequested The brakeRequested to set.
     */
    public void setBrakeRequested(boolean brakeRequested) {
        this.brakeRequested = brakeRequested;
    }

    public String getControlType() {
        return bodyConf.getControlType();
    }

    /**
     * @return Returns the wayPointTable.
     */
    public WayPointTable getWayPointTable() {
        return bodyConf.getWayPointTable();
    }

    /**
     * Rotates the global x,y velocity into the body frame by heading refPos[5] in radians. Heave,
     * roll and pitch are zeroed and yaw rate passes through. At heading π/2, global (1,0) becomes
     * local (0,-1).
     */
    public double[] getRefVelLocal() {
        double[] vel = new double[6];
        double[] velGlobal = refVel;
        double heading = refPos[5];
        vel[0] = velGlobal[0] * Math.cos(heading) + velGlobal[1] * Math.sin(heading);
        vel[1] = -velGlobal[0] * Math.sin(heading) + velGlobal[1] * Math.cos(heading);
        vel[2] = 0;
        vel[3] = 0;
        vel[4] = 0;
        vel[5] = refVel[5];
        return vel;
    }

    /**
     * Same rotation for the measured body velocity, using bodyPos[5] as heading.
     */
    public double[] getBodyVelLocal() {
        double[] vel = new double[6];
        double[] velGlobal = bodyVel;
        double heading = bodyPos[5];
        vel[0] = velGlobal[0] * Math.cos(heading) + velGlobal[1] * Math.sin(heading);
        vel[1] = -velGlobal[0] * Math.sin(heading) + velGlobal[1] * Math.cos(heading);
        vel[2] = 0;
        vel[3] = 0;
        vel[4] = 0;
        vel[5] = bodyVel[5];
        return vel;
    }

    public boolean isROV() {
        return bodyConf.isROV();
    }

}
