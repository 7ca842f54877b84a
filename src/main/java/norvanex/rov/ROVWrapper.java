/*
 * Links Java to the native rovsim library through JNI. initialize loads the library and passes the
 * input file to the native init, and the other calls work on the state set up there. The public
 * wrappers turn flat native arrays into one row of three values per thruster, narrow doubles to
 * floats for the reference setters and trim the strings the library returns. REFFORCE and REFPOS
 * are the type codes that getReference is compared against.
 */
package norvanex.rov;

public class ROVWrapper {
    
    private String filename;
    
    public static final int REFFORCE = 0;
    public static final int REFPOS = 1;
    
    public ROVWrapper(String filename){
        this.filename = filename;
    }
    
    private native int init(String fileName);
    
    public native void step ();
    
    private native double [] getMotionC();
    
    private native double getTimeStepC();
    
    // thrusters
    
    public native int getNThrusters();
    
    private native double [] getThrusterConfigC();
    
    private native double []  getThrusterForcesC();
    
    private native int getRefTypeC();
    
    private native void setReference(float [] pos, float[]vel);
    
    private native String getThrusterNameC(int thrusterNumber);
    
    private native double [] getThrusterCapacityC();
    
    private native double [] getUmbilicalConfigC();
    
    private native void setForceReferenceC(float [] forces);
    
    private native double [] getCableForceC();
    
    private native double [] getTotalThrustCapacityC();
    
    /**
     * A missing library is only reported, so the native init called next throws
     * UnsatisfiedLinkError.
     */
    private static void loadLib(){
        try{
            System.loadLibrary("rovsim");
        }catch (UnsatisfiedLinkError ex){
            System.out.println("rovsim.dll or dependent libraries not found\n" +
                               "check if rovsim.dll is inluded in Mopsim\\lib, " +
                               "and that rovsim.dll is reachable through system path");
        }
    }
    
    /**
     * Returns the native status unchanged; ROVSim treats -1 as a bad input file.
     */
    public int initialize(){
        loadLib();
        int status = init(filename);
        return status;
    }
    
    public double [] getMotion(){
        return getMotionC();
    }
    
    public double [] getMaxThrusterCapacity(){
        // The native array holds each thruster's force and moment capacity in turn. max[0] is the
        // largest single force, max[1] the largest single moment.
        double [] thrusters = getThrusterCapacityC();
        double [] max = {0,0} ;
        for (int i=0; i<thrusters.length;i++){
            // Even entries feed max[0] and odd entries feed max[1]. Capacities {100, 20, 150, 10}
            // give {150, 20}. Because both start at 0, negative values are ignored, and an empty
            // array gives {0, 0}.
            max[i%2] = max[i%2] > thrusters[i] ? max[i%2] : thrusters[i];
        }
        return max;
    }
    
    public double [] getTotalThrustCapacity(){
        double [] tot = getTotalThrustCapacityC();
        return tot;
    }
    
    /**
     * The native array holds three values per thruster, so thruster 2 reads indices 6, 7 and 8.
     * The row count comes from getNThrusters, not from the array's length.
     */
    public double [][]  getThrusterForces(){
        double [] forces1 = getThrusterForcesC();
        int n = getNThrusters();
        double [][] forces = new double [n][3];
        for (int i=0; i< n; i++){
            forces[i][0] = forces1[i*3];
            forces[i][1] = forces1[i*3 + 1];
            forces[i][2] = forces1[i*3 + 2];
        }
        return forces;
    }
    
    public double [] getCableForce(){
        return getCableForceC();
    }
    
    // returns relative position of thrusters (MOP could use this)
    public double [][] getThrusterConfig(){
        // Uses the same layout of three values per thruster as getThrusterForces.
        double [] config1 = getThrusterConfigC();
        int n = getNThrusters();
        double [][] config = new double [n][3];
        for (int i=0; i< n; i++){
            config[i][0] = config1[i*3];
            config[i][1] = config1[i*3 + 1];
            config[i][2] = config1[i*3 + 2];
        }
        return config;
    }
    
    public String getThrusterName(int i){
        return getThrusterNameC(i).trim();
    }
    
    /**
     * Only the first six entries are narrowed to float, so both arrays need at least six.
     */
    public void setReference(double [] pos, double [] vel){
        float [] pos1 = new float [6];
        float [] vel1 = new float [6];
        for (int i=0; i<vel1.length; i++){
            pos1[i] = (float)pos[i];
            vel1[i] = (float)vel[i];
        }
        setReference(pos1,vel1);
    }
    
    public double [] getUmbilicalConfig(){
        return getUmbilicalConfigC();
    }
    
    /**
     * The six force components are narrowed to float before they are passed to the model.
     */
    public void setForceReference(double [] forces){
        float [] forces1 = new float [6];
        for (int i=0; i<forces1.length; i++){
            forces1[i] = (float)forces[i];
        }
        setForceReferenceC(forces1);
    }
    
    public String getName(){
        return getNameC().trim();
    }
    private native String getNameC();
    
    /**
     * Returns the raw native type code; ROVFederate compares it with REFFORCE.
     */
    public int getReference(){
        return getRefTypeC();
    }
    
    public double getTimestep(){
        return getTimeStepC();
    }
    
    // Test
    public static void main(String [] args){
        
        // A manual run that prints the model's configuration, then steps 1000 times while holding
        // a fixed reference of x 10, y 10, z -25 and yaw π/9. Passing float arrays calls the
        // native setReference overload directly.
        ROVWrapper rov = new ROVWrapper("rov.inn");
        rov.initialize();
        System.out.println(rov.getName());
        System.out.println(rov.getReferenceName());
        for (int i=0; i< rov.getNThrusters(); i++)
            System.out.println(rov.getThrusterName(i));
        System.out.println(rov.getRefTypeC());
        System.out.println(rov.hasUmbilical());
        float [] pos = new float[6];
        float [] vel = new float [6];
        pos[0] = 10.0f;
        pos[1] = 10.0f;
        pos[2] = -25.0f;
        pos[5] = (float)Math.PI/9;
        rov.getTotalThrustCapacity();
        double [] max = rov.getMaxThrusterCapacity();
        for (int i=0; i< max.length; i++){
            System.out.println(""+max[i]+" ");
        }
        System.out.println("");
        for (int k=0; k<1000; k++){
            rov.setReference(pos, vel);
            rov.step();
            double [] motion = rov.getMotion();
            // Only motion[2] is printed, which is the third pose entry.
            for (int i=2; i<3; i++) System.out.print(""+motion[i]+" ");
            System.out.println("");
        }
    }

    public String getReferenceName() {
        return getRefPointC().trim();
    }
    private native String getRefPointC();
    
    private native boolean hasUmbilicalC();
    public boolean hasUmbilical(){
        return hasUmbilicalC();
    }
    
}
