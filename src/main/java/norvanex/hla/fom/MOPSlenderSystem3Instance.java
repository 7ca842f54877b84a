/*
 * Holds one MOPSlenderSystem3 object's name, handle and sixteen attribute arrays.
 * MOPSlenderSystem3.discoverObjects assigns the arrays, and they stay null before that.
 */
package norvanex.hla.fom;

public class MOPSlenderSystem3Instance extends MOPInstance{
	public int[] systemInfo;	
	public double[] nodeCoordinates;	
	public double[] elementOrientation;	
	public double[] elementEndResults;	
	public double[] nodeResults;	
	public int[] elementInfoMap;
	public int[] segmentInfoMap;	
	public int[] elementLineMap;	
	public int[] elementGeoMap;
	public double[] elementDiameter;	
	public double[] elementGeo;	
	/**
	 * This is the only char array; its values come from getCharacterAttribute.
	 */
	public char[] resID;	
	public int[] resType;
	public int[] segmentResultInfo;	
	public double[] segmentCapacity;
	public double[] segmentDiameter;	
	
	public MOPSlenderSystem3Instance( String name, int objectHandle )
	{
		super( name, objectHandle );
	}

}
