/*
 * Interactive console that drives an HLAManager. The constructor issues START, then blocks in a
 * read loop on standard input until QUIT, EXIT or end of input sets _finished. Commands are
 * matched without regard to case and mostly check the manager's started and paused state before
 * acting. _federatesStopped records whether a stop request has already gone out, so quitting does
 * not broadcast it twice. RESTART stops the current federation and replaces the manager with a new
 * one built from the same configuration file.
 */
package norvanex.hla.manager;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class HLACommandTool {
	private HLAManager _manager;
	private boolean _federatesStopped;
	private boolean _finished;
	
	private static final String COMMANDS = "\n"+
		"-------------------------------------------------------------\n" +
		"                       COMMANDS                              \n" +
		"-------------------------------------------------------------\n" +
		"                                                             \n"+
		"   -> START       starts the simulation                      \n"+
		"   -> STOP        notifies the other federates to stop       \n"+
		"   -> RESTART     restarts the simulation                    \n"+
		"   -> PAUSE       pause the simulation                       \n"+
		"   -> RESUME      resumes the simulation                     \n"+
		"   -> TIME        simulation time info                       \n"+
		"   -> ACC <value> simulation speed.                          \n"+
		"   -> FEDLIST     joined federates                           \n"+
		"   -> QUIT/EXIT   exit this command tool                     \n"+
		"   -> HELP        this text                                  \n"+
		"                                                             \n"+
		"-------------------------------------------------------------\n"
		;	
	
	public HLACommandTool(HLAManager manager) {
		_manager = manager;
		_finished = false;
		_federatesStopped = false;
		// The constructor does not return until the prompt loop ends.
		handleCommand("START");
		showCommandPrompt();
	}
	
	private void showCommandPrompt() {
		String command;
		BufferedReader buffer = new BufferedReader
			(new InputStreamReader(System.in));

		do {
			System.out.print("\nHLA MANAGER>  ");
			try {
				command = buffer.readLine();
				// End of input is treated as QUIT so the loop terminates instead of spinning on
				// null.
				if (command == null) command = "QUIT";
				// Exceptions from reading or handling a command are discarded and the prompt is
				// shown again.
				handleCommand(command);
			} catch ( Exception e ) {
			}
		} while ( !_finished );
		
		System.out.println("\nGOODBYE");   
	}

	private void handleCommand( String command ) {
		if (command.equalsIgnoreCase("QUIT") || command.equalsIgnoreCase("EXIT") ) {
			quitFederation();
			_finished = true;
		} else if (command.equalsIgnoreCase("START")) {
			if (_manager.isFederationStarted()) {
				System.out.println("Federation already started");
				return;
			}
			if (_manager.runFederation())
				System.out.println("\nFederation is running..");
			else
				System.out.println("\nERROR: Couldn't start federation!");
		} else if (command.equalsIgnoreCase("RESTART") ) {
			// The old manager is stopped first, and a fresh one is created from its config file;
			// the flag is cleared because the new federation has received no stop.
			quitFederation();
			String configFile = _manager.getConfigFile();
			_manager = new HLAManager(configFile);
			_federatesStopped = false;
			handleCommand("START");
		} else if (command.equalsIgnoreCase("STOP") ) {
			if (!_manager.isFederationStarted()) {
				System.out.println("No federation to stop");
				return;
			}
			_manager.setStopRequested();
			// Marks the stop as sent so quitFederation will not request it again.
			_federatesStopped = true;
			System.out.println("\nStop requested on Federates!");
		} else if (command.equalsIgnoreCase("PAUSE") ) {
			if (!_manager.isFederationStarted()) {
				System.out.println("No federation to pause");
				return;
			}
			if (_manager.isFederationPaused()) {
				System.out.println("Federation already paused");
				return;
			}
			_manager.pauseFederation(true);
			System.out.println("Federation paused!");
		} else if (command.equalsIgnoreCase("RESUME") ) {
			// Only the paused state is checked, so RESUME needs no separate started check.
			if (!_manager.isFederationPaused()) {
				System.out.println("No federation to resume");
				return;
			}
			_manager.pauseFederation(false);
			System.out.println("Federation resumed!");
		} else if (command.toUpperCase().startsWith("ACC")) {
			try {
				// Everything from the first space is parsed; Double.parseDouble ignores the
				// leading blank, so "ACC 2.5" sets 2.5. Plain "ACC" has no space, so substring
				// throws and the current factor is printed instead; zero or negative values are
				// ignored silently.
				String valueText = command.substring(command.indexOf(' '));
				if (Double.parseDouble(valueText) > 0.0) {
					_manager.setAccelerateFactor(Double.parseDouble(valueText));
				}
			} catch (Exception e) {
				System.err.println("Accelerate factor: " + _manager.getAccelerateFactor());
			}
		} else if (command.equalsIgnoreCase("TIME") ) {
			if (_manager.isFederationStarted())
				System.out.println( _manager.getTimeInfo() );
			else
				System.out.println("Simulation is not running");
		} else if (command.equalsIgnoreCase("FEDLIST") ) {
			if (_manager.isFederationStarted())
				System.out.println( _manager.getJoinedFederates() );
			else
				System.out.println("Simulation is not running");
		} else if (command.equalsIgnoreCase("HELP")) {
			System.out.println(COMMANDS);
		} else if (command.length() != 0) {
			System.out.println("Doesn't recognise command: " + command);
			System.out.println(COMMANDS);
		}
	} 

	private void quitFederation() {
		if (_manager.isFederationStarted()) {
			// The stop request is sent only if STOP was not already issued.
			if (!_federatesStopped) {
				_manager.setStopRequested();
				_federatesStopped = true;
				System.out.println("\nStop requested on Federates!");
			}
			// give a second for stop-broadcast to be received
			try{Thread.sleep(1000);}catch(Exception ignored){}
			_manager.stopFederation();
		}
	}
	
}
