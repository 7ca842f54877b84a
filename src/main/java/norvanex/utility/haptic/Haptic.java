package norvanex.utility.haptic;

import java.util.HashMap;

import norvanex.hla.rigid.HapticCommandSignal;

/**
 * Singleton interface for Haptic lib.
 * 
 */
public class Haptic {

    private static Haptic instance = null;
    /**
     * Signals keyed by their 1-based index; update() only polls keys 1 through 6, so signals
     * stored under any other key are never updated.
     */
    private HashMap commandSignals; // id, HapticCommandSignal
    
    private HapticWrapper haptic = new HapticWrapper();
    private boolean isInitialized = false;
    
    // current state on buttons
    private int [] buttons = new int [2];
    
    // capture button-state
	private boolean freeze;
	private long time;
    
    
    private Haptic() {
        commandSignals = new HashMap (1);
    }
    
    /**
     * 
     * @return the single instance of haptic
     */
    public static Haptic getInstance() {
        if (instance == null) 
            instance = new Haptic();
        
        return instance;
    }
    
    /**
     * Add a new CommandSignal.
     * Note: This method will only have affect if Haptic has been initialized. 
     * 
     * @param index
     * @param cmd
     */
    public void addCommandSignal (int index, HapticCommandSignal cmd) {
        if (isInitialized) {
            // The native side takes a 0-based axis, so index 1 becomes axis 0, the same offset
            // update() uses for data[i-1].
            haptic.setConstraints (index-1, cmd.getCraneMin(), 
	            cmd.getCraneMax(), cmd.getHapticMin(), cmd.getHapticMax());
        	// Only stored after initialize(), so a signal added before initialization is dropped
        	// and update() never sees it.
        	commandSignals.put(new Integer(index), cmd);
        }
    }

    /** 
     * Initialze haptic
     * @throws Exception 
     */
    public void initialize() throws Exception {
        // Repeated calls return here without loading the libraries or initializing the device
        // again.
        if (isInitialized)
            // only initialize once
            return;
        
        haptic.initialize();    
        isInitialized = true;
    }

    /** 
     * unInitialze haptic
     */
    public void unInitializeHaptic() {
        // isInitialized stays true, so a later initialize() returns without reinitializing the
        // device.
        haptic.disable();
    }
    
    /**
     * Gets the current state on flaps
     * 
     * @return state of buttons (int [2] : [on/off, on/off])
     */
    public int[] getButtons() {
        return buttons;
    }

    /**
     * update data from haptic, set current states for flaps.
     * 
     */
    public void update() {
        if (!isInitialized) 
            return;
        
        // Read once per update; the array must have at least as many entries as the highest
        // registered index.
        double [] data = haptic.getData();
        
        // update all valid commandSignals
        for (int i = 1; i <= 6; i++) {
            
            // Missing indexes are skipped, so gaps between registered signals are allowed.
            HapticCommandSignal cmd = (HapticCommandSignal) commandSignals.get(new Integer (i));
            if (cmd != null) {
                // update buttons 
                getCurrentButtons(cmd);
                
                // Buttons are read first so the freeze toggle sees this cycle's state; while
                // frozen, the signal keeps its old value and no torque or position is sent.
                if (freezeHaptic())
                	continue;
                
                // set new state    
                cmd.set(data[i-1]);

                // set update calculations on haptic
                setCommandedTorque (cmd, i);
                setCurrentPositions (cmd, i);
            }
        }
    }
    
    // capture button press to freeze haptic for release
	private boolean freezeHaptic() {
		// check buttons
		if (buttons[0] == 1 && buttons[1] == 1 ) {
			long newtime = System.currentTimeMillis();
			// Holding both buttons toggles at most once per second, and keeps toggling every
			// second while held; time starts at 0, so the first press toggles at once.
			if (newtime > time + 1000) {
				freeze = !freeze;
				time = newtime;
				
				if (freeze) {
					System.out.println("Haptic freezed");
				}
				else
					System.out.println("Haptic free to move");
			}
		}
		
		return freeze;
	}

	/**
     * Receive signal from haptic
     * @param cmd
     */
    private void getCurrentButtons (HapticCommandSignal cmd) {
        // The field is replaced with a fresh copy, so an array a caller got from getButtons()
        // earlier keeps the old state.
        buttons = haptic.getButtonData();
        cmd.setButtons(buttons);
    }
    
    /**
     * Send signal to haptic
     * @param cmd
     * @param index
     */
    private void setCurrentPositions (HapticCommandSignal cmd, int index) {
        double [] data = cmd.getPosVel();
        
        haptic.setPosVel (index-1, data);
    }
    
    private void setCommandedTorque (HapticCommandSignal cmd, int index) {
        double commandedTorque = cmd.getCommandedData();
        // Scales to the signed 16-bit range and truncates, e.g. 0.5 gives 16383 and -1.0 gives
        // -32767; no clamping is done here.
        long signedTorque = (long) (Short.MAX_VALUE * commandedTorque);
        
        haptic.setTorque(index - 1, signedTorque);
    }
    
    
    /*
     * testing
     */
    public static void main (String [] arg) throws InterruptedException {
        Haptic haptic = Haptic.getInstance();
        
        // initialize haptic
        try {
            haptic.initialize();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Thread.sleep (100);
        
    	HapticCommandSignal cmd4;
        
        
   		// Angles are given in degrees and converted to radians with * PI/180.
   		HapticCommandSignal cmd1 = new HapticCommandSignal ("test", 6, 0, 114 * Math.PI/180, -57 * Math.PI/180, 57 * Math.PI/180);
        haptic.addCommandSignal (1, cmd1);
    
        
        HapticCommandSignal cmd2 = new HapticCommandSignal ("test", 5, -70 * Math.PI/180, 20 * Math.PI/180, 2 * Math.PI/180, 100 * Math.PI/180);
        haptic.addCommandSignal (2, cmd2);

        
        HapticCommandSignal cmd3 = new HapticCommandSignal ("test", 5, -10 * Math.PI/180, 170 * Math.PI/180, -45 * Math.PI/180, 70 * Math.PI/180);
        haptic.addCommandSignal (3, cmd3);

        cmd4 = new HapticCommandSignal ("test", 5, -320 * Math.PI/180, -38 * Math.PI/180, -320 * Math.PI/180, -38 * Math.PI/180);
        haptic.addCommandSignal (4, cmd4);

        HapticCommandSignal cmd5 = new HapticCommandSignal ("test", 5, -130 * Math.PI/180, 0 * Math.PI/180, -238 * Math.PI/180,-107 * Math.PI/180);
        cmd5.flipDirection(true);
        haptic.addCommandSignal (5, cmd5);
        
        HapticCommandSignal cmd6 = new HapticCommandSignal ("test", 6, -326 * Math.PI/180, -32 * Math.PI/180, -326 * Math.PI/180, -32 * Math.PI/180);
        haptic.addCommandSignal (6, cmd6);

        HapticCommandSignal [] commands = {
            cmd1, cmd2, cmd3, cmd4, cmd5, cmd6
        };
        
        cmd1.setCurrentPosVel (new double [] {70*Math.PI/180, 0});
        cmd2.setCurrentPosVel (new double [] {-27*Math.PI/180, 0});
        cmd3.setCurrentPosVel (new double [] {50*Math.PI/180, 0});
        while (true) {
            // update commands from haptic
            haptic.update();
            
        HapticCommandSignal cmd = commands [4];
        System.out.print(Math.toDegrees(cmd.getData()) + " ");
            
            System.out.println("");

            // pause
            Thread.sleep(100);
        }
    }
}
