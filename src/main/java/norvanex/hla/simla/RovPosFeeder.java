package norvanex.hla.simla;

import norvanex.hla.app.HLAApp;
import norvanex.hla.app.HLAException;

import no.norvanex.tools.sensors.nmea.NmeaComportListener;
import no.norvanex.tools.sensors.nmea.sentence.custom.UTM;

/** Reads position data from an NMEA serial port and updates
 * the position of a MOP.Body object.
 */
public class RovPosFeeder extends HLAApp {
    
    private double offsetX, offsetY, offsetZ;
    private NmeaComportListener nmeaListener;
    
    private int ch_body, ah_pos, ah_vel, ah_acc;
    private int oh_rov;
    private double[] rovPos, rovVel, rovAcc;
    
    public RovPosFeeder(String crtiHost, int crtiPort,
            String federation, String federate, double timeStep,
            String comPort, int baudRate, 
            double offsetX, double offsetY, double offsetZ) {
        super(crtiHost, crtiPort, federation, federate, timeStep);
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.offsetZ = offsetZ;
        // The listener is created here, before the federation is joined. finishSimulation stops it
        // and closes the port.
        this.nmeaListener = new NmeaComportListener(comPort, baudRate);
    }
    
    protected void publishAndSubscribeObjects() throws HLAException {
        // get attribute and class handles for the MOP.Body object class
        ch_body = helper.getClassHandle("MOP.Body");
        ah_pos = helper.getClassAttributeHandle(ch_body, "position");
        ah_vel = helper.getClassAttributeHandle(ch_body, "velocity");
        ah_acc = helper.getClassAttributeHandle(ch_body, "acceleration");
        // publish the MOP.Body object attributes
        helper.publishClassAttributes(ch_body, new int[]{ah_pos, ah_vel, ah_acc}, new int[]{3, 3, 3});
    }
    
    protected void registerObjects() throws HLAException {
        // register the MOP.Body object class
        oh_rov = helper.registerObject("FallPipeROV", ch_body);
        // initialize MOP.Body object attributes
        helper.initializeObjectAttributes(oh_rov, new int[]{ah_pos, ah_vel, ah_acc}, new int[]{6, 6, 6});
    }

    protected void initializeObjects() throws HLAException {
        // initialize local attribute arrays
        rovPos = helper.getDoubleAttribute(oh_rov, ah_pos);
        rovVel = helper.getDoubleAttribute(oh_rov, ah_vel);
        rovAcc = helper.getDoubleAttribute(oh_rov, ah_acc);
        // set local attribute values to zero
        for (int i=0; i<6; i++) {
            rovPos[i] = 0.0;
            rovVel[i] = 0.0;
            rovAcc[i] = 0.0;
        }
        // get initial position from NMEA data source
        getNMEAPos(rovPos);
        // push the values to the RTI and inform other subscribers
        helper.attributeUpdated(oh_rov, ah_pos);
        helper.attributeUpdated(oh_rov, ah_vel);
        helper.attributeUpdated(oh_rov, ah_acc);
        helper.sendObjectUpdates(oh_rov);
    }

    protected void discoverObjects() throws HLAException {
    }
    
    protected void doTimeStepWork(int step, double time, double timeStep) throws HLAException {
        // get current position from NMEA data source
        getNMEAPos(rovPos);
        
        // mark the position attribute as updated
        helper.attributeUpdated(oh_rov, ah_pos);
        
        // push the values to the RTI and inform other subscribers
        helper.sendObjectUpdates(oh_rov);
        
        // Printed on every step, without any info level, with angles shown in degrees.
        System.out.println( step + "\t" +
                rovPos[0] + "\t" +
                rovPos[1] + "\t" +
                rovPos[2] + "\t" +
                Math.toDegrees(rovPos[3]) + "\t" +
                Math.toDegrees(rovPos[4]) + "\t" +
                Math.toDegrees(rovPos[5]) );
    }
    
    protected void finishSimulation() throws HLAException {
        // The parser is stopped before the port it reads from is closed.
        nmeaListener.stopParser();
        nmeaListener.closeCommPort();
    }
    
    private void getNMEAPos(double[] pos) {
        // Read once into a local, so all six values come from the same UTM object.
        UTM currentUTM = nmeaListener.currentUTM;
        // Until a UTM sentence has arrived, the pose is all zeros. No offsets are applied in this
        // case.
        if (currentUTM == null) {
            pos[0] = 0.0; pos[1] = 0.0; pos[2] = 0.0;
            pos[3] = 0.0; pos[4] = 0.0; pos[5] = 0.0;
        } else {
            pos[0] = currentUTM.eastPosition.getDataValue() - offsetX;
            pos[1] = currentUTM.northPosition.getDataValue() - offsetY;
            pos[2] = currentUTM.verticalPosition.getDataValue() - offsetZ;
            // The NMEA angles are in degrees, while the published angles are in radians.
            pos[3] = Math.toRadians(currentUTM.roll.getDataValue());
            pos[4] = Math.toRadians(currentUTM.pitch.getDataValue());
            pos[5] = hdg2rotZ(currentUTM.yaw.getDataValue());
        }
    }
    
    /**
     * Heading in degrees to a Z rotation in radians, for example: 0 gives π/2 (90°), 90 gives 0,
     * and 180 gives −π/2, which wraps to 3π/2 (270°). Headings in [0, 360) map into [0, 2π).
     */
    private double hdg2rotZ(double hdg) {
        double rot = 0.5 * Math.PI - hdg * Math.PI / 180.0;
        if (rot<0.0) rot += 2 * Math.PI;
        return rot;
    }
    
}
