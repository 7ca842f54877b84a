/*
 * One test runs ROVSim, the manager with a ROVController element, the console controller and the
 * logger as JVMs, sends a move through the controller's console and checks the logged motion. The
 * other calls ROVSim.main in this JVM with a missing input file and reads what it printed to
 * stderr.
 */
package norvanex.rov;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;

import norvanex.hla.manager.FederationProcesses;

/**
 * ROVSim (ROVFederate on the rovsim stand-in with samples/rov.inn), the manager, the console
 * controller and Logger_MOP as processes of their own through the stand-in RTI.
 */
public class ROVFederateTest {
	@Rule
	public FederationProcesses run = new FederationProcesses();

	@Test(timeout = 150000)
	public void referenceSentByTheControllerMovesTheModelAndTheMotionComesBack() throws Exception {
		// ROVSim runs in the scratch folder and is given the relative name rov.inn, so the sample
		// is copied there first.
		Files.copy(new File("samples/rov.inn").toPath(), new File(run.dir(), "rov.inn").toPath());
		Process manager = run.manager("test", 1.0, 40,
			"<controller name=\"ROVController\" active=\"true\"><logfile value=\"control.log\"/><bodies>"
			+ "<rov id=\"ROV1_ref\" Vmax_rot=\"0.1\" Amax_rot=\"0.05\" lim_rot=\"0.01\" Vmax_y=\"1\" Vmax_x=\"1\""
			+ " Amax_y=\"0.2\" Amax_x=\"0.2\" lim_xy=\"0.1\" Vmax_z=\"0.5\" Amax_z=\"0.1\"/></bodies></controller>",
			"ROV1", "Logger_MOP");
		// The library path lets ROVSim load the native model from target/native.
		Process rov = run.start("rov", "-Djava.library.path=" + new File("target/native").getAbsolutePath(),
			"norvanex.rov.ROVSim", "conf.xml", "rov.inn");
		Process logger = run.federate("logger", "norvanex.hla.test.Logger_MOP");
		Process controller = run.federate("controller", "norvanex.hla.controller.ControllerCommandUI", "conf.xml");
		// Input is sent only after the prompt appears, so the controller is already reading its
		// console.
		run.await("controller", "OPCON>", controller);
		// BL: rotate 0 degrees, move 4 m along x and 2 m along y
		OutputStream console = controller.getOutputStream();
		console.write("BL 1\n0\n4\n2\n".getBytes());
		console.flush();
		assertTrue(manager.waitFor(120, TimeUnit.SECONDS));
		assertTrue(rov.waitFor(20, TimeUnit.SECONDS) && logger.waitFor(20, TimeUnit.SECONDS));
		assertTrue(run.log("rov"), run.log("rov").contains("SIMULATION END"));
		// ROV1 starts at (0, 0, -10): the reference reached the model, which moved toward (4, 2)
		// and kept its depth, and the logger received that motion.
		List<String> rows = Files.readAllLines(new File(run.dir(), "ROV1.pos").toPath());
		double[] last = null;
		for (String row : rows) {
			last = Arrays.stream(row.trim().split(" ")).mapToDouble(Double::parseDouble).toArray();
			// Every row must keep column 3 within 0.05 of -10, and the last row must be past x 3
			// and y 1.5, most of the way to (4, 2).
			assertEquals(row, -10, last[3], 0.05);
		}
		assertTrue(rows.toString(), last[1] > 3 && last[2] > 1.5);
	}

	@Test(timeout = 10000)
	public void missingInputFileEndsROVSimWithItsMessage() throws Exception {
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		PrintStream stderr = System.err;
		// stderr is swapped for a buffer and restored in finally, even if main throws.
		System.setErr(new PrintStream(err, true));
		try {
			ROVSim.main(new String[] {"conf/conf.xml", "no_such_rov.inn"});
		} finally {
			System.setErr(stderr);
		}
		assertTrue(err.toString(), err.toString().contains("Something was wrong with the input file no_such_rov.inn"));
	}
}
