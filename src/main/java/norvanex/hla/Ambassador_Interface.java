/*
 * Lays out the work of a federate as calls on int handles. Names resolve to class and attribute
 * handles, and those handles are published or subscribed. Objects are registered or looked up by
 * name, and their attribute values are read as typed arrays and sent with sendObjectUpdates. Time
 * advance, synchronization points and attribute ownership transfer sit beside these calls.
 */
package norvanex.hla;

/**
 * The calls that HLAAmbassador (over an RTI) and HLAAmbassador_Dummy (logging and replay without
 * an RTI) have in common. Classes, attributes and objects are known by the int handles these calls
 * return. Calls return -1 (null for arrays and names) on failure and leave the reason in
 * getErrorMessage() and getDetailedErrorMessage(). Joining differs between the two and is called
 * on the class itself.
 */
public interface Ambassador_Interface {

	// Time and synchronization

	double getLogicalTime();

	/**
	 * Labels given here are the ones passed to the achieved calls and to
	 * isSynchronizationPointAchieved.
	 */
	int registerFederationSynchronizationPoint(String label);

	int synchronizationPointAchieved(String label);

	int synchronizationPointAchievedAsync(String label);

	/** @return 1 if achieved, 0 if not, -1 if the point is unknown */
	int isSynchronizationPointAchieved(String label);

	int resignFederate();

	int requestTimeAdvance(double time);

	// Classes and attributes

	int getClassHandle(String className);

	/**
	 * The class handle is the one returned by getClassHandle for the class that has this
	 * attribute.
	 */
	int getClassAttributeHandle(int classHandle, String attributeName);

	/** attributeTypes holds an AttributeType code (i_INT ... i_BYTE) per attribute handle. */
	int publishClassAttributes(int classHandle, int[] attributeHandles, int[] attributeTypes);

	int subscribeClassAttributes(int classHandle, int[] attributeHandles, int[] attributeTypes);

	// Objects

	int registerObject(String objectName, int classHandle, int[] attributeHandles, int[] nElements);

	/**
	 * Registers the object without attribute sizes; initializeObjectAttributes takes the same two
	 * arrays as the four-argument form to size them afterwards.
	 */
	int registerObject(String objectName, int classHandle);

	int initializeObjectAttributes(int objectHandle, int[] attributeHandles, int[] nElements);

	/**
	 * Size of the attribute's value as the ambassador reports it.
	 */
	int getAttributeSize(int objectHandle, int attributeHandle);

	/**
	 * Each typed getter suits attributes published or subscribed with the matching type code; a
	 * getter of another type returns null.
	 */
	int[] getIntegerAttribute(int objectHandle, int attributeHandle);

	float[] getFloatAttribute(int objectHandle, int attributeHandle);

	double[] getDoubleAttribute(int objectHandle, int attributeHandle);

	char[] getCharacterAttribute(int objectHandle, int attributeHandle);

	byte[] getByteAttribute(int objectHandle, int attributeHandle);

	/** @return 1 if updated, 0 if not, -1 on error */
	int isAttributeUpdated(int objectHandle, int attributeHandle);

	double getAttributeUpdateTime(int objectHandle, int attributeHandle);

	/**
	 * Takes only the object handle, so it covers the whole object rather than one attribute.
	 */
	int requestAttributeUpdate(int objectHandle);

	int attributeUpdated(int objectHandle, int attributeHandle);

	int sendObjectUpdates(int objectHandle);

	/**
	 * Same as the one-argument form, with the logical time given explicitly.
	 */
	int sendObjectUpdates(int objectHandle, double time);

	int[] getObjects(int classHandle);

	String getObjectName(int objectHandle);

	int getObject(String objectName, int classHandle);

	// Ownership

	int divestAttributeOwnership(int objectHandle, int attributeHandle, int action);

	/**
	 * Takes the same handle pair and action code as divestAttributeOwnership, for the opposite
	 * direction.
	 */
	int acquireAttributeOwnership(int objectHandle, int attributeHandle, int action);

	/** @return 1 if owned, 0 if not, -1 on error */
	int inquireAttributeOwned(int objectHandle, int attributeHandle);

	// Errors

	String getErrorMessage();

	String getDetailedErrorMessage();
}
