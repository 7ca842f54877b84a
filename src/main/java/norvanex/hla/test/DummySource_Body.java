package norvanex.hla.test;

import norvanex.hla.HLAAmbassador_Dummy;

/**
 * Test federate driven directly through the dummy ambassador. It joins, publishes and registers
 * three objects, passes three synchronization points, writes 500 time steps and then resigns.
 */
public class DummySource_Body {

	private HLAAmbassador_Dummy ambassador;
	private int attrPosition;
	private int attrVelocity;
	private int attrValue;
	private int attrStopRequested;

	public DummySource_Body() {
		
		ambassador = HLAAmbassador_Dummy.getInstance();
		ambassador.joinFederation("C:/users/user1/download/hla/log/dummy.ldat","test",1,0.2d);
		
		// get handle for class 'MOP.Body'
		int bodyClassHandle = ambassador.getClassHandle("MOP.Body");
		System.out.println("ClassHandle for MOP.Body:     " + bodyClassHandle);

		// get handle for attribute 'position' of class 'MOP.Body'
		attrPosition = ambassador.getClassAttributeHandle(bodyClassHandle, "position");
		System.out.println("AttributeHandle for position: " + attrPosition);
		// get handle for attribute 'velocity' of class 'MOP.Body'
		attrVelocity = ambassador.getClassAttributeHandle(bodyClassHandle, "velocity");
		System.out.println("AttributeHandle for velocity: " + attrVelocity);

		// set attributes for class 'MOP.Body' 
		ambassador.publishClassAttributes(bodyClassHandle, new int[]{attrPosition, attrVelocity}, new int[]{3,3});

		// register object of class 'MOP.Body'
		int bodyHandle = ambassador.registerObject("body1", bodyClassHandle, new int[]{attrPosition, attrVelocity}, new int[]{6,6});
		
		// get handle for class 'MOP.OneAxisControllable'
		int axisClassHandle = ambassador.getClassHandle("MOP.OneAxisControllable");
		System.out.println("Classhandle for MOP.OneAxisControllable: " + axisClassHandle);		
		
		// get handle for attribute 'value' of class 'MOP.OneAxisControllable'
		attrValue = ambassador.getClassAttributeHandle(axisClassHandle, "value");
		System.out.println("AttributeHandle for value: " + attrValue);

		// set attributes for class 'MOP.OneAxisControllable' 
		ambassador.publishClassAttributes(axisClassHandle, new int[]{attrValue}, new int[]{3});

		// register object of class 'MOP.OneAxisControllable'
		int axisHandle = ambassador.registerObject("axis1", axisClassHandle, new int[]{attrValue}, new int[]{1});

		// get handle for class 'MOP.SimManager'
		int managerClassHandle = ambassador.getClassHandle("MOP.SimManager");
		System.out.println("Classhandle for MOP.clsManager: " + managerClassHandle);		
		
		// get handle for attribute 'stopRequested' of class 'MOP.SimManager'
		attrStopRequested = ambassador.getClassAttributeHandle(managerClassHandle, "stopRequested");
		System.out.println("AttributeHandle for stopRequested: " + attrStopRequested);

		// set attributes for class 'MOP.SimManager' 
		ambassador.publishClassAttributes(managerClassHandle, new int[]{attrStopRequested}, new int[]{1});

		// register object of class 'MOP.SimManager'
		int stopHandle = ambassador.registerObject("stop", managerClassHandle, new int[]{attrStopRequested}, new int[]{1});


		
		// achive syncronization point: "Object_Registration_Completed"
		if(ambassador.synchronizationPointAchieved("Object_Registration_Completed") < 0){
			System.out.println("ERROR ObjectRegistration:"+ ambassador.getErrorMessage() +"\n"+ ambassador.getDetailedErrorMessage());
		}	


		// set values		
		double[] pos = ambassador.getDoubleAttribute(bodyHandle, attrPosition);
		double[] vel = ambassador.getDoubleAttribute(bodyHandle, attrVelocity);
		for(int i=0; i<6;i++){
			pos[i] = i;
			vel[i] = i;
		}
		double[] value = ambassador.getDoubleAttribute(axisHandle, attrValue);
		value[0] = 1.5d;
		int[] stopRequested = ambassador.getIntegerAttribute(stopHandle, attrStopRequested);
		stopRequested[0] = 0;
		
		ambassador.attributeUpdated(bodyHandle, attrPosition);
		ambassador.attributeUpdated(bodyHandle, attrVelocity);
		ambassador.attributeUpdated(axisHandle, attrValue);
		ambassador.attributeUpdated(stopHandle, attrStopRequested);
		
		// achive syncronization point: "Object_Initialization_Completed
		if(ambassador.synchronizationPointAchieved("Object_Initialization_Completed") < 0){
			System.out.println("ERROR ObjectInitialization:"+ ambassador.getErrorMessage() +"\n"+ ambassador.getDetailedErrorMessage());
		}	

		
		// achive syncronization point: "Object_Discovery_Completed"
		if(ambassador.synchronizationPointAchieved("Object_Discovery_Completed") < 0){
			System.out.println("ERROR ObjectDiscovery:"+ ambassador.getErrorMessage() +"\n"+ ambassador.getDetailedErrorMessage());
		}	


		
		// set changing values
		System.out.println("Writing...");
		for( int i=0; i<500; i++ ){
			for(int j=0; j<6;j++){
				// At step i, position j is j+i+0.5 and velocity j+i+1. For example, i=2 and j=3
				// give 5.5 and 6.0.
				pos[j] = (j + i + 0.5d);
				vel[j] = (j + i + 1.0d);
			}
			stopRequested[0] = 0;
			// value grows by the loop index each step: 1.5, 1.5, 2.5, 4.5, 7.5 and so on.
			value[0] += i;
			
			ambassador.attributeUpdated(bodyHandle, attrPosition);
			ambassador.attributeUpdated(bodyHandle, attrVelocity);
			ambassador.attributeUpdated(axisHandle, attrValue);
			ambassador.attributeUpdated(stopHandle, attrStopRequested);
			// Time advances in steps of 0.2, the same 0.2 passed to joinFederation: 0.2 at i=0 up
			// to 100.0 at i=499.
			int rc = ambassador.requestTimeAdvance(0.2d+0.2d*i);
			if( rc < 0 ){
				System.out.println("ERROR: "+ambassador.getErrorMessage() );
			}
		}

		// resigning federation
		System.out.println("Resigning");
		ambassador.resignFederate();
	}

	public static void main(String[] args) {
		new DummySource_Body();
	}
}
