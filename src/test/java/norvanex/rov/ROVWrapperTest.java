/*
 * Writes a two-thruster input file and checks that getMaxThrusterCapacity returns the largest
 * force and the largest moment, which here come from different thrusters.
 */
package norvanex.rov;

import static org.junit.Assert.assertArrayEquals;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;

/**
 * ROVWrapper on the rovsim stand-in (loaded through java.library.path=target/native).
 */
public class ROVWrapperTest {

    @Test(timeout = 10000)
    public void maxThrusterCapacityGivesLargestForceAndMoment() throws Exception {
        File f = File.createTempFile("rov", ".inn");
        f.deleteOnExit();
        try (FileWriter w = new FileWriter(f)) {
            w.write("name R\ntimestep 0.1\nreference R_ref position\n"
                    + "thruster A 2 0 0 0 1 0 100\n"      // 100 N at 2 m: 200 N m
                    + "thruster B 0.5 0 0 0 1 0 300\n");  // 300 N at 0.5 m: 150 N m
        }
        ROVWrapper rov = new ROVWrapper(f.getPath());
        rov.initialize();
        // 300 comes from B and 200 from A, so each maximum is taken over all thrusters on its own.
        assertArrayEquals(new double[] {300, 200}, rov.getMaxThrusterCapacity(), 1e-9);
    }
}
