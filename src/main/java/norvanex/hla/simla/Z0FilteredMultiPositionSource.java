/*
 * Wraps another multi-body source and patches zero vertical readings. When slot 2 of a body's six
 * values reads exactly 0, the last nonzero value is put back for up to nstep calls in a row, and
 * after that zeros pass through. All other slots, and the lifecycle calls, go straight to the
 * wrapped source.
 */
package norvanex.hla.simla;

import norvanex.hla.app.HLAException;

public class Z0FilteredMultiPositionSource implements MultiPositionSource{

	private int STATE_OK = 0;
	private int STATE_FILTERING = 1;
	private int STATE_ZERO = 2;

	private int nstep;
	private MultiPositionSource source;
	private int info;
	private int nSourceBodies;
	private int[] state;
	private int nStepFiltered[];
	private double validPos[];

	public Z0FilteredMultiPositionSource(MultiPositionSource source, int nstep, int info){
		this.nstep = nstep;
		this.source = source;
		this.info = info;

		nSourceBodies = source.getNSourceBodies();
		state = new int[nSourceBodies];
		nStepFiltered = new int[nSourceBodies];
		validPos = new double[nSourceBodies];

		for(int i =0; i< nSourceBodies; i++){
			state[i] = STATE_ZERO;
			nStepFiltered[i] = 0;
			validPos[i] = 0.0d;
		}
	}

	public int getNSourceBodies() {
		return source.getNSourceBodies();
	}

	public void getPositions(double[] positions) throws HLAException {
		source.getPositions(positions);
		for (int i =0; i< nSourceBodies; i++){
			if (positions[i*6+2] != 0.0d){
				state[i] = STATE_OK;
				validPos[i] = positions[i*6+2];
				nStepFiltered[i] = 0;
			}else{
				// With nstep 3 and vertical readings 5, 0, 0, 0, 0, the output is 5, 5, 5, 5, 0.
				// The count resets on the next nonzero reading. Before any nonzero value the
				// stored value is 0, so nothing changes.
				if (nStepFiltered[i] < nstep){
					state[i] = STATE_FILTERING;
					nStepFiltered[i]++;
					positions[i*6+2] = validPos[i];
					if(info > 1){
						System.out.println("      - filtering body "+i+" # filtered steps "+nStepFiltered[i]);
					}
				}else{
					state[i] = STATE_ZERO;
					nStepFiltered[i]++;
				}
			}
		}
	}

	public void initializeSource() throws HLAException {
		source.initializeSource();
	}

	public void finalizeSource() throws HLAException {
		source.finalizeSource();
	}
	
}
