/*
 * Holds one thruster's name, force and moment limits, and the force and attack point arrays read
 * from its external force object. getForce and getAttackPoint return new arrays with Y and Z
 * negated; getForce also negates M and N. The stored arrays are left as they are.
 */
package norvanex.hla.controller;

public class ThrusterInfo {
	
	private String name;
	private double maxForce;
	private double maxMoment;
    private volatile double[] force;
    private volatile double[] attackPoint;

    public ThrusterInfo(String name, double maxF, double maxM, double[] f, double[] a) {
    	this.name = name;
    	maxForce = maxF;
    	maxMoment = maxM;
        force = f;
        attackPoint = a;
    }

    public double getMaxMoment() {
        return maxMoment;
    }

    public double[] getForce() {
    	// Convert from dynamics body coordinates to Bluedyvil body coordinates
        double[] f = new double[6];
        System.arraycopy(force, 0, f, 0, 6);
        int[] ind = {1, 2, 4, 5};
        for (int i = 0; i < ind.length; i++) {
        	f[ind[i]] *= -1;
        }
        return f;
    }

    public double[] getAttackPoint() throws CloneNotSupportedException {
        double[] dst = (double[]) attackPoint.clone();
        // X is kept and Y and Z are negated, so {1, 2, 3} becomes {1, -2, -3}.
        int[] ind = {1, 2};
        for (int i = 0; i < ind.length; i++) {
        	dst[ind[i]] *= -1;
        }
        return dst;
    }

    public String getName() {
        return name;
    }

    public double getMaxForce() {
    	return maxForce;
    }
    
}
