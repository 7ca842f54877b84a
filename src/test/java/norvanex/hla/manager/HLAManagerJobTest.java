/*
 * Runs the manager with a five-second simulation and two federates to the end, then checks that
 * each federate passed sync point 3, got the stop and finished, and that the logger's body 3 rows
 * follow the source's motion.
 */
package norvanex.hla.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;

/**
 * The manager, Source_nbody and Logger_MOP (a Sink_MOP) run as processes of their own, as users
 * start them, through a stand-in RTI on a free port.
 */
public class HLAManagerJobTest {
	@Rule
	public FederationProcesses run = new FederationProcesses();

	@Test(timeout = 150000)
	public void sourceValuesSyncPointsAndStopReachEveryFederate() throws Exception {
		Process manager = run.manager("test", 5, "Source_nbody", "Logger_MOP");
		Process source = run.federate("source", "norvanex.hla.test.Source_nbody");
		Process logger = run.federate("logger", "norvanex.hla.test.Logger_MOP");
		assertTrue(manager.waitFor(120, TimeUnit.SECONDS));
		// The manager's log is the failure message, so a non-zero exit shows why.
		assertEquals(run.log("HLAManager"), 0, manager.exitValue());
		assertTrue(source.waitFor(20, TimeUnit.SECONDS) && logger.waitFor(20, TimeUnit.SECONDS));
		for (String federate : new String[] {"source", "logger"}) {
			String log = run.log(federate);
			assertTrue(log, log.contains("SyncronizationPoint 3...\ndone")
				&& log.contains("Stop requested, shutting down...") && log.contains("SIMULATION END"));
		}
		// Body 3 starts at y = 200 and moves by (1, 0.1) a step; the logger's row at time t
		// holds the position stamped t - 1.
		List<String> rows = Files.readAllLines(new File(run.dir(), "java_body_3.pos").toPath());
		// At least four rows show that values arrived over several steps, not just once.
		assertTrue(rows.toString(), rows.size() >= 4);
		for (String row : rows) {
			double[] v = Arrays.stream(row.trim().split(" ")).mapToDouble(Double::parseDouble).toArray();
			// For a row at time 3, x must be 2 and y 200.2, each to within 1e-9.
			assertEquals(row, v[0] - 1, v[1], 1e-9);
			assertEquals(row, 200 + 0.1 * (v[0] - 1), v[2], 1e-9);
		}
	}
}
