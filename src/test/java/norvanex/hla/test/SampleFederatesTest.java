package norvanex.hla.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInput;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

import norvanex.hla.log.LogFileReader;
import norvanex.hla.manager.FederationProcesses;

import org.junit.Rule;
import org.junit.Test;

/**
 * The sample federates, each a process of its own, with the manager through a stand-in RTI: each
 * test takes an exchange that the manager's own test doesn't.
 */
public class SampleFederatesTest {
	@Rule
	public FederationProcesses run = new FederationProcesses();

	@Test(timeout = 120000)
	public void test2TakesOverTheReferencePointThatSourceBodyGivesUp() throws Exception {
		run.manager("test", 60, "source_body1", "Test2");
		Process body = run.federate("body", "norvanex.hla.test.Source_Body");
		Process test2 = run.federate("test2", "norvanex.hla.test.Test2");
		// Test2 owns refPoint1.position once acquired, and moves it by (1, 0.1) a step.
		run.await("test2", "sync point 2...\ndone\n1\nsync point 3...", test2);
		run.await("body", "x1    : 5.0,  y1: 0.5,  heading1: 0.0", body);
	}

	@Test(timeout = 120000)
	public void lateJoinerReadsTheDescriptionFromItsOwner() throws Exception {
		Process manager = run.manager("test2", 100, "SourceAxis");
		run.federate("axis", "norvanex.hla.test.SourceAxisControllable");
		run.await("HLAManager", "Federation is running", manager);
		Process late = run.federate("late", "norvanex.hla.test.LateJoinTest");
		run.await("late", "Value : TestAxisControllable\nistep: 1 ", late);
	}

	@Test(timeout = 120000)
	public void timeSeriesReachTheSink() throws Exception {
		run.manager("test", 30, "TS", "WinchTest");
		run.federate("source", "norvanex.hla.test.SourceTSObj", "localhost");
		Process sink = run.federate("sink", "norvanex.hla.test.WinchTest");
		run.await("sink", "ID : A-Channel 1A-Channel 2A-Channel 3\nID : B-Channel 1B-Channel 2B-Channel 3", sink);
		// Step 1 of TS_1 and TS_2: sin and cos of 1, 2 and 3.
		run.await("sink", "value: " + Math.sin(1) + "," + Math.sin(2) + "," + Math.sin(3)
			+ "\nvalue: " + Math.cos(1) + "," + Math.cos(2) + "," + Math.cos(3), sink);
	}

	@Test(timeout = 120000)
	public void controllableConnectionsReachTheSink() throws Exception {
		run.manager("test", 5, "simo", "Logger_MOP");
		run.federate("source", "norvanex.hla.test.Source_ControllableConnection");
		// Logger_MOP is Sink_MOP writing body rows: its discovery reads both crane points' iInfo,
		// iStatus, cBody, position and velocity, and an absent value throws before the end.
		Process logger = run.federate("logger", "norvanex.hla.test.Logger_MOP");
		run.await("logger", "SIMULATION END", logger);
		List<String> rows = Files.readAllLines(new File(run.dir(), "GEOFJORD.pos").toPath());
		assertTrue(rows.toString(), rows.size() >= 4);
		for (String row : rows) {
			String[] v = row.trim().split(" ");
			assertEquals(row, 100.0, Double.parseDouble(v[1]), 0);
			assertEquals(row, 10.0, Double.parseDouble(v[2]), 0);
		}
	}

	@Test(timeout = 120000)
	public void slenderSystemsLastWindowEndsAtThePipesLastNode() throws Exception {
		for (String file : new String[] {"ror.txt", "res.txt"})
			Files.copy(new File("samples", file).toPath(), new File(run.dir(), file).toPath());
		Process manager = run.manager("test", 1.0, 14, "<logger name=\"HLALogger\" active=\"true\"><logdir value=\"log\"/>"
			+ "<timestep value=\"1.0\"/><classes><class name=\"MOP.SlenderSystem2\">"
			+ "<attribute name=\"windowInfo\" updateType=\"periodic\"/></class></classes></logger>", "Source_SlenderSystem2");
		new File(run.dir(), "log").mkdir();
		run.federate("source", "norvanex.hla.test.Source_SlenderSystem2", "localhost");
		Process logger = run.start("logger", "norvanex.hla.log.LogRunner", "-log", "-conf", "conf.xml", "-id", "sl");
		assertTrue(manager.waitFor(90, TimeUnit.SECONDS) && logger.waitFor(20, TimeUnit.SECONDS));
		LogFileReader reader = new LogFileReader(new File(run.dir(), "log"), "test", "sl");
		reader.getInitialStream();
		// 10 windows of 8 nodes, 2 nodes apart: the last covers nodes 19 to 26, also after the stop.
		DataInput in = reader.getTS((int) reader.getNStep());
		assertEquals(19, in.readInt());
		assertEquals(26, in.readInt());
		reader.close();
	}
}
