/*
 * Runs a whole federation for one test as a JUnit rule: before() makes a scratch folder and starts
 * an RTIexec serving on its own thread, and after() kills every process started through start()
 * and then closes the RTI. manager() writes conf.xml naming the RTI's port and launches the
 * manager, while federate() and start() launch further JVMs whose merged output goes to name.log.
 * log() and await() read those logs back. Every process has the scratch folder as its working
 * directory, so their output files land where the tests read them.
 */
package norvanex.hla.manager;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;

import se.pitch.prti1516.RTIexec;

/**
 * Test harness: a stand-in RTI on a free port, and the manager and federates as processes of their
 * own, as users start them, in one scratch folder; each writes its output to name.log there.
 */
public class FederationProcesses extends ExternalResource {
	private final TemporaryFolder folder = new TemporaryFolder();
	private final List<Process> processes = new ArrayList<>();
	private RTIexec rti;

	protected void before() throws Throwable {
		folder.create();
		// Port 0 lets the RTI take a free port, which port() and the written conf.xml then pass on
		// to every process.
		rti = new RTIexec(0);
		// serve runs on its own thread so before() returns and the test can go on while the RTI
		// accepts connections.
		new Thread(rti::serve).start();
	}

	protected void after() {
		// Processes are killed before the RTI is closed; a test that only awaits a log line leaves
		// its federates running, and this is what ends them.
		processes.forEach(Process::destroyForcibly);
		try { rti.close(); } catch (IOException e) { }
		folder.delete();
	}

	public File dir() {
		return folder.getRoot();
	}

	/** The stand-in RTI's port, for federates that take it another way. */
	public int port() {
		return rti.getPort();
	}

	/** Writes conf.xml for a federation of these federates and starts the manager on it. */
	public Process manager(String federation, int simulationTime, String... federates) throws Exception {
		return manager(federation, 1.0, simulationTime, "", federates);
	}

	/** The same with another time step, and more elements (a logger) in the federation. */
	public Process manager(String federation, double timeStep, int simulationTime, String more, String... federates)
			throws Exception {
		StringBuilder names = new StringBuilder();
		for (String federate : federates) names.append("<federate name=\"" + federate + "\"/>");
		// The FDD path is made absolute from the test's working directory, since the manager
		// itself runs inside the scratch folder.
		Files.writeString(new File(dir(), "conf.xml").toPath(),
			"<federation name=\"" + federation + "\" sessionID=\"1\">"
			+ "<RTIexec hostname=\"localhost\" portnumber=\"" + rti.getPort() + "\"/>"
			+ "<fddfile value=\"" + new File("conf/mop_fom.xml").getAbsolutePath() + "\"/>"
			+ "<manager name=\"HLAManager\"><timestep value=\"" + timeStep + "\"/><acceleratefactor value=\"10\"/>"
			+ "<timefilterfactor value=\"0.1\"/><simulationtime value=\"" + simulationTime + "\"/>"
			+ "<federates>" + names + "</federates></manager>" + more + "</federation>");
		Process manager = start("HLAManager", "norvanex.hla.manager.HLAManager", "conf.xml");
		// Returns only once the manager has logged this line, so federates the caller starts
		// afterwards come after its setup; if the manager exits first, await fails with its log.
		await("HLAManager", "Synhronization points registered", manager);
		return manager;
	}

	/** A federate, pointed at this RTI whatever host its code names. */
	public Process federate(String name, String... args) throws Exception {
		// The -D options come before the class name in the final command, so they are JVM system
		// properties, not program arguments.
		List<String> command = new ArrayList<>(Arrays.asList("-Drti.host=localhost", "-Drti.port=" + rti.getPort()));
		command.addAll(Arrays.asList(args));
		return start(name, command.toArray(new String[0]));
	}

	public Process start(String name, String... args) throws Exception {
		// Uses the running JVM's java and the test class path (the surefire property when set), so
		// children see the same classes as the test.
		List<String> command = new ArrayList<>(Arrays.asList(
			new File(System.getProperty("java.home"), "bin/java").getPath(),
			"-cp", System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"))));
		command.addAll(Arrays.asList(args));
		// stderr is merged into the log, so await and log also see exceptions; the log file is
		// created when the process starts.
		Process process = new ProcessBuilder(command).directory(dir()).redirectErrorStream(true)
			.redirectOutput(new File(dir(), name + ".log")).start();
		processes.add(process);
		return process;
	}

	public String log(String name) throws Exception {
		return new String(Files.readAllBytes(new File(dir(), name + ".log").toPath()));
	}

	/** Waits until name.log holds text, failing with the log if the process ends first. */
	public void await(String name, String text, Process process) throws Exception {
		while (!log(name).contains(text)) {
			// The text is checked again after isAlive, so a process that writes the text and exits
			// between the two checks does not fail; there is no time limit here beyond the test's
			// own timeout.
			assertTrue(log(name), process.isAlive() || log(name).contains(text));
			Thread.sleep(100);
		}
	}
}
