/*
 * Checks that ControlHelper creates a controller from a class name and drives it.
 * ProportionalController records what init and finish receive in static fields, which the test
 * reads back after the helper's calls, and it writes a torque of twice omega into the output
 * array. A class that does not implement IController must be refused with a RuntimeException.
 */
package no.norvanex.wind.control;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ControlHelperTest {

	/** A controller that sets the torque from omega and keeps what init and finish saw. */
	public static class ProportionalController implements IController {
		/**
		 * Static so the test can read them without holding the instance that the helper creates
		 * from the class name.
		 */
		static double initDt;
		static int initBlades;
		static boolean finished;

		public void init(double dt, int nblades, String config) {
			initDt = dt;
			initBlades = nblades;
		}

		public void step(Measurements measurements, Feedback feedback) {
			feedback.setTorqueReference(2 * measurements.getOmega());
			feedback.setPitchAngleReference(1, measurements.getPitchAngle(1) + 1);
		}

		public void finish() {
			finished = true;
		}
	}

	@Test
	public void drivesTheNamedControllerFromTheFirstPositiveTime() {
		ControlHelper helper = new ControlHelper();
		helper.init(ProportionalController.class.getName(), 3, "");
		double[] meas = new double[22];
		double[] out = new double[6];
		meas[0] = 5;
		meas[2] = 0.25;
		// At time 0 the output stays 0. After the 0.05 step, init has received 0.05 as dt and 3
		// blades, and out[0] is 2 * meas[0] = 2 * 5 = 10.
		helper.step(0.0, meas, out);
		assertEquals(0, out[0], 0);
		helper.step(0.05, meas, out);
		assertEquals(0.05, ProportionalController.initDt, 0);
		assertEquals(3, ProportionalController.initBlades);
		assertEquals(10, out[0], 1e-12);
		helper.finish();
		assertEquals(true, ProportionalController.finished);
	}

	@Test(expected = RuntimeException.class)
	public void aClassThatIsNoControllerIsRefused() {
		// The class exists but is no IController, so init must throw rather than return.
		new ControlHelper().init(String.class.getName(), 3, "");
	}
}
