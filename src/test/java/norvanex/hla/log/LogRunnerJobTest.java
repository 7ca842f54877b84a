/*
 * Runs two federations one after the other in one FederationProcesses directory. First LogRunner
 * -log records Source_nbody into the log folder, then LogRunner -play feeds that log to
 * Logger_MOP. Each run starts the manager with the logger part of conf/log.xml or conf/play.xml,
 * waits for all three processes and checks LogRunner's output. The test then reads the log with
 * LogFileReader and compares java_body_3's logged x and y at every step with the source's motion
 * and with the row that the sink wrote for the following time.
 */
package norvanex.hla.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.DataInput;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import norvanex.hla.manager.FederationProcesses;

import org.junit.Rule;
import org.junit.Test;

/**
 * LogRunner records Source_nbody through a stand-in RTI on a free port, then plays the log back
 * to Logger_MOP (a Sink_MOP that writes what it receives); manager and federates are processes of
 * their own, as users start them.
 */
public class LogRunnerJobTest {
	@Rule
	public FederationProcesses run = new FederationProcesses();

	@Test(timeout = 200000)
	public void recordThenPlayBackStepByStep() throws Exception {
		File dir = run.dir();
		// The recording is written into this folder, which LogFileReader opens below.
		new File(dir, "log").mkdir();
		run("log", "Source_nbody", 5);
		// The log ends before the manager stops the playback: the logger ends at its last step.
		run("play", "Logger_MOP", 8);
		LogFileReader reader = new LogFileReader(new File(dir, "log"), "test", "run1");
		int nstep = (int) reader.getNStep();
		assertTrue("steps logged: " + nstep, nstep >= 4);
		// Each body logs position and velocity (6 doubles each) a step, in the order of getObjects().
		int body = 0;
		while (!reader.getObjects()[body].getID().equals("java_body_3")) body++;
		reader.getInitialStream();
		List<String> rows = Files.readAllLines(new File(dir, "java_body_3.pos").toPath());
		assertTrue(rows.toString(), rows.size() > nstep);
		for (int k = 1; k <= nstep; k++) {
			DataInput in = reader.getTS(k);
			// Each body takes 12 doubles of 8 bytes per step, so body i starts at byte i * 96;
			// body 2, for example, skips 192 bytes.
			in.skipBytes(body * 12 * 8);
			double x = in.readDouble(), y = in.readDouble();
			// Step k holds what the source sent at time k: it moves by (1, 0.1) from (0, 200).
			assertEquals(k, x, 1e-9);
			assertEquals(200 + 0.1 * k, y, 1e-9);
			// The sink's row at time k + 1 holds the position stamped k, as in the live run.
			double time = k + 1;
			// The exact == comparison works because k + 1 is a whole number and the parsed first
			// column matches it exactly.
			String row = rows.stream().filter(r -> Double.parseDouble(r.trim().split(" ")[0]) == time)
				.findFirst().orElse(null);
			assertTrue(rows.toString(), row != null);
			double[] v = Arrays.stream(row.trim().split(" ")).mapToDouble(Double::parseDouble).toArray();
			assertEquals(row, x, v[1], 0.0);
			assertEquals(row, y, v[2], 0.0);
		}
		reader.close();
	}

	/** One run: the manager with the logger of conf/mode.xml, the federate and LogRunner -mode. */
	private void run(String mode, String federate, int time) throws Exception {
		String conf = Files.readString(new File("conf/" + mode + ".xml").toPath());
		// The substring runs from the first "<logger" up to just before "</federation>", so it
		// also takes anything that follows the logger element in that file.
		Process manager = run.manager("test", 1.0, time,
			conf.substring(conf.indexOf("<logger"), conf.indexOf("</federation>")), federate);
		Process fed = run.federate(mode + "-federate", "norvanex.hla.test." + federate);
		Process logger = run.start(mode + "-logger", "norvanex.hla.log.LogRunner",
			"-" + mode, "-conf", "conf.xml", "-id", "run1");
		// The manager gets 90 s to finish; the federate and LogRunner then get 20 s each, since
		// they are expected to end along with it.
		assertTrue(manager.waitFor(90, TimeUnit.SECONDS));
		assertTrue(fed.waitFor(20, TimeUnit.SECONDS) && logger.waitFor(20, TimeUnit.SECONDS));
		String out = run.log(mode + "-logger");
		// This text in LogRunner's output shows that it reached the third synchronization point
		// and completed.
		assertTrue(out, out.contains("Sync Point 3..\ndone!"));
		assertFalse(out, out.contains("Exception") || out.contains("ERROR"));
	}
}
