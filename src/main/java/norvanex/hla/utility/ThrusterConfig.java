/*
 * Holds a named reference, the thruster names added through addThruster in call order, a
 * two-element capability array and a maximum percentage that starts at 100.
 */
package norvanex.hla.utility;

import java.util.ArrayList;

public class ThrusterConfig {
	private String reference;
	private ArrayList thrusters;
	private double[] capability = new double[2];
	private double maxPercentage = 100;
	
public ThrusterConfig(String reference) {
	super();
	this.reference = reference;
	thrusters = new ArrayList();
}

public void addThruster(String t) {
	thrusters.add(t);
}

public String getReference() {
	return reference;
}

public ArrayList getThrusterNames() {
	return thrusters;
}

public double[] getCapability() {
	return capability;
}

/**
 * Stores the caller's array itself, so later changes to it show through getCapability.
 */
public void setCapability(double[] c) {
	capability = c;
}

public void setMaxPercentage(double p) {
	maxPercentage = p;
}

public double getMaxPercentage() {
	return maxPercentage;
}
}
