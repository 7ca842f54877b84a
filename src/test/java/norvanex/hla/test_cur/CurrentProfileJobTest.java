/*
 * Runs the manager for 2 s in steps of 0.2 with ProfileFederates started once as curgen and once
 * as sink, then checks the first profile the sink printed and that both ended.
 */
package norvanex.hla.test_cur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.TimeUnit;

import norvanex.hla.manager.FederationProcesses;

import org.junit.Rule;
import org.junit.Test;

/**
 * The manager, the current-profile generator (HLA_Simulation, named CurGen) and Sink_MOP run as
 * processes through a stand-in RTI on a free port.
 */
public class CurrentProfileJobTest {
	@Rule
	public FederationProcesses run = new FederationProcesses();

	@Test(timeout = 120000)
	public void levelsEnteredReachTheSinkAndTheStopEndsTheRun() throws Exception {
		Process manager = run.manager("test", 0.2, 2, "", "CurGen", "Sink_MOP");
		// CurGen keeps its settings in java.util.prefs: a fresh store gives CurGen, test, 127.0.0.1, 0.2.
		String[] rtiAt = {"-Drti.port=" + run.port(), "-Djava.util.prefs.userRoot=" + run.dir()};
		// The -D options precede the class name, so they reach the JVM; both processes share the
		// scratch preference store, and only the port is passed.
		Process curgen = run.start("curgen", rtiAt[0], rtiAt[1], ProfileFederates.class.getName(), "curgen");
		Process sink = run.start("sink", rtiAt[0], rtiAt[1], ProfileFederates.class.getName(), "sink");
		assertTrue(manager.waitFor(100, TimeUnit.SECONDS));
		assertTrue(curgen.waitFor(10, TimeUnit.SECONDS) && sink.waitFor(10, TimeUnit.SECONDS));
		assertTrue(run.log("curgen"), run.log("curgen").contains("CurGen Finished"));
		// From the first step on: three levels cut from the seven, one inserted between the
		// first two, and speed 2 turned to 90 degrees on the first.
		String sinkLog = run.log("sink");
		// Cuts out the first line starting with "iInfo ", which is what the sink printed at its
		// first step.
		String first = sinkLog.substring(sinkLog.indexOf("iInfo "), sinkLog.indexOf("\n", sinkLog.indexOf("iInfo ")));
		// There are four levels: 0, then the inserted -12.5 halfway between 0 and -25, then -25
		// and -50. The first row's 1.22e-16 is what 2 × cos 90° leaves in floating point, next to
		// the vy of 2.
		assertEquals("iInfo [1, 4] profile [0.0, 1.2246467991473532E-16, 2.0, 0.0, -12.5, 1.0, 0.0, 0.0, "
			+ "-25.0, 1.0, 0.0, 0.0, -50.0, 1.0, 0.0, 0.0]", first);
		assertTrue(sinkLog, sinkLog.contains("Stop requested, shutting down..."));
	}
}
