/*
 * Builds the body, winch, winch-group and rigid-body panels around a ControlInterpreter subclass
 * whose command methods only append a line of text to a list. The tests press Execute through
 * actionPerformed and compare the recorded calls. setUp writes a temporary configuration with the
 * x-axis east, a UTM origin and an RTI port that was just freed, so the interpreter is built
 * without a federation. Each test clears the list first because the interpreter is static and
 * built once. The last test checks CoordinateConverter against that configuration and against a
 * null one.
 */
package norvanex.hla.controller.gui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.StringReader;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.jdom.input.SAXBuilder;
import org.junit.BeforeClass;
import org.junit.Test;

import norvanex.hla.controller.BodyInfo;
import norvanex.hla.controller.ControlInterpreter;
import norvanex.hla.controller.SingleWinchInfo;
import norvanex.hla.controller.WinchGroupInfo;
import norvanex.hla.rigid.PrescribedBodyPart;
import norvanex.hla.rigid.RigidBodySystemsBuilder;
import norvanex.hla.utility.BodyConfig;
import norvanex.hla.utility.HLAConfiguration;
import norvanex.hla.utility.RigidBodySystemsConfiguration;

/**
 * The commands the panels' Execute sends to the interpreter for given field values, and the
 * coordinate conversions behind them. Headless: the panels are built but never shown.
 */
public class ControllerPanelsTest {

	/** Records the interpreter calls instead of driving a federation. */
	static class Recorder extends ControlInterpreter {
		/**
		 * Keeps the calls in order; its toString gives the "[a, b]" form that the asserts compare.
		 */
		final List<String> calls = new ArrayList<String>();
		Recorder(String conf) throws Exception { super(conf, new Object(), null); }
		public void rotateBodyGlobalXY(int i, double h, double x, double y) { calls.add("BG " + i + " " + h + " " + x + " " + y); }
		public void rotateBodyLocalXY(int i, double r, double x, double y) { calls.add("BL " + i + " " + r + " " + x + " " + y); }
		public void moveBodyGlobalDir(int i, double d, double o, double s) { calls.add("BVEL " + i + " " + d + " " + o + " " + s); }
		public void runWinch(int i, double l, double v) { calls.add("WRUN " + i + " " + l + " " + v); }
		public void runWinchGroup(int i, double l, double v) { calls.add("WGRUN " + i + " " + l + " " + v); }
	}

	static Recorder interpreter;

	/** x-axis east, UTM origin (500000, 7000000); the controller's RTI is a closed local port. */
	@BeforeClass
	public static void setUp() throws Exception {
		// The socket is closed again right away, so no RTI listens on the port written into the
		// configuration.
		ServerSocket s = new ServerSocket(0);
		int port = s.getLocalPort();
		s.close();
		File conf = File.createTempFile("ctrl", ".xml");
		conf.deleteOnExit();
		FileWriter w = new FileWriter(conf);
		w.write("<federation name=\"panels\" sessionID=\"1\"><RTIexec hostname=\"localhost\" portnumber=\"" + port + "\"/>"
				+ "<fddfile value=\"none.xml\"/><coordinatesystem><xAxis value=\"EAST\"/>"
				+ "<origin_in_UTM east=\"500000\" north=\"7000000\"/></coordinatesystem>"
				+ "<manager name=\"m\"><timestep value=\"1\"/><acceleratefactor value=\"1\"/><timefilterfactor value=\"1\"/></manager>"
				+ "<controller name=\"panels\" active=\"true\"/></federation>");
		w.close();
		// the controller's federation thread fails to join and ends; the panels only need the interpreter
		interpreter = new Recorder(conf.getPath());
	}

	private BodyControllerPanel bodyPanel() {
		// Index 2 is the number that the recorded body commands carry after their name.
		BodyInfo body = new BodyInfo(2, new BodyConfig("ship", 5, 2, 2, 2, 2, 2, 2, 2, "position"));
		body.setBodyPos(new double[6]);
		body.setBodyVel(new double[6]);
		return new BodyControllerPanel(body, interpreter);
	}

	@Test(timeout = 20000)
	public void bodyExecuteSendsSimoCoordinates() {
		interpreter.calls.clear();
		BodyControllerPanel p = bodyPanel();
		// global: 10 m north, 5 m east, heading 90 (east) -> x east 5, y north 10, simo heading 0
		p.txtfldNS.setValue(10.0);
		p.txtfldEW.setValue(5.0);
		p.spinnerRotate.setValue(90.0);
		p.actionPerformed(new ActionEvent(p, 0, "OK"));
		// local: 3 m forward, 2 m starboard, turn 10 to starboard
		p.setMode(BodyControllerPanel.LOCAL);
		p.txtfldNS.setValue(3.0);
		p.txtfldEW.setValue(2.0);
		p.spinnerRotate.setValue(10.0);
		p.actionPerformed(new ActionEvent(p, 0, "OK"));
		// constant speed 1.5 m/s heading north
		p.setMode(BodyControllerPanel.CONSTANTSPEED);
		p.spinnerRotate.setValue(0.0);
		p.spinnerSpeed.setValue(1.5);
		p.actionPerformed(new ActionEvent(p, 0, "OK"));
		// LOCAL sends forward as x and starboard as negative y, and negates the turn: 3, 2, 10
		// becomes rotation -10, x 3, y -2. With the x-axis east, heading north is sent as
		// direction 90.
		assertEquals("[BG 2 0.0 5.0 10.0, BL 2 -10.0 3.0 -2.0, BVEL 2 90.0 0.0 1.5]", interpreter.calls.toString());
	}

	@Test(timeout = 20000)
	public void winchExecuteKeepsMinimumLength() {
		interpreter.calls.clear();
		HLAConfiguration.WinchConfig conf = new HLAConfiguration.WinchConfig("w", 100, 5, 1, "position");
		SingleWinchInfo winch = new SingleWinchInfo(1, conf);
		// At 10 m with a 2 m minimum, at most 8 m can be hauled in.
		winch.setCurrentWinchLength(10);
		winch.setMinWinchLength(2);
		WinchControllerPanel p = new WinchControllerPanel(winch, interpreter);
		// hauling in 9 m of 10 would pass the 2 m minimum: 8 m is sent, signed as the speed
		p.spinnerSpeed.setValue(-1.0);
		p.spinnerLength.setValue(9.0);
		p.actionPerformed(new ActionEvent(p, 0, "OK"));
		WinchGroupInfo group = new WinchGroupInfo(3, "g", 2);
		group.setMaxVelocity(1);
		WinchGroupControllerPanel g = new WinchGroupControllerPanel(group, interpreter);
		g.spinnerSpeed.setValue(0.5);
		g.spinnerLength.setValue(4.0);
		g.actionPerformed(new ActionEvent(g, 0, "OK"));
		// The winch length is clipped to 8 and takes the speed's minus sign. The group's 4 m at
		// 0.5, within its maximum of 1, passes unchanged.
		assertEquals("[WRUN 1 -8.0 -1.0, WGRUN 3 4.0 0.5]", interpreter.calls.toString());
	}

	/**
	 * Builds a part element with one position-controlled dof of the given index and range, with
	 * inner nested as its child parts.
	 */
	private static String part(String name, int dof, int min, int max, String inner) {
		return "<part name=\"" + name + "\"><exports/><initial_position/><control type=\"position\">"
				+ "<dof indx=\"" + dof + "\" name=\"" + name + "\" min_value=\"" + min + "\" max_value=\"" + max
				+ "\" max_vel=\"1\" acc_time=\"2\"/></control><parts>" + inner + "</parts></part>";
	}

	@Test(timeout = 20000)
	public void rigidBodyTargetTakesDegreesOnlyForRotations() throws Exception {
		// slew has dof 6 over -180..180 and carries hoist, which has dof 3 over -30..0.
		RigidBodySystemsConfiguration conf = new RigidBodySystemsConfiguration(new SAXBuilder().build(new StringReader(
				"<rigidbody-systems><rigid-body><position_source><source name=\"barge\"/><initial_position/></position_source><parts>"
				+ part("slew", 6, -180, 180, part("hoist", 3, -30, 0, "")) + "</parts></rigid-body></rigidbody-systems>")).getRootElement());
		conf.parseConfig();
		PrescribedBodyPart system = (PrescribedBodyPart) new RigidBodySystemsBuilder(conf).buildSystems().get(0);
		RigidBodySystemControllerPanel p = new RigidBodySystemControllerPanel(system, null, 1, -100, 100, -100, 100);
		// typed targets: slew 90 degrees, hoist -10 m; the sliders span each range over 0..10000
		p.txtFld[0].setValue(90.0);
		p.actionPerformed(new ActionEvent(p.txtFld[0], 0, ""));
		p.txtFld[1].setValue(-10.0);
		p.actionPerformed(new ActionEvent(p.txtFld[1], 0, ""));
		// Each slider value is (value - min) / (max - min) * 10000. For slew, (90 + 180) / 360 *
		// 10000 = 7500. For hoist, (-10 + 30) / 30 * 10000 = 6666.67, which is expected as 6666,
		// so the fraction is cut off rather than rounded.
		assertEquals(7500, p.sliders[0].getValue());
		assertEquals(6666, p.sliders[1].getValue());
	}

	@Test
	public void coordinateConversions() {
		// Uses the configuration from setUp: x-axis east, origin at east 500000, north 7000000.
		CoordinateConverter utm = new CoordinateConverter(interpreter.getHLAConfiguration());
		double[] pos = {10, 20, 0, 0, 0, Math.PI / 2};
		// x and y are offset by the origin, 10 + 500000 and 20 + 7000000, and utm2simo takes them
		// back to 10 and 20.
		assertArrayEquals(new double[]{500010, 7000020, 0}, utm.simo2UTM(pos), 1e-9);
		assertArrayEquals(new double[]{10, 20, 90}, utm.utm2simo(500010, 7000020, 0), 1e-9);
		// local2simo(1, 2, 30) swaps the first two values and negates the angle, giving (2, 1,
		// -30).
		assertArrayEquals(new double[]{2, 1, -30}, utm.local2simo(1, 2, 30), 1e-9);
		// x-axis north (no configuration): y points west, heading counts the other way round
		CoordinateConverter north = new CoordinateConverter(null);
		assertArrayEquals(new double[]{-20, 10, 270}, north.simo2nautical(pos), 1e-9);
		// nautical2simo takes (-20, 10, 270) back to (10, 20, 90), the inverse of the line above.
		assertArrayEquals(new double[]{10, 20, 90}, north.nautical2simo(-20, 10, 270), 1e-9);
	}
}
