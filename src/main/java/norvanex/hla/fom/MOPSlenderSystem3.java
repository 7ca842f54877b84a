/*
 * Maps the HLA object class MOP.SlenderSystem3, which has sixteen attributes, onto Java through
 * one shared object. publishAndSubscribe resolves the class handle and every attribute handle,
 * pairs them with type codes and registers them with the helper for both subscription and
 * publication. discoverObjects then reads each object of the class into a
 * MOPSlenderSystem3Instance, using the stored handles and a getter that matches each attribute's
 * type code. The handle fields are only valid after publishAndSubscribe has run, so the calls must
 * happen in that order.
 */
package norvanex.hla.fom;

import java.util.ArrayList;
import java.util.List;

import norvanex.hla.app.HLAException;

public class MOPSlenderSystem3 extends MOPClassMeta{
	/**
	 * Single shared object, created on the first getInstance call.
	 */
	private static MOPSlenderSystem3 instance;
	
	// handles to attributes
	private int ah_systemInfo;	
	/**
	 * Every handle field keeps the default 0 until publishAndSubscribe sets it; discoverObjects
	 * reads these fields directly.
	 */
	private int ah_nodeCoordinates;	
	private int ah_elementOrientation;	
	private int ah_elementEndResults;	
	private int ah_nodeResults;	
	private int ah_elementInfoMap;
	private int ah_segmentInfoMap;	
	private int ah_elementLineMap;	
	private int ah_elementGeoMap;
	private int ah_elementDiameter;	
	private int ah_elementGeo;	
	private int ah_resID;	
	private int ah_resType;
	private int ah_segmentResultInfo;	
	private int ah_segmentCapacity;
	private int ah_segmentDiameter;	
	
	/**
	 * Creates the instance lazily on first call and returns the same object afterwards.
	 */
	public static MOPSlenderSystem3 getInstance()
	{
		if( instance == null )
			instance = new MOPSlenderSystem3();
		return instance;
	}

	private MOPSlenderSystem3() 
	{
	}
	
	public void publishAndSubscribe()
	throws HLAException
	{
		// Get handle to the class
		this.classHandle = this.helper.getClassHandle( "MOP.SlenderSystem3" );
		
		// Get handles to all attributes
		ah_systemInfo 					= this.helper.getClassAttributeHandle( classHandle, "systemInfo" );
		ah_nodeCoordinates 				= this.helper.getClassAttributeHandle( classHandle, "nodeCoordinates" );
		ah_elementOrientation 			= this.helper.getClassAttributeHandle( classHandle, "elementOrientation" );
		ah_elementEndResults 			= this.helper.getClassAttributeHandle( classHandle, "elementEndResults" );
		ah_nodeResults  				= this.helper.getClassAttributeHandle( classHandle, "nodeResults" );
		ah_elementInfoMap  				= this.helper.getClassAttributeHandle( classHandle, "elementInfoMap" );
		ah_segmentInfoMap 				= this.helper.getClassAttributeHandle( classHandle, "segmentInfoMap" );
		ah_elementLineMap  				= this.helper.getClassAttributeHandle( classHandle, "elementLineMap" );
		ah_elementGeoMap 				= this.helper.getClassAttributeHandle( classHandle, "elementGeoMap" );
		ah_elementDiameter 				= this.helper.getClassAttributeHandle( classHandle, "elementDiameter" );
		ah_elementGeo  					= this.helper.getClassAttributeHandle( classHandle, "elementGeo" );
		ah_resID 						= this.helper.getClassAttributeHandle( classHandle, "resID" );
		ah_resType 						= this.helper.getClassAttributeHandle( classHandle, "resType" );
		ah_segmentResultInfo  			= this.helper.getClassAttributeHandle( classHandle, "segmentResultInfo" );
		ah_segmentCapacity  			= this.helper.getClassAttributeHandle( classHandle, "segmentCapacity" );
		ah_segmentDiameter 				= this.helper.getClassAttributeHandle( classHandle, "segmentDiameter" );
		
		// The trailing comma after the last entry is legal Java. Both this array and
		// attributeTypes have sixteen entries that match by index; for example, index 11 (resID)
		// pairs with code 4 and index 12 (resType) with code 1. Adding or removing an attribute
		// means changing both arrays at the same position.
		this.attributeHandles = new int[]{
				ah_systemInfo,
				ah_nodeCoordinates,
				ah_elementOrientation,
				ah_elementEndResults,
				ah_nodeResults ,
				ah_elementInfoMap,
				ah_segmentInfoMap ,
				ah_elementLineMap,
				ah_elementGeoMap,
				ah_elementDiameter,
				ah_elementGeo,
				ah_resID,
				ah_resType,
				ah_segmentResultInfo,
				ah_segmentCapacity,
				ah_segmentDiameter,
		};
		
		// Attribute type codes: 1 = integer, 3 = double, 4 = character
		this.attributeTypes = new int[]{
				1,
				3,
				3,
				3,
				3,
				1,
				1,
				1,
				1,
				3,
				3,
				4,
				1,
				1,
				3,
				3		
		};
		
		// Publish and subscribe
		this.helper.subscribeClassAttributes( this.classHandle, this.attributeHandles, this.attributeTypes );
		// Both registrations use the same handle and type arrays, so a change to the attribute set
		// must update the fields, both arrays and discoverObjects together.
		this.helper.publishClassAttributes( this.classHandle, this.attributeHandles, this.attributeTypes );
	}
	
	/**
	 * Discards any earlier objects list and builds a new one with one entry per object handle. The
	 * list is stored in the inherited field and returned as the same reference; when no objects
	 * are known, it is empty.
	 */
	public List discoverObjects()
	throws HLAException
	{
		int[] objects = this.helper.getObjects( this.classHandle );
		
		this.objects = new ArrayList(objects.length);
		
		for( int i=0; i<objects.length; i++ )
		{
			int objHandle = objects[i];
			
			// This local variable named instance hides the static singleton field. Each attribute
			// below is read with the getter that matches its type code, and each result goes into
			// the instance field of the same name.
			MOPSlenderSystem3Instance instance = new MOPSlenderSystem3Instance( this.helper.getObjectName( objHandle ), objHandle );
			
			instance.systemInfo 				= this.helper.getIntegerAttribute( objHandle, ah_systemInfo );
			instance.nodeCoordinates 			= this.helper.getDoubleAttribute( objHandle, ah_nodeCoordinates );
			instance.elementOrientation 		= this.helper.getDoubleAttribute( objHandle, ah_elementOrientation );
			instance.elementEndResults 			= this.helper.getDoubleAttribute( objHandle, ah_elementEndResults );
			instance.nodeResults  				= this.helper.getDoubleAttribute( objHandle, ah_nodeResults );
			instance.elementInfoMap 			= this.helper.getIntegerAttribute( objHandle, ah_elementInfoMap );
			instance.segmentInfoMap  			= this.helper.getIntegerAttribute( objHandle, ah_segmentInfoMap );
			instance.elementLineMap  			= this.helper.getIntegerAttribute( objHandle, ah_elementLineMap );
			instance.elementGeoMap 				= this.helper.getIntegerAttribute( objHandle, ah_elementGeoMap );
			instance.elementDiameter 			= this.helper.getDoubleAttribute( objHandle, ah_elementDiameter );
			instance.elementGeo 				= this.helper.getDoubleAttribute( objHandle, ah_elementGeo );
			// resID is the only character-typed attribute in this class, so it alone uses
			// getCharacterAttribute.
			instance.resID 		 				= this.helper.getCharacterAttribute( objHandle, ah_resID );
			instance.resType 					= this.helper.getIntegerAttribute( objHandle, ah_resType );
			instance.segmentResultInfo  		= this.helper.getIntegerAttribute( objHandle, ah_segmentResultInfo );
			instance.segmentCapacity  			= this.helper.getDoubleAttribute( objHandle, ah_segmentCapacity );
			instance.segmentDiameter 			= this.helper.getDoubleAttribute( objHandle, ah_segmentDiameter );
			this.objects.add( instance );
		}	
		
		return this.objects;
	}
}
