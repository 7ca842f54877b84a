/*
 * Drives the offline waypoint panel headlessly through its first key listener and checks the
 * waypoint table and the components it shows. One test inserts a waypoint and edits it through the
 * "Selected Waypoint" fields. The other loads files that fail to parse or hold no waypoints and
 * checks that the four waypoints already shown remain.
 */
package norvanex.hla.guidance.gui;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.awt.HeadlessException;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.border.TitledBorder;

import org.junit.Test;

import norvanex.hla.guidance.WayPointTable;

/** The offline waypoint manager's key handler and its selected-waypoint fields; headless, never shown. */
public class WayPointPanelTest {

	/** The component titled "Selected Waypoint" below c, or null. */
	private static Container selectedWaypoint(Container c) {
		// The search is depth first and checks each child's border before descending into it, so
		// the first match in component order wins.
		for (Component child : c.getComponents()) {
			if (child instanceof JComponent && ((JComponent) child).getBorder() instanceof TitledBorder
					&& "Selected Waypoint".equals(((TitledBorder) ((JComponent) child).getBorder()).getTitle()))
				return (Container) child;
			Container found = child instanceof Container ? selectedWaypoint((Container) child) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	@Test
	public void applyAfterInsertEditsTheInsertedWaypoint() {
		WayPointTable table = WayPointPanel.getWayPointTable("samples/route.table");
		WayPointPanel panel = new WayPointPanel(table, false);
		// An Insert key press adds a waypoint to the table at index 1.
		panel.getKeyListeners()[0].keyPressed(new KeyEvent(panel, KeyEvent.KEY_PRESSED, 0, 0,
				KeyEvent.VK_INSERT, KeyEvent.CHAR_UNDEFINED));

		JFormattedTextField north = null;
		for (Component c : selectedWaypoint(panel).getComponents()) {
			// The first formatted field is taken as the north field, so a formatted field must
			// come before any button in component order.
			if (north == null && c instanceof JFormattedTextField)
				north = (JFormattedTextField) c;
			if (c instanceof JButton) {
				// The value is set again before each button click.
				north.setValue(120.0);
				((JButton) c).doClick();
			}
		}
		// inserted halfway between (0, 0) and (150, 150); the first waypoint keeps its place
		assertEquals(5, table.getNumWayPoints());
		assertEquals(120, table.get(1).X, 0);
		// Y keeps the midpoint (0 + 150) / 2 = 75, while X takes the edited 120.
		assertEquals(75, table.get(1).Y, 0);
		assertEquals(0, table.get(0).X, 0);
	}

	@Test
	public void aFileThatFailsToParseOrHoldsNoWaypointLeavesTheRouteShown() throws Exception {
		WayPointPanel panel = new WayPointPanel(WayPointPanel.getWayPointTable("samples/route.table"), false);
		File empty = File.createTempFile("empty", ".table");
		empty.deleteOnExit();
		// The file is a well-formed Guidance element whose Waypoints list is empty.
		Files.write(empty.toPath(), "<Guidance mode=\"1\"><Waypoints/></Guidance>".getBytes());
		for (String file : new String[] {"samples/no-such.table", empty.getPath()}) {
			try {
				panel.getWayPointsFromFile(file);
			} catch (HeadlessException e) {
				// the error dialog, which needs a display
			}
			// Four WayPointComp children under the panel's first component mean the loaded route
			// is still displayed.
			int shown = 0;
			for (Component c : ((Container) panel.getComponent(0)).getComponents())
				shown += "WayPointComp".equals(c.getClass().getSimpleName()) ? 1 : 0;
			assertEquals(file, 4, shown);
			panel.getKeyListeners()[0].keyPressed(new KeyEvent(panel, KeyEvent.KEY_PRESSED, 0, 0,
					KeyEvent.VK_LEFT, KeyEvent.CHAR_UNDEFINED));
		}
	}
}
