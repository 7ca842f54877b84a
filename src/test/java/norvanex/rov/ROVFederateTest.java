package norvanex.rov;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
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
 * ROVSim (ROVFederate on the rovsim stand-in with samples/rov.inn), the manager, the console
 * controller and Logger_MOP as processes of their own through a stand-in RTI on a free port.
 */
public class ROVFederateTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private final List<Process> processes = new ArrayList<>();

	@Test(timeout = 150000)
	public void referenceSentByTheControllerMovesTheModelAndTheMotionComesBack() throws Exception {
		RTIexec rti = new RTIexec(0);
		new Thread(rti::serve).start();
		File dir = folder.getRoot();
		try {
			Files.copy(new File("samples/rov.inn").toPath(), new File(dir, "rov.inn").toPath());
			Files.writeString(new File(dir, "conf.xml").toPath(),
				"<federation name=\"test\" sessionID=\"1\">"
				+ "<RTIexec hostname=\"localhost\" portnumber=\"" + rti.getPort() + "\"/>"
				+ "<fddfile value=\"" + new File("conf/mop_fom.xml").getAbsolutePath() + "\"/>"
				+ "<manager name=\"HLAManager\"><timestep value=\"1.0\"/><acceleratefactor value=\"10\"/>"
				+ "<timefilterfactor value=\"0.1\"/><simulationtime value=\"40\"/>"
				+ "<federates><federate name=\"ROV1\"/><federate name=\"Logger_MOP\"/></federates></manager>"
				+ "<controller name=\"ROVController\" active=\"true\"><logfile value=\"control.log\"/><bodies>"
				+ "<rov id=\"ROV1_ref\" Vmax_rot=\"0.1\" Amax_rot=\"0.05\" lim_rot=\"0.01\" Vmax_y=\"1\" Vmax_x=\"1\""
				+ " Amax_y=\"0.2\" Amax_x=\"0.2\" lim_xy=\"0.1\" Vmax_z=\"0.5\" Amax_z=\"0.1\"/>"
				+ "</bodies></controller></federation>");
			Process manager = start(dir, "manager", "norvanex.hla.manager.HLAManager", "conf.xml");
			while (!log(dir, "manager").contains("Synhronization points registered")) {
				assertTrue(log(dir, "manager"), manager.isAlive());
				Thread.sleep(100);
			}
			String rtiAt = "-Drti.port=" + rti.getPort();
			Process rov = start(dir, "rov", "-Djava.library.path=" + new File("target/native").getAbsolutePath(),
				"norvanex.rov.ROVSim", "conf.xml", "rov.inn");
			Process logger = start(dir, "logger", "-Drti.host=localhost", rtiAt, "norvanex.hla.test.Logger_MOP");
			Process controller = start(dir, "controller", rtiAt, "norvanex.hla.controller.ControllerCommandUI", "conf.xml");
			while (!log(dir, "controller").contains("OPCON>")) {
				assertTrue(log(dir, "controller"), controller.isAlive());
				Thread.sleep(100);
			}
			// BL: rotate 0 degrees, move 4 m along x and 2 m along y
			OutputStream console = controller.getOutputStream();
			console.write("BL 1\n0\n4\n2\n".getBytes());
			console.flush();
			assertTrue(manager.waitFor(120, TimeUnit.SECONDS));
			assertTrue(rov.waitFor(20, TimeUnit.SECONDS) && logger.waitFor(20, TimeUnit.SECONDS));
			assertTrue(log(dir, "rov"), log(dir, "rov").contains("SIMULATION END"));
			// ROV1 starts at (0, 0, -10): the reference reached the model, which moved toward
			// (4, 2) and kept its depth, and the logger received that motion.
			List<String> rows = Files.readAllLines(new File(dir, "ROV1.pos").toPath());
			double[] last = null;
			for (String row : rows) {
				last = Arrays.stream(row.trim().split(" ")).mapToDouble(Double::parseDouble).toArray();
				assertEquals(row, -10, last[3], 0.05);
			}
			assertTrue(rows.toString(), last[1] > 3 && last[2] > 1.5);
		} finally {
			processes.forEach(Process::destroyForcibly);
			rti.close();
		}
	}

	@Test(timeout = 10000)
	public void missingInputFileEndsROVSimWithItsMessage() throws Exception {
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		PrintStream stderr = System.err;
		System.setErr(new PrintStream(err, true));
		try {
			ROVSim.main(new String[] {"conf/conf.xml", "no_such_rov.inn"});
		} finally {
			System.setErr(stderr);
		}
		assertTrue(err.toString(), err.toString().contains("Something was wrong with the input file no_such_rov.inn"));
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
