/*
 * Runs a command-line HLA logger from start to finish inside its constructor, which main invokes.
 * Arguments are parsed into registered tokens, then turned into a configuration URL, a log-or-play
 * mode, a verbose flag and a session id. These settings are handed to an HLALogger, which then
 * runs. Each stage returns false on failure, and the constructor then returns early, so later
 * stages never see half-initialised fields.
 */
package norvanex.hla.log;

import java.io.File;
import java.net.URL;

import norvanex.hla.HLALogger;
import norvanex.utility.cmdline.ApplicationSettings;
import norvanex.utility.cmdline.BooleanToken;
import norvanex.utility.cmdline.StringToken;

public class LogRunner {
	
	private ApplicationSettings appSettings;
	
	private BooleanToken logToken, playToken, verboseToken;
	private StringToken confToken, sessionToken;
	
	private boolean logging, verbose;
	private URL confFileURL;
	private String sessionID;
	private HLALogger hlaLogger;
	
	private String[] args;

	/**
	 * Constructor
	 */
	public LogRunner(String[] args) {
		
		this.args = args;
		appSettings = new ApplicationSettings();
    	hlaLogger = new HLALogger();
    	
    	// Tokens must be registered with appSettings before parseArgs, since parsing fills only
    	// tokens it already knows.
    	initTokens();
		
    	// parse args and exit if failure
    	if (!parseArgs())
    		return;
    	
    	// init switches and exit if failure
    	if (!initSwitches())
    		return;
    	
    	// init logger
    	if (!initLogger()) {
    		return;
    	}

    	// run logger
    	runLogger();
    	
	}
	
	private void initTokens() {
		
		// specify log or play mode - this is exclusive
		logToken = new BooleanToken("log", "log modus", 0, false);
		appSettings.addToken(logToken);
		playToken = new BooleanToken("play", "playback modus", 0, false);
		appSettings.addToken(playToken);
		
		// specify verbose
		verboseToken = new BooleanToken("v", "verbose modus", 0, false);
		appSettings.addToken(verboseToken);
		
		// specify configuration file (path or URL)
		confToken = new StringToken("conf", "conf file", 3, "");
		appSettings.addToken(confToken);
		
		// specify session id
		sessionToken = new StringToken("id", "session id", 2, "");
		appSettings.addToken(sessionToken);
		
	}
	
	private boolean parseArgs() {
		try {
			appSettings.parseArgs(args);
			return true;
		}
		catch (Exception e) {
			// A parse failure ends the run here without printing anything from this class.
			return false;
		}	
	}
	
	private boolean initSwitches() {
		try {
			String cfg = confToken.getValue();
			// A value containing ':' is taken as a URL, anything else as a file path, e.g.
			// "conf.xml" becomes a file URL built from that path.
			if (cfg.indexOf(':') >= 0) 
				confFileURL = new URL(cfg);
			else 
				confFileURL = new File(cfg).toURL();
			
			// must choose log or play (exclusive)
			if ((logToken.getValue() && playToken.getValue()) ||
					(!logToken.getValue() && !playToken.getValue()))
				throw new IllegalArgumentException("log or play must be choosen");

			// Only one of log and play can be set at this point, so false here means playback
			// mode.
			logging = logToken.getValue();
				
			// get verbose flag
			verbose = verboseToken.getValue();
			
			// get sessionid
			sessionID = sessionToken.getValue();
			
			return true;
		}
		catch (Exception e) {
			// Any failure, including a malformed URL or the mode check, is printed and stops the
			// run.
			System.out.println(e.getMessage());
			e.printStackTrace();
			return false;
		}
	}
	
	private boolean initLogger() {
		hlaLogger.setLogging(logging);
		hlaLogger.setVerbose(verbose);
		hlaLogger.setSessionID(sessionID);
		// The logger runs only if it accepts the configuration URL.
		return hlaLogger.setConfFile(confFileURL);
	}
	
	private void runLogger() {
		hlaLogger.runLogger();
	}
	
    /** 
     * Start application
     */
    public static void main(String[] args) {
    	new LogRunner(args);
    } 	
	
}
