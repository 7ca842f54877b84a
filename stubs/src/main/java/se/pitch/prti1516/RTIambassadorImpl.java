/*
 * Stand-in for the RTI product's RTIambassador implementation, which no registry serves: a client
 * of the stand-in RTI program (RTIexec) over one TCP connection. Own code, written from the
 * project's callers (HLAAmbassador, HLAManager); frames as in Wire.
 */
package se.pitch.prti1516;

import hla.rti1516.AttributeHandle;
import hla.rti1516.AttributeHandleSet;
import hla.rti1516.AttributeHandleSetFactory;
import hla.rti1516.AttributeHandleValueMap;
import hla.rti1516.AttributeHandleValueMapFactory;
import hla.rti1516.FederateAmbassador;
import hla.rti1516.FederateHandle;
import hla.rti1516.LogicalTime;
import hla.rti1516.LogicalTimeInterval;
import hla.rti1516.ObjectClassHandle;
import hla.rti1516.ObjectInstanceHandle;
import hla.rti1516.OrderType;
import hla.rti1516.RTIambassador;
import hla.rti1516.RTIexception;
import hla.rti1516.ResignAction;
import hla.rti1516.SynchronizationPointFailureReason;
import hla.rti1516.TransportationType;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Each service sends a request and waits for the RTI's answer. A reader thread takes the answers
 * and queues the callbacks, which a thread of their own hands to the FederateAmbassador in the
 * order the RTI sent them, so the caller's thread is free to wait for them.
 */
class RTIambassadorImpl implements RTIambassador {
	private static final int CONNECT_TIMEOUT = 5000;
	private static final long MICROS = 1000000L;

	private final DataOutputStream out;
	private final Map<Integer, Object[]> answers = new HashMap<>();
	private final LinkedBlockingQueue<Object[]> callbacks = new LinkedBlockingQueue<>();
	private int nextId = 1;
	private volatile boolean closed;
	private volatile FederateAmbassador federateAmbassador;

	RTIambassadorImpl(String host, int port) throws RTIexception {
		Socket socket = new Socket();
		final DataInputStream in;
		try {
			socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
			in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
			out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
		} catch (IOException e) {
			throw new RTIexception("Can't connect to RTI at " + host + ":" + port + ": " + e);
		}
		daemon("RTI reader", () -> {
			try {
				while (true) {
					Object[] frame = Wire.read(in);
					if (frame[0].equals("cb")) {
						callbacks.add(frame);
					} else {
						synchronized (answers) {
							answers.put((Integer)frame[1], frame);
							answers.notifyAll();
						}
					}
				}
			} catch (IOException e) {
				synchronized (answers) {
					closed = true;
					answers.notifyAll();
				}
			}
		});
		daemon("RTI callbacks", () -> {
			while (true) {
				try {
					Object[] callback = callbacks.take();
					FederateAmbassador fa = federateAmbassador;
					if (fa != null) deliver(fa, callback);
				} catch (InterruptedException e) {
					return;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private static void daemon(String name, Runnable runnable) {
		Thread thread = new Thread(runnable, name);
		thread.setDaemon(true);
		thread.start();
	}

	private Object call(Object... request) throws RTIexception {
		Object[] frame = new Object[request.length + 1];
		System.arraycopy(request, 0, frame, 1, request.length);
		synchronized (answers) {
			frame[0] = nextId++;
		}
		try {
			Wire.write(out, frame);
		} catch (IOException e) {
			throw new RTIexception("Connection to RTI lost: " + e);
		}
		synchronized (answers) {
			while (!answers.containsKey(frame[0])) {
				if (closed) throw new RTIexception("Connection to RTI lost");
				try {
					answers.wait();
				} catch (InterruptedException e) {
					throw new RTIexception("Interrupted while waiting for the RTI");
				}
			}
			Object[] answer = answers.remove(frame[0]);
			// Every failure the RTI reports is thrown as a plain RTIexception carrying its
			// message; the IEEE 1516 API throws a specific subclass for each cause, so a catch of
			// a subclass never fires with this stub.
			if (answer[0].equals("err")) throw new RTIexception((String)answer[2]);
			return answer[2];
		}
	}

	//
	//	-----------services-----------------
	//
	public void createFederationExecution(String federationExecutionName, URL fdd) throws RTIexception {
		byte[] content;
		try (InputStream in = fdd.openStream()) {
			content = in.readAllBytes();
		} catch (IOException e) {
			throw new RTIexception("Could not open FDD " + fdd + ": " + e);
		}
		call("create", federationExecutionName, content, new File(fdd.getPath()).getName());
	}

	public void destroyFederationExecution(String federationExecutionName) throws RTIexception {
		call("destroy", federationExecutionName);
	}

	public FederateHandle joinFederationExecution(String federateType, String federationExecutionName,
			FederateAmbassador federateReference, Object serviceReferences) throws RTIexception {
		String host;
		try {
			host = InetAddress.getLocalHost().getHostName();
		} catch (IOException e) {
			host = "localhost";
		}
		// Set first: callbacks may come before the answer.
		federateAmbassador = federateReference;
		return new Handle('F', (Integer)call("join", federateType, federationExecutionName, host));
	}

	public void resignFederationExecution(ResignAction resignAction) throws RTIexception {
		// resignAction is ignored and never reaches the RTI; in IEEE 1516 it decides whether the
		// resigning federate's objects are deleted and its attributes divested.
		call("resign");
	}

	public void registerFederationSynchronizationPoint(String label, byte[] tag) throws RTIexception {
		call("registerFederationSynchronizationPoint", label, tag);
	}

	public void synchronizationPointAchieved(String label) throws RTIexception {
		call("synchronizationPointAchieved", label);
	}

	public ObjectClassHandle getObjectClassHandle(String className) throws RTIexception {
		return new Handle('C', (Integer)call("getObjectClassHandle", className));
	}

	public AttributeHandle getAttributeHandle(ObjectClassHandle whichClass, String attributeName) throws RTIexception {
		return new Handle('A', (Integer)call("getAttributeHandle", value(whichClass), attributeName));
	}

	public void publishObjectClassAttributes(ObjectClassHandle theClass, AttributeHandleSet attributeList) throws RTIexception {
		call("publishObjectClassAttributes", value(theClass), list(attributeList));
	}

	public void subscribeObjectClassAttributes(ObjectClassHandle theClass, AttributeHandleSet attributeList) throws RTIexception {
		call("subscribeObjectClassAttributes", value(theClass), list(attributeList));
	}

	public AttributeHandleSetFactory getAttributeHandleSetFactory() {
		return HandleSet::new;
	}

	public AttributeHandleValueMapFactory getAttributeHandleValueMapFactory() {
		return ValueMap::new;
	}

	public void reserveObjectInstanceName(String theObjectName) throws RTIexception {
		call("reserveObjectInstanceName", theObjectName);
	}

	public ObjectInstanceHandle registerObjectInstance(ObjectClassHandle theClass, String theObjectName) throws RTIexception {
		return new Handle('O', (Integer)call("registerObjectInstance", value(theClass), theObjectName));
	}

	public void updateAttributeValues(ObjectInstanceHandle theObject, AttributeHandleValueMap theAttributes, byte[] tag)
			throws RTIexception {
		// The tag is not sent, and no time goes with the update; the standard hands the tag on to
		// reflecting federates, whereas deliver below always passes null.
		call("updateAttributeValues", value(theObject), list(theAttributes), null);
	}

	public void updateAttributeValues(ObjectInstanceHandle theObject, AttributeHandleValueMap theAttributes, byte[] tag,
			LogicalTime theTime) throws RTIexception {
		call("updateAttributeValues", value(theObject), list(theAttributes), micros(theTime));
	}

	public void requestAttributeValueUpdate(ObjectInstanceHandle theObject, AttributeHandleSet theAttributes, byte[] tag)
			throws RTIexception {
		call("requestAttributeValueUpdate", value(theObject), list(theAttributes), tag);
	}

	public void unconditionalAttributeOwnershipDivestiture(ObjectInstanceHandle theObject, AttributeHandleSet theAttributes)
			throws RTIexception {
		call("unconditionalAttributeOwnershipDivestiture", value(theObject), list(theAttributes));
	}

	public void attributeOwnershipAcquisition(ObjectInstanceHandle theObject, AttributeHandleSet desiredAttributes, byte[] tag)
			throws RTIexception {
		call("attributeOwnershipAcquisition", value(theObject), list(desiredAttributes), tag);
	}

	public AttributeHandleSet attributeOwnershipDivestitureIfWanted(ObjectInstanceHandle theObject, AttributeHandleSet theAttributes)
			throws RTIexception {
		return set((Object[])call("attributeOwnershipDivestitureIfWanted", value(theObject), list(theAttributes)));
	}

	/** The lookahead also goes to the RTI as the MOM's HLAlookahead value: 4 bytes of length, then the encoded interval. */
	public void enableTimeRegulation(LogicalTimeInterval theLookahead) throws RTIexception {
		LogicalTimeIntervalDouble lookahead = (LogicalTimeIntervalDouble)theLookahead;
		byte[] encoded = new byte[4 + lookahead.encodedLength()];
		ByteBuffer.wrap(encoded).putInt(lookahead.encodedLength());
		lookahead.encode(encoded, 4);
		call("enableTimeRegulation", lookahead.getSeconds() * MICROS + lookahead.getMicros(), encoded);
	}

	public void enableTimeConstrained() throws RTIexception {
		call("enableTimeConstrained");
	}

	public void enableAsynchronousDelivery() throws RTIexception {
		call("enableAsynchronousDelivery");
	}

	public void timeAdvanceRequest(LogicalTime theTime) throws RTIexception {
		call("timeAdvanceRequest", micros(theTime));
	}

	//
	//	-----------callbacks-----------------
	//
	private void deliver(FederateAmbassador fa, Object[] cb) {
		String label = cb.length > 2 && cb[2] instanceof String ? (String)cb[2] : null;
		Handle object = cb.length > 2 && cb[2] instanceof Integer ? new Handle('O', (Integer)cb[2]) : null;
		switch ((String)cb[1]) {
			case "synchronizationPointRegistrationSucceeded":
				fa.synchronizationPointRegistrationSucceeded(label);
				break;
			case "synchronizationPointRegistrationFailed":
				// Every failed registration is reported as a non-unique label, whatever the cause,
				// unlike the standard, which also reports a set member that has not joined.
				fa.synchronizationPointRegistrationFailed(label, SynchronizationPointFailureReason.SYNCHRONIZATION_POINT_LABEL_NOT_UNIQUE);
				break;
			case "announceSynchronizationPoint":
				fa.announceSynchronizationPoint(label, (byte[])cb[3]);
				break;
			case "federationSynchronized":
				fa.federationSynchronized(label);
				break;
			case "objectInstanceNameReservationSucceeded":
				fa.objectInstanceNameReservationSucceeded(label);
				break;
			case "objectInstanceNameReservationFailed":
				fa.objectInstanceNameReservationFailed(label);
				break;
			case "discoverObjectInstance":
				fa.discoverObjectInstance(object, new Handle('C', (Integer)cb[3]), (String)cb[4]);
				break;
			case "removeObjectInstance":
				// A removal always arrives with a null tag and receive order, unlike the standard,
				// which passes the deleting federate's tag and the order it was sent in.
				fa.removeObjectInstance(object, null, OrderType.RECEIVE);
				break;
			case "reflectAttributeValues":
				ValueMap values = new ValueMap(8);
				Object[] list = (Object[])cb[3];
				for (int i = 0; i < list.length; i += 2) {
					values.put(new Handle('A', (Integer)list[i]), (byte[])list[i + 1]);
				}
				if (cb[4] == null) {
					// The transport is always reported as HLA_RELIABLE and the tag as null,
					// whatever the sender used; a standard RTI reports the transport and tag of
					// the update.
					fa.reflectAttributeValues(object, values, null, OrderType.RECEIVE, TransportationType.HLA_RELIABLE);
				} else {
					fa.reflectAttributeValues(object, values, null, OrderType.TIMESTAMP, TransportationType.HLA_RELIABLE,
						time((Long)cb[4]), OrderType.TIMESTAMP);
				}
				break;
			case "provideAttributeValueUpdate":
				fa.provideAttributeValueUpdate(object, set((Object[])cb[3]), (byte[])cb[4]);
				break;
			case "requestAttributeOwnershipRelease":
				fa.requestAttributeOwnershipRelease(object, set((Object[])cb[3]), (byte[])cb[4]);
				break;
			case "attributeOwnershipAcquisitionNotification":
				fa.attributeOwnershipAcquisitionNotification(object, set((Object[])cb[3]), null);
				break;
			case "timeConstrainedEnabled":
				fa.timeConstrainedEnabled(time((Long)cb[2]));
				break;
			case "timeRegulationEnabled":
				fa.timeRegulationEnabled(time((Long)cb[2]));
				break;
			case "timeAdvanceGrant":
				fa.timeAdvanceGrant(time((Long)cb[2]));
				break;
		}
	}

	//
	//	-----------help methods-----------------
	//
	private static long micros(LogicalTime time) {
		LogicalTimeDouble t = (LogicalTimeDouble)time;
		return t.getSeconds() * MICROS + t.getMicros();
	}

	private static LogicalTime time(long micros) {
		return new LogicalTimeDouble(Math.floorDiv(micros, MICROS), (int)Math.floorMod(micros, MICROS));
	}

	private static Integer value(Object handle) {
		return ((Handle)handle).value;
	}

	/** A handle set as its values, a value map as {handle, bytes, handle, bytes, ...}. */
	private static Object[] list(Object setOrMap) {
		if (setOrMap instanceof Map) {
			Map<?, ?> map = (Map<?, ?>)setOrMap;
			Object[] list = new Object[2 * map.size()];
			int i = 0;
			for (Map.Entry<?, ?> e : map.entrySet()) {
				list[i++] = value(e.getKey());
				list[i++] = e.getValue();
			}
			return list;
		}
		return ((Collection<?>)setOrMap).stream().map(RTIambassadorImpl::value).toArray();
	}

	private static HandleSet set(Object[] values) {
		HandleSet set = new HandleSet();
		for (Object v : values) set.add(new Handle('A', (Integer)v));
		return set;
	}

	/**
	 * A handle of one kind (C class, A attribute, O object, F federate) as the RTI numbers it. Its
	 * hashCode is that number, which HLAObjects uses as the object's index.
	 */
	static class Handle implements ObjectClassHandle, AttributeHandle, ObjectInstanceHandle, FederateHandle {
		final char kind;
		final int value;

		Handle(char kind, int value) {
			this.kind = kind;
			this.value = value;
		}

		public boolean equals(Object obj) {
			return obj instanceof Handle && ((Handle)obj).kind == kind && ((Handle)obj).value == value;
		}

		public int hashCode() {
			return value;
		}

		public int encodedLength() {
			return 4;
		}

		public void encode(byte[] buffer, int offset) {
			ByteBuffer.wrap(buffer, offset, 4).putInt(value);
		}

		public String toString() {
			return kind + "" + value;
		}
	}

	static class HandleSet extends HashSet<AttributeHandle> implements AttributeHandleSet {
	}

	static class ValueMap extends HashMap<AttributeHandle, byte[]> implements AttributeHandleValueMap {
		ValueMap(int capacity) {
			super(capacity);
		}
	}
}
