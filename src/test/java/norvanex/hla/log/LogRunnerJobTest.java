package norvanex.hla.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.DataInput;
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
 * LogRunner records Source_nbody through a stand-in RTI on a free port, then plays the log back
 * to Logger_MOP (a Sink_MOP that writes what it receives); manager and federates are processes of
 * their own, as users start them.
 */
public class LogRunnerJobTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private final List<Process> processes = new ArrayList<>();

	@Test(timeout = 200000)
	public void recordThenPlayBackStepByStep() throws Exception {
		RTIexec rti = new RTIexec(0);
		new Thread(rti::serve).start();
		File dir = folder.getRoot();
		new File(dir, "log").mkdir();
		try {
			run(dir, rti.getPort(), "log", "Source_nbody", 5);
			// The log ends before the manager stops the playback: the logger ends at its last step.
			run(dir, rti.getPort(), "play", "Logger_MOP", 8);
		} finally {
			processes.forEach(Process::destroyForcibly);
			rti.close();
		}
		LogFileReader reader = new LogFileReader(new File(dir, "log"), "test", "run1");
		int nstep = (int) reader.getNStep();
		assertTrue("steps logged: " + nstep, nstep >= 4);
		// java_body_3 is the third object; each logs position and velocity (6 doubles each) a step.
		assertEquals("java_body_3", reader.getObjects()[2].getID());
		reader.getInitialStream();
		List<String> rows = Files.readAllLines(new File(dir, "java_body_3.pos").toPath());
		assertTrue(rows.toString(), rows.size() > nstep);
		for (int k = 1; k <= nstep; k++) {
			DataInput in = reader.getTS(k);
			in.skipBytes(2 * 12 * 8);
			double x = in.readDouble(), y = in.readDouble();
			// Step k holds what the source sent at time k: it moves by (1, 0.1) from (0, 200).
			assertEquals(k, x, 1e-9);
			assertEquals(200 + 0.1 * k, y, 1e-9);
			// The sink's row at time k + 1 holds the position stamped k, as in the live run.
			double[] v = Arrays.stream(rows.get(k).trim().split(" ")).mapToDouble(Double::parseDouble).toArray();
			assertEquals(k + 1, v[0], 1e-9);
			assertEquals(rows.get(k), x, v[1], 0.0);
			assertEquals(rows.get(k), y, v[2], 0.0);
		}
		reader.close();
	}

	/** One run: the manager with the logger's configuration, the federate and LogRunner -mode. */
	private void run(File dir, int port, String mode, String federate, int time) throws Exception {
		String conf = new String(Files.readAllBytes(new File("conf/" + mode + ".xml").toPath()))
			.replace("8989", String.valueOf(port))
			.replace("conf/mop_fom.xml", new File("conf/mop_fom.xml").getAbsolutePath())
			.replace("\"" + (mode.equals("log") ? "Source_nbody" : "Sink_MOP") + "\"", "\"" + federate + "\"")
			.replace("acceleratefactor value=\"1.0\"", "acceleratefactor value=\"10\"")
			.replace("simulationtime value=\"30\"", "simulationtime value=\"" + time + "\"");
		Files.writeString(new File(dir, mode + ".xml").toPath(), conf);
		Process manager = start(dir, mode + "-manager", "norvanex.hla.manager.HLAManager", mode + ".xml");
		while (!log(dir, mode + "-manager").contains("Synhronization points registered")) {
			assertTrue(log(dir, mode + "-manager"), manager.isAlive());
			Thread.sleep(100);
		}
		Process fed = start(dir, mode + "-federate", "-Drti.host=localhost", "-Drti.port=" + port,
			"norvanex.hla.test." + federate);
		Process logger = start(dir, mode + "-logger", "norvanex.hla.log.LogRunner",
			"-" + mode, "-conf", mode + ".xml", "-id", "run1");
		assertTrue(manager.waitFor(90, TimeUnit.SECONDS));
		assertTrue(fed.waitFor(20, TimeUnit.SECONDS) && logger.waitFor(20, TimeUnit.SECONDS));
		String out = log(dir, mode + "-logger");
		assertTrue(out, out.contains("Sync Point 3..\ndone!"));
		assertFalse(out, out.contains("Exception") || out.contains("ERROR"));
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
