/*
 * Writes small federation XML files holding a controller element to a temporary folder and parses
 * them with HLAConfiguration, checking which missing elements make parseConfigFile return false
 * and which bodies it drops.
 */
package norvanex.hla.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Required elements of a controller configuration: the parse fails without them, while a body
 * that lacks one of its own is left out.
 */
public class HLAConfigurationTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private static final String RTI = "<RTIexec hostname=\"localhost\" portnumber=\"8989\"/><fddfile value=\"f.xml\"/>";
	private static final String MANAGER = "<manager name=\"M\"><timestep value=\"0.2\"/><acceleratefactor value=\"1\"/>"
		+ "<timefilterfactor value=\"0.1\"/></manager>";
	/**
	 * PART is left open: each use closes it, either with or without the nested parts element.
	 */
	private static final String PART = "<part name=\"crane\"><exports/><initial_position/><control type=\"position\"/>";

	@Test
	public void requiredElementsFailTheParse() throws Exception {
		// The smallest file that parses: RTIexec, fddfile, a manager with its three values, and an
		// empty controller.
		assertTrue(parse(RTI + MANAGER, ""));
		assertFalse("no RTIexec", parse(MANAGER, ""));
		assertFalse("no timestep", parse(RTI + MANAGER.replace("<timestep value=\"0.2\"/>", ""), ""));
		// A winch with ini_length and Atime but no Vmax fails the whole parse, as does a group
		// winch without Atime.
		assertFalse("winch without Vmax", parse(RTI + MANAGER, "<winches><winch id=\"w\" ini_length=\"1\" Atime=\"2\"/></winches>"));
		assertFalse("group winch without Atime",
			parse(RTI + MANAGER, "<winch-groups><group name=\"g\"><winch id=\"w\" ini_length=\"1\" Vmax=\"1\"/></group></winch-groups>"));
		String systems = "<rigidbody-systems><rigid-body><position_source><source name=\"B\"/><initial_position/></position_source>"
			+ "<parts>%s</parts></rigid-body></rigidbody-systems>";
		assertTrue(parse(RTI + MANAGER, String.format(systems, PART + "<parts/></part>")));
		assertFalse("part without parts", parse(RTI + MANAGER, String.format(systems, PART + "</part>")));
	}

	@Test
	public void bodyMissingAnAttributeIsLeftOut() throws Exception {
		// Body b lacks lim_xy, and c, with control guidance, gives only its accelerations; both
		// are dropped while the parse still succeeds, unlike the required elements above.
		HLAConfiguration config = config(RTI + MANAGER, "<bodies>"
			+ "<body id=\"a\" Vmax_x=\"2\" Vmax_y=\"1\" Amax_x=\"0.5\" Amax_y=\"0.5\" Vmax_rot=\"3\" Amax_rot=\"1\" lim_rot=\"1\" lim_xy=\"0.2\"/>"
			+ "<body id=\"b\" Vmax_x=\"2\" Vmax_y=\"1\" Amax_x=\"0.5\" Amax_y=\"0.5\" Vmax_rot=\"3\" Amax_rot=\"1\" lim_rot=\"1\"/>"
			+ "<body id=\"c\" control=\"guidance\" Amax_x=\"0.5\" Amax_y=\"0.5\"/></bodies>");
		assertTrue(config.parseConfigFile());
		assertEquals(1, config.getBodies().size());
		// getBodies holds untyped elements, so the cast is needed.
		assertEquals("a", ((BodyConfig) config.getBodies().get(0)).getID());
	}

	private boolean parse(String federation, String controller) throws Exception {
		return config(federation, controller).parseConfigFile();
	}

	/**
	 * Each call writes a fresh file, so one test can parse several documents; HLAConfiguration
	 * takes the file's URL.
	 */
	private HLAConfiguration config(String federation, String controller) throws Exception {
		File file = folder.newFile();
		Files.writeString(file.toPath(), "<federation name=\"f\" sessionID=\"1\">" + federation
			+ "<controller name=\"C\" active=\"true\">" + controller + "</controller></federation>");
		return new HLAConfiguration(file.toURI().toURL());
	}
}
