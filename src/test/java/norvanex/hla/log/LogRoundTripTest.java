/*
 * record drives HLAAmbassador_Dummy to write a log file. It registers one body, passes the
 * synchronization points, and writes positions (10k, 20k, -k) for k = 0..4, advancing time by DT
 * after each step from 1 on. replay runs an HLAAppDummy subclass on that file, which subscribes to
 * MOP.Body, discovers the body and collects its position at every time step and once at the end.
 * The tests compare the collected list with the recorded positions, also after
 * LogFileTransformerRunner has shifted x and y, and check the dummy's errors for a missing file
 * and a call it refuses.
 */
package norvanex.hla.log;

import static org.junit.Assert.*;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import norvanex.hla.HLAAmbassador_Dummy;
import norvanex.hla.app.HLAAppDummy;
import norvanex.hla.fom.MOPBody;
import norvanex.hla.fom.MOPBodyInstance;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Records a body through HLAAmbassador_Dummy as DummySource_Body does and replays the log through
 * HLAAppDummy, as the replay programs do.
 */
public class LogRoundTripTest {
	private static final double DT = 0.5;
	private static final int N = 4;

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/** Position at step k: x = 10k, y = 20k, z = -k. */
	private static void record(File file) {
		HLAAmbassador_Dummy amb = HLAAmbassador_Dummy.getInstance();
		assertEquals(0, amb.joinFederation(file.getPath(), "test", 1, DT));
		int ch = amb.getClassHandle("MOP.Body");
		int pos = amb.getClassAttributeHandle(ch, "position");
		amb.publishClassAttributes(ch, new int[]{pos}, new int[]{3});
		int body = amb.registerObject("body1", ch, new int[]{pos}, new int[]{3});
		assertTrue(amb.getErrorMessage(), body >= 0);
		// The test fills this array in place before each attributeUpdated call; the replay seeing
		// those values shows that the in-place changes are what gets logged.
		double[] p = amb.getDoubleAttribute(body, pos);
		amb.synchronizationPointAchieved("Object_Registration_Completed");
		// Step 0 is written before the last two synchronization points, as the initial values.
		// Each later step is followed by an advance to k * DT, for example 4 * 0.5 = 2.0 for k =
		// 4.
		for (int k = 0; k <= N; k++) {
			p[0] = 10 * k;
			p[1] = 20 * k;
			p[2] = -k;
			amb.attributeUpdated(body, pos);
			if (k == 0) {
				amb.synchronizationPointAchieved("Object_Initialization_Completed");
				amb.synchronizationPointAchieved("Object_Discovery_Completed");
			} else {
				assertEquals(0, amb.requestTimeAdvance(k * DT));
				assertEquals(k * DT, amb.getLogicalTime(), 1e-9);
			}
		}
		assertEquals(0, amb.resignFederate());
	}

	/** Positions seen at each step of a replay: steps 0..N-1 in doTimeStepWork, N at the end. */
	private static List<double[]> replay(File file) {
		final List<double[]> seen = new ArrayList<>();
		new HLAAppDummy(file.getPath(), "test") {
			MOPBodyInstance body;
			{ setIprint(0); }
			protected void publishAndSubscribeObjects() throws norvanex.hla.app.HLAException { MOPBody.getInstance().publishAndSubscribe(); }
			protected void registerObjects() {}
			protected void initializeObjects() {}
			protected void discoverObjects() throws norvanex.hla.app.HLAException { body = (MOPBodyInstance) MOPBody.getInstance().discoverObjects().get(0); }
			// Cloned so each entry keeps that step's values even if the array is refilled by later
			// steps.
			protected void doTimeStepWork(int i, double t1, double t2) { seen.add(body.position.clone()); }
			protected void finishSimulation() { seen.add(body.position.clone()); }
		}.runSimmulation();
		return seen;
	}

	private static void assertSteps(List<double[]> seen, double dx, double dy) {
		// N + 1 = 5 entries: 4 from doTimeStepWork and 1 from finishSimulation.
		assertEquals("steps replayed", N + 1, seen.size());
		for (int k = 0; k <= N; k++) {
			assertArrayEquals("step " + k, new double[]{10 * k + dx, 20 * k + dy, -k}, seen.get(k), 1e-9);
		}
	}

	@Test(timeout = 20000)
	public void valueLoggedAtEachStepComesBackAtThatStep() throws Exception {
		File log = dir.newFile("rec.ldat");
		record(log);
		// The log counts 4 steps: step 0 is not among them, since it was written before the first
		// time advance.
		assertEquals(N, new LogFileReader(log.getPath()).getLogFileMeta().nstep);
		assertSteps(replay(log), 0, 0);
	}

	@Test(timeout = 20000)
	public void transformerShiftsXYInInitialRecordAndEveryStep() throws Exception {
		File log = dir.newFile("rec.ldat");
		record(log);
		// The output name is built from the input's base name and the shifts as doubles. Each step
		// k is then expected at (10k + 100, 20k - 50, -k).
		LogFileTransformerRunner.main(new String[]{"-dx", "100", "-dy", "-50", log.getPath()});
		assertSteps(replay(new File(dir.getRoot(), "rec_dx100.0_dy-50.0.ldat")), 100, -50);
	}

	@Test(timeout = 20000)
	public void dummyReportsMissingFileAndWrongMode() throws Exception {
		HLAAmbassador_Dummy amb = HLAAmbassador_Dummy.getInstance();
		File missing = new File(dir.getRoot(), "missing.ldat");
		// A missing file makes the join return -1, and the error message names the path.
		assertEquals(-1, amb.joinFederation(missing.getPath(), "test", 0, DT));
		assertTrue(amb.getErrorMessage(), amb.getErrorMessage().contains(missing.getPath()));

		assertEquals(0, amb.joinFederation(dir.newFile("rec.ldat").getPath(), "test", 1, DT));
		// After this join, getLogFileMeta returns null and sets the error message to "Illegal
		// state".
		assertNull(amb.getLogFileMeta());
		assertEquals("Illegal state", amb.getErrorMessage());
		amb.resignFederate();
	}
}
