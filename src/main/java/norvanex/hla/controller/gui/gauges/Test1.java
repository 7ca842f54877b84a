package norvanex.hla.controller.gui.gauges;

/**
 * THis is only a tester to see if the Math.acos works
 */
public class Test1 {
	public static void main(String args[]){
		// The argument lies just under 1, so the result is a small angle, not 0.
		System.out.println("Math.acos(1) "+Math.acos(0.9999999984114609));

	}

}
