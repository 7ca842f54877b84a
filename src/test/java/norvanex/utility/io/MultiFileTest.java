/*
 * Writes 50 int and double pairs through MultiFileOutputStream with 64 as its second argument,
 * then reads them back in order through MultiFileInputStream, which is given only the base file.
 */
package norvanex.utility.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MultiFileTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void dataSplitOverPartsReadsBackWhole() throws Exception {
		File file = new File(folder.getRoot(), "data.bin");
		DataOutputStream out = new DataOutputStream(new MultiFileOutputStream(file, 64));
		for (int i = 0; i < 50; i++) {
			out.writeInt(i);
			out.writeDouble(i * 0.5);
		}
		out.close();
		// A part named data.bin_1 must exist, so the data was spread over more than one file
		// before being read back whole.
		assertTrue(new File(folder.getRoot(), "data.bin_1").exists());

		DataInputStream in = new DataInputStream(new MultiFileInputStream(file));
		for (int i = 0; i < 50; i++) {
			assertEquals(i, in.readInt());
			assertEquals(i * 0.5, in.readDouble(), 0);
		}
		in.close();
	}
}
