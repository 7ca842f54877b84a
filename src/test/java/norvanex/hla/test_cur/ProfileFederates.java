/*
 * Runs as curgen or sink, chosen by the first argument. As curgen it edits a CurrentTableModel,
 * writes it to the HLA_Simulation singleton, starts the simulation and polls every 50 ms until it
 * finishes or fails, then prints the status. As sink it runs Sink_MOP, and each step prints the
 * first rows of two of its private fields.
 */
package norvanex.hla.test_cur;

import java.lang.reflect.Field;
import java.util.Arrays;

import norvanex.hla.app.HLAException;
import norvanex.hla.test.Sink_MOP;

/**
 * The two federates of CurrentProfileJobTest, each started as a process: "curgen" builds a profile
 * through the table model and runs HLA_Simulation until it stops; "sink" is Sink_MOP, printing the
 * profile arrays it took at discovery.
 */
public class ProfileFederates extends Sink_MOP {

	protected void doTimeStepWork(int loopCount, double time, double timeStep) throws HLAException {
		try {
			System.out.println("iInfo " + Arrays.toString(((int[][]) field("oah_iInfoProf"))[0])
				+ " profile " + Arrays.toString(((double[][]) field("oah_profile"))[0]));
		} catch (Exception e) {
			throw new HLAException(e.toString());
		}
	}

	private Object field(String name) throws Exception {
		// The lookup is on Sink_MOP, not on this class, because the fields are declared there and
		// getDeclaredField does not search superclasses.
		Field f = Sink_MOP.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(this);
	}

	public static void main(String[] args) {
		if (args[0].equals("sink")) {
			new ProfileFederates().runSimulation(false);
			return;
		}
		// Keeping 3 rows leaves depths 0, -25 and -50; inserting at 1 adds a level between the
		// first two, and in the speed/direction view row 0 gets speed 2 at 90 degrees.
		CurrentTableModel model = new CurrentTableModel();	// 7 default levels: z 0, -25, ..., vx 1
		model.setRowCount(3);
		model.insertRow(1);
		model.setXYMode(false);
		model.setValueAt(new Double(2), 0, 1);
		model.setValueAt(new Double(90), 0, 2);
		model.toHLA_Sim();
		HLA_Simulation sim = HLA_Simulation.getInstance();
		sim.startSimulation();
		do {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return;
			}
		} while (sim.getStatus() != HLA_Simulation.FINISHED && sim.getStatus() != HLA_Simulation.FAILED);
		System.out.println("CurGen " + sim.getStatusMsg());
	}
}
