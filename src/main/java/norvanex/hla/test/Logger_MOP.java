/*
 * Extends Sink_MOP so that each discovered body's position is logged to its own text file. After
 * discovery it opens one file per body, named after the body with ".pos" appended. Each step
 * writes the time and six position values, and finishing closes every file.
 */
package norvanex.hla.test;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

import norvanex.hla.app.HLAException;

public class Logger_MOP extends Sink_MOP {
	private PrintStream ps[];
	
	public Logger_MOP() {
		super("rti-host-a.example","test","Logger_MOP",1.0);
	}
	
	protected void discoverObjects() throws HLAException {
		super.discoverObjects();
		
		ps = new PrintStream[nbdy];
		
		try {
			for (int i=0; i<nbdy; i++) {
        ps[i] = new PrintStream(new BufferedOutputStream( 
				  new FileOutputStream(bodies[i].name+".pos")));
			}
		}
		catch(IOException e) {
			e.printStackTrace();
		}
	}
	
	protected void doTimeStepWork(int istep, double time, double timeStep) throws HLAException { 
		super.doTimeStepWork(istep,time,timeStep);
		
		for (int i=0; i<nbdy; i++) {
			ps[i].print(time); ps[i].print(' ');
			for (int j=0; j<6; j++) {
				// When a body has no position array yet, its line holds only the time.
				if (bodies[i].pos != null) {
				  ps[i].print(bodies[i].pos[j]); ps[i].print(' ');
			  }
		  }
		  ps[i].println();
		}
	}
	
	protected void finishSimulation() throws HLAException {
		for (int i=0; i<nbdy; i++) {
			ps[i].close();
		}
	}
	
	public static void main(String[] args) {
		Logger_MOP app = new Logger_MOP();
		app.runSimulation(false);
	}
	
}
