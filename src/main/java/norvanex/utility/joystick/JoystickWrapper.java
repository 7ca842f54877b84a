/*
 * A thin Java front end to a native joystick library. Each public method calls one native function
 * and turns a JOY_ERROR (-1) result into a JoystickException that carries the library's last error
 * message. initialize loads the library, finds a native window handle for the owning frame and
 * passes it to the native init call. Actions are then registered by id and type and mapped.
 * getActionData reads them back: it refreshes the native data, sizes a buffer to the registered
 * action count and scales the integers to doubles. The static loaded flag is shared by all
 * instances and decides whether unInitialize calls the native side at all.
 */
package norvanex.utility.joystick;

import java.awt.Component;

import javax.swing.JFrame;

/**
 * Joystick wrapper class
 */
public class JoystickWrapper {
    /**
     * Set once initJoystickDLL has run, whether or not the library was found; until then
     * unInitialize does nothing.
     */
    private static boolean loaded = false;
    private JFrame frame;
    /**
     * The value the native int functions return for failure; every wrapper method compares against
     * it.
     */
    private static final int JOY_ERROR = -1;
    /**
     * Action types passed as the type argument of registerActions; only CJ_AOT_AXIS is used in
     * these files.
     */
    public static final int CJ_AOT_AXIS = 0;
    public static final int CJ_AOT_CLICKBUTTON = 1;
    public static final int CJ_AOT_BUTTON = 2;
    public static final int CJ_AOT_POV = 3;
    private boolean isReady =false;

    /**
     * A missing library only prints to standard error here, so the failure surfaces later as an
     * UnsatisfiedLinkError from the first native call.
     */
    private static void initJoystickDLL() {
        try {
            System.loadLibrary("JoystickWrapper");
        } catch (UnsatisfiedLinkError ex) {
            System.err.println("Was not able to find library JoystickWrapper.dll");
            System.err.println("Make shure it is present in \\lib and that Djava.library.path includes this");
        }
        loaded = true;

    }

    /**
     * Initialize joystick setup
     * @param aHandle window handle to the window acquiring the driver
     * @return -1 on error
     */
    private static native int VTJoyInitC(int aHandle);

    private static native int VTJoyUnInitC();

    /**
     * @return -1 on error
     */
    private static native int VTJoyRegActionsC(int id, int type, String name, String label);

    private static native int VTJoyMapRegisteredActionsC();

    private static native int VTJoyGetNumRegisteredActionsC();

    private static native int VTJoyDeleteAllRegisteredActionsC();

    private static native int VTJoyUpdateActionDataC();

    /**
     * Fills the caller's buffer with one value per registered action; the second argument is the
     * buffer length.
     */
    private static native int VTJoyGetActionDataC(int[] actionDataBuffer, int aVal);

    private static native int VTJoyLoadConfigurationC(String aVal);

    private static native int VTJoySaveConfigurationC(String aVal);

    private static native int VTJoySelectFilteredDevicesC();

    private static native int VTJoyConfigureDeviceActionsC();

    private static native String VTJoyLastRegisteredErrorMsgC();

    /**
     * Returns the native window handle of a heavyweight component; the second argument is the
     * JVM's boot library path, and the wrapper treats a result of 0 as failure.
     */
    private static native int getHWND(Component component,String vmName);
    /**
     * Failure is signalled by returning the text JOY_ERROR instead of a number.
     */
    private static native String VTJoyGetUserTagC();

    /**
     * Takes a configuration file name; Joysticks uses it to read the tag stored with a saved
     * configuration.
     */
    private static native String VTJoyGetUserTagC(String fileName);

    private static native int VTJoySetUserTagC(String userTag);

    public JoystickWrapper(JFrame parent) {
        this.frame = parent;
    }
    /**
     * Loads the library, then initializes it with the handle of this wrapper's frame; getHWND
     * throws before VTJoyInitC runs if no handle could be obtained.
     */
    public void initialize() throws JoystickException {
        initJoystickDLL();
        int val = VTJoyInitC(getHWND(this.frame));
        if (val == JOY_ERROR) {
            throw new JoystickException("An Error occured in native library: " + VTJoyLastRegisteredErrorMsgC());
        }
    }

    public void unInitialize() throws JoystickException {

        // Skips the native call when the library load was never attempted, which lets main call
        // this before initialize.
        if (!loaded) return;

        int val = VTJoyUnInitC();

        if (val == JOY_ERROR) {
            throw new JoystickException("An Error occured in native library: " + VTJoyLastRegisteredErrorMsgC());
        }
    }

    /**
     * Registers one action: val1 is the action id, val2 one of the CJ_AOT_ types, and val3 and
     * val4 its name and label, as Joysticks and main pass them.
     */
    public void  registerActions(int val1, int val2, String val3, String val4) throws JoystickException {

       int val = VTJoyRegActionsC(val1, val2, val3, val4);
        if (val == JOY_ERROR) {
            throw new JoystickException("An Error occured in native library: " + VTJoyLastRegisteredErrorMsgC());
        }
    }

    /**
     * Called after all registerActions calls; Joysticks does this before loading or creating a
     * configuration.
     */
    public void  mapRegisteredActions() throws JoystickException {
      int val = VTJoyMapRegisteredActionsC();
        if (val == JOY_ERROR) {
            throw new JoystickException("An Error occured in native library: " + VTJoyLastRegisteredErrorMsgC());
        }
    }

    /**
     * The count sizes the buffer in getActionData, so it must match the number of actions
     * registered before mapping.
     */
    public int getNumRegisteredActions() throws JoystickException {
      int n = VTJoyGetNumRegisteredActionsC();
        if (n == JOY_ERROR) {
            throw new JoystickException("An Error occured in native library: " + VTJoyLastRegisteredErrorMsgC());
        }
        return n;
    }

    public void deleteAllRegisteredActions() throws JoystickException {
        int val = VTJoyDeleteAllRegisteredActionsC();
        if (val == JOY_ERROR) {
            throw new JoystickException("An Error occured in native library: " + VTJoyLastRegisteredErrorMsgC());
        }

    }
    /**
     * Refreshes the native action values; getActionData calls this before reading them.
     */
    private void updateActionData() throws JoystickException {
        int val = VTJoyUpdateActionDataC();
        if (val == JOY_ERROR) {
            throw new JoystickException("An Error occured in native library: " + VTJoyLastRegisteredErrorMsgC());
        }
    }

    /**
     * The buffer length is passed along so the native side knows how many values it may write.
     */
    private void getActionData(int[] actionDataBuffer) throws JoystickException {

        int val = VTJoyGetActionDataC(actionDataBuffer, actionDataBuffer.length);
        if (val == JOY_ERROR) {
             throw new JoystickException("An Error occured in native library: " + VTJoyLastRegisteredErrorMsgC());
        }

    }

    public void loadConfiguration(String val) throws JoystickException  {
        int success = VTJoyLoadConfigurationC(val);
        if (success == JOY_ERROR) {
             throw new JoystickException("An Error occured in native library: " + VTJoyLastRegisteredErrorMsgC());
        }
    }


    public void saveConfiguration(String val) throws JoystickException  {
        int success = VTJoySaveConfigurationC(val);
        if (success == JOY_ERROR) {
             throw new JoystickException("An Error occured in native library: " + VTJoyLastRegisteredErrorMsgC());
        }
    }


    public void selectFilteredDevices()  throws JoystickException{
         int success = VTJoySelectFilteredDevicesC();
        if (success == JOY_ERROR) {
             throw new JoystickException("An Error occured in native library: " + VTJoyLastRegisteredErrorMsgC());
        }
    }


    public void configureDeviceActions()throws JoystickException {
          int success = VTJoyConfigureDeviceActionsC();
        if (success == JOY_ERROR) {
             throw new JoystickException("An Error occured in native library: " + VTJoyLastRegisteredErrorMsgC());
        }
    }

    public String lastRegisteredErrorMsg() {
        return VTJoyLastRegisteredErrorMsgC();
    }

    public void setUsertag(String tag) throws JoystickException {
          int success = VTJoySetUserTagC(tag);
        if (success == JOY_ERROR) {
             throw new JoystickException("An Error occured in native library: " + VTJoyLastRegisteredErrorMsgC());
        }

    }

     /**
      * The tag text JOY_ERROR in any letter case counts as failure.
      */
     public String getUserTag() throws JoystickException {
       String tag = VTJoyGetUserTagC();
       if(tag.equalsIgnoreCase("JOY_ERROR")) {
            throw new JoystickException("An Error occured in native library: " + VTJoyLastRegisteredErrorMsgC());
        }
       return tag;
    }
       /**
        * Reads the tag saved with the given file; Joysticks compares it with the ids of its
        * current signals.
        */
       public String getUserTag(String fileName) throws JoystickException {
         String tag = VTJoyGetUserTagC(fileName);
       if(tag.equalsIgnoreCase("JOY_ERROR")) {

        }

       return tag;
    }

    /**
     * Resolves the handle passed to VTJoyInitC; a zero handle is reported as a JoystickException
     * rather than passed on.
     */
    public int getHWND(Component component) throws JoystickException {
        // the native handle belongs to the nearest heavyweight ancestor
        Component com = component;
        // A JFrame is heavyweight, so when the frame itself is passed the loop body never runs.
        while(com.isLightweight()) {
            com = com.getParent();
        }

       int hwnd = getHWND(com,System.getProperty("sun.boot.library.path"));

       if (hwnd==0) throw new JoystickException("An Error occured in native library: " + "Could not assign Window Handle");

        return hwnd;
    }

    /**
     * The order matters: update the native data, read the count, then fill a buffer of exactly
     * that size. Each raw integer is divided by 32000, so 16000 becomes 0.5 and -32000 becomes
     * -1.0. A count of 0 yields an empty array.
     */
    public double[] getActionData() throws JoystickException{
        final double D = 32000;
        updateActionData();
        int number = getNumRegisteredActions();
        int ints[] = new int[number];

        double result[]=new double[number];
        getActionData(ints);

        for(int i=0;i<number;i++) result[i]=ints[i]/D;

        return result;
    }


    public boolean isReady() {
        return isReady;
    }

    /**
     * Manual test: it registers three axis actions, opens device configuration, saves it with a
     * user tag to JoyConfig.txt in the working directory, prints the tag, selects devices and
     * uninitializes.
     */
    public static void main(String[] args) throws JoystickException {

        JFrame jf = new JFrame("Hei");
        jf.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        jf.setVisible(true);

        JoystickWrapper raadis = new JoystickWrapper(jf);
        raadis.unInitialize();
        raadis.initialize();
        raadis.deleteAllRegisteredActions();
        raadis.registerActions(0,CJ_AOT_AXIS, "hei", "hå");
        raadis.registerActions(1,CJ_AOT_AXIS, "hei2", "hå");
        raadis.registerActions(2,CJ_AOT_AXIS, "hei3", "hå");
        raadis.mapRegisteredActions();


        raadis.configureDeviceActions();
        String userDir=System.getProperty("user.dir");
        // The backslash separator builds a Windows-style path.
        String fileName=userDir+"\\JoyConfig.txt";
        raadis.setUsertag("Hva skjera?");
        raadis.saveConfiguration(fileName);


        System.out.println(raadis.getUserTag());

        raadis.selectFilteredDevices();


        raadis.unInitialize();
    }

    public JFrame getFrame() {
        return frame;
    }
}
