/*
 * Stand-in for the IEEE 1516 HLA API type hla.rti1516.FederateAmbassador: no registry serves the API, so this holds the
 * callbacks that the project's federate ambassadors (HLAAmbassador, HLAManager) override.
 * se.pitch.prti1516.FederateAmbassadorImpl is the no-op base that they extend.
 */
package hla.rti1516;

/**
 * Callbacks from the RTI to a joined federate.
 */
public interface FederateAmbassador {

	// Federation management

	void synchronizationPointRegistrationSucceeded(String label);

	/**
	 * Unlike the IEEE 1516 interface, no callback here declares exceptions such as
	 * FederateInternalError, so an override that declares one does not compile against this stub.
	 */
	void synchronizationPointRegistrationFailed(String label, SynchronizationPointFailureReason reason);

	void announceSynchronizationPoint(String label, byte[] tag);

	void federationSynchronized(String label);

	// Object management

	void objectInstanceNameReservationSucceeded(String objectName);

	void objectInstanceNameReservationFailed(String objectName);

	void discoverObjectInstance(ObjectInstanceHandle theObject, ObjectClassHandle theObjectClass, String objectName);

	void removeObjectInstance(ObjectInstanceHandle theObject, byte[] tag, OrderType sentOrdering);

	void reflectAttributeValues(ObjectInstanceHandle theObject, AttributeHandleValueMap theAttributes, byte[] tag,
			OrderType sentOrdering, TransportationType theTransport);

	void reflectAttributeValues(ObjectInstanceHandle theObject, AttributeHandleValueMap theAttributes, byte[] tag,
			OrderType sentOrdering, TransportationType theTransport, RegionHandleSet sentRegions);

	void reflectAttributeValues(ObjectInstanceHandle theObject, AttributeHandleValueMap theAttributes, byte[] tag,
			OrderType sentOrdering, TransportationType theTransport, LogicalTime theTime, OrderType receivedOrdering);

	void reflectAttributeValues(ObjectInstanceHandle theObject, AttributeHandleValueMap theAttributes, byte[] tag,
			OrderType sentOrdering, TransportationType theTransport, LogicalTime theTime, OrderType receivedOrdering,
			RegionHandleSet sentRegions);

	void reflectAttributeValues(ObjectInstanceHandle theObject, AttributeHandleValueMap theAttributes, byte[] tag,
			OrderType sentOrdering, TransportationType theTransport, LogicalTime theTime, OrderType receivedOrdering,
			MessageRetractionHandle retractionHandle);

	void reflectAttributeValues(ObjectInstanceHandle theObject, AttributeHandleValueMap theAttributes, byte[] tag,
			OrderType sentOrdering, TransportationType theTransport, LogicalTime theTime, OrderType receivedOrdering,
			MessageRetractionHandle retractionHandle, RegionHandleSet sentRegions);

	void provideAttributeValueUpdate(ObjectInstanceHandle theObject, AttributeHandleSet theAttributes, byte[] tag);

	// Ownership management

	void requestAttributeOwnershipRelease(ObjectInstanceHandle theObject, AttributeHandleSet candidateAttributes, byte[] tag);

	void attributeOwnershipAcquisitionNotification(ObjectInstanceHandle theObject, AttributeHandleSet securedAttributes, byte[] tag);

	// Time management

	void timeConstrainedEnabled(LogicalTime time);

	void timeRegulationEnabled(LogicalTime time);

	void timeAdvanceGrant(LogicalTime time);
}
