/*
 * Stand-in for the RTI product's class se.pitch.prti1516.FederateAmbassadorImpl, which no registry
 * serves: the no-op base that the project's federate ambassadors extend (HLAAmbassador,
 * HLAManager). Own code.
 */
package se.pitch.prti1516;

import hla.rti1516.AttributeHandleSet;
import hla.rti1516.AttributeHandleValueMap;
import hla.rti1516.FederateAmbassador;
import hla.rti1516.LogicalTime;
import hla.rti1516.MessageRetractionHandle;
import hla.rti1516.ObjectClassHandle;
import hla.rti1516.ObjectInstanceHandle;
import hla.rti1516.OrderType;
import hla.rti1516.RegionHandleSet;
import hla.rti1516.SynchronizationPointFailureReason;
import hla.rti1516.TransportationType;

/**
 * Every callback does nothing; subclasses override those they need.
 */
public class FederateAmbassadorImpl implements FederateAmbassador {

	public void synchronizationPointRegistrationSucceeded(String label) { }

	public void synchronizationPointRegistrationFailed(String label, SynchronizationPointFailureReason reason) { }

	public void announceSynchronizationPoint(String label, byte[] tag) { }

	public void federationSynchronized(String label) { }

	public void objectInstanceNameReservationSucceeded(String objectName) { }

	public void objectInstanceNameReservationFailed(String objectName) { }

	public void discoverObjectInstance(ObjectInstanceHandle theObject, ObjectClassHandle theObjectClass, String objectName) { }

	public void removeObjectInstance(ObjectInstanceHandle theObject, byte[] tag, OrderType sentOrdering) { }

	public void reflectAttributeValues(ObjectInstanceHandle theObject, AttributeHandleValueMap theAttributes, byte[] tag,
			OrderType sentOrdering, TransportationType theTransport) { }

	public void reflectAttributeValues(ObjectInstanceHandle theObject, AttributeHandleValueMap theAttributes, byte[] tag,
			OrderType sentOrdering, TransportationType theTransport, RegionHandleSet sentRegions) { }

	public void reflectAttributeValues(ObjectInstanceHandle theObject, AttributeHandleValueMap theAttributes, byte[] tag,
			OrderType sentOrdering, TransportationType theTransport, LogicalTime theTime, OrderType receivedOrdering) { }

	public void reflectAttributeValues(ObjectInstanceHandle theObject, AttributeHandleValueMap theAttributes, byte[] tag,
			OrderType sentOrdering, TransportationType theTransport, LogicalTime theTime, OrderType receivedOrdering,
			RegionHandleSet sentRegions) { }

	public void reflectAttributeValues(ObjectInstanceHandle theObject, AttributeHandleValueMap theAttributes, byte[] tag,
			OrderType sentOrdering, TransportationType theTransport, LogicalTime theTime, OrderType receivedOrdering,
			MessageRetractionHandle retractionHandle) { }

	public void reflectAttributeValues(ObjectInstanceHandle theObject, AttributeHandleValueMap theAttributes, byte[] tag,
			OrderType sentOrdering, TransportationType theTransport, LogicalTime theTime, OrderType receivedOrdering,
			MessageRetractionHandle retractionHandle, RegionHandleSet sentRegions) { }

	public void provideAttributeValueUpdate(ObjectInstanceHandle theObject, AttributeHandleSet theAttributes, byte[] tag) { }

	public void requestAttributeOwnershipRelease(ObjectInstanceHandle theObject, AttributeHandleSet candidateAttributes, byte[] tag) { }

	public void attributeOwnershipAcquisitionNotification(ObjectInstanceHandle theObject, AttributeHandleSet securedAttributes, byte[] tag) { }

	public void timeConstrainedEnabled(LogicalTime time) { }

	public void timeRegulationEnabled(LogicalTime time) { }

	public void timeAdvanceGrant(LogicalTime time) { }
}
