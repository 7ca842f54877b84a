package norvanex.hla.simla;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import se.pitch.prti1516.RTIexec;

/**
 * BodyPosFeederRunner and MultiBodyPosFeederRunner feed the sample position files, with the
 * manager and Logger_MOP as the sink, each a process of its own, through a stand-in RTI on a free
 * port.
 */
public class PosFeederJobTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private final List<Process> processes = new ArrayList<>();

	@Test(timeout = 150000)
	public void filePositionsArriveAtTheSink() throws Exception {
		RTIexec rti = new RTIexec(0);
		new Thread(rti::serve).start();
		File dir = folder.getRoot();
		try {
			Files.writeString(new File(dir, "conf.xml").toPath(),
				"<federation name=\"test\" sessionID=\"1\">"
				+ "<RTIexec hostname=\"localhost\" portnumber=\"" + rti.getPort() + "\"/>"
				+ "<fddfile value=\"" + new File("conf/mop_fom.xml").getAbsolutePath() + "\"/>"
				+ "<manager name=\"HLAManager\"><timestep value=\"1.0\"/><acceleratefactor value=\"10\"/>"
				+ "<timefilterfactor value=\"0.1\"/><simulationtime value=\"6\"/><federates>"
				+ "<federate name=\"body_feeder\"/><federate name=\"MultiBodyPosFeeder\"/><federate name=\"Logger_MOP\"/>"
				+ "</federates></manager></federation>");
			Process manager = start(dir, "HLAManager", "norvanex.hla.manager.HLAManager", "conf.xml");
			while (!log(dir, "HLAManager").contains("Synhronization points registered")) {
				assertTrue(log(dir, "HLAManager"), manager.isAlive());
				Thread.sleep(100);
			}
			String[] rtiAt = {"-crti_host", "localhost", "-crti_port", "" + rti.getPort(), "-timestep", "1.0"};
			start(dir, "body", concat(new String[] {"norvanex.hla.simla.BodyPosFeederRunner",
				"-file", new File("samples/positions_1body.txt").getAbsolutePath()}, rtiAt));
			start(dir, "multi", concat(new String[] {"norvanex.hla.simla.MultiBodyPosFeederRunner", "-info", "1",
				"-body_names", "A:B", "-file", new File("samples/positions_2bodies.txt").getAbsolutePath()}, rtiAt));
			start(dir, "logger", "-Drti.host=localhost", "-Drti.port=" + rti.getPort(), "norvanex.hla.test.Logger_MOP");
			assertTrue(manager.waitFor(120, TimeUnit.SECONDS));
			for (Process p : processes) {
				assertTrue(p.waitFor(20, TimeUnit.SECONDS));
			}
			// The sample tracks: body x = 297500 + 2k, A x = 297500 + k, B y = 6703200 + 2k on
			// line k. Updates go in receive order, so the sink's rows may lag a step: each row
			// must hold a line's value, and several lines must have come.
			assertArrives(new File(dir, "body.pos"), 1, 297500, 2);
			assertArrives(new File(dir, "A.pos"), 1, 297500, 1);
			assertArrives(new File(dir, "B.pos"), 2, 6703200, 2);
			// The multi-body feeder reads one line a step and sends each body its own columns
			// of it: step n holds line n (line 0 went with the initial values).
			Matcher m = Pattern.compile("step: (\\d+)\tA:\t(\\S+)\t.*\n.*step: \\1\tB:\t\\S+\t(\\S+)\t")
				.matcher(log(dir, "multi"));
			int steps = 0;
			while (m.find()) {
				int n = Integer.parseInt(m.group(1));
				assertEquals(297500 + n, Double.parseDouble(m.group(2)), 0);
				assertEquals(6703200 + 2 * n, Double.parseDouble(m.group(3)), 0);
				steps++;
			}
			assertTrue(log(dir, "multi"), steps >= 4);
		} finally {
			processes.forEach(Process::destroyForcibly);
			rti.close();
		}
	}

	private static void assertArrives(File pos, int column, double start, double perLine) throws Exception {
		List<String> rows = Files.readAllLines(pos.toPath());
		long lines = rows.stream().map(row -> Double.parseDouble(row.trim().split(" ")[column]))
			.peek(v -> assertTrue(rows.toString(), v == 0 || (v - start) / perLine == Math.rint((v - start) / perLine)))
			.filter(v -> v != 0).distinct().count();
		assertTrue(rows.toString(), lines >= 3);
	}

	private static String[] concat(String[] a, String[] b) {
		String[] c = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, c, a.length, b.length);
		return c;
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
