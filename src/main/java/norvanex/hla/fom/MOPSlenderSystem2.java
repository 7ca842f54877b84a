/*
 * Maps the HLA object class MOP.SlenderSystem2 onto Java in the same way as MOPSlenderSystem, but
 * with six attributes, one of them character-typed. publishAndSubscribe sets the class and
 * attribute handles and registers them with their type codes. discoverObjects uses those handles
 * to fill one MOPSlenderSystem2Instance per object, so it must be called after
 * publishAndSubscribe.
 */
package norvanex.hla.fom;

import java.util.ArrayList;
import java.util.List;

import norvanex.hla.app.HLAException;

public class MOPSlenderSystem2 extends MOPClassMeta{
	/**
	 * Single shared object, created lazily by getInstance.
	 */
	private static MOPSlenderSystem2 instance;
	
	// handles to attributes
	private int ah_systemInfo;
	/**
	 * Each handle field holds 0 until publishAndSubscribe looks it up.
	 */
	private int ah_resID;
	private int ah_resRange;
	private int ah_numRes;
	private int ah_segmentDiameter;
	private int ah_nodeCoordinates;
	
	/**
	 * Returns the one instance and creates it on first use; the private constructor blocks direct
	 * creation.
	 */
	public static MOPSlenderSystem2 getInstance()
	{
		if( instance == null )
			instance = new MOPSlenderSystem2();
		return instance;
	}

	private MOPSlenderSystem2() 
	{
	}
	
	public void publishAndSubscribe()
	throws HLAException
	{
		// Get handle to the class
		this.classHandle = this.helper.getClassHandle( "MOP.SlenderSystem2" );
		
		// Get handles to all attributes
		ah_systemInfo 		= this.helper.getClassAttributeHandle( this.classHandle, "systemInfo" );
		ah_resID 			= this.helper.getClassAttributeHandle( this.classHandle, "resID" );
		ah_resRange 		= this.helper.getClassAttributeHandle( this.classHandle, "resRange" );
		ah_numRes 			= this.helper.getClassAttributeHandle( this.classHandle, "numRes" );
		ah_segmentDiameter 	= this.helper.getClassAttributeHandle( this.classHandle, "segmentDiameter" );
		ah_nodeCoordinates 	= this.helper.getClassAttributeHandle( this.classHandle, "nodeCoordinates" );

		// The entries line up index by index with attributeTypes; for example, resID at index 1
		// pairs with code 4 (character) and numRes at index 3 with code 1.
		this.attributeHandles = new int[]{
				ah_systemInfo,
				ah_resID,
				ah_resRange,
				ah_numRes,
				ah_segmentDiameter,
				ah_nodeCoordinates
		};
		
		// Attribute type codes: 1 = integer, 3 = double, 4 = character
		this.attributeTypes = new int[]{
				1,
				4,
				3,
				1,
				3,
				3
		};
		
		// Publish and subscribe
		this.helper.subscribeClassAttributes( this.classHandle, this.attributeHandles, this.attributeTypes );
		this.helper.publishClassAttributes( this.classHandle, this.attributeHandles, this.attributeTypes );
	}
	
	/**
	 * Replaces the inherited objects list with a new one sized to the number of object handles,
	 * then returns that stored list.
	 */
	public List discoverObjects()
	throws HLAException
	{
		int[] objects = this.helper.getObjects( this.classHandle );
		
		this.objects = new ArrayList(objects.length);
		
		for( int i=0; i<objects.length; i++ )
		{
			int objHandle = objects[i];
			
			MOPSlenderSystem2Instance instance = new MOPSlenderSystem2Instance( this.helper.getObjectName( objHandle ), objHandle );
			instance.systemInfo 		= this.helper.getIntegerAttribute( objHandle, ah_systemInfo );
			// resID is the only character-typed attribute (code 4), so it alone is read with
			// getCharacterAttribute into a char array.
			instance.resID 				= this.helper.getCharacterAttribute( objHandle, ah_resID );
			instance.resRange			= this.helper.getDoubleAttribute( objHandle, ah_resRange );
			instance.numRes				= this.helper.getIntegerAttribute( objHandle, ah_numRes );
			instance.segmentDiameter	= this.helper.getDoubleAttribute( objHandle, ah_segmentDiameter );
			instance.nodeCoordinates 	= this.helper.getDoubleAttribute( objHandle, ah_nodeCoordinates );
			
			this.objects.add( instance );
		}	
		
		return this.objects;
	}
}
