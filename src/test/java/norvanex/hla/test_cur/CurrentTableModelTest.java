/*
 * Each test loads rows into the HLA_Simulation singleton, builds a CurrentTableModel from them,
 * edits it, and reads back what toHLA_Sim writes. Each row holds a depth and three values, the
 * first two of which are velocity x and y.
 */
package norvanex.hla.test_cur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * The row rules of the current table and its velocity/direction view, on rows loaded from
 * HLA_Simulation and written back to it.
 */
public class CurrentTableModelTest {

	private static CurrentTableModel model(double[]... rows) {
		HLA_Simulation.getInstance().setCurrentData(rows);
		return new CurrentTableModel();
	}

	private static double[][] written(CurrentTableModel model) {
		model.toHLA_Sim();
		return HLA_Simulation.getInstance().getCurrentData();
	}

	@Test
	public void insertAtAnEndCopiesTheNeighbourAndRowCountWorksAtTheEnd() {
		CurrentTableModel m = model(new double[] {-10, 1, 2, 3}, new double[] {-30, 3, 4, 5});
		m.insertRow(0);
		m.insertRow(3);
		// Growing to six rows adds rows 4 and 5, which the expected array shows as depths 40 and
		// 50 with zero velocity.
		m.setRowCount(6);
		assertArrayEquals(new double[][] {{-10, 1, 2, 3}, {-10, 1, 2, 3}, {-30, 3, 4, 5}, {-30, 3, 4, 5},
			{40, 0, 0, 0}, {50, 0, 0, 0}}, written(m));
		m.setRowCount(2);
		assertArrayEquals(new double[][] {{-10, 1, 2, 3}, {-10, 1, 2, 3}}, written(m));
		try {
			// With two rows, index 2 would append; index 3 is past the end and throws.
			m.insertRow(3);
			fail("row past the end accepted");
		} catch (ArrayIndexOutOfBoundsException e) {
		}
	}

	@Test
	public void velocityDirectionViewKeepsTheOtherOfTheTwo() {
		CurrentTableModel m = model(new double[] {0, 3, 4, 1}, new double[] {-5, 0, 0, 0});
		m.setXYMode(false);
		assertEquals("Dir [deg]", m.getColumnName(2));
		assertEquals(5.0, (Double) m.getValueAt(0, 1), 1e-12);
		// Row 0's velocity (3, 4) reads as speed 5 and direction atan2(4, 3) = 53.13 degrees;
		// setting speed 10 keeps that direction and gives (6, 8).
		assertEquals(53.13010235415598, (Double) m.getValueAt(0, 2), 1e-12);
		m.setValueAt(new Double(10), 0, 1);
		m.setValueAt(new Double(45), 1, 2);	// no speed: stays still
		m.setValueAt(new Double(2), 1, 1);	// no direction: along x
		assertArrayEquals(new double[][] {{0, 6, 8, 1}, {-5, 2, 0, 0}}, written(m));
	}

	private static void assertArrayEquals(double[][] expected, double[][] actual) {
		assertEquals(expected.length, actual.length);
		for (int i = 0; i < expected.length; i++)
			org.junit.Assert.assertArrayEquals("row " + i, expected[i], actual[i], 1e-9);
	}
}
