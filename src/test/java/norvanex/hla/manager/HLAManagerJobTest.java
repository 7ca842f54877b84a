package norvanex.hla.manager;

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
 * The manager, Source_nbody and Logger_MOP (a Sink_MOP) run as processes of their own, as users
 * start them, through a stand-in RTI on a free port.
 */
public class HLAManagerJobTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private final List<Process> processes = new ArrayList<>();

	@Test(timeout = 150000)
	public void sourceValuesSyncPointsAndStopReachEveryFederate() throws Exception {
		RTIexec rti = new RTIexec(0);
		new Thread(rti::serve).start();
		File dir = folder.getRoot();
		try {
			Files.writeString(new File(dir, "conf.xml").toPath(),
				"<federation name=\"test\" sessionID=\"1\">"
				+ "<RTIexec hostname=\"localhost\" portnumber=\"" + rti.getPort() + "\"/>"
				+ "<fddfile value=\"" + new File("conf/mop_fom.xml").getAbsolutePath() + "\"/>"
				+ "<manager name=\"HLAManager\"><timestep value=\"1.0\"/><acceleratefactor value=\"10\"/>"
				+ "<timefilterfactor value=\"0.1\"/><simulationtime value=\"5\"/>"
				+ "<federates><federate name=\"Source_nbody\"/><federate name=\"Logger_MOP\"/></federates>"
				+ "</manager></federation>");
			Process manager = start(dir, "HLAManager", "norvanex.hla.manager.HLAManager", "conf.xml");
			while (!log(dir, "HLAManager").contains("Synhronization points registered")) {
				assertTrue(log(dir, "HLAManager"), manager.isAlive());
				Thread.sleep(100);
			}
			String rtiAt = "-Drti.port=" + rti.getPort();
			Process source = start(dir, "source", "-Drti.host=localhost", rtiAt, "norvanex.hla.test.Source_nbody");
			Process logger = start(dir, "logger", "-Drti.host=localhost", rtiAt, "norvanex.hla.test.Logger_MOP");
			assertTrue(manager.waitFor(120, TimeUnit.SECONDS));
			assertEquals(log(dir, "HLAManager"), 0, manager.exitValue());
			assertTrue(source.waitFor(20, TimeUnit.SECONDS) && logger.waitFor(20, TimeUnit.SECONDS));
			for (String federate : new String[] {"source", "logger"}) {
				String log = log(dir, federate);
				assertTrue(log, log.contains("SyncronizationPoint 3...\ndone")
					&& log.contains("Stop requested, shutting down...") && log.contains("SIMULATION END"));
			}
			// Body 3 starts at y = 200 and moves by (1, 0.1) a step; the logger's row at time t
			// holds the position stamped t - 1.
			List<String> rows = Files.readAllLines(new File(dir, "java_body_3.pos").toPath());
			assertTrue(rows.toString(), rows.size() >= 4);
			for (String row : rows) {
				double[] v = Arrays.stream(row.trim().split(" ")).mapToDouble(Double::parseDouble).toArray();
				assertEquals(row, v[0] - 1, v[1], 1e-9);
				assertEquals(row, 200 + 0.1 * (v[0] - 1), v[2], 1e-9);
			}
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
