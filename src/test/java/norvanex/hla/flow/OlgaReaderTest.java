/*
 * Reads samples/OlgaS.data with OlgaReader and checks the header counts (5 points, 4 steps), one
 * point's four location values, and the arrays filled by the last getNextStep call, whose return
 * value is that step's time. The second test writes a file whose first line names another format
 * and expects an IOException that mentions the header the reader wants.
 */
package norvanex.hla.flow;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** OlgaReader on the shipped sample export, samples/OlgaS.data. */
public class OlgaReaderTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test(timeout = 10000)
	public void readsTheSampleExport() throws IOException {
		OlgaReader reader = new OlgaReader(new File("samples/OlgaS.data"));
		assertEquals(5, reader.getNPoint());
		assertEquals(4, reader.getNStep());
		// Each point has 4 location values, so the range 4..8 is the second point. In the point
		// array, the range 16..20 is the fifth and last point.
		double[] location = new double[4 * 5];
		reader.getPointLocation(location);
		assertArrayEquals(new double[]{250.0, 0.0, -340.0, 350.2}, java.util.Arrays.copyOfRange(location, 4, 8), 1e-9);
		float[] step = new float[6];
		float[] point = new float[4 * 5];
		double time = 0;
		// Each call overwrites the same arrays, so after the loop they hold the fourth step only.
		for (int i = 0; i < reader.getNStep(); i++) {
			time = reader.getNextStep(step, point);
		}
		assertEquals(1296.0, time, 0.0);
		// s coordinates are shifted by s0 = 100
		assertArrayEquals(new float[]{495.0f, 0.31f, 283.3f, 0.14f, 36.1f, 9.5f}, step, 1e-3f);
		assertArrayEquals(new float[]{146.2f, 46.5f, 0.26f, 2.2f}, java.util.Arrays.copyOfRange(point, 16, 20), 1e-6f);
	}

	@Test(timeout = 10000)
	public void rejectsAnotherFormat() throws IOException {
		File file = dir.newFile("other.data");
		try (FileWriter w = new FileWriter(file)) {
			w.write("*FLOWEXPORT-2.00\n5 4 100.0\n");
		}
		try {
			new OlgaReader(file);
			fail("no error for a wrong header");
		} catch (IOException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("*FLOWEXPORT-1.00"));
		}
	}
}
