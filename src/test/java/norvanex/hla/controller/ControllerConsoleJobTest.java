/*
 * Starts a manager, Source_Body, the simulator and ControllerCommandUI as separate processes in
 * federation.dir(), and drives the controller by writing commands to its standard input. Every
 * check polls the log file that a process writes in that directory until an expected text appears,
 * so each test's timeout bounds the waiting. The class rule and @BeforeClass start the processes
 * once for all three tests, which therefore share one federation and one operator log.
 */
package norvanex.hla.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;

import norvanex.hla.manager.FederationProcesses;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;

/**
 * ControllerCommandUI driven at its OPCON> prompt, with the manager, Source_Body (winch3, winch4)
 * and the stand-in simulator (vessel, winch7) as processes of their own, through a stand-in RTI on
 * a free port.
 */
public class ControllerConsoleJobTest {
	@ClassRule
	public static FederationProcesses federation = new FederationProcesses();
	private static OutputStream console;

	@BeforeClass
	public static void startFederation() throws Exception {
		// The configuration defines the body vessel, the single winch3 and the group hoist with
		// winch7 and winch4. The commands below refer to each of them by number, 1 being the first
		// of its kind.
		federation.manager("test", 0.2, 100000, "<controller name=\"Controller\" active=\"true\">"
			+ "<logfile value=\"operator.log\"/><bodies>"
			+ "<body id=\"vessel\" Vmax_x=\"2\" Vmax_y=\"1\" Amax_x=\"0.5\" Amax_y=\"0.5\" Vmax_rot=\"3\" Amax_rot=\"1\" lim_rot=\"0.5\" lim_xy=\"0.2\"/>"
			+ "</bodies><winches><winch id=\"winch3\" ini_length=\"10\" Vmax=\"1\" Atime=\"2\"/></winches>"
			+ "<winch-groups><group name=\"hoist\"><winch id=\"winch7\" ini_length=\"20\" Vmax=\"1\" Atime=\"2\"/>"
			+ "<winch id=\"winch4\" ini_length=\"20\" Vmax=\"0.5\" Atime=\"2\"/></group></winch-groups></controller>",
			"source_body1", "StandInSimulator");
		// the simulator registers what Source_Body doesn't: given only those, it can't race it for winch3 and winch4
		File dir = federation.dir();
		// The pattern matches whole self-closing elements, such as the winch4 element with
		// ini_length 20, so those winches disappear from sim.xml while conf.xml keeps them.
		Files.writeString(new File(dir, "sim.xml").toPath(), Files.readString(new File(dir, "conf.xml").toPath())
			.replaceAll("<winch id=\"winch[34]\"[^>]*>", ""));
		federation.federate("source", "norvanex.hla.test.Source_Body");
		federation.federate("simulator", "simulator.StandInSimulator", "sim.xml");
		// The library path points at target/native so that the controller process can find its
		// native library. Its standard input becomes the console the tests type into.
		console = federation.federate("controller", "-Djava.library.path=" + new File("target/native").getAbsolutePath(),
			"norvanex.hla.controller.ControllerCommandUI", "conf.xml").getOutputStream();
		// Waiting for the prompt keeps the first test from typing before the console reads input.
		await("controller", "OPCON>");
	}

	@Test(timeout = 60000)
	public void bodyMovedByBLReachesItsTarget() throws Exception {
		// The values after the command are written as lines of their own, in the order the command
		// takes them.
		type("BL 1", "0", "10", "0");
		await("operator", "vessel: Reached reference position x= 10.0");
		// the simulator's body has followed the reference point there
		await("simulator", "vessel: x=10.0 y=0.0 z=0.0 heading=0.0");
	}

	@Test(timeout = 60000)
	public void winchRunsAndStops() throws Exception {
		type("WRUN 1", "20", "1");
		await("source", "winch1: 1.0");
		type("WSTOP 1");
		await("operator", "winch3: Finished winching");
		// The (?s) flag lets the greedy .* span lines up to the last "Total winchlength= ", so
		// only the latest total is parsed.
		String finished = log("operator").replaceAll("(?s).*Total winchlength= ", "").trim();
		double length = Double.parseDouble(finished);
		// winch3 starts at 10 m and is asked to run 20 m. Because WSTOP ends the run early, the
		// length must lie strictly between the start and the full 30 m.
		assertTrue(finished, length > 11 && length < 29);
		// and Source_Body's winch is told to stand still
		awaitAfter("source", "winch1: 1.0", "winch1: 0.0");
	}

	@Test(timeout = 60000)
	public void groupSplitRunsEachWinchAtItsOwnVelocity() throws Exception {
		// winch7 above the group's max (0.5, its slowest winch) must not end the time step loop
		type("WGSPLIT 1", "3", "0.8", "2", "0.4");
		await("simulator", "winch7: value=0.8");
		await("source", "winch2: 0.4");
		await("simulator", "winch7: value=0.0");
		// Requiring 0.0 after the last 0.4 keeps an earlier stop of winch2 from satisfying the
		// wait.
		awaitAfter("source", "winch2: 0.4", "winch2: 0.0");
		type("WGLST");
		// The listing row for winch4 marks that WGLST has printed, so listedLength can read it.
		await("controller", "winch4              \tACTIVE  \t 2");
		// each has run its own length, 3 and 2 m out from 20
		assertEquals(23, listedLength("winch7"), 0.1);
		assertEquals(22, listedLength("winch4"), 0.1);
	}

	/** The length in the last listing of the winch. */
	private static double listedLength(String winch) throws Exception {
		String[] rows = log("controller").split("\n");
		for (int i = rows.length - 1; ; i--)
			if (rows[i].startsWith(" ") && rows[i].contains(winch)) return Double.parseDouble(rows[i].split("\t")[3].trim());
	}

	private static void type(String... lines) throws Exception {
		for (String line : lines) console.write((line + "\n").getBytes());
		console.flush();
	}

	private static void await(String name, String text) throws Exception {
		while (!log(name).contains(text)) Thread.sleep(100);
	}

	private static void awaitAfter(String name, String first, String then) throws Exception {
		while (log(name).indexOf(then, log(name).lastIndexOf(first)) < 0) Thread.sleep(100);
	}

	private static String log(String name) throws Exception {
		// Returns "" until the process has created its log, so the waiting loops can start before
		// the file exists.
		return new File(federation.dir(), name + ".log").exists() ? federation.log(name) : "";
	}
}
