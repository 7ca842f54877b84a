package norvanex.hla.controller;

import norvanex.hla.Ambassador_Interface;
import norvanex.hla.app.HLAAmbassadorHelper;
import norvanex.hla.app.HLAException;
import norvanex.hla.fom.MOPBody;
import norvanex.hla.utility.BodyConfig;

/**
 * <p/>
 * AbstractVesselController contains the functionality
 * common to all vessel controllers.
 * Functionality includes:
 * - discover instances of MOP.ReferencePoint and
 * MOP.Body in initialization phase,
 * - register, initialize and update the MOP.ReferencePoint
 * instance in the HLA federation.
 * the MOP.Body instance is only needed here to
 * get the initial position for the MOP.ReferencePoint.
 * <p/>
 * Update() in AbstractVesselController is a null-operation,
 * it has to be refined by subclasses.
 */
abstract public class AbstractVesselController {

    /**
     * <p>
     * <code>double</code> array containing the x,y,z, roll, pitch and
     * ref_yaw position of the current vessel.
     * </p>
     */
    protected volatile double[] refPos = {0.0, 0.0, 0.0, 0.0, 0.0, 0.0};
    /**
     * <p>
     * <code>double</code> array containing the x,y,z, roll, pitch and
     * ref_yaw velocity of the current vessel.
     * </p>
     */
    protected volatile double[] refVel = {0.0, 0.0, 0.0, 0.0, 0.0, 0.0};
    /**
     * <p>
     * <code>double</code> array containing the x,y,z, roll, pitch and
     * ref_yaw force in the current controller.
     * </p>
     */
    protected volatile double[] refForce = {0.0, 0.0, 0.0, 0.0, 0.0, 0.0};
    /**
     * <p>
     * <code>double</code> array containing the x,y,z, roll, pitch and
     * ref_yaw velocity of the current vessel in global coordinates.
     * </p>
     */
    protected double[] refVelGlobal = {0.0, 0.0, 0.0, 0.0, 0.0, 0.0};
    /**
     * <p>
     * <code>double</code> array containing the x,y,z, roll, pitch and
     * ref_yaw position of the current vessel.
     * </p>
     */
    protected double[] bodyPos = {0.0, 0.0, 0.0, 0.0, 0.0, 0.0};
    /**
     * <p>
     * <code>double</code> array containing the x,y,z, roll, pitch and
     * ref_yaw velocity of the current vessel.
     * </p>
     */
    protected double[] bodyVel = {0.0, 0.0, 0.0, 0.0, 0.0, 0.0};
    /**
     * <p>
     * Flag showing if update is needed (or it is just needed once)
     * </p>
     */
    protected boolean updated;

    /**
     * <p>
     * Time step value for the controller
     * </p>
     */
    protected double dt;

    /**
     * <p>
     * HLA identifier for the controlled object.
     * </p>
     */
    protected int objHandle;
    /**
     * <p>
     * <code>true</code> triggers stop.
     * </p>
     */
    protected volatile boolean stopRequested;

    /**
     * <p>
     * String used to identify the controller and
     * the controlled object. Inherited from bodyConfig.
     * </p>
     */
    protected String id;
    /**
     * <p>
     * Local refPosition, from where refPos has to be updated.
     * </p>
     */
    protected volatile BodyRefPos nextPosition;
    /**
     * <p>
     * Helper class for dealing with various aspects
     * of the HLA infrastructure.
     * </p>
     */
    protected static HLAAmbassadorHelper helper;
    /**
     * <p>
     * HLA identifier for the refPos attribute.
     * </p>
     */
    protected static int refPosHandle;
    /**
     * <p>
     * HLA identifier for  the refVel attribute.
     * </p>
     */
    protected static int refVelHandle;
    /**
     * <p>
     * HLA identifier for the refForce attribute.
     * </p>
     */
    protected static int refForceHandle;

    /**
     * <p>
     * true when controlled object is  within tolerances.
     * </p>
     */
    private boolean valid;
    /**
     * <p>
     * Warning distance from the control point where the
     * vessel should be, i.e. the vessel is not
     * following the request from the controller.
     * </p>
     */
    protected double maxXYDistance;
    /**
     * <p>
     * Warning x velocity in body X-direction
     * </p>
     */
    protected double vMaxX;
    /**
     * <p>
     * Warning y velocity in body Y-direction
     * </p>
     */
    protected double vMaxY;
    /**
     * <p>
     * Warning velocity in Z-direction
     * </p>
     */
    protected double vMaxZ;
    /**
     * <p>
     * Warning velocity in about the Z axis (heading)
     * </p>
     */
    protected double vMaxRot;
    /**
     * <p>
     * Warning acceleration in body X-direction
     * </p>
     */
    protected double aMaxX;
    /**
     * <p>
     * Warning acceleration in body Y-direction
     * </p>
     */
    protected double aMaxY;
    /**
     * <p>
     * Warning acceleration in Z-direction
     * </p>
     */
    protected double aMaxZ;
    /**
     * <p>
     * Warning acceleration about the Z axis (heading)
     * </p>
     */
    protected double aMaxRot;

    /**
     * <p>
     * Warning distance from next waypoint(heading) where
     * the vessel should be at the waypoint,
     * i.e. the vessel is not following the trajectory.
     * </p>
     */
    protected double limRot;
    /**
     * <p>
     * Warning distance from next waypoint'(velocity) where
     * the vessel should be at the waypoint velocity,
     * i.e. the vessel is not following the trajectory.
     * </p>
     */
    protected double vlimX;
    /**
     * <p>
     * Warning distance from next waypoint'(velocity) where
     * the vessel should be at the waypoint velocity,
     * i.e. the vessel is not following the trajectory.
     * </p>
     */
    protected double vLimY;

    /**
     * <p>
     * Logger used for logging even to different logging files.
     * </p>
     */
    protected ControlLogger logger;

    /**
     * <p>
     * Object used for local sync.
     * </p>
     */
    protected Object monitor;
    /**
     * <p>
     * HLA identified for the 'refPoint' object. This object
     * is used in the controlled object by the Sirene model.
     * </p>
     */
    protected static int chRefPoint;
    /**
     * <p>
     * HLA identifier for the cInfo attribute of AbstractVesselController
     * instances.
     * </p>
     */
    protected static int cInfoHandle;
    /**
     * <p>
     * Body configuration representative for the controlled vessel.
     * </p>
     */
    protected BodyConfig bodyConf;


    /**
     * Mandatory constructor in subclasses
     */
    AbstractVesselController(BodyConfig bc, double timeStep, Object sync) {
        // Runs once per vessel controller. Limits are copied from the body configuration at
        // construction, so later changes to that configuration do not reach this controller.
        bodyConf = bc;
        id = bc.getID();
        dt = timeStep;
        monitor = sync;
        vMaxRot = bc.getVMaxRot();
        aMaxRot = bc.getAMaxRot();
        limRot = bc.getHtol();
        vMaxY = bc.getVMaxY();
        vMaxX = bc.getVMaxX();
        vMaxZ = bc.getVMaxZ();
        aMaxY = bc.getAMaxY();
        aMaxX = bc.getAMaxX();
        aMaxZ = bc.getAMaxZ();

        maxXYDistance = bc.getXYlim();
        monitor = sync;
        setValid(true);
        // init() sets static handles that every vessel controller shares. Each new controller
        // repeats the class lookup and the publish/subscribe calls. An init() overridden in a
        // subclass runs before that subclass's own field initializers.
        init();
        helper = HLAAmbassadorHelper.getInstance();
        logger = ControlLogger.getInstance();
    }

    /**
     * Resolves the MOP.ReferencePoint class and attribute handles. Every HLA call after this
     * depends on them, so discoverObjects and updateAttributes must not run before init() has
     * finished.
     */
    protected void init() {
        try {
            helper = HLAAmbassadorHelper.getInstance();
            
            chRefPoint = helper.getClassHandle("MOP.ReferencePoint");

            refPosHandle = helper.getClassAttributeHandle(
                    chRefPoint, "position");
            refVelHandle = helper.getClassAttributeHandle(
                    chRefPoint, "velocity");
            cInfoHandle = helper.getClassAttributeHandle(
                    chRefPoint, "cInfo");
            // attrs and sizes are parallel arrays, so each size must stay at the same index as its
            // handle.
            int[] attrs = {refPosHandle, refVelHandle};
            int[] sizes = {3, 3};
            // cInfo is subscribed but never published, so this controller reads the body id from
            // it but never sends it.
            int[] subscribedAttrs = {refPosHandle, refVelHandle, cInfoHandle};
            int[] subscribedSizes = {3, 3, 4};
            
            helper.publishClassAttributes(chRefPoint, attrs, sizes);
            helper.subscribeClassAttributes(chRefPoint, subscribedAttrs, subscribedSizes);

        } catch (HLAException e) {
            // Any failure to resolve a handle or declare interest ends the whole process with
            // status 1, not just this controller.
            System.out.println(e.getMessage());
            System.exit(1);
        }
    }

    /**
     * <p>
     * Registers 'MOP.ReferencePoint' instances used internally
     * for synchronizing the simulation of the controlled ship.
     * </p>
     *
     * @throws HLAException Thrown if any problems occurs in communicating
     *                      with the HLA process.
     */
    protected void registerObjects() throws HLAException {
    }

    /**
     * <p>
     * Must be overridden
     * <p/>
     * The controller (or controller thread of control) is started after
     * the registration process is finished.
     * </p>
     */
    public void update() {
    }

    /**
     * <p>
     * Initialize controller specific objects to initial value
     * </p>
     *
     * @throws HLAException Thrown if any problems occurs in communicating
     *                      with the HLA process.
     */
    protected void initializeObjects() throws HLAException {
    }

    /**
     * <p>
     * This mehod is called during the configuration phase to get
     * the various attributes declared as controllable ativtributes
     * from the sirene model. The attributes are aquired and locked
     * so that other controllers does not interfere with values
     * as concurrency stability is not secured.
     * </p>
     * NB Plain stupid to place this method in this class. Should
     * be moved to derived (real) body controller classes.
     */
    protected void discoverObjects() {
        // Requires init() to have run, so that chRefPoint and the attribute handles are set. The
        // reference point is looked up by this controller's id.
        try {
            objHandle = helper.getObject(id, chRefPoint);
            // refPos is replaced by the array the helper returns. Values written into this array
            // afterwards are what updateAttributes sends.
            refPos = helper.getDoubleAttribute(objHandle,
                    refPosHandle);
            refVel = helper.getDoubleAttribute(objHandle,
                    refVelHandle);
            // placing the waypoint at the position HLA assigned to the body

            // making sure that we have the right value for the waypoint
            nextPosition = new BodyRefPos(refPos);

            Ambassador_Interface amb = HLAAmbassadorHelper.getAmbassador();
            // Ownership of position and velocity is taken so that updates from this federate are
            // accepted for them.
            amb.acquireAttributeOwnership(objHandle,
                    refPosHandle,
                    3);
            amb.acquireAttributeOwnership(objHandle,
                    refVelHandle,
                    3);


            // cInfo carries the body id as characters. trim() strips leading and trailing
            // characters up to U+0020, which includes NUL padding, before the id is used for the
            // lookup.
            String bodyID = new String(helper.getCharacterAttribute(objHandle,
                    cInfoHandle)).trim();
            int bodyHandle = helper.getObject(
                    bodyID, MOPBody.getInstance().classHandle());
            bodyPos = helper.getDoubleAttribute(bodyHandle,
                    MOPBody.getInstance().ah_position());
            bodyVel = helper.getDoubleAttribute(bodyHandle,
                    MOPBody.getInstance().ah_velocity());
            // refPos is 'sticky', cannot make copy of array as we need reference
            for (int i = 0; i < refPos.length; i++) {
                refPos[i] = bodyPos[i];
            }
        } catch (HLAException e) {
            // A failure here does not stop the process. The controller is only marked invalid, and
            // fields set before the failing call keep their new values.
            setValid(false);
            System.err.println("Error: Unable to configure object - " + id);
            System.err.println(e.getMessage());
        }
    }


    /**
     * <p>
     * <code>HLAObjectUpdate.pushState()</code> each time one of the controlled
     * objects has changed one of its controlled attributes
     * </p>
     * NB Plain stupid to place this method in this class. Should
     * be moved to derived real (body) controller classes.
     */
    protected void updateAttributes(int stepCounter) throws HLAException {
        // While the vessel moves, position and velocity are sent every step. When it is not moving
        // they are sent once only. Nothing shown resets updated, so after the first stationary
        // send no stationary send happens again.
        if (isMoving()) {
            helper.attributeUpdated(objHandle, refPosHandle);
            helper.attributeUpdated(objHandle, refVelHandle);
            // The timestamp is step count times step length, e.g. dt 0.1 and step 25 give 2.5.
            helper.sendObjectUpdates(objHandle, dt * stepCounter);
        } else if (!updated) {
            helper.attributeUpdated(objHandle, refPosHandle);
            helper.attributeUpdated(objHandle, refVelHandle);
            helper.sendObjectUpdates(objHandle, dt * stepCounter);
            updated = true;
        }
    }


    /**
     * <p>
     * Returns the current sirene refPos position of the current body.
     * </p>
     * NB Plain stupid to place this method in this class. Should
     * be moved to derived real (body) controller classes.
     * Non-stupid approach would have been to make the calling method in
     * GuidanceControl an Interface, but that would
     * have created a problem with the return value!!!!!!!!
     */
    public abstract BodyRefPos getBodyRefPos();


    public String getID() {
        return id;
    }

    /**
     * @return Returns the isValid.
     */
    protected boolean isValid() {
        return valid;
    }

    /**
     * @param isValid The isValid to set.
     */
    protected void setValid(boolean isValid) {
        valid = isValid;
    }


    /**
     * <p>
     * Get refPos position of the current body.
     * </p>
     *
     * @return Returns the current refPos position.
     */
    protected double[] getPosition() {
        // This and the next three getters return copies, so callers cannot change the controller's
        // state through them.
        return (double[]) refPos.clone();
    }

    /**
     * <p>
     * Get refVel velocity of the current body.
     * </p>
     *
     * @return Returns a copy of the current refVel velocity.
     */
    protected double[] getVelocity() {
        return (double[]) refVel.clone();
    }

    /**
     * <p>
     * Get the position of the current body.
     * </p>
     *
     * @return Returns a copy of the current body position.
     */
    protected double[] getBodyPosition() {
        return (double[]) bodyPos.clone();
    }

    /**
     * <p>
     * Get the velocity of the current body.
     * </p>
     *
     * @return Returns a copy of the current body velocity.
     */
    protected double[] getBodyVelocity() {
        return (double[]) bodyVel.clone();
    }

    /**
     * <p>
     * Get refined next refPos position of the current body.
     * The result depends on the control method implemented in
     * subclasses.
     * </p>
     *
     * @return Returns the current refPos position.
     */
    protected double[] getNextRefPosition() {
        // Returns the shared array itself, not a copy. Writing into it changes refPos.
        return nextPosition.getRefPosition();
    }

    /**
     * <p>
     * Get the xy distance between the current waypoint and the
     * locally maintained current refPos position of the sirene model.
     * </p>
     */
    protected double getXYDistance(double x, double y) {
        return nextPosition.getXYDistance(x, y);
    }

    /**
     * <p>
     * Get the z distance between the current waypoint and the
     * locally maintained current refPos position of the sirene model.
     * </p>
     */
    protected double getZDistance(double z) {
        return nextPosition.getZDistance(z);
    }

    /**
     * <p>
     * Get the heading distance between the current waypoint and the
     * locally maintained current refPos position of the sirene model.
     * </p>
     */
    protected double getRotationDistance(double heading) {
        return nextPosition.getRotationDistance(heading);
    }

    /**
     * <p>
     * Returns the max rotational velocity.
     * </p>
     */
    protected double getHVlim() {
        // The configured rotation limits are in degrees and are returned in radians, e.g. 90
        // becomes about 1.5708.
        return Math.toRadians(vMaxRot);
    }

    /**
     * <p>
     * Returns the max rotational acceleration.
     * </p>
     */
    protected double getHAlim() {
        return Math.toRadians(aMaxRot);
    }

    /**
     * <p>
     * Returns the max rotational limit.
     * </p>
     */
    protected double getHtol() {
        return Math.toRadians(limRot);
    }

    /**
     * <p>
     * Returns the max xy warning distance set in the configuration.
     * </p>
     */
    protected double getMaxDistance() {
        return maxXYDistance;
    }

    /**
     * <p>
     * Returns the stopRequested value to the calling thread.
     * </p>
     *
     * @return <code>true</code> if stop has been requested.
     */
    public boolean isStopRequested() {
        return stopRequested;
    }

    /**
     * <p>
     * Returns the stopRequested value to the calling thread.
     * </p>
     *
     * @return <code>true</code> if stop has been requested.
     */
    public boolean is_stopRequested() {
        // Same value as isStopRequested.
        return stopRequested;
    }

    /**
     * <p>
     * Returns the body position.
     * </p>
     */
    public double[] getBodyPos() {
        // Returns the live array, unlike getBodyPosition, so changes made by the caller become
        // controller state.
        return bodyPos;
    }

    /**
     * <p>
     * Returns the body velocity.
     * </p>
     */
    public double[] getBodyVel() {
        return bodyVel;
    }

    /**
     * <p>
     * Returs true is vessel is supposed to move..
     * <p/>
     * <p/>
     * </p>
     */
    public abstract boolean isMoving();
}
