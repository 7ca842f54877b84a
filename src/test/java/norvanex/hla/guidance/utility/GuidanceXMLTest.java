/*
 * Writes a WayPointTable with GuidanceXML.createWayPointFile into a temporary folder and reads it
 * back with parseWayPointFile. In LOS mode with fixed heading, every waypoint attribute survives
 * exactly. A table whose mode and heading type are never set reads back as turning arc with
 * tangential heading, and the heading and LOS length set on its waypoint come back as 0 and 50.
 */
package norvanex.hla.guidance.utility;

import static org.junit.Assert.assertEquals;

import java.io.File;

import norvanex.hla.guidance.WayPoint;
import norvanex.hla.guidance.WayPointTable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GuidanceXMLTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private WayPointTable roundTrip(WayPointTable table) throws Exception {
		// The file name is the same on every call, but the TemporaryFolder rule gives each test a
		// fresh folder.
		String file = new File(folder.getRoot(), "route.table").getPath();
		GuidanceXML.createWayPointFile(table, file);
		return GuidanceXML.parseWayPointFile(file);
	}

	@Test
	public void losTableWithFixedHeadingKeepsEveryAttribute() throws Exception {
		WayPointTable table = new WayPointTable();
		table.setMode(WayPointTable.MODE_LOS);
		table.setHeadingType(WayPointTable.HEADING_FIXED);
		for (int i = 0; i < 3; i++) {
			// The values differ per index, for example x 0, 12.5, 25 and radius 60, 70, 80, so a
			// swapped or shifted waypoint would fail the comparison.
			WayPoint wp = new WayPoint(12.5 * i, -3.0 * i);
			wp.setSpeed(1.5 + i);
			wp.setRadius(60 + 10 * i);
			wp.setHeading(45 * i);
			wp.setLosLen(40 + i);
			table.add(wp);
		}
		WayPointTable read = roundTrip(table);
		assertEquals(WayPointTable.MODE_LOS, read.getMode());
		assertEquals(WayPointTable.HEADING_FIXED, read.getHeadingType());
		assertEquals(3, read.getNumWayPoints());
		for (int i = 0; i < 3; i++) {
			WayPoint a = table.get(i), b = read.get(i);
			// Tolerance 0 requires each double to come back exactly as written.
			assertEquals(a.X, b.X, 0);
			assertEquals(a.Y, b.Y, 0);
			assertEquals(a.getSpeed(), b.getSpeed(), 0);
			assertEquals(a.getRadius(), b.getRadius(), 0);
			assertEquals(a.getHeading(), b.getHeading(), 0);
			assertEquals(a.getLoslen(), b.getLoslen(), 0);
		}
	}

	/** In turning-arc mode with tangential heading, heading and loslen are left out and read back as defaults. */
	@Test
	public void turningArcTableLeavesOutHeadingAndLoslen() throws Exception {
		WayPointTable table = new WayPointTable();
		WayPoint wp = new WayPoint(1, 2);
		// These are set but not expected back: the asserts below read 0 and 50 instead of 90 and
		// 80.
		wp.setHeading(90);
		wp.setLosLen(80);
		table.add(wp);
		WayPointTable read = roundTrip(table);
		assertEquals(WayPointTable.MODE_TURNINGARC, read.getMode());
		assertEquals(WayPointTable.HEADING_TANGENTIAL, read.getHeadingType());
		assertEquals(0, read.get(0).getHeading(), 0);
		assertEquals(50, read.get(0).getLoslen(), 0);
	}
}
