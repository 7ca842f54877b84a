/*
 * Holds one MOPSlenderSystem object's name, handle and attribute arrays, which stay null until
 * MOPSlenderSystem.discoverObjects fills them.
 */
package norvanex.hla.fom;

public class MOPSlenderSystemInstance extends MOPInstance{
	public int[]	systemInfo;
	public double[]	segmentDiameter;
	public double[]	segmentCapacity;
	public int[] 	nodeElementMap;
	public int[] 	elementSegmentMap;
	public int[] 	elementLineMap;
	public double[]	nodeCoordinates;
	public double[]	elementResults;
	
	public MOPSlenderSystemInstance( String name, int objectHandle )
	{
		super( name, objectHandle );
	}
}
