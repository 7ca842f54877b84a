package norvanex.hla.test;

import java.util.Arrays;
import java.util.List;

import norvanex.hla.app.HLAAppDummy;
import norvanex.hla.app.HLAException;
import norvanex.hla.fom.MOPIncidentWave;
import norvanex.hla.fom.MOPIncidentWaveInstance;
import norvanex.hla.fom.MOPLongCrestedWave;

/**
 * example of application that is subscribed to incident wave and
 * does intelligent stuff with the information
 */
public class SinkFileWave extends HLAAppDummy {
	private List incWaves;
	private List lcWaves;
	
  public SinkFileWave(String fileName, String federation) {
		super(fileName,federation);
  }
  
  protected void publishAndSubscribeObjects() throws HLAException {
    MOPIncidentWave.getInstance().publishAndSubscribe();
    MOPLongCrestedWave.getInstance().publishAndSubscribe();
  }
  
  protected void registerObjects() throws HLAException {	
  }

  protected void initializeObjects() throws HLAException {	
  }

  protected void discoverObjects() throws HLAException {
  	incWaves = MOPIncidentWave.getInstance().discoverObjects();
  	lcWaves  = MOPLongCrestedWave.getInstance().discoverObjects();
    
  	int sys=0;
  }

  protected void doTimeStepWork(int istep, double time, double timeStep) throws HLAException {
  	checkFourComp();
  }
  
  protected void finishSimulation() throws HLAException {
  	
  }
  
  /**
   * do exciting stuff with the information
   */
  private void checkFourComp() {
  	// check number of components in use for the small and large patches
  	// TODO check other criteria
  	float lcutoff=0.f;
  	if (incWaves.size() >= 1) {
  		float[] fCVal = ((MOPIncidentWaveInstance)incWaves.get(0)).oah_fourComp;
			// Values are interleaved re/im pairs, so 8 floats give 4 components. An odd last value
			// is ignored.
			int nComp = fCVal.length/2;
  		// get array of complex numbers
  		MComplex[] complex = new MComplex[nComp];
  		for (int i=0; i<complex.length; i++) {
	  		float re = fCVal[2*i];
	  		float im = fCVal[2*i+1];
	  		
	  		complex[i] = new MComplex(re,im);
	  	}
  		
	  	// Sorting is ascending by modulo, so the last element has the largest.
	  	Arrays.sort(complex);

	  	// For example, a largest modulo of 5.0 gives a cutoff of 0.05.
	  	lcutoff = complex[nComp-1].modulo()/100.f;
	  	int nInUse = 0;
	  	for (int i=0; i<nComp; i++) {
	  		if (complex[i].modulo() > lcutoff) nInUse++;
	  	}
	  	
	  	System.out.println("number of components in use - large patch: "+nInUse);
  	}
  	
  	// The second instance uses the first instance's cutoff rather than its own, so both counts
  	// share one threshold.
  	if (incWaves.size() == 2) {
  		float[] fCVal = ((MOPIncidentWaveInstance)incWaves.get(1)).oah_fourComp;
  		int nComp = fCVal.length/2;
  		// get array of complex numbers
  		MComplex[] complex = new MComplex[nComp];
  		for (int i=0; i<complex.length; i++) {
	    	float re = fCVal[2*i];
	    	float im = fCVal[2*i+1];

		  	complex[i] = new MComplex(re,im);
		  }

		  Arrays.sort(complex);
		  
		  // compute number of components above same cutoff as large patch
		  int nInUse = 0;
		  for (int i=0; i<nComp; i++) {
		  	if (complex[i].modulo() > lcutoff) nInUse++;
		  }
		  
		  System.out.println("number of components in use - small patch: "+nInUse);
  	}
  	
  	int sys=0;
  }
  
  /**
   * start the sink wave dummy application
   */
  public static void main(String[] args) {
  	SinkFileWave sink = new SinkFileWave("c:/Norvanex/MopSim/Simulations/Wave/case1/simo/vis-wave.ldat","test");
    sink.runSimmulation();
  }
}
