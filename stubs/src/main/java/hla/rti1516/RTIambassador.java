/*
 * Stand-in for the IEEE 1516 HLA API type hla.rti1516.RTIambassador: no registry serves the API, so this holds the services
 * that the project's callers (HLAAmbassador, HLAManager) use. se.pitch.prti1516.RTI hands it out.
 */
package hla.rti1516;

import java.net.URL;

/**
 * Services of the RTI to one federate. Failures are thrown as RTIexception with a message.
 */
public interface RTIambassador {

	// Federation management

	void createFederationExecution(String federationExecutionName, URL fdd) throws RTIexception;

	/**
	 * Every service here declares only the base RTIexception, whereas the IEEE 1516 API lists the
	 * specific exceptions of each service.
	 */
	void destroyFederationExecution(String federationExecutionName) throws RTIexception;

	/** serviceReferences may be null. */
	FederateHandle joinFederationExecution(String federateType, String federationExecutionName,
			FederateAmbassador federateReference, Object serviceReferences) throws RTIexception;

	void resignFederationExecution(ResignAction resignAction) throws RTIexception;

	void registerFederationSynchronizationPoint(String label, byte[] tag) throws RTIexception;

	void synchronizationPointAchieved(String label) throws RTIexception;

	// Declaration management

	ObjectClassHandle getObjectClassHandle(String className) throws RTIexception;

	AttributeHandle getAttributeHandle(ObjectClassHandle whichClass, String attributeName) throws RTIexception;

	void publishObjectClassAttributes(ObjectClassHandle theClass, AttributeHandleSet attributeList) throws RTIexception;

	void subscribeObjectClassAttributes(ObjectClassHandle theClass, AttributeHandleSet attributeList) throws RTIexception;

	AttributeHandleSetFactory getAttributeHandleSetFactory() throws FederateNotExecutionMember;

	AttributeHandleValueMapFactory getAttributeHandleValueMapFactory() throws RTIexception;

	// Object management

	void reserveObjectInstanceName(String theObjectName) throws RTIexception;

	ObjectInstanceHandle registerObjectInstance(ObjectClassHandle theClass, String theObjectName) throws RTIexception;

	/** Sends the values in receive order. */
	void updateAttributeValues(ObjectInstanceHandle theObject, AttributeHandleValueMap theAttributes, byte[] tag)
			throws RTIexception;

	/** Sends the values time-stamped with theTime. */
	void updateAttributeValues(ObjectInstanceHandle theObject, AttributeHandleValueMap theAttributes, byte[] tag,
			LogicalTime theTime) throws RTIexception;

	void requestAttributeValueUpdate(ObjectInstanceHandle theObject, AttributeHandleSet theAttributes, byte[] tag)
			throws RTIexception;

	// Ownership management

	void unconditionalAttributeOwnershipDivestiture(ObjectInstanceHandle theObject, AttributeHandleSet theAttributes)
			throws RTIexception;

	void attributeOwnershipAcquisition(ObjectInstanceHandle theObject, AttributeHandleSet desiredAttributes, byte[] tag)
			throws RTIexception;

	/** Returns the attributes of the given set that were divested. */
	AttributeHandleSet attributeOwnershipDivestitureIfWanted(ObjectInstanceHandle theObject, AttributeHandleSet theAttributes)
			throws RTIexception;

	// Time management

	void enableTimeRegulation(LogicalTimeInterval theLookahead) throws RTIexception;

	void enableTimeConstrained() throws RTIexception;

	void enableAsynchronousDelivery() throws RTIexception;

	void timeAdvanceRequest(LogicalTime theTime) throws RTIexception;
}
