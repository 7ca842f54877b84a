/*
 * Runs the native ROV model as an HLA federate: it publishes the vehicle's pose and velocity, and
 * one external-force object per thruster, plus one for the umbilical if the model has one.
 * publishAndSubscribeObjects stores the reference-point handles that registerObjects uses.
 * registerObjects creates the objects and attribute arrays that initializeObjects and update fill.
 * Values are written into arrays obtained from the helper, flagged with attributeUpdated, then
 * sent with sendObjectUpdates. In position-reference mode a ReferencePoint object is read back
 * each step. In force-reference mode the last force object carries the requested force into the
 * model.
 */
package norvanex.rov;

import java.util.ArrayList;

import norvanex.hla.app.HLAApp;
import norvanex.hla.app.HLAException;
import norvanex.hla.controller.HLAUtil;
import norvanex.hla.fom.MOPBody;
import norvanex.hla.fom.MOPExternalForce;
import norvanex.hla.fom.MOPExternalForceInstance;
import norvanex.utility.joystick.Joysticks;
import norvanex.utility.kinematics.TransformationMatrix;
import norvanex.utility.kinematics.Vector3;

public class ROVFederate extends HLAApp{
    
    private int objectHandle;
    /**
     * Six-entry pose and velocity arrays of the body object, overwritten from the model's motion
     * vector, whose entries 0–5 are pose and 6–11 velocity.
     */
    private double [] pos;
    private double [] vel;
    
    
    ROVWrapper rov ;
    Joysticks joystick;
    
    private int chRefPoint;
    private int refPosHandle;
    private int refVelHandle;
    private int cInfoHandle;
    String bodyName;
    /**
     * Only set in position-reference mode; update feeds whatever these hold into the model each
     * step.
     */
    private double [] refPos;
    private double [] refVel;
    private int objectRefPos;
    private char [] cInfo;
    /**
     * One entry per model thruster in model order, and in force-reference mode one final entry for
     * the reference force; null when there are neither.
     */
    private MOPExternalForceInstance [] thrusters;
    private MOPExternalForce mopForce;
    /**
     * Reused by both rotation helpers, which reload it from the current attitude before every
     * multiplication.
     */
    private TransformationMatrix R = new TransformationMatrix();
    // holds estimated position/velocity
    // .. not used in this implementation
    private double [] pos_est;
    private double [] vel_est;
    
    private MOPExternalForceInstance umbilical;
    
    private boolean isForceRef = false;
    
    
    /**
     * The vessel must already be initialized, because its name and time step are read here before
     * anything else.
     */
    public ROVFederate(String RTIhost, int RTIport, String federationName, ROVWrapper vessel)
        {
            super(RTIhost, RTIport, federationName, vessel.getName(), vessel.getTimestep());
            
            rov = vessel;
            
            initialize();

        }
    
    private void initialize(){
        
        bodyName = rov.getName();
        // Only REFFORCE selects force mode; any other type code, such as REFPOS, is handled as a
        // position reference.
        if (rov.getReference() == ROVWrapper.REFFORCE) isForceRef = true;

    }
    
    protected void publishAndSubscribeObjects() throws HLAException {
        //PUBLISH
        HLAUtil.getInstance().publishAndSubscribe();
        // The handles stored here are needed by registerObjects and initializeObjects, so this
        // method has to run before them.
        chRefPoint  =helper.getClassHandle("MOP.ReferencePoint");
        refPosHandle = helper.getClassAttributeHandle(chRefPoint, "position");
        refVelHandle = helper.getClassAttributeHandle(chRefPoint, "velocity");
        cInfoHandle = helper.getClassAttributeHandle(chRefPoint, "cInfo");
        helper.publishClassAttributes(chRefPoint, new int [] {refPosHandle,refVelHandle,cInfoHandle}, new int [] {3,3,4});
        // SUBSCRIBE
        helper.subscribeClassAttributes(chRefPoint, new int [] {refPosHandle,refVelHandle}, new int [] {3,3});
    }
    
    @SuppressWarnings("unchecked")
    protected void registerObjects() throws HLAException {
        MOPBody mop = MOPBody.getInstance();
        // rov name
        objectHandle = helper.registerObject(bodyName, mop.classHandle());
        // Must match dimensions in body fom (in fed file)
        helper.initializeObjectAttributes(objectHandle, mop.attributeHandles(), new int [] {6,6,6,6,6});
        // pos and vel keep these arrays for the federate's lifetime; later steps write into them
        // instead of replacing them.
        pos = helper.getDoubleAttribute(objectHandle , mop.ah_position());
        vel = helper.getDoubleAttribute(objectHandle, mop.ah_velocity());
        
        // References
        if (!isForceRef){
            // In position mode a ReferencePoint object named after the model's reference is
            // registered, with cInfo sized to hold the body name.
            String refName = rov.getReferenceName();
            objectRefPos = helper.registerObject(refName, chRefPoint);
            helper.initializeObjectAttributes(objectRefPos, new int [] {refPosHandle,refVelHandle,cInfoHandle}, new int [] {6,6,bodyName.length()});
            refPos = helper.getDoubleAttribute(objectRefPos, refPosHandle);
            refVel = helper.getDoubleAttribute(objectRefPos, refVelHandle);
            cInfo = helper.getCharacterAttribute(objectRefPos, cInfoHandle);
        }
        
        // Thrusters
        mopForce = MOPExternalForce.getInstance();
        if (rov.getNThrusters() > 0 || isForceRef) {
            // One slot more than the thruster count leaves room for the reference force.
            ArrayList list = new ArrayList(rov.getNThrusters() + 1);
            for (int i = 0; i < rov.getNThrusters() ; i ++){
                list.add(rov.getThrusterName(i));
            }
            int size = list.size();
            // dynamic positioning forces are handled as regular props
            // => must register extra MOPExternalForce object here:
            if (isForceRef){
                size++;
                list.add(rov.getReferenceName());
            }
            if (size > 0){
                this.thrusters = new MOPExternalForceInstance[size];
                for (int i = 0; i < list.size() ; i++){
                    String st = (String)list.get(i);
                    this.thrusters[i] = createForce(st);
                }
            }
        }
        // Umbilical
        if (rov.hasUmbilical()){
            // The umbilical is an ordinary force object named after the body, kept apart from the
            // thrusters array.
            umbilical = createForce(bodyName + "_umbilical");
        }
    }
    
    /**
     * Registers one external-force object, sizes its five attributes and wraps the handle and the
     * attribute arrays in an instance. Inside, the local mopForce is the new instance, while
     * this.mopForce is the class descriptor that supplies the attribute handles.
     */
    private MOPExternalForceInstance createForce(String forceName) throws HLAException{
        int handle = helper.registerObject(forceName, mopForce.classHandle());
        // Make sure object instance names, cInfo.length and attackPoint.length match the fom file
        helper.initializeObjectAttributes(handle, mopForce.attributeHandles(), new int [] {1,2,bodyName.length(),6,3});
        MOPExternalForceInstance mopForce = new MOPExternalForceInstance(forceName, handle);
        mopForce.iInfoFor = helper.getIntegerAttribute(handle, this.mopForce.getAh_iInfoFor());
        mopForce.dInfoFor = helper.getDoubleAttribute(handle, this.mopForce.getAh_dInfoFor());
        mopForce.cInfoFor = helper.getCharacterAttribute(handle, this.mopForce.getAh_cInfoFor());
        mopForce.force = helper.getDoubleAttribute(handle, this.mopForce.getAh_force());
        mopForce.attackPoint = helper.getDoubleAttribute(handle, this.mopForce.getAh_attackPoint());
        return mopForce;
    }
    
    protected void initializeObjects() throws HLAException {
        MOPBody mop = MOPBody.getInstance();
        // The estimate arrays simply mirror the true pose and velocity.
        pos_est = helper.getDoubleAttribute(objectHandle, mop.ah_estPosition());
        vel_est = helper.getDoubleAttribute(objectHandle, mop.ah_estVelocity());
        // Initial position
        double [] motion = rov.getMotion();
        for (int i =0; i < 6; i++){
            pos[i] =  motion[i];
            vel[i] = motion[6+i];
            pos_est[i] = pos[i]; // Estimate not implemented
            vel_est[i] = vel[i]; // Estimate not implemented
        }
        // Initial reference
        rov.setReference(pos, new double[6]);
        helper.attributeUpdated(objectHandle, mop.ah_position());
        helper.attributeUpdated(objectHandle, mop.ah_velocity());
        helper.attributeUpdated(objectHandle, mop.ah_acceleration());
        // Estimate not implemented:
        helper.attributeUpdated(objectHandle, mop.ah_estPosition());
        helper.attributeUpdated(objectHandle, mop.ah_estVelocity());
        
        helper.sendObjectUpdates(objectHandle);
        if (!isForceRef){
            // The reference point starts where the model's reference does.
            System.arraycopy(pos, 0, refPos, 0, 6);
            // cInfo carries the body name.
            System.arraycopy(bodyName.toCharArray(), 0, cInfo, 0, bodyName.length());
            helper.attributeUpdated(objectRefPos, cInfoHandle);
            helper.attributeUpdated(objectRefPos, refPosHandle);
            helper.attributeUpdated(objectRefPos, refVelHandle);
            helper.sendObjectUpdates(objectRefPos);
            // Ownership of position and velocity is given up while cInfo stays here; update then
            // only reads these two attributes.
            helper.divestAttributeOwnership(objectRefPos, refPosHandle, 1);
            helper.divestAttributeOwnership(objectRefPos, refVelHandle, 1);
        }
        if (thrusters!= null){
            double [][] thrustConfig = rov.getThrusterConfig();
            int len = thrusters.length;
            // The reference force is excluded because thrustConfig has only getNThrusters() rows.
            // With 4 thrusters plus a reference, len is 4: entries 0–3 take rows 0–3 and entry 4
            // is set up as the reference force.
            if (isForceRef) len--;
            for (int i =0; i < len ; i++){
                initializeForce(thrusters[i], thrustConfig[i]);
            }
            // reference thruster:
            if (isForceRef){
                MOPExternalForceInstance force = thrusters[thrusters.length - 1];
                // The reference force acts at the body origin.
                initializeRefForce(force, new double [] {0,0,0});
                // this force is controlled by controller. Hence controller is the owner:
                helper.divestAttributeOwnership(force.objectHandle, mopForce.getAh_force(), 1);
            }
        }
        // Umbilical
        if (rov.hasUmbilical()){
            double [] um = rov.getUmbilicalConfig();
            initializeForce(umbilical, um);
        }
    }
    
    /**
     * Sends the fixed description of a thruster or umbilical force: the body name's length, the
     * largest single-thruster force and moment capacity (the same for every force), the body name,
     * the attack point from the first three entries of pos, and a zero six-component force. All
     * flagged attributes go out in one send. The pos parameter hides the field of the same name.
     */
    private void initializeForce(MOPExternalForceInstance force, double [] pos) throws HLAException{
        double [] maxThrust = rov.getMaxThrusterCapacity();
        force.iInfoFor[0] = bodyName.length();
        helper.attributeUpdated(force.objectHandle, mopForce.getAh_iInfoFor());
        force.dInfoFor[0] = maxThrust[0];
        force.dInfoFor[1] = maxThrust[1];
        helper.attributeUpdated(force.objectHandle, mopForce.getAh_dInfoFor());
        System.arraycopy(bodyName.toCharArray(),0 , force.cInfoFor, 0, bodyName.length());
        helper.attributeUpdated(force.objectHandle, mopForce.getAh_cInfoFor());
        System.arraycopy(pos ,0 , force.attackPoint, 0, 3);
        helper.attributeUpdated(force.objectHandle, mopForce.getAh_attackPoint());
        double [] force6dof0 = new double [] {0,0,0,0,0,0};
        System.arraycopy(force6dof0 ,0 , force.force, 0, 6);
        helper.attributeUpdated(force.objectHandle, mopForce.getAh_force());
        helper.sendObjectUpdates(force.objectHandle);
    }
    
    /**
     * Like initializeForce, but the capacities come from the whole vehicle. dInfoFor[0] is the
     * horizontal magnitude of the total thrust capacity; totals of 3 and 4 give 5. dInfoFor[1] is
     * entry 5 of the total.
     */
    private void initializeRefForce(MOPExternalForceInstance force, double [] pos) throws HLAException{
        double [] totalThrust = rov.getTotalThrustCapacity();
        force.iInfoFor[0] = bodyName.length();
        helper.attributeUpdated(force.objectHandle, mopForce.getAh_iInfoFor());
        force.dInfoFor[0] = Math.sqrt(totalThrust[0]*totalThrust[0] + totalThrust[1]*totalThrust[1]);
        force.dInfoFor[1] = totalThrust[5];
        helper.attributeUpdated(force.objectHandle, mopForce.getAh_dInfoFor());
        System.arraycopy(bodyName.toCharArray(),0 , force.cInfoFor, 0, bodyName.length());
        helper.attributeUpdated(force.objectHandle, mopForce.getAh_cInfoFor());
        System.arraycopy(pos ,0 , force.attackPoint, 0, 3);
        helper.attributeUpdated(force.objectHandle, mopForce.getAh_attackPoint());
        double [] force6dof0 = new double [] {0,0,0,0,0,0};
        System.arraycopy(force6dof0 ,0 , force.force, 0, 6);
        helper.attributeUpdated(force.objectHandle, mopForce.getAh_force());
        helper.sendObjectUpdates(force.objectHandle);
    }
    
    protected void discoverObjects() throws HLAException {
        // do nothing
    }
    
    /**
     * Only the step length is used; count and simTime are ignored.
     */
    protected void doTimeStepWork(int count, double simTime, double timeStep) throws HLAException {
        update(timeStep);
    }
    
    private void update(double timeStep) throws HLAException {
        // --- Update reference position/velocity/force
        if (isForceRef){
            // The controller that owns this force attribute writes the requested force; its first
            // three components are turned into the body frame and all six are passed to the model.
            MOPExternalForceInstance force = thrusters[thrusters.length - 1];
            double [] g = force.force;
            // Dynamic positioning
            double [] f = rotateForceToLocal(g);
            rov.setForceReference(f);
        }
        else{
            // The reference velocity is rotated by the vehicle's current yaw pos[5]. With yaw π/2
            // and refVel (1, 0), u becomes 0 and v becomes 1. Heave is passed through, roll and
            // pitch rates are zeroed, and the yaw rate comes from refVel[5].
            helper.requestAttributeUpdate(objectRefPos);
            double r = pos[5];
            double u = refVel[0] * Math.cos(r) - refVel[1] * Math.sin(r);
            double v = refVel[0] * Math.sin(r) + refVel[1] * Math.cos(r);
            double w = refVel[2]; // heave
            double p = 0;
            double q = 0;
            r = refVel[5];
            double [] vel = new double [] {u,v,w,p,q,r};
            rov.setReference(refPos, vel);
        }
        // --- DO TIMESTEP
        try{
            // An exception from the native step is only printed; the step goes on and publishes
            // whatever motion the model reports afterwards.
            rov.step();
        } catch (Exception e){
            e.printStackTrace();
        }
        // --- Copy motion vector:
        double [] motion = rov.getMotion();
        for (int i=0; i<6; i++){
            pos[i] = motion[i];
            pos_est[i] = pos[i]; // Estimate not implemented
            vel[i] = motion[6+i];
            vel_est[i] = vel[i]; // Estimate not implemented
        }
        
        // Estimated values not implemented
        MOPBody mop = MOPBody.getInstance();
        helper.attributeUpdated(objectHandle, mop.ah_position());
        helper.attributeUpdated(objectHandle, mop.ah_velocity());
        //  ... estimates are not used
        helper.attributeUpdated(objectHandle, mop.ah_estPosition());
        helper.attributeUpdated(objectHandle, mop.ah_estVelocity());
        // Unlike the start-up send, the updates in every step carry the time step.
        helper.sendObjectUpdates(objectHandle, timeStep);
        // --- Send forces to thrusters:
        if (thrusters!= null){
            double [][]  tForce = rov.getThrusterForces();
            // The loop covers only the model's thrusters, so the reference force at the end is
            // never written here. Only the first three components of each force are overwritten;
            // entries 3–5 keep the zeros written by initializeForce.
            for (int i=0; i<rov.getNThrusters(); i++){
                MOPExternalForceInstance force = thrusters[i];
                double [] g = rotateForceToGlobal(tForce[i]);
                System.arraycopy(g, 0 , force.force, 0, 3);
                helper.attributeUpdated(force.objectHandle, mopForce.getAh_force());
                helper.sendObjectUpdates(force.objectHandle, timeStep);
            }
        }
        // --- Send cable forces
        if (rov.hasUmbilical()){
            // The cable force is published with all six components exactly as the model reports
            // them, without rotation.
            System.arraycopy(rov.getCableForce(), 0 , umbilical.force, 0, 6);
            helper.attributeUpdated(umbilical.objectHandle, mopForce.getAh_force());
            helper.sendObjectUpdates(umbilical.objectHandle, timeStep);
        }
        
    }
    
    private double [] rotateForceToGlobal(double [] localForce){
        // The matrix is built from the body's roll, pitch and yaw in pos[3..5].
        R.update(pos[3],pos[4],pos[5]);
        Vector3 f = new Vector3(localForce[0], localForce[1], localForce[2]);
        f = R.mult(f); 
        return new double [] {f.getX(), f.getY(), f.getZ()};
    }
    
    private double [] rotateForceToLocal(double [] globalForce){
        // Uses the negated attitude angles; the moment components 3–5 are passed through without
        // rotation.
        R.update(-pos[3],-pos[4],-pos[5]);
        Vector3 f = new Vector3(globalForce[0], globalForce[1], globalForce[2]);
        f = R.mult(f);
        return new double [] {f.getX(),f.getY(),f.getZ(),globalForce[3],globalForce[4],globalForce[5]};
    }
    
    protected void finishSimulation() throws HLAException {
    }
    
}
