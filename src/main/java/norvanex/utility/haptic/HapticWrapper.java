/*
 * Exposes a native haptic device library through Java methods. initialize loads two native
 * libraries and calls the native init; after that, reads (a joint data vector and button states)
 * and writes (torque, position/velocity and constraints) go straight to native code, selected by
 * an integer type. initialize must succeed before any other native method is called, because
 * calling a native method whose library is not loaded throws UnsatisfiedLinkError.
 */
package norvanex.utility.haptic;

public class HapticWrapper {

    /**
     * A missing library shows up as UnsatisfiedLinkError, which is an Error. It is rethrown as a
     * checked Exception so that callers of initialize only have to handle one exception type.
     */
    private static void loadLib() throws Exception {
        try {        
            System.loadLibrary("hd");
            // Haptic
            System.loadLibrary("haptic");

        }
        catch (UnsatisfiedLinkError e ) {
            throw new Exception( "haptic.dll or dependent libraries not found for haptic device\n" +
            		"check if haptic.dll is inluded in Mopsim\\lib, and that hd.dll is reachable through system path"
                    );
        }
    }
    
    public void initialize() throws Exception {
        loadLib();
        
        // InitHaptic is given a three-element array, but its contents are not read afterwards.
        double [] myArray = new double [3];
        
        int isInitialized = InitHaptic(myArray);
        // Only -1 counts as failure; any other return value is treated as success.
        if (isInitialized == -1) {
	         throw new Exception("Haptic could not be initialized.\n" +
	         		" remove this option from the configuration file if this device is not supported.");
        }
        
    }
    
    public double [] getData() {
        return GetVector();
    }
    
    public void disable() {
        DisableHaptic();
    }
    
    
    private native double [] GetVector();
    
    private native int InitHaptic (double [] data);
    
    private native void DisableHaptic();
    
    private native int [] getButtons();
    
    /**
     * Clones the native result so the caller gets its own array. Haptic stores this array and
     * hands it out from getButtons.
     */
    public int [] getButtonData () {
        return getButtons().clone();
    }
    
    /**
     * Haptic passes its index minus one as type and a torque scaled by Short.MAX_VALUE, so a
     * commanded value of 0.5 arrives as 16383.
     */
    public native void setTorque (int type, long pos);
    
    public native void setPosVel (int type, double [] posVel);
    
    public native void setConstraints (int type, 
            double craneMin, double craneMax, 
            double hapticMin, double hapticMax);
    
    
    /**
     * Test loop that prints every element of the data vector, converted from radians to degrees,
     * every 100 ms until the process is stopped. If initialization fails, it exits with status -1.
     */
    public static void main(String[] args) {
        HapticWrapper haptic = new HapticWrapper ();
        // initialize haptic
        try {
            haptic.initialize();
        } catch (Exception e) {
            e.printStackTrace();
            System.exit(-1);
        }
        
        double [] data;
        while (true) {
            data = haptic.getData();
            for (int i = 0; i < data.length; i++) {
                System.out.print(Math.toDegrees(data[i]) + " ");
            }
            
            System.out.println("");
            
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }    
    
}
