/*
 * Feeds one body's position through three calls that frame a session. Failures in any of them
 * reach the caller as HLAException.
 */
package norvanex.hla.simla;

import norvanex.hla.app.HLAException;

/**
 * Gives one body's position, one reading per call: x, y, z and roll, pitch, yaw in radians.
 * BodyPosFeeder initializes the source before it publishes, reads it each time step and
 * finalizes it when the simulation ends.
 */
public interface PositionSource
{
    public void initializeSource() throws HLAException;

    /**
     * Writes the current reading into pos[0..5].
     */
    public void getPosition(double[] pos) throws HLAException;

    public void finalizeSource() throws HLAException;
}
