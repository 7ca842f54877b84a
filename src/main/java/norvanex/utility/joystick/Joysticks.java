/*
 * Process-wide joystick manager that binds an ordered list of CommandSignal objects to native axis
 * actions through one JoystickWrapper. configure initializes the wrapper and registers one axis
 * action per signal, in list order. It then maps the actions and makes sure the saved
 * configuration file was made for these signals, creating a new one otherwise. After that, update
 * copies scaled axis values into the signals in the same order. Configuration steps run while
 * holding the ConfigMonitor's lock, with its configuring flag set. Signals, frame and file name
 * must be set before configure runs.
 */
package norvanex.utility.joystick;

import java.awt.Container;
import java.awt.FlowLayout;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JLabel;

import norvanex.hla.controller.ConfigMonitor;
import norvanex.hla.rigid.CommandSignal;

public class Joysticks {
    /**
     * Created on the first getInstance call.
     */
    private static Joysticks instance;

    /**
     * Holds CommandSignal objects; the signal at position i is action id i and reads index i of
     * the data array.
     */
    private List commandSignals;
    /**
     * The default wrapper gets its own frame titled Joyinit. setFrame replaces it, and must be
     * called before configure, because only initialize uses the frame.
     */
    private JoystickWrapper joystick = new JoystickWrapper(new JFrame("Joyinit"));
    /**
     * Becomes true once configure completes; from then on configure returns at once and update
     * collects data instead.
     */
    private boolean isActive = false;

    private String userDir = System.getProperty("user.dir");
    /**
     * setJoystickConfigFileName replaces this default path.
     */
    private String filename = userDir + "\\JoyConfig.txt";

    private ConfigMonitor configMonitor;


    private Joysticks() {
        configMonitor = new ConfigMonitor();

        commandSignals = new ArrayList(1);
    }

    /**
     * Not synchronized; the first caller creates the instance.
     */
    public static Joysticks getInstance() {
        if (instance == null) {
            instance = new Joysticks();
        }
        return instance;
    }

    /**
     * Returns the config monitor that is responsible for giving access to
     * the joystick configuration single threadedly.
     */
    public synchronized ConfigMonitor getConfigMonitor() {
        return configMonitor;
    }

    public void setFrame(JFrame parent) {
        joystick = new JoystickWrapper(parent);
    }


    public void addCommandSignal(CommandSignal signal) {
        commandSignals.add(signal);
    }

    public boolean isActive() {
        return isActive;
    }

    /**
     * Opens the native device configuration and saves the result; the finally block clears the
     * configuring flag even when a native call throws.
     */
    public void configureDevices() throws JoystickException {
        synchronized (configMonitor) {
            configMonitor.setConfiguring(true);
            try {
                joystick.configureDeviceActions();
                joystick.saveConfiguration(filename);
            } finally {
                configMonitor.setConfiguring(false);
            }
        }
    }

    /**
     * With no signals this returns before mapping and leaves isActive false, so each later update
     * calls configure again.
     */
    public void configure() throws JoystickException {
        if (isActive) return;

        joystick.initialize();
        joystick.deleteAllRegisteredActions();
        String idofs = mapActions();
        if (idofs.equalsIgnoreCase("")) return;
        joystick.mapRegisteredActions();

        checkConfigFile(idofs);

        isActive = true;
    }

    /**
     * Registers each signal as an axis action with ids 0, 1, 2 and so on, in list order, and
     * returns the concatenated getIdof values; ids 0, 1 and 2 give "012". That string becomes the
     * user tag that identifies which signals a saved configuration belongs to.
     */
    private String mapActions() throws JoystickException {
        int index = 0;
        String idofs = "";

        for (Iterator i = commandSignals.iterator(); i.hasNext();) {
            CommandSignal signal = (CommandSignal) i.next();
            joystick.registerActions(index++, JoystickWrapper.CJ_AOT_AXIS, signal.getName(), "");
            idofs += signal.getIdof();
        }
        return idofs;
    }

    /**
     * An existing file only has its tag checked; a missing file causes a new configuration to be
     * made and saved.
     */
    private void checkConfigFile(String idofs) throws JoystickException {
        File file = new File(filename);

        if (file.exists())
            loadConfigFromFile(idofs);
        else {
            createNewConfig(idofs);
        }
    }

    /**
     * Any exception from the wrapper is discarded.
     */
    public void unInitializeJoystick() {
        try {
            joystick.unInitialize();
        } catch (Exception ex) {
            // ignored
        }
    }

    /**
     * Stores idofs as the user tag before saving, so a later loadConfigFromFile can tell whether
     * the file fits the current signals.
     */
    private void createNewConfig(String idofs) throws JoystickException {
        synchronized (configMonitor) {
            configMonitor.setConfiguring(true);
            try {
                joystick.configureDeviceActions();
                joystick.setUsertag(idofs);
                joystick.saveConfiguration(filename);
            } finally {
                configMonitor.setConfiguring(false);
            }
        }
    }

    /**
     * Only the tag is compared. A file saved for "01" while the signals now give "012" is rebuilt,
     * and the old file is overwritten.
     */
    private void loadConfigFromFile(String idofs) throws JoystickException {
        String usertag = joystick.getUserTag(filename);

        // if the stored user tag doesn't match the command signal ids
        if (!usertag.equals(idofs)) {
            createNewConfig(idofs);
        }
    }

    /**
     * Meant to be called repeatedly; exceptions from configure are swallowed, so a failure leaves
     * isActive false and is retried on the next call.
     */
    public void update() {
        if (isActive) collectDataFromCommandSignal();
        else {
            try {
                configure();
            } catch (Exception ex) {
                // ignored
            }
        }
    }

    /**
     * Assumes the data array has one entry per signal, which holds while the list is unchanged
     * since configure; on a read error the message is printed and no signal is set in that cycle.
     */
    private void collectDataFromCommandSignal() {
        try {
            double data[] = joystick.getActionData();
            int i = 0;

            for (Iterator it = commandSignals.iterator(); it.hasNext();) {
                CommandSignal signal = (CommandSignal) it.next();
                signal.set(data[i++]);
            }
        } catch (JoystickException e) {
            System.err.println(e);
        }
    }

    /**
     * For the name "pilot" the file becomes pilot_JoyConfig.txt in the working directory; call
     * this before configure so that checkConfigFile uses it.
     */
    public void setJoystickConfigFileName(String name) {
        filename = userDir + "\\" + name + "_JoyConfig.txt";
    }

    /**
     * Method main for test purposes.
     */
    public static void main(String[] args) throws InterruptedException, JoystickException {
        JFrame mainFrame = new JFrame();

        mainFrame.setSize(100, 200);
        mainFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        mainFrame.setVisible(true);

        // Uses a fresh instance rather than getInstance; the four signals give four registered
        // actions and four labels.
        Joysticks debugJoy = new Joysticks();
        debugJoy.setFrame(mainFrame);
        debugJoy.addCommandSignal(new CommandSignal("x", 0));
        debugJoy.addCommandSignal(new CommandSignal("y", 1));
        debugJoy.addCommandSignal(new CommandSignal("z", 2));
        debugJoy.addCommandSignal(new CommandSignal("z2", 2));

        int n = debugJoy.commandSignals.size();

        ArrayList labels = new ArrayList(n);
        Container container = mainFrame.getContentPane();
        container.setLayout(new FlowLayout());
        JLabel label;

        for (int i = 0; i < n; i++) {
            label = new JLabel("");
            container.add(label);
            labels.add(label);
        }

        debugJoy.configure();
        debugJoy.configureDevices();

        // Polls every 50 ms without end, refreshing one label per signal with its id and latest
        // value.
        while (true) {
            debugJoy.update();
            for (int i = 0; i < n; i++) {
                CommandSignal c = (CommandSignal) debugJoy.commandSignals.get(i);
                label = (JLabel) labels.get(i);
                label.setText(c.getIdof() + " " + c.getData());
            }

            Thread.sleep(50);
        }
    }
}
