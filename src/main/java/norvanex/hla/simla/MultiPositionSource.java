/*
 * Multi-body form of PositionSource, with the same initialize, read and finalize sequence.
 * Readings are packed six values per body into one array, so body 2's yaw sits at pos[2*6+5] =
 * pos[17].
 */
package norvanex.hla.simla;

import norvanex.hla.app.HLAException;

/**
 * Gives the positions of several bodies, one reading of all of them per call. Body i fills
 * pos[i*6] to pos[i*6+5]: x, y, z and roll, pitch, yaw in radians.
 */
public interface MultiPositionSource
{
    /**
     * Number of bodies each reading holds.
     */
    public int getNSourceBodies();

    public void initializeSource() throws HLAException;

    /**
     * Writes one reading of every body into pos, which holds at least 6 * getNSourceBodies()
     * values.
     */
    public void getPositions(double[] pos) throws HLAException;

    public void finalizeSource() throws HLAException;
}
