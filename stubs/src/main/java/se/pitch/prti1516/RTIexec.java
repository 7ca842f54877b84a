/*
 * Stand-in for the RTI product's central RTI program (no registry serves it): a small server that
 * keeps the federation executions and routes between the federates that RTI.getRTIambassador
 * connects to it. Own code, written from the project's callers (HLAAmbassador, HLAManager).
 * Start: java -cp "target/classes:target/lib/*" se.pitch.prti1516.RTIexec [port]   (port 8989 by default)
 */
package se.pitch.prti1516;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * All state is guarded by the lock on this object; each connection has a thread that reads its
 * requests and answers them in turn. Times and lookaheads are whole microseconds.
 * <p>
 * Time management: a constrained federate's time advance request to T is granted once every other
 * regulating federate has promised to send nothing stamped at or before T, i.e. its requested (or,
 * when not advancing, current) time plus its lookahead lies beyond T. Time-stamped reflections for
 * a constrained federate wait in its queue and are delivered, in time order, right before the grant.
 */
public class RTIexec {
	public static final int DEFAULT_PORT = 8989;
	/** The MOM object class through which federates are seen, and its attributes. */
	static final String MOM_CLASS = "HLAmanager.HLAfederate";
	/**
	 * Only these four attributes of the federate's MOM object are kept here. In HLA, the object
	 * class HLAmanager.HLAfederate defines many more, such as the federate's handle and its time
	 * state.
	 */
	static final String[] MOM_ATTRIBUTES = {"HLAfederateType", "HLAfederateHost", "HLAFDDID", "HLAlookahead"};

	private final ServerSocket serverSocket;
	private final Map<String, Federation> federations = new HashMap<>();

	public RTIexec(int port) throws IOException {
		serverSocket = new ServerSocket(port);
	}

	public int getPort() {
		return serverSocket.getLocalPort();
	}

	/** Accepts federates until the server socket is closed. */
	public void serve() {
		try {
			while (true) {
				Thread thread = new Thread(new Connection(serverSocket.accept()), "RTI connection");
				thread.setDaemon(true);
				thread.start();
			}
		} catch (IOException e) { /* closed */ }
	}

	public void close() throws IOException {
		serverSocket.close();
	}

	public static void main(String[] args) throws IOException {
		RTIexec rti = new RTIexec(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
		System.out.println("Stand-in RTI listening on port " + rti.getPort());
		rti.serve();
	}

	/** A refused service; the federate's RTIambassador throws it as RTIexception. */
	static class RTIerror extends Exception {
		RTIerror(String message) {
			super(message);
		}
	}

	static class Federation {
		String name;
		String fddName;
		int nextHandle = 1;
		Map<String, Integer> classes = new HashMap<>();
		Map<Integer, Map<String, Integer>> attributes = new HashMap<>();
		List<Federate> federates = new ArrayList<>();
		Map<Integer, ObjectInstance> objects = new LinkedHashMap<>();
		Set<String> names = new HashSet<>();
		/** Sync point label to the federates that have not yet achieved it. */
		Map<String, Set<Federate>> syncPoints = new LinkedHashMap<>();
		int momClass;
	}

	static class Federate {
		int handle;
		String type;
		String host;
		Connection connection;
		ObjectInstance momObject;
		byte[] momLookahead;
		Map<Integer, Set<Integer>> published = new HashMap<>();
		Map<Integer, Set<Integer>> subscribed = new HashMap<>();
		Set<Integer> known = new HashSet<>();
		boolean regulating, constrained;
		long time, lookahead;
		Long request;
		List<Object[]> queue = new ArrayList<>();
	}

	static class ObjectInstance {
		int handle, objectClass;
		String name;
		Federate registrar;
		/** Attribute to owner; no entry when the attribute has no owner. */
		Map<Integer, Federate> owners = new HashMap<>();
		/** Attribute to the federate waiting to acquire it. */
		Map<Integer, Federate> wanted = new HashMap<>();
	}

	class Connection implements Runnable {
		private final Socket socket;
		private DataOutputStream out;
		Federate federate;
		Federation federation;

		Connection(Socket socket) {
			this.socket = socket;
		}

		public void run() {
			try {
				DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
				out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
				while (true) {
					Object[] request = Wire.read(in);
					Object[] answer;
					synchronized (RTIexec.this) {
						try {
							answer = new Object[] {"ret", request[0], serve(this, (String)request[1], request)};
						} catch (RTIerror e) {
							answer = new Object[] {"err", request[0], e.getMessage()};
						}
					}
					Wire.write(out, answer);
				}
			} catch (IOException e) {
				// The federate went away: it resigns as if it had asked to.
				synchronized (RTIexec.this) {
					if (federate != null) resign(this);
				}
			}
			try { socket.close(); } catch (IOException e) { }
		}

		void callback(Object... frame) {
			try {
				Wire.write(out, frame);
			} catch (IOException e) { /* the reading thread resigns it */ }
		}
	}

	//
	//	-----------services-----------------
	//
	private Object serve(Connection c, String service, Object[] a) throws RTIerror {
		if (service.equals("create")) {
			create((String)a[2], (byte[])a[3], (String)a[4]);
			return null;
		}
		if (service.equals("destroy")) {
			Federation f = federations.get(a[2]);
			if (f == null) throw new RTIerror("Federation execution " + a[2] + " does not exist");
			if (!f.federates.isEmpty()) throw new RTIerror("Federates currently joined to " + a[2]);
			federations.remove(a[2]);
			return null;
		}
		if (service.equals("join")) {
			return join(c, (String)a[2], (String)a[3], (String)a[4]);
		}
		Federate me = c.federate;
		if (me == null) throw new RTIerror("Federate not execution member");
		Federation f = c.federation;
		switch (service) {
			case "resign":
				// The resign action sent by the federate is ignored here: its registered objects
				// are always deleted and its other attributes always released. HLA resignation
				// follows the action given, which may instead divest those attributes or leave
				// them alone.
				resign(c);
				return null;
			case "enableTimeConstrained":
				// This stub does not check whether the federate is already constrained or is
				// advancing in time, and it sends the callback at once with the current time. An
				// HLA RTI refuses both cases with an exception.
				me.constrained = true;
				c.callback("cb", "timeConstrainedEnabled", me.time);
				return null;
			case "enableTimeRegulation":
				// Enabling regulation twice, or while advancing, is accepted here, and the
				// lookahead is taken without any range check. HLA raises an exception for each of
				// these cases.
				me.lookahead = (Long)a[2];
				me.momLookahead = (byte[])a[3];
				// A regulating federate must not send into the past of those already constrained.
				for (Federate other : f.federates) {
					if (other != me && other.constrained) me.time = Math.max(me.time, other.time);
				}
				me.regulating = true;
				c.callback("cb", "timeRegulationEnabled", me.time);
				grantAdvances(f);
				return null;
			// The service has no effect in this stub. In HLA, until it is called, a constrained
			// federate gets receive-order messages only while it is advancing in time.
			case "enableAsynchronousDelivery":
				// Receive-order messages are always delivered at once.
				return null;
			case "timeAdvanceRequest":
				if (me.request != null) throw new RTIerror("Time advance already in progress");
				if ((Long)a[2] < me.time) throw new RTIerror("Logical time " + a[2] + " already passed");
				me.request = (Long)a[2];
				grantAdvances(f);
				return null;
			case "registerFederationSynchronizationPoint":
				registerSynchronizationPoint(f, me, (String)a[2], (byte[])a[3]);
				return null;
			case "synchronizationPointAchieved":
				Set<Federate> waiting = f.syncPoints.get(a[2]);
				if (waiting == null || !waiting.remove(me)) {
					throw new RTIerror("Synchronization point " + a[2] + " not announced");
				}
				checkSynchronized(f, (String)a[2]);
				return null;
			case "getObjectClassHandle":
				String className = (String)a[2];
				if (className.startsWith("HLAobjectRoot.")) className = className.substring(14);
				Integer classHandle = f.classes.get(className);
				if (classHandle == null) throw new RTIerror("Object class " + a[2] + " not found");
				return classHandle;
			case "getAttributeHandle":
				Integer attributeHandle = attributesOf(f, (Integer)a[2]).get(a[3]);
				if (attributeHandle == null) throw new RTIerror("Attribute " + a[3] + " not found");
				return attributeHandle;
			// In HLA, each publish call for a class replaces that class's earlier publication
			// rather than adding to it.
			case "publishObjectClassAttributes":
				// Publications of one class add up over calls, as HLAAmbassador counts them.
				me.published.computeIfAbsent((Integer)a[2], k -> new HashSet<>())
						.addAll(handles(f, (Integer)a[2], (Object[])a[3]));
				return null;
			case "subscribeObjectClassAttributes":
				me.subscribed.put((Integer)a[2], handles(f, (Integer)a[2], (Object[])a[3]));
				// Objects registered before the subscription are discovered now.
				for (ObjectInstance o : f.objects.values()) {
					if (o.objectClass == (Integer)a[2]) discover(me, o);
				}
				return null;
			case "reserveObjectInstanceName":
				c.callback("cb", f.names.add((String)a[2]) ? "objectInstanceNameReservationSucceeded"
						: "objectInstanceNameReservationFailed", a[2]);
				return null;
			// Registration here checks only that the class is defined and the name is unused. HLA
			// also refuses a class that the federate does not publish.
			case "registerObjectInstance":
				return registerObject(f, me, (Integer)a[2], (String)a[3]);
			case "updateAttributeValues":
				update(f, me, object(f, a[2]), (Object[])a[3], (Long)a[4]);
				return null;
			case "requestAttributeValueUpdate":
				requestUpdate(me, object(f, a[2]), (Object[])a[3], (byte[])a[4]);
				return null;
			case "unconditionalAttributeOwnershipDivestiture":
				ObjectInstance o = object(f, a[2]);
				divest(o, owned(me, o, (Object[])a[3], false));
				return null;
			// Acquisition here does not check that the federate publishes the attributes. HLA
			// requires that before the federate can take them or request them.
			case "attributeOwnershipAcquisition":
				acquire(me, object(f, a[2]), (Object[])a[3], (byte[])a[4]);
				return null;
			case "attributeOwnershipDivestitureIfWanted":
				o = object(f, a[2]);
				Set<Integer> divested = owned(me, o, (Object[])a[3], true);
				divest(o, divested);
				return divested.toArray();
			default:
				throw new RTIerror("Unknown service " + service);
		}
	}

	/** Reads the object classes and their attributes from the FDD, and adds the MOM class. */
	private void create(String name, byte[] fdd, String fddName) throws RTIerror {
		if (federations.containsKey(name)) throw new RTIerror("Federation execution " + name + " already exists");
		Federation f = new Federation();
		f.name = name;
		f.fddName = fddName;
		try {
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(fdd)).getDocumentElement();
			for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n instanceof Element && ((Element)n).getTagName().equals("objects")) {
					readClasses(f, (Element)n, null, new HashMap<>());
				}
			}
		} catch (Exception e) {
			throw new RTIerror("Error reading FDD " + fddName + ": " + e.getMessage());
		}
		if (!f.classes.containsKey(MOM_CLASS)) {
			int handle = f.nextHandle++;
			f.classes.put(MOM_CLASS, handle);
			Map<String, Integer> attributes = new HashMap<>();
			for (String attribute : MOM_ATTRIBUTES) attributes.put(attribute, f.nextHandle++);
			f.attributes.put(handle, attributes);
		}
		f.momClass = f.classes.get(MOM_CLASS);
		federations.put(name, f);
	}

	/** Subclasses inherit their parent's attributes, handles included. */
	private void readClasses(Federation f, Element parent, String parentName, Map<String, Integer> inherited) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (!(n instanceof Element) || !((Element)n).getTagName().equals("objectClass")) continue;
			Element e = (Element)n;
			String name = e.getAttribute("name");
			if (parentName != null) name = parentName + "." + name;
			else if (name.equals("HLAobjectRoot")) name = null;
			Map<String, Integer> attributes = new HashMap<>(inherited);
			for (Node m = e.getFirstChild(); m != null; m = m.getNextSibling()) {
				if (m instanceof Element && ((Element)m).getTagName().equals("attribute")) {
					attributes.put(((Element)m).getAttribute("name"), f.nextHandle++);
				}
			}
			if (name != null) {
				int handle = f.nextHandle++;
				f.classes.put(name, handle);
				f.attributes.put(handle, attributes);
			}
			readClasses(f, e, name, attributes);
		}
	}

	private Integer join(Connection c, String type, String name, String host) throws RTIerror {
		if (c.federate != null) throw new RTIerror("Federate already execution member");
		Federation f = federations.get(name);
		if (f == null) throw new RTIerror("Federation execution " + name + " does not exist");
		Federate me = new Federate();
		me.handle = f.nextHandle++;
		me.type = type;
		me.host = host;
		me.connection = c;
		f.federates.add(me);
		c.federate = me;
		c.federation = f;
		// Sync points still pending are announced to the late joiner, who must achieve them too.
		for (Map.Entry<String, Set<Federate>> point : f.syncPoints.entrySet()) {
			point.getValue().add(me);
			// The late joiner's announcement carries a null tag here. HLA passes on the tag that
			// was given when the point was registered.
			c.callback("cb", "announceSynchronizationPoint", point.getKey(), null);
		}
		// The MOM object of the new federate, owned by the RTI.
		me.momObject = newObject(f, f.momClass, "HLAfederate" + me.handle, null);
		for (Federate other : f.federates) {
			if (other.subscribed.containsKey(f.momClass)) discover(other, me.momObject);
		}
		return me.handle;
	}

	private void resign(Connection c) {
		Federate me = c.federate;
		Federation f = c.federation;
		f.federates.remove(me);
		c.federate = null;
		c.federation = null;
		// Objects it registered are deleted, its other attributes lose their owner.
		for (Iterator<ObjectInstance> it = f.objects.values().iterator(); it.hasNext(); ) {
			ObjectInstance o = it.next();
			if (o.registrar == me || o == me.momObject) {
				it.remove();
				f.names.remove(o.name);
				for (Federate other : f.federates) {
					if (other.known.remove(o.handle)) {
						other.connection.callback("cb", "removeObjectInstance", o.handle);
					}
				}
			} else {
				o.owners.values().removeIf(owner -> owner == me);
				o.wanted.values().removeIf(owner -> owner == me);
			}
		}
		for (String label : new ArrayList<>(f.syncPoints.keySet())) {
			if (f.syncPoints.get(label).remove(me)) checkSynchronized(f, label);
		}
		grantAdvances(f);
	}

	//
	//	-----------synchronization points-----------------
	//
	private void registerSynchronizationPoint(Federation f, Federate me, String label, byte[] tag) {
		if (f.syncPoints.containsKey(label)) {
			me.connection.callback("cb", "synchronizationPointRegistrationFailed", label);
			return;
		}
		f.syncPoints.put(label, new HashSet<>(f.federates));
		me.connection.callback("cb", "synchronizationPointRegistrationSucceeded", label);
		for (Federate other : f.federates) {
			other.connection.callback("cb", "announceSynchronizationPoint", label, tag);
		}
	}

	private void checkSynchronized(Federation f, String label) {
		if (f.syncPoints.get(label).isEmpty()) {
			f.syncPoints.remove(label);
			for (Federate other : f.federates) {
				other.connection.callback("cb", "federationSynchronized", label);
			}
		}
	}

	//
	//	-----------objects-----------------
	//
	private ObjectInstance newObject(Federation f, int objectClass, String name, Federate registrar) {
		ObjectInstance o = new ObjectInstance();
		o.handle = f.nextHandle++;
		o.objectClass = objectClass;
		o.name = name;
		o.registrar = registrar;
		f.objects.put(o.handle, o);
		f.names.add(name);
		return o;
	}

	private Integer registerObject(Federation f, Federate me, int objectClass, String name) throws RTIerror {
		attributesOf(f, objectClass);
		for (ObjectInstance o : f.objects.values()) {
			if (o.name.equals(name)) throw new RTIerror("Object instance name " + name + " in use");
		}
		ObjectInstance o = newObject(f, objectClass, name, me);
		// The registrar owns the attributes of the class that it publishes.
		for (Integer attribute : me.published.getOrDefault(objectClass, new HashSet<>())) {
			o.owners.put(attribute, me);
		}
		me.known.add(o.handle);
		for (Federate other : f.federates) {
			if (other.subscribed.containsKey(objectClass)) discover(other, o);
		}
		return o.handle;
	}

	private void discover(Federate federate, ObjectInstance o) {
		if (federate.known.add(o.handle)) {
			federate.connection.callback("cb", "discoverObjectInstance", o.handle, o.objectClass, o.name);
		}
	}

	/**
	 * Reflects the values to every federate that knows the object and subscribes to any of them.
	 * Values are {attribute, bytes, attribute, bytes, ...}.
	 */
	private void update(Federation f, Federate me, ObjectInstance o, Object[] values, Long time) throws RTIerror {
		for (int i = 0; i < values.length; i += 2) {
			if (o.owners.get(values[i]) != me) throw new RTIerror("Attribute " + values[i] + " not owned");
		}
		for (Federate other : f.federates) {
			Set<Integer> subscribed = other.subscribed.get(o.objectClass);
			if (other == me || subscribed == null || !other.known.contains(o.handle)) continue;
			reflect(other, me, o, values, subscribed, time);
		}
	}

	private void reflect(Federate to, Federate from, ObjectInstance o, Object[] values, Set<Integer> subscribed, Long time) {
		List<Object> filtered = new ArrayList<>();
		for (int i = 0; i < values.length; i += 2) {
			if (subscribed.contains(values[i])) {
				filtered.add(values[i]);
				filtered.add(values[i + 1]);
			}
		}
		if (filtered.isEmpty()) return;
		if (time != null && from != null && from.regulating && to.constrained) {
			to.queue.add(new Object[] {"cb", "reflectAttributeValues", o.handle, filtered.toArray(), time});
		} else {
			to.connection.callback("cb", "reflectAttributeValues", o.handle, filtered.toArray(), time);
		}
	}

	/** The owners are asked to provide the values; those of a MOM object the RTI gives itself. */
	private void requestUpdate(Federate me, ObjectInstance o, Object[] attributes, byte[] tag) {
		Federation f = me.connection.federation;
		if (o.objectClass == f.momClass) {
			Federate of = null;
			for (Federate other : f.federates) {
				if (other.momObject == o) of = other;
			}
			Map<String, Integer> handles = f.attributes.get(f.momClass);
			byte[] lookahead = of.momLookahead != null ? of.momLookahead : new byte[16];
			Object[] values = {
				handles.get(MOM_ATTRIBUTES[0]), unicodeString(of.type),
				handles.get(MOM_ATTRIBUTES[1]), unicodeString(of.host),
				handles.get(MOM_ATTRIBUTES[2]), unicodeString(f.fddName),
				handles.get(MOM_ATTRIBUTES[3]), lookahead};
			Set<Integer> wanted = new HashSet<>();
			for (Object a : attributes) wanted.add((Integer)a);
			reflect(me, null, o, values, wanted, null);
			return;
		}
		Map<Federate, List<Object>> byOwner = new LinkedHashMap<>();
		for (Object a : attributes) {
			Federate owner = o.owners.get(a);
			if (owner != null && owner != me) byOwner.computeIfAbsent(owner, k -> new ArrayList<>()).add(a);
		}
		for (Map.Entry<Federate, List<Object>> e : byOwner.entrySet()) {
			e.getKey().connection.callback("cb", "provideAttributeValueUpdate", o.handle, e.getValue().toArray(), tag);
		}
	}

	/** HLAunicodeString: the number of characters, then the characters in UTF-16BE. */
	private static byte[] unicodeString(String s) {
		byte[] chars = s.getBytes(StandardCharsets.UTF_16BE);
		return ByteBuffer.allocate(4 + chars.length).putInt(s.length()).put(chars).array();
	}

	//
	//	-----------ownership-----------------
	//
	/** The given attributes that me owns; with onlyWanted, only those another federate asked for. */
	private Set<Integer> owned(Federate me, ObjectInstance o, Object[] attributes, boolean onlyWanted) {
		Set<Integer> result = new HashSet<>();
		for (Object a : attributes) {
			if (o.owners.get(a) == me && (!onlyWanted || o.wanted.containsKey(a))) result.add((Integer)a);
		}
		return result;
	}

	/** The attributes lose their owner, or pass to a federate waiting to acquire them. */
	private void divest(ObjectInstance o, Set<Integer> attributes) {
		Map<Federate, List<Object>> acquired = new LinkedHashMap<>();
		for (Integer a : attributes) {
			Federate next = o.wanted.remove(a);
			if (next == null) {
				o.owners.remove(a);
			} else {
				o.owners.put(a, next);
				acquired.computeIfAbsent(next, k -> new ArrayList<>()).add(a);
			}
		}
		for (Map.Entry<Federate, List<Object>> e : acquired.entrySet()) {
			e.getKey().connection.callback("cb", "attributeOwnershipAcquisitionNotification", o.handle, e.getValue().toArray());
		}
	}

	/** Free attributes are taken at once; the owners of the others are asked to release them. */
	private void acquire(Federate me, ObjectInstance o, Object[] attributes, byte[] tag) {
		List<Object> acquired = new ArrayList<>();
		Map<Federate, List<Object>> byOwner = new LinkedHashMap<>();
		for (Object a : attributes) {
			Federate owner = o.owners.get(a);
			if (owner == null) {
				o.owners.put((Integer)a, me);
				acquired.add(a);
			} else if (owner != me) {
				o.wanted.put((Integer)a, me);
				byOwner.computeIfAbsent(owner, k -> new ArrayList<>()).add(a);
			}
		}
		if (!acquired.isEmpty()) {
			me.connection.callback("cb", "attributeOwnershipAcquisitionNotification", o.handle, acquired.toArray());
		}
		for (Map.Entry<Federate, List<Object>> e : byOwner.entrySet()) {
			e.getKey().connection.callback("cb", "requestAttributeOwnershipRelease", o.handle, e.getValue().toArray(), tag);
		}
	}

	//
	//	-----------time-----------------
	//
	/** Grants every pending request that no other regulating federate can still undercut. */
	private void grantAdvances(Federation f) {
		for (Federate me : f.federates) {
			if (me.request == null) continue;
			long bound = Long.MAX_VALUE;
			for (Federate other : f.federates) {
				if (other != me && other.regulating) {
					long t = other.request != null ? other.request : other.time;
					bound = Math.min(bound, t + other.lookahead);
				}
			}
			if (me.constrained && me.request >= bound) continue;
			me.time = me.request;
			me.request = null;
			me.queue.sort(Comparator.comparingLong(m -> (Long)m[4]));
			for (Iterator<Object[]> it = me.queue.iterator(); it.hasNext(); ) {
				Object[] message = it.next();
				if ((Long)message[4] > me.time) break;
				me.connection.callback(message);
				it.remove();
			}
			me.connection.callback("cb", "timeAdvanceGrant", me.time);
		}
	}

	//
	//	-----------help methods-----------------
	//
	private Map<String, Integer> attributesOf(Federation f, Integer objectClass) throws RTIerror {
		Map<String, Integer> attributes = f.attributes.get(objectClass);
		if (attributes == null) throw new RTIerror("Object class " + objectClass + " not defined");
		return attributes;
	}

	private Set<Integer> handles(Federation f, Integer objectClass, Object[] attributes) throws RTIerror {
		Set<Integer> set = new HashSet<>();
		for (Object a : attributes) {
			if (!attributesOf(f, objectClass).containsValue(a)) throw new RTIerror("Attribute " + a + " not defined");
			set.add((Integer)a);
		}
		return set;
	}

	private ObjectInstance object(Federation f, Object handle) throws RTIerror {
		ObjectInstance o = f.objects.get(handle);
		if (o == null) throw new RTIerror("Object instance " + handle + " not known");
		return o;
	}
}
