/*
 * Runs the manager for six seconds with a single-body feeder, a two-body feeder and the logger,
 * each a JVM in the scratch folder. The feeders take the RTI's host and port as program arguments,
 * while the logger gets them as system properties. Afterwards the logger's .pos files and the
 * multi-body feeder's log are checked against the sample tracks.
 */
package norvanex.hla.simla;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import norvanex.hla.manager.FederationProcesses;

import org.junit.Rule;
import org.junit.Test;

/**
 * BodyPosFeederRunner and MultiBodyPosFeederRunner feed the sample position files, with the
 * manager and Logger_MOP as the sink, each a process of its own, through a stand-in RTI on a free
 * port.
 */
public class PosFeederJobTest {
	@Rule
	public FederationProcesses run = new FederationProcesses();

	@Test(timeout = 150000)
	public void filePositionsArriveAtTheSink() throws Exception {
		Process manager = run.manager("test", 6, "body_feeder", "MultiBodyPosFeeder", "Logger_MOP");
		String port = "" + run.port();
		Process[] federates = {
			run.start("body", "norvanex.hla.simla.BodyPosFeederRunner",
				"-file", new File("samples/positions_1body.txt").getAbsolutePath(),
				"-crti_host", "localhost", "-crti_port", port, "-timestep", "1.0"),
			run.start("multi", "norvanex.hla.simla.MultiBodyPosFeederRunner", "-info", "1", "-body_names", "A:B",
				"-file", new File("samples/positions_2bodies.txt").getAbsolutePath(),
				"-crti_host", "localhost", "-crti_port", port, "-timestep", "1.0"),
			run.federate("logger", "norvanex.hla.test.Logger_MOP")};
		assertTrue(manager.waitFor(120, TimeUnit.SECONDS));
		for (Process p : federates) {
			assertTrue(p.waitFor(20, TimeUnit.SECONDS));
		}
		// The sample tracks: body x = 297500 + 2k, A x = 297500 + k, B y = 6703200 + 2k on
		// line k. Updates go in receive order, so the sink's rows may lag a step: each row
		// must hold a line's value, and several lines must have come.
		assertArrives(new File(run.dir(), "body.pos"), 1, 297500, 2);
		assertArrives(new File(run.dir(), "A.pos"), 1, 297500, 1);
		assertArrives(new File(run.dir(), "B.pos"), 2, 6703200, 2);
		// The multi-body feeder reads one line a step and sends each body its own columns
		// of it: step n holds line n (line 0 went with the initial values).
		Matcher m = Pattern.compile("step: (\\d+)\tA:\t(\\S+)\t.*\n.*step: \\1\tB:\t\\S+\t(\\S+)\t")
			.matcher(run.log("multi"));
		int steps = 0;
		while (m.find()) {
			int n = Integer.parseInt(m.group(1));
			assertEquals(297500 + n, Double.parseDouble(m.group(2)), 0);
			assertEquals(6703200 + 2 * n, Double.parseDouble(m.group(3)), 0);
			steps++;
		}
		assertTrue(run.log("multi"), steps >= 4);
	}

	private static void assertArrives(File pos, int column, double start, double perLine) throws Exception {
		List<String> rows = Files.readAllLines(pos.toPath());
		// Each value must be 0 or lie on start plus a whole number of perLine: 297504 with perLine
		// 2 gives 2 and passes, while 297505 gives 2.5 and fails. Zeros are let through but not
		// counted, and only distinct values count, so a row repeated by a lagging sink adds
		// nothing.
		long lines = rows.stream().map(row -> Double.parseDouble(row.trim().split(" ")[column]))
			.peek(v -> assertTrue(rows.toString(), v == 0 || (v - start) / perLine == Math.rint((v - start) / perLine)))
			.filter(v -> v != 0).distinct().count();
		assertTrue(rows.toString(), lines >= 3);
	}
}
