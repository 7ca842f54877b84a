/*
 * Supplies one six-value pose from the most recent UTM fix of a serial-port NMEA listener: east,
 * north and vertical position, then roll, pitch and yaw converted from degrees to radians. The
 * listener exists only between initializeSource and finalizeSource, so getPosition must be called
 * in that window.
 */
package norvanex.hla.simla;

import norvanex.hla.app.HLAException;

import no.norvanex.tools.sensors.nmea.NmeaComportListener;
import no.norvanex.tools.sensors.nmea.sentence.custom.UTM;

public class SerialPositionSource implements PositionSource {
	
	private String comPort;
	private int baudRate;
	private NmeaComportListener nmeaListener;
	
	public SerialPositionSource(String comPort, int baudRate) {
		this.comPort = comPort;
		this.baudRate = baudRate;		
	}
	
	public void initializeSource() throws HLAException {
		nmeaListener = new NmeaComportListener(comPort, baudRate);		
	}
	
	public void getPosition(double[] position) throws HLAException {
		UTM currentUTM;
		
		// The fix is read once into a local, so the null check and all six reads use the same UTM
		// object. Without a fix the pose is all zeros.
		currentUTM = nmeaListener.currentUTM;
		if(currentUTM == null){
			position[0] = 0.0d;
			position[1] = 0.0d;
			position[2] = 0.0d;
			position[3] = 0.0d;
			position[4] = 0.0d;
			position[5] = 0.0d;				
		}else{
			position[0] = currentUTM.eastPosition.getDataValue();
			position[1] = currentUTM.northPosition.getDataValue();
			position[2] = currentUTM.verticalPosition.getDataValue();
			position[3] = Math.toRadians(currentUTM.roll.getDataValue());
			position[4] = Math.toRadians(currentUTM.pitch.getDataValue());
			position[5] = Math.toRadians(currentUTM.yaw.getDataValue());				
		}
	}


	public void finalizeSource() throws HLAException {		
		nmeaListener.stopParser();
		nmeaListener.closeCommPort();
		nmeaListener = null;
	}
}
