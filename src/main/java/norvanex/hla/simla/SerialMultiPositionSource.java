/*
 * Supplies six-value poses for a fixed list of named bodies from NMEA data arriving on a serial
 * port. initializeSource opens the listener, getPositions fills each body's values from the latest
 * UTM fix for its name, and finalizeSource stops parsing and closes the port. getPositions works
 * only between these two calls.
 */
package norvanex.hla.simla;

import norvanex.hla.app.HLAException;

import no.norvanex.tools.sensors.nmea.NmeaComportListener2;
import no.norvanex.tools.sensors.nmea.sentence.custom.UTM2;

public class SerialMultiPositionSource implements MultiPositionSource {

	private String comPort;
	private int baudRate;
	private NmeaComportListener2 nmeaListener;
	private String bodies[];
	private int nbdy;

	public SerialMultiPositionSource(String comPort, int baudRate,
			String bodies[]) {
		this.comPort = comPort;
		this.baudRate = baudRate;
		this.bodies = bodies;
		// The body count is fixed here, so the caller's positions array must hold at least 6 times
		// this many values.
		this.nbdy = bodies.length;
	}

	public int getNSourceBodies() {
		return nbdy;
	}

	public void initializeSource() throws HLAException {
		nmeaListener = new NmeaComportListener2(comPort, baudRate);
	}

	public void getPositions(double[] positions) throws HLAException {
		UTM2 utm;
		String bodyName;
		// Body i owns slots 6i to 6i+5, so body 2 uses 12 to 17. A name with no fix yet gets all
		// zeros. Roll, pitch and yaw are converted from degrees to radians.
		for(int i=0; i<nbdy; i++){
			bodyName = bodies[i];
			utm = nmeaListener.getUTM(bodyName);
			if(utm == null){
				positions[6*i+0] = 0.0d;
				positions[6*i+1] = 0.0d;
				positions[6*i+2] = 0.0d;
				positions[6*i+3] = 0.0d;
				positions[6*i+4] = 0.0d;
				positions[6*i+5] = 0.0d;				
			}else{
				positions[6*i+0] = utm.eastPosition.getDataValue();
				positions[6*i+1] = utm.northPosition.getDataValue();
				positions[6*i+2] = utm.verticalPosition.getDataValue();
				positions[6*i+3] = Math.toRadians(utm.roll.getDataValue());
				positions[6*i+4] = Math.toRadians(utm.pitch.getDataValue());
				positions[6*i+5] = Math.toRadians(utm.yaw.getDataValue());				
			}
		}
	}

	public void finalizeSource() throws HLAException {
		nmeaListener.stopParser();
		nmeaListener.closeCommPort();
		nmeaListener = null;
	}
}
