/*
 * Text console for steering bodies, winches and winch groups through a ControlInterpreter, which
 * does all the simulation work. main builds the UI, whose constructor blocks on a shared monitor
 * until the interpreter signals it is ready. showCommandPrompt then reads one line at a time and
 * hands it to handleCommand. handleCommand picks a handler by keyword prefix. Each handler reads
 * an optional index after the keyword, lists candidates and prompts when none is given, asks for
 * values, then calls the interpreter. All console input goes through one lazily created reader
 * shared by the command loop and the prompts.
 */
package norvanex.hla.controller;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.text.MessageFormat;
import java.util.Arrays;

/**
 * 
 * This class implements a simple text-based tool to communicate
 * and manipulate bodies/winches over a high level architecture simulation.
 * 
 */
public class ControllerCommandUI {
	/**
	 * Created in the constructor with this UI and the shared monitor; every query and command goes
	 * through it.
	 */
	protected ControlInterpreter _interpreter;
	/**
	 * Created on first use by getReader; always read through getReader so the loop and the prompts
	 * share one buffer.
	 */
	protected BufferedReader reader;
	/**
	 * Set by QUIT, EXIT or the end of input. The prompt loop checks it after each command, so the
	 * current command always completes first.
	 */
	protected boolean _finished;
	/**
	 * Startup handshake lock: the constructor waits on it and the interpreter, which is given the
	 * same object, is what can wake it.
	 */
	protected Object _synchronizedMonitor = new Object();
	/**
	 * Printed for HELP and also for any non-blank line that matches no command.
	 */
	protected static final String 	COMMANDS =  "\n---------------------------------------------------------------------" +
												"\n                       COMMANDS                                      " +
												"\n---------------------------------------------------------------------" +
												"\n                                                                     " + 
												"\n   BODY COMMANDS:                                                    " +
												"\n---------------------------------------------------------------------" +
												"\n   -> BL     <body>        move with local parameters(x, y, rotation)" +
												"\n   -> BG     <body>        move with global parameters(x, y, heading)" +
												"\n   -> BVEL   <body>        move with velocity in a global direction  " +
												"\n   -> BSTOP  <body>        stop body                                 " +
												"\n   -> BLST                 list bodies                               " +
												"\n                                                                     " +
												"\n   WINCH COMMANDS:                                                   " +
												"\n---------------------------------------------------------------------" +
												"\n   -> WRUN  <winch>        run winch                                 " +
												"\n   -> WSTOP <winch>        stop winch                                " +
												"\n   -> WLST                 list winches                              " +
												"\n                                                                     " +
												"\n   WINCH GROUP COMMANDS:                                             " +
												"\n---------------------------------------------------------------------" +
												"\n   -> WGRUN   <group>       run winches in winchgroup                " +
												"\n   -> WGSPLIT <group>       run winches in group separately          " +
												"\n   -> WGDIFF  <group>       run winches in group with a difference   " +
												"\n   -> WGSTOP  <group>       stop winches in winchgroup               " +
												"\n   -> WGLST                 list winchgroups                         " +
												"\n                                                                     " +
												"\n   OTHER COMMANDS:                                                   " +
												"\n---------------------------------------------------------------------" +
												"\n   -> QUIT/EXIT            exit this command tool                    " +
												"\n   -> HELP                 this text                                 " +
												"\n                                                                     " +
												"\n---------------------------------------------------------------------" +
												"\n";
	
	/**
	 * Constructor, requires a valid URL to a XML file.
	 * 
	 * @param xmlFileUrl
	 * @throws Exception - if anything goes wrong
	 */
	public ControllerCommandUI(final String xmlFileUrl) throws Exception {
		// The interpreter is built while this thread holds the monitor. Any notify needs the same
		// monitor, so it cannot happen before wait() releases it, and the wake-up cannot be
		// missed.
		synchronized (_synchronizedMonitor) {
			_interpreter = new ControlInterpreter(xmlFileUrl, _synchronizedMonitor, this);
			//wait for the ControlInterpreter to set up, then we can show the command prompt
			_synchronizedMonitor.wait();
		}
	}
	
	/**
	 * Callable from outside this class; it ends the JVM with status 0 after a one second pause,
	 * whatever the state of the prompt loop.
	 */
	public void endSimulation() {
		//wait 1 sec
		try { Thread.sleep(1000); } catch (InterruptedException e) { }
		println("\nGOODBYE");
		System.exit(0);
	}
	
	
	/**
	 * Reads and runs one command per line until QUIT, EXIT or the end of input. Any exception from
	 * reading or handling is dropped and the prompt is shown again.
	 */
	protected void showCommandPrompt() {
		//wait 2 sec
		try { Thread.sleep(2000); } catch (InterruptedException e) { }
		// Runs at least once, so the prompt appears even if _finished were already set.
		do {
			System.out.print("\nOPCON>  ");
			try {
				String line = getReader().readLine();
				// readLine returns null at end of input. Mapping it to QUIT ends the loop; passing
				// null on would throw in handleCommand, be swallowed, and the loop would never
				// stop.
				handleCommand(line == null ? "QUIT" : line);
			} catch (Exception e) {
				//something went wrong, ignore it and show the prompt again
			}
		} while (! _finished);
		println("\nGOODBYE");
	}
	
	protected void handleCommand(final String command) {
		// Order matters because matching is by prefix: BLST is tested exactly before BL, since
		// "BLST" also starts with "BL". Any other text starting with BL, such as "BLST 2", goes to
		// the local move.
		if (command.toUpperCase().trim().equalsIgnoreCase("BLST")){
			listBodies();
		}
		
		else if (command.toUpperCase().trim().startsWith("BL")){
			rotateBodyLocalXY(command);
		}
		
		else if (command.toUpperCase().trim().startsWith("BG")){
			rotateBodyGlobalXY(command);
		}
		
		else if (command.toUpperCase().trim().startsWith("BVEL")){
			moveBodyGlobalDir(command);
		}
		
		else if (command.toUpperCase().trim().startsWith("BSTOP")){
			stopBody(command);
		}
		
		else if (command.toUpperCase().trim().equalsIgnoreCase("WLST")){
			listWinches();
		}
		
		else if (command.toUpperCase().trim().startsWith("WRUN")){
			runWinch(command);
		}
		
		else if (command.toUpperCase().trim().startsWith("WSTOP")){
			stopWinch(command);
		}
		
		else if (command.toUpperCase().trim().startsWith("WGLST")){
			// A prefix test, so "WGLST" with trailing text still lists; it always uses the
			// detailed layout.
			listWinchGroups(true);
		}
		
		else if (command.toUpperCase().trim().startsWith("WGRUN")){
			runWinchGroup(command);
		}
		
		else if (command.toUpperCase().trim().startsWith("WGSPLIT")){
			runWinchGroupSplit(command);
		}
		
		else if (command.toUpperCase().trim().startsWith("WGDIFF")){
			runWinchGroupDiff(command);
		}
		
		else if (command.toUpperCase().trim().startsWith("WGSTOP")){
			stopWinchGroup(command);
		}
		
		else if (command.toUpperCase().trim().equalsIgnoreCase("HELP")){
			println(COMMANDS);
		}
		
		else if (command.toUpperCase().trim().equalsIgnoreCase("QUIT") ||
				command.toUpperCase().trim().equalsIgnoreCase("EXIT")){
			_finished = true;
		}
		
		else if (command.trim().length() > 0){
			println(COMMANDS);
		}
	}
	
	// list all bodies
	protected void listBodies() {
		try {
			BodyInfo[] bodyInfo = _interpreter.getBodyInfo();
			println("\nbody\tid\t\tstatus\tx-pos\ty-pos\theading\tx-vel\ty-vel\trot-vel");
			println("-----------------------------------------------------------------------------------------------");
			for (int i = 0; i < bodyInfo.length; i++){
				// IDs are padded to 20 characters and statuses to 8 so the tab-separated columns
				// line up; longer values are not cut.
				StringBuffer idBuffer = new StringBuffer(bodyInfo[i].getID());
				
				if (idBuffer.length() < 20){
					char[] padding = new char[20 - idBuffer.length()];
					Arrays.fill(padding, ' ');
					idBuffer.append(padding);
				}
				
				StringBuffer statusBuffer = new StringBuffer(bodyInfo[i].getStatus());	 
				if (statusBuffer.length() < 8){
					char[] padding = new char[8 - statusBuffer.length()];
					Arrays.fill(padding, ' ');
					statusBuffer.append(padding);
				}
				
				// Columns use refPos/refVel indices 0 and 1 for x and y and index 5 converted from
				// radians to degrees. "#.##" rounds to at most two decimals, e.g. 3.14159 prints
				// as 3.14 and 2.0 as 2.
				println(MessageFormat.format(
						"{0, number, ##}\t{1}\t{2}\t{3, number, #.##}\t{4, number, #.##}\t{5, number, #.##}\t{6, number, #.##}\t{7, number, #.##}\t{8, number, #.##}\t",
						new Object[] {	new Integer(bodyInfo[i].getIndex()), idBuffer.toString(), statusBuffer.toString(), 
										new Double(bodyInfo[i].getRefPos()[0]), new Double(bodyInfo[i].getRefPos()[1]), new Double(Math.toDegrees(bodyInfo[i].getRefPos()[5])),
										new Double(bodyInfo[i].getRefVel()[0]), new Double(bodyInfo[i].getRefVel()[1]), new Double(Math.toDegrees(bodyInfo[i].getRefVel()[5]))}
				));
			}
			println("-----------------------------------------------------------------------------------------------");
		} catch (Exception e) {
			println(e.toString());
		}
	}
	
	protected void rotateBodyLocalXY(final String command) {
		try {
			// findBody returns 0 when no usable index follows the keyword, so 0 always means "ask
			// the user".
			int bodyIndex = findBody(command);

			if (bodyIndex == 0) {
				//list bodies and ask user for which body to set rotation and x and y parameters
				listBodies();
				// A blank answer with no default yields 0, which is then passed to the interpreter
				// as the body index.
				bodyIndex = showIntegerPrompt("\nbody           : ", null);
			}

			// All three values are required in effect: blank answers become 0.
			double rotateDegrees = showDoublePrompt("rotate(degrees): ", null);	
			double x = showDoublePrompt("x(m)           : ", null);
			double y = showDoublePrompt("y(m)           : ", null);
			
			_interpreter.rotateBodyLocalXY(bodyIndex, rotateDegrees, x, y);
			println("\nCommand OK, and executing!!");
		} catch (Exception e) {
			println("\n" + e.toString());
		}
	}
	
	protected void rotateBodyGlobalXY(final String command) {
		try {
			int bodyIndex = findBody(command);

			if (bodyIndex == 0) {
				listBodies();
				bodyIndex = showIntegerPrompt("\nbody            : ", null);
			}

			// The current reference pose supplies the defaults, so pressing Enter keeps a value. A
			// heading of π/2 rad is offered as 90.
			double[] refPos = _interpreter.getRefPos(bodyIndex);
			double heading = showDoublePrompt("heading(degrees): ", new Double(Math.toDegrees(refPos[5])));
			double x = showDoublePrompt("x(m)            : ", new Double(refPos[0]));
			double y = showDoublePrompt("y(m)            : ", new Double(refPos[1]));
			// Heading is passed in degrees, as entered.
			_interpreter.rotateBodyGlobalXY(bodyIndex, heading, x, y);
			println("\nCommand OK, and executing!!");
		} catch (Exception e) {
			println("\n" + e.toString());
		}
	}
	
	protected void moveBodyGlobalDir(final String command) {
		try {
			int bodyIndex = findBody(command);
			
			if (bodyIndex == 0) {
				listBodies();
				bodyIndex = showIntegerPrompt("\nbody              : ", null);
			}
			
			double[] refPos = _interpreter.getRefPos(bodyIndex);
			// Direction defaults to the body's current heading in degrees; speed has no default,
			// so a blank answer gives 0 m/s.
			double direction = showDoublePrompt("direction(degrees): ", new Double(Math.toDegrees(refPos[5])));
			double speed = showDoublePrompt("speed    (m/s)    : ", null);
			
			// The third argument is always 0.0 from this tool.
			_interpreter.moveBodyGlobalDir(bodyIndex, direction, 0.0, speed);
			println("\nCommand OK, and executing!!");
		} catch (Exception e) {
			println("\n" + e.toString());
		}
	}

	protected void stopBody(final String command) {
		try {
			// Same index-or-prompt pattern as the move commands; no further values are asked for.
			int bodyIndex = findBody(command);

			if (bodyIndex == 0) {
				listBodies();
				bodyIndex = showIntegerPrompt("\nbody      : ", null);
			}

			_interpreter.stopBody(bodyIndex);
			println("\nCommand OK, and executing!!");
		} catch (Exception e) {
			println("\n" + e.toString());
		}
	}
	
	
	
	// winches
	protected void listWinches() {
		try {
			// Table layout is shared with group detail output through winchInfo.
			winchInfo(_interpreter.getWinchInfo());
		} catch (Exception e) {
			println(e.toString());
		}
	}
	
	/**
	 * Prints one padded row per winch. An empty array prints only the header and the two rule
	 * lines.
	 */
	protected void winchInfo(final SingleWinchInfo[] infos) {
		try {
			println("\nwinch\tid\t\t\tstatus\t\tlength\tvelocity");
			println("----------------------------------------------------------------");
			for (int i = 0; i < infos.length; i++){
				StringBuffer idBuffer = new StringBuffer(infos[i].getID());

				if (idBuffer.length() < 20){
					char[] padding = new char[20 - idBuffer.length()];
					Arrays.fill(padding, ' ');
					idBuffer.append(padding);
				}

				StringBuffer statusBuffer = new StringBuffer(infos[i].getStatus());
				if (statusBuffer.length() < 8){
					char[] padding = new char[8 - statusBuffer.length()];
					Arrays.fill(padding, ' ');
					statusBuffer.append(padding);
				}

				// Length and velocity are rounded to two decimals for display only.
				println(MessageFormat.format(
						"{0, number, ##}\t{1}\t{2}\t{3, number, #.##}\t{4, number, #.##}",
						new Object[] {	new Integer(infos[i].getIndex()), idBuffer.toString(), statusBuffer.toString(),
										new Double(infos[i].getCurrentWinchLength()), new Double(infos[i].getCurrentVelocity())}));
			}
			println("----------------------------------------------------------------");
		} catch (Exception e) {
			println(e.toString());
		}
	}
	
	protected void runWinch(final String command) {
		try {
			// The same parsing serves winch and group indices, since findWinch only reads the
			// number after the first space.
			int winchIndex = findWinch(command);

			if (winchIndex == 0) {
				listWinches();
				winchIndex = showIntegerPrompt("\nwinch        : ", null);
			}
			
			double length = showDoublePrompt("length(m)    : ", null);
			double velocity = showDoublePrompt("velocity(m/s): ", null);	
			
			// Both values default to 0 when left blank.
			_interpreter.runWinch(winchIndex, length, velocity);
			println("\nCommand OK, and executing!!");
		} catch (Exception e) {
			println("\n" + e.toString());
		}
	}
	
	
	protected void stopWinch(final String command) {
		try {
			int winchIndex = findWinch(command);
			if (winchIndex == 0){
				listWinches();
				winchIndex = showIntegerPrompt("\nwinch      : ", null);	
			}
			
			_interpreter.stopWinch(winchIndex);
			println("\nCommand OK, and executing!!");
		} catch (Exception e) {
			println("\n" + e.toString());
		}
	}
	
	/**
	 * In detailed mode each group gets its own header, its row and then its winch table. Otherwise
	 * one header precedes all rows.
	 */
	protected void listWinchGroups(boolean detailed) {
		try {
			WinchGroupInfo[] infos = _interpreter.listWinchGroups();

			if (! detailed){
				println("\ngroup\tid\t\t\tstatus\t\t\twinches");
				println("----------------------------------------------------------------");	
			}
			
			for (int i = 0; i < infos.length; i++){
				if (detailed){
					println("\ngroup\tid\t\t\tstatus\t\t\twinches");
					println("----------------------------------------------------------------");	
				}
				
				StringBuffer idBuffer = new StringBuffer(infos[i].getID());
				if (idBuffer.length() < 20){
					char[] padding = new char[20 - idBuffer.length()];
					Arrays.fill(padding, ' ');
					idBuffer.append(padding);
				}

				StringBuffer statusBuffer = new StringBuffer(infos[i].getStatus());
				if (statusBuffer.length() < 8){
					char[] padding = new char[8 - statusBuffer.length()];
					Arrays.fill(padding, ' ');
					statusBuffer.append(padding);
				}

				println(MessageFormat.format(
						"{0, number, ##}\t{1}\t{2}\t\t{3, number, ##}",
						new Object[] {	new Integer(infos[i].getIndex()), idBuffer.toString(), statusBuffer.toString(),
										new Integer(infos[i].getNrOfWinches())}));

				if (detailed){
					println("----------------------------------------------------------------");
					// Builds a command line so winchGroupInfo can parse it. The group is looked up
					// by position i+1 in the returned array, not by getIndex().
					winchGroupInfo("winchinfo " + (i+1));
				}
				
				// Separates groups with a blank line but adds none after the last group.
				if (((i+1) < infos.length) && detailed){
					println("\n");
				}
			}
			
			if (! detailed){
				println("----------------------------------------------------------------");	
			}
		} catch (Exception e) {
			println(e.toString());
		}
	}
		
	protected void winchGroupInfo(final String command) {
		try {
			// Index 0 lists the groups in compact form and asks for one. An explicit index skips
			// the prompt, which is how listWinchGroups calls it.
			int groupIndex = findWinch(command);

			if (groupIndex == 0) {
				listWinchGroups(false);
				groupIndex = showIntegerPrompt("\ngroup      : ", null);
			}
			
			winchInfo(_interpreter.winchGroupInfo(groupIndex));
		} catch (Exception e) {
			println("\n" + e.toString());
		}
	}
	
	protected void runWinchGroup(final String command) {
		try {
			int groupIndex = findWinch(command);

			if (groupIndex == 0) {
				listWinchGroups(false);
				groupIndex = showIntegerPrompt("\nwinchGroup   : ", null);
			}
			
			double length = showDoublePrompt("length(m)    : ", null);
			double velocity = showDoublePrompt("velocity(m/s): ", null);	
			
			// Passes one length and velocity for the whole group, unlike the split and diff
			// variants.
			_interpreter.runWinchGroup(groupIndex, length, velocity);
			println("\nCommand OK, and executing!!");
		} catch (Exception e) {
			println("\n" + e.toString());
		}
	}
	
	protected void runWinchGroupSplit(final String command) {
		try {
			int groupIndex = findWinch(command);

			if (groupIndex == 0) {
				listWinchGroups(false);
				groupIndex = showIntegerPrompt("\nwinchGroup   : ", null);
			}
			
			// The returned SingleWinchInfo objects are filled with wanted values and handed back
			// to the interpreter. An empty group skips all prompts but is still sent.
			SingleWinchInfo[] infos = _interpreter.winchGroupInfo(groupIndex);
			if (infos.length > 0){
				System.out.print("\n");
			}
			
			for (int i = 0; i < infos.length; i++){
				// Entering 0 for both values is offered to the user as the way to skip a winch.
				println("You are operating on winch ->  '" + infos[i].getID() + "'  (length=0, velocity=0 to skip winch)");
				double length = showDoublePrompt("length(m)    : ", null);
				double velocity = showDoublePrompt("velocity(m/s): ", null);	
				
				infos[i].setWantedLength(length);
				infos[i].setWantedVelocity(velocity);
				if ((i+1) < infos.length){
					System.out.print("\n");
				}
			}
				
			// False selects the split run; the diff run below passes true.
			_interpreter.runWinchGroup(groupIndex, infos, false);
			println("\nCommand OK, and executing!!");
		} catch (Exception e) {
			println("\n" + e.toString());
		}
	}
	
	protected void runWinchGroupDiff(final String command) {
		try {
			int groupIndex = findWinch(command);

			if (groupIndex == 0) {
				listWinchGroups(false);
				groupIndex = showIntegerPrompt("\nwinchGroup   : ", null);
			}
			
			SingleWinchInfo[] infos = _interpreter.winchGroupInfo(groupIndex);
			// The diff run needs a first winch to act as master, so an empty group is rejected;
			// the handler's catch prints the message.
			if (infos.length < 1){
				throw new IllegalArgumentException("Group '" + groupIndex + "' doesn't have any winches");
			}
			
			System.out.print("\n");
			println("You are operating on winch ->  '" + infos[0].getID() + "'. This will be your Master Winch");
			double length = showDoublePrompt("length(m)    : ", null);
			double velocity = showDoublePrompt("velocity(m/s): ", null);
			
			// A zero or blank velocity is replaced by the master's maximum velocity, and that
			// replaced value is also what the factors scale.
			if (velocity == 0){
				velocity = infos[0].getMaxVelocity();
			}
			
			infos[0].setWantedLength(length);
			infos[0].setWantedVelocity(velocity);
			
			System.out.print("\n");
			for (int i = 1; i < infos.length; i++){
				println("You are operating on winch ->  '" + infos[i].getID() + "'.");
				// Each other winch follows the master by a factor. With master 10 m at 0.5 m/s and
				// factor 0.5, that winch gets 5 m at 0.25 m/s; a blank factor gives 0 for both.
				double factor = showDoublePrompt("factor       : ", null);
				infos[i].setWantedLength(factor * length);
				infos[i].setWantedVelocity(factor * velocity);
				if ((i+1) < infos.length){
					System.out.print("\n");
				}
			}
				
			_interpreter.runWinchGroup(groupIndex, infos, true);
			println("\nCommand OK, and executing!!");
		} catch (Exception e) {
			println("\n" + e.toString());
		}
	}
	
	protected void stopWinchGroup(final String command) {
		try {
			int groupIndex = findWinch(command);

			if (groupIndex == 0) {
				listWinchGroups(false);
				groupIndex = showIntegerPrompt("\nwinchGroup   : ", null);
			}
				
			// Stops the whole group by index; no per-winch prompts.
			_interpreter.stopWinchGroup(groupIndex);
			println("\nCommand OK, and executing!!");
		} catch (Exception e) {
			println("\n" + e.toString());
		}
	}
	
	
	
	// parse the index given after the command, 0 if none
	protected int findBody(final String line){
		int index = 0;
		try {
			// Takes the text after the first space. "BL 3" gives 3. Input with no space makes
			// indexOf return -1, and substring(-1) throws. Input such as "BL x", "BL 3 4" or a
			// line with a leading space fails to parse. Every such failure leaves index at 0.
			index = Integer.parseInt(line.substring(line.indexOf(' ')).trim());
		} catch (Exception e) {
			//Do nothing
		}
		
		return index;
	}
	
	protected int findWinch(final String line){
		int index = 0;
		try {
			// Same parsing as findBody, used for winch and group indices alike.
			index = Integer.parseInt(line.substring(line.indexOf(' ')).trim());
		} catch (Exception e) {
			//Do nothing
		}
		return index;
	}
	
	
	// utility methods
	protected int showIntegerPrompt(final String prompt, final Integer defaultValue) throws Exception {
		System.out.print(prompt);
		// Reads from the shared reader. At end of input readLine returns null and getIntegerValue
		// throws, which the calling handler catches and prints.
		return getIntegerValue(getReader().readLine(), defaultValue);
	}
	
	protected int getIntegerValue(final String input, final Integer defaultValue){
		// Empty input falls back to the default or 0. Whitespace-only input has length > 0, trims
		// to "", and parseInt throws NumberFormatException.
		if (input.length() > 0){
			return Integer.parseInt(input.trim());
		}
		else if (defaultValue != null){
			return defaultValue.intValue();
		}
		else {
			return 0;
		}
	}
	protected double showDoublePrompt(final String prompt, final Double defaultValue) throws Exception {
		System.out.print(prompt);
		// Same flow as showIntegerPrompt, for decimal values.
		return getDoubleValue(getReader().readLine(), defaultValue);
	}
	
	protected double getDoubleValue(final String input, final Double defaultValue){
		// As in getIntegerValue: only a truly empty line uses the default; blanks-only input
		// throws.
		if (input.length() > 0){
			return Double.parseDouble(input.trim());
		}
		else if (defaultValue != null){
			return defaultValue.doubleValue();
		}
		else {
			return 0.0D;
		}
	}
	
	protected BufferedReader getReader() {
		// One reader for the whole session. BufferedReader reads ahead, so a second reader on
		// System.in could lose input already buffered by the first.
		if (reader == null) {
			reader = new BufferedReader(new InputStreamReader(System.in));
		}
		return reader;
	}
	
	protected void println(final String text){
		System.out.println(text);
	}
	
	public static void main(final String[] args) {
		// Exactly one argument, the XML file URL handed to the interpreter, is accepted.
		if (args.length != 1) {
			System.err.println("Usage: java -jar BodyController.jar <xmlFileURL>");
			System.exit(1);
		}
		try {
			// Returns only after the interpreter has signalled readiness on the shared monitor.
			ControllerCommandUI commandUI = new ControllerCommandUI(args[0]);
			commandUI.showCommandPrompt();
		} catch (Exception e) {
			// Construction or prompt failures end the program with status 1.
			System.out.println(e.toString());
			System.exit(1);
		}
	}
}
