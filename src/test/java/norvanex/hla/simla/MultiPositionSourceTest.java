/*
 * Feeds text files through FileMultiPositionSource and its Z0FilteredMultiPositionSource wrapper
 * and compares the arrays getPositions fills: six values per body, the last three of them angles
 * that the source turns from degrees to radians.
 */
package norvanex.hla.simla;

import static org.junit.Assert.assertArrayEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The multi-body file source and the z = 0 filter that MultiBodyPosFeederRunner -z0filter wraps
 * around it.
 */
public class MultiPositionSourceTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private MultiPositionSource fileSource(String text, int nbdy) throws Exception {
		File file = folder.newFile();
		Files.writeString(file.toPath(), text);
		return new FileMultiPositionSource(file, nbdy);
	}

	private static double[] row(double... v) {
		for (int i = 0; i < v.length; i++) {
			// Columns 3 to 5 of each body's six are angles; the expected row gets the same
			// degree-to-radian turn as the source, so 90 becomes π/2.
			if (i % 6 > 2) v[i] = Math.toRadians(v[i]);
		}
		return v;
	}

	@Test(timeout = 5000)
	public void eachBodyGetsItsOwnColumnsOfOneLineAndTheFileStartsOver() throws Exception {
		// The comment line yields no row, and the two spaces between bodies read as one separator.
		MultiPositionSource src = fileSource("# A then B\n1 2 3 10 20 30  4 5 6 40 50 60\n7 8 9 0 0 90  10 11 12 0 0 180\n", 2);
		src.initializeSource();
		double[] pos = new double[12];
		src.getPositions(pos);
		assertArrayEquals(row(1, 2, 3, 10, 20, 30, 4, 5, 6, 40, 50, 60), pos, 1e-12);
		src.getPositions(pos);
		assertArrayEquals(row(7, 8, 9, 0, 0, 90, 10, 11, 12, 0, 0, 180), pos, 1e-12);
		// A third read goes back to the first data line.
		src.getPositions(pos);
		assertArrayEquals(row(1, 2, 3, 10, 20, 30, 4, 5, 6, 40, 50, 60), pos, 1e-12);
		src.finalizeSource();
	}

	@Test(timeout = 5000)
	public void z0FilterHoldsEachBodysZForUpToNZeroReadings() throws Exception {
		// Body B's z: 0 before any other reading, then -5, three zeros, -6; body A never reads 0.
		StringBuilder text = new StringBuilder();
		for (double zb : new double[] {0, -5, 0, 0, 0, -6}) {
			text.append("0 0 -1 0 0 0  0 0 ").append(zb).append(" 0 0 0\n");
		}
		MultiPositionSource src = new Z0FilteredMultiPositionSource(fileSource(text.toString(), 2), 2, 0);
		src.initializeSource();
		double[] pos = new double[12];
		double[] zA = new double[6], zB = new double[6];
		for (int i = 0; i < 6; i++) {
			src.getPositions(pos);
			// Body A's z is pos[2] and body B's is pos[8], the third value of each six-value
			// block.
			zA[i] = pos[2];
			zB[i] = pos[8];
		}
		assertArrayEquals(new double[] {-1, -1, -1, -1, -1, -1}, zA, 0);
		// B's first 0 passes through, since no z is held yet; the next two zeros keep -5, the
		// third comes through as 0, and -6 then replaces it.
		assertArrayEquals(new double[] {0, -5, -5, -5, 0, -6}, zB, 0);
	}
}
