package norvanex.hla.controller;

/**
 * 
 * <p>
 * Description: Simple class used to collect information about a WinchGroup.
 * The information is retrieved using a WinchAmbassador.
 * </p>
 */
public class WinchGroupInfo extends WinchInformation
{
    private int nrOfWinches;
    private String id;
    /**
     * Stays 0 until setMaxVelocity is called.
     */
    private double maxVelocity;
    
    /**
     * This constructs a WinchGroupInfo object.
     * @param index the index of the WinchGroup 
     * @param id the name of the WinchGroup
     * @param nrOfWinches number of winches in this WinchGroup
     */
    public WinchGroupInfo(int index, String id, int nrOfWinches)
    {
        // index is the protected field inherited from WinchInformation.
        this.index = index;
        this.id = id;
        this.nrOfWinches = nrOfWinches;
    }
    
    /**
     * This method returns the name of the WinchGroup.
     * @return the name of the WinchGroup.
     */
    public String getID()
    {
        return id;
    }

    /**
     * This method returns the number of winches in this WinchGroup.
     * @return number of winches in this WinchGroup.
     */
    public int getNrOfWinches()
    {
        return nrOfWinches;
    }

    /**
     * This method returns the max velocity of the this WinchGroup.
     * @return max velocity for this WinchGroup.
     */
    public double getMaxVelocity()
    {
        return maxVelocity;
    }

    public void setMaxVelocity(double maxVelocity)
    {
        this.maxVelocity = maxVelocity;
    }

    public String getControlType()
    {
        // Group info always reports position control.
        return "position";
    }
}
