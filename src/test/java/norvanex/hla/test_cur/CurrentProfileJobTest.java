package norvanex.hla.test_cur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import se.pitch.prti1516.RTIexec;

/**
 * The manager, the current-profile generator (HLA_Simulation, named CurGen) and Sink_MOP run as
 * processes through a stand-in RTI on a free port.
 */
public class CurrentProfileJobTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private final List<Process> processes = new ArrayList<>();

	@Test(timeout = 120000)
	public void levelsEnteredReachTheSinkAndTheStopEndsTheRun() throws Exception {
		RTIexec rti = new RTIexec(0);
		new Thread(rti::serve).start();
		File dir = folder.getRoot();
		try {
			Files.writeString(new File(dir, "conf.xml").toPath(),
				"<federation name=\"test\" sessionID=\"1\">"
				+ "<RTIexec hostname=\"localhost\" portnumber=\"" + rti.getPort() + "\"/>"
				+ "<fddfile value=\"" + new File("conf/mop_fom.xml").getAbsolutePath() + "\"/>"
				+ "<manager name=\"HLAManager\"><timestep value=\"0.2\"/><acceleratefactor value=\"10\"/>"
				+ "<timefilterfactor value=\"0.1\"/><simulationtime value=\"2\"/>"
				+ "<federates><federate name=\"CurGen\"/><federate name=\"Sink_MOP\"/></federates>"
				+ "</manager></federation>");
			Process manager = start(dir, "manager", "norvanex.hla.manager.HLAManager", "conf.xml");
			while (!log(dir, "manager").contains("Synhronization points registered")) {
				assertTrue(log(dir, "manager"), manager.isAlive());
				Thread.sleep(100);
			}
			// CurGen keeps its settings in java.util.prefs: a fresh store gives CurGen, test, 127.0.0.1, 0.2.
			String[] rtiAt = {"-Drti.port=" + rti.getPort(), "-Djava.util.prefs.userRoot=" + dir};
			Process curgen = start(dir, "curgen", rtiAt[0], rtiAt[1], ProfileFederates.class.getName(), "curgen");
			Process sink = start(dir, "sink", rtiAt[0], rtiAt[1], ProfileFederates.class.getName(), "sink");
			assertTrue(manager.waitFor(100, TimeUnit.SECONDS));
			assertTrue(curgen.waitFor(10, TimeUnit.SECONDS) && sink.waitFor(10, TimeUnit.SECONDS));
			assertTrue(log(dir, "curgen"), log(dir, "curgen").contains("CurGen Finished"));
			// From the first step on: three levels cut from the seven, one inserted between the
			// first two, and speed 2 turned to 90 degrees on the first.
			String sinkLog = log(dir, "sink");
			String first = sinkLog.substring(sinkLog.indexOf("iInfo "), sinkLog.indexOf("\n", sinkLog.indexOf("iInfo ")));
			assertEquals("iInfo [1, 4] profile [0.0, 1.2246467991473532E-16, 2.0, 0.0, -12.5, 1.0, 0.0, 0.0, "
				+ "-25.0, 1.0, 0.0, 0.0, -50.0, 1.0, 0.0, 0.0]", first);
			assertTrue(sinkLog, sinkLog.contains("Stop requested, shutting down..."));
		} finally {
			processes.forEach(Process::destroyForcibly);
			rti.close();
		}
	}

	private Process start(File dir, String name, String... args) throws Exception {
		List<String> command = new ArrayList<>(Arrays.asList(
			new File(System.getProperty("java.home"), "bin/java").getPath(),
			"-cp", System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"))));
		command.addAll(Arrays.asList(args));
		Process process = new ProcessBuilder(command).directory(dir).redirectErrorStream(true)
			.redirectOutput(new File(dir, name + ".log")).start();
		processes.add(process);
		return process;
	}

	private static String log(File dir, String name) throws Exception {
		return new String(Files.readAllBytes(new File(dir, name + ".log").toPath()));
	}
}
