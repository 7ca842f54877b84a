/*
 * Command-line entry point that builds and runs a RovPosFeeder federate fed from one serial port.
 * The constructor chains initTokens, parseArgs, initSwitches, initFeeder and runFeeder, and stops
 * at the first step that returns false. Settings are typed tokens registered with
 * ApplicationSettings and read after parsing, while the federation and federate names are fixed as
 * test and RovPosFeeder.
 */
package norvanex.hla.simla;

import norvanex.utility.cmdline.ApplicationSettings;
import norvanex.utility.cmdline.DoubleToken;
import norvanex.utility.cmdline.IntegerToken;
import norvanex.utility.cmdline.StringToken;

/** Reads position data from an NMEA serial port and updates
 * the position of a MOP.Body object.
 */
public class RovPosFeederRunner {
    
    private String[] args;
    private ApplicationSettings appSettings;
    
    private StringToken comPortToken;
    private IntegerToken baudToken;
    private DoubleToken timeStepToken;
    private DoubleToken offsetXToken, offsetYToken, offsetZToken;
    private StringToken crtiToken;
    private IntegerToken portToken;
    
    private RovPosFeeder feeder;
    
    public RovPosFeederRunner(String[] args) {
        this.args = args;
        appSettings = new ApplicationSettings();
        initTokens();
        if (!parseArgs()) return;
        if (!initSwitches()) return;
        if (!initFeeder()) return;
        runFeeder();
    }
    
    private void initTokens() {
        comPortToken = new StringToken("comport", "Comunications port", 0, "COM1");
        baudToken = new IntegerToken("baudrate", "Baud Rate", 0, 4800);
        timeStepToken = new DoubleToken("timestep", "federate time step", 0, 0.2);
        offsetXToken = new DoubleToken("offsetX", "Offset X from UTM origin", 0, 0.0);
        offsetYToken = new DoubleToken("offsetY", "Offset Y from UTM origin", 0, 0.0);
        offsetZToken = new DoubleToken("offsetZ", "Offset Z from UTM origin", 0, 0.0);
        crtiToken = new StringToken("crti", "CRTI server hostname/IP", 0, "127.0.0.1");
        portToken = new IntegerToken("port", "CRTI server port", 0, 0);
        
        appSettings.addToken(comPortToken);
        appSettings.addToken(baudToken);
        appSettings.addToken(timeStepToken);
        appSettings.addToken(offsetXToken);
        appSettings.addToken(offsetYToken);
        appSettings.addToken(offsetZToken);
        appSettings.addToken(crtiToken);
        appSettings.addToken(portToken);
    }
    
    /**
     * Any exception from parsing returns false with no message, so the program simply ends.
     */
    private boolean parseArgs() {
        try {
            appSettings.parseArgs(args);
        } catch (Exception e) {
            return false;
        }
        return true;
    }
    
    /**
     * Always returns true; a token that was not given still yields whatever value it holds.
     */
    private boolean initFeeder() {
        String comPort = comPortToken.getValue();
        int baud = baudToken.getValue();
        double timeStep = timeStepToken.getValue();
        double offsetX = offsetXToken.getValue();
        double offsetY = offsetYToken.getValue();
        double offsetZ = offsetZToken.getValue();
        String crtiHost = crtiToken.getValue();
        int crtiPort = portToken.getValue();
        
        feeder = new RovPosFeeder(crtiHost, crtiPort, "test", "RovPosFeeder",
                timeStep, comPort, baud, offsetX, offsetY, offsetZ);
        return true;
    }
    
    private boolean runFeeder() {
        feeder.runSimulation(false);
        return true;
    }
    
    /**
     * Always returns true, so the constructor always goes on to initFeeder.
     */
    private boolean initSwitches() {
        return true;
    }
    
    public static void main(String[] args) {
        new RovPosFeederRunner(args);
    }
    
}
