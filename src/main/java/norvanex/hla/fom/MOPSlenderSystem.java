/*
 * Maps the HLA object class MOP.SlenderSystem onto Java through one shared object.
 * publishAndSubscribe looks up the class handle and eight attribute handles, pairs each handle
 * with a type code and registers them with the helper. discoverObjects then copies every object of
 * that class into a MOPSlenderSystemInstance. The second method relies on the handles set by the
 * first, so publishAndSubscribe has to run first.
 */
package norvanex.hla.fom;

import java.util.ArrayList;
import java.util.List;

import norvanex.hla.app.HLAException;

public class MOPSlenderSystem extends MOPClassMeta{
	/**
	 * Single shared object, created on the first getInstance call and reused by every later call.
	 */
	private static MOPSlenderSystem instance;
	
	// handles to attributes
	private int ah_systemInfo;
	/**
	 * Like the other handle fields, this stays 0 (the Java default) until publishAndSubscribe
	 * assigns it, and discoverObjects passes it to the helper unchanged.
	 */
	private int ah_segmentDiameter;
	private int ah_segmentCapacity;
	private int ah_nodeElementMap;
	private int ah_elementSegmentMap;
	private int ah_elementLineMap;
	private int ah_nodeCoordinates;
	private	int ah_elementResults;
	
	/**
	 * Creates the instance lazily. Because the constructor is private, this is the only way to
	 * obtain an object.
	 */
	public static MOPSlenderSystem getInstance()
	{
		if( instance == null )
			instance = new MOPSlenderSystem();
		return instance;
	}

	private MOPSlenderSystem() 
	{
	}
	
	public void publishAndSubscribe()
	throws HLAException
	{
		// Get handle to the class
		this.classHandle = this.helper.getClassHandle( "MOP.SlenderSystem" );
		
		// Get handles to all attributes
		ah_systemInfo 		= this.helper.getClassAttributeHandle( this.classHandle, "systemInfo" );
		ah_segmentDiameter 	= this.helper.getClassAttributeHandle( this.classHandle, "segmentDiameter" );
		ah_segmentCapacity 	= this.helper.getClassAttributeHandle( this.classHandle, "segmentCapacity" );
		ah_nodeElementMap 	= this.helper.getClassAttributeHandle( this.classHandle, "nodeElementMap" );
		ah_elementSegmentMap= this.helper.getClassAttributeHandle( this.classHandle, "elementSegmentMap" );
		ah_elementLineMap 	= this.helper.getClassAttributeHandle( this.classHandle, "elementLineMap" );
		ah_nodeCoordinates 	= this.helper.getClassAttributeHandle( this.classHandle, "nodeCoordinates" );
		ah_elementResults 	= this.helper.getClassAttributeHandle( this.classHandle, "elementResults" );

		// Position i in this array and in attributeTypes describes the same attribute; for
		// example, segmentDiameter at index 1 pairs with code 3 (double). Reordering one array
		// without the other would give handles the wrong types.
		this.attributeHandles = new int[]{
				ah_systemInfo,
				ah_segmentDiameter,
				ah_segmentCapacity,
				ah_nodeElementMap,
				ah_elementSegmentMap,
				ah_elementLineMap,
				ah_nodeCoordinates,
				ah_elementResults
		};
		
		// Attribute type codes: 1 = integer, 3 = double, 4 = character
		this.attributeTypes = new int[]{
				1,
				3,
				3,
				1,
				1,
				1,
				3,
				3
		};
		
		// Publish and subscribe
		this.helper.subscribeClassAttributes( this.classHandle, this.attributeHandles, this.attributeTypes );
		this.helper.publishClassAttributes( this.classHandle, this.attributeHandles, this.attributeTypes );
	}
	
	/**
	 * Builds a new objects list on every call, replacing the previous one, and returns the same
	 * list it stores in the inherited field. When no objects are known, the result is an empty
	 * list.
	 */
	public List discoverObjects()
	throws HLAException
	{
		int[] objects = this.helper.getObjects( this.classHandle );
		
		this.objects = new ArrayList(objects.length);
		
		for( int i=0; i<objects.length; i++ )
		{
			int objHandle = objects[i];
			
			// Inside the loop, this local variable named instance hides the static singleton
			// field. Each attribute is read with the getter that matches its type code; for
			// example, systemInfo (code 1) uses getIntegerAttribute and elementResults (code 3)
			// uses getDoubleAttribute.
			MOPSlenderSystemInstance instance = new MOPSlenderSystemInstance( this.helper.getObjectName( objHandle ), objHandle );
			instance.systemInfo 		= this.helper.getIntegerAttribute( objHandle, ah_systemInfo );
			instance.segmentDiameter	= this.helper.getDoubleAttribute( objHandle, ah_segmentDiameter );
			instance.segmentCapacity	= this.helper.getDoubleAttribute( objHandle, ah_segmentCapacity );
			instance.nodeElementMap		= this.helper.getIntegerAttribute( objHandle, ah_nodeElementMap );
			instance.elementSegmentMap	= this.helper.getIntegerAttribute( objHandle, ah_elementSegmentMap );
			instance.elementLineMap		= this.helper.getIntegerAttribute( objHandle, ah_elementLineMap );
			instance.nodeCoordinates 	= this.helper.getDoubleAttribute( objHandle, ah_nodeCoordinates );
			instance.elementResults 	= this.helper.getDoubleAttribute( objHandle, ah_elementResults );
			
			this.objects.add( instance );
		}	
		
		return this.objects;
	}
}
