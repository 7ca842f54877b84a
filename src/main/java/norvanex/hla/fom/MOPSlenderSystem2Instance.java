/*
 * Holds one MOPSlenderSystem2 object's name, handle and attribute arrays; the arrays stay null
 * until discoverObjects assigns them.
 */
package norvanex.hla.fom;

public class MOPSlenderSystem2Instance extends MOPInstance{
	public int[]	systemInfo;
	public char[] 	resID;
	public double[]	resRange;
	public int[]	numRes;
	public double[]	segmentDiameter;
	public double[]	nodeCoordinates;
	
	public MOPSlenderSystem2Instance( String name, int objectHandle )
	{
		super( name, objectHandle );
	}

}
