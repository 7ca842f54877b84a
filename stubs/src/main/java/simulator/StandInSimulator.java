/*
 * Stand-in for the simulator that the operator controller drives (the vessel, winch and crane
 * model of the federation), which is not part of the project. A plain federate on the project's
 * HLAApp: it reads the controller configuration and registers, for each configured part, the
 * objects the controller looks for, skipping any name that a federate of the project has already
 * registered; each step it answers the commanded values back: a body follows its reference point,
 * a force body drifts at its commanded force / 1000 N per m/s and turns at its moment / 100000
 * N m per rad/s, a winch, ballast or tensioner returns its value as feedback, and a line end
 * reports the connection asked for.
 * Start after the project's federates: java ... simulator.StandInSimulator <configuration> [connection points...]
 */
package simulator;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import norvanex.hla.app.HLAApp;
import norvanex.hla.app.HLAException;
import norvanex.hla.controller.HLAUtil;
import norvanex.hla.fom.MOPBody;
import norvanex.hla.fom.MOPConnectableLineEnd;
import norvanex.hla.fom.MOPConnectionPoint;
import norvanex.hla.fom.MOPExternalForce;
import norvanex.hla.fom.MOPOneAxisControllable;
import norvanex.hla.utility.BodyConfig;
import norvanex.hla.utility.HLAConfiguration;
import norvanex.hla.utility.ThrusterConfig;

public class StandInSimulator extends HLAApp {

	public static final String NAME = "StandInSimulator";
	/** OneAxisControllable types, iInfo[1], as BallastControl and TensionerControl read them. */
	private static final int WINCH = 1, BALLAST = 2, TENSIONER = 4;
	/** The water's hold on a force body, N per m/s and N m per rad/s. */
	private static final double DRAG = 1000, TURN_DRAG = 100000;

	private HLAConfiguration config;
	private String[] connectionPoints;
	private double dt;
	private int chRefPoint, ahRefPos, ahRefVel, ahCInfo;
	private List parts = new ArrayList();

	public StandInSimulator(HLAConfiguration config, String[] connectionPoints) {
		super(config.getRTIhost(), config.getRTIport(), config.getFederationName(), NAME, config.getTimeStep());
		this.config = config;
		this.connectionPoints = connectionPoints;
		dt = config.getTimeStep();
	}

	protected void publishAndSubscribeObjects() throws HLAException {
		HLAUtil.getInstance().publishAndSubscribe();
		MOPConnectionPoint cp = MOPConnectionPoint.getInstance();
		helper.publishClassAttributes(cp.classHandle(), new int[] {cp.ah_iStatus()}, new int[] {INT});
		chRefPoint = helper.getClassHandle("MOP.ReferencePoint");
		ahRefPos = helper.getClassAttributeHandle(chRefPoint, "position");
		ahRefVel = helper.getClassAttributeHandle(chRefPoint, "velocity");
		ahCInfo = helper.getClassAttributeHandle(chRefPoint, "cInfo");
		helper.publishClassAttributes(chRefPoint, new int[] {ahRefPos, ahRefVel, ahCInfo}, new int[] {DBLE, DBLE, CHAR});
		helper.subscribeClassAttributes(chRefPoint, new int[] {ahRefPos, ahRefVel}, new int[] {DBLE, DBLE});
	}

	protected void registerObjects() throws HLAException {
		for (Iterator i = config.getBodies().iterator(); i.hasNext();) {
			BodyConfig body = (BodyConfig) i.next();
			add(body.getControlType().equals("force") ? (Part) new ForceBody(body.getID(), body.getThrConfig())
					: new ReferenceBody(body.getID()));
		}
		List winches = new ArrayList(config.getWinches());
		for (Iterator i = config.getWinchGroups().iterator(); i.hasNext();)
			winches.addAll(((HLAConfiguration.WinchGroupConfig) i.next()).getWinches());
		for (Iterator i = winches.iterator(); i.hasNext();) {
			HLAConfiguration.WinchConfig winch = (HLAConfiguration.WinchConfig) i.next();
			add(new Controllable(winch.getID(), WINCH, new double[] {-winch.getVmax(), winch.getVmax(), winch.getMinLength(), 1000}, winch.getLineLength()));
		}
		if (config.getBallastControlConfigs() != null)
			for (Iterator i = config.getBallastControlConfigs().iterator(); i.hasNext();)
				add(new Controllable(((HLAConfiguration.BallastControlConfig) i.next()).getId(), BALLAST, new double[] {-1, 1, 0, 100}, 50));
		if (config.getTensionerControlConfigs() != null)
			for (Iterator i = config.getTensionerControlConfigs().iterator(); i.hasNext();)
				add(new Controllable(((HLAConfiguration.TensionerControlConfig) i.next()).getId(), TENSIONER, new double[] {-5e6, 5e6, 0, 10}, 5));
		if (config.getLineEnds() != null)
			for (Iterator i = config.getLineEnds().iterator(); i.hasNext();)
				add(new LineEnd(((HLAConfiguration.LineEndConfig) i.next()).getId()));
		for (int i = 0; i < connectionPoints.length; i++)
			add(new ConnectionPoint(connectionPoints[i]));
	}

	/** Keeps a part whose object this federate could register; a name taken by another federate is skipped. */
	private void add(Part part) {
		try {
			part.register();
			parts.add(part);
			System.out.println("registered " + part.name);
		} catch (HLAException e) {
			System.out.println(part.name + " not registered here (" + e.getMessage().split("\n")[1] + ")");
		}
	}

	protected void initializeObjects() throws HLAException {
		for (Iterator i = parts.iterator(); i.hasNext();)
			((Part) i.next()).initialize();
	}

	protected void discoverObjects() throws HLAException {
	}

	protected void doTimeStepWork(int step, double time, double end) throws HLAException {
		for (Iterator i = parts.iterator(); i.hasNext();)
			((Part) i.next()).step(time);
	}

	protected void finishSimulation() throws HLAException {
	}

	/** An object of this federate: registered in phase 1, given its first values in phase 2, answered each step. */
	abstract class Part {
		String name;
		int handle;
		double printed = -1;
		boolean moving;

		Part(String name) {
			this.name = name;
		}

		abstract void register() throws HLAException;
		abstract void initialize() throws HLAException;
		abstract void step(double time) throws HLAException;

		int register(String name, int classHandle, int[] attributes, int[] sizes) throws HLAException {
			int h = helper.registerObject(name, classHandle);
			helper.initializeObjectAttributes(h, attributes, sizes);
			return h;
		}

		void send(int handle, int[] attributes) throws HLAException {
			for (int i = 0; i < attributes.length; i++)
				helper.attributeUpdated(handle, attributes[i]);
			helper.sendObjectUpdates(handle);
		}

		boolean updated(int handle, int attribute) throws HLAException {
			return helper.isAttributeUpdated(handle, attribute) == 1;
		}

		/** Prints the part's state once a second while it moves, and once when it comes to rest. */
		void report(double time, boolean moving, String state) {
			if (moving ? time >= printed + 1 : this.moving) {
				System.out.println(time + " " + name + ": " + state);
				printed = time;
			}
			this.moving = moving;
		}
	}

	/** A MOP.Body named after the part; its position is 0 until the part moves it. */
	abstract class BodyPart extends Part {
		int body;
		double[] pos, vel;

		BodyPart(String name) {
			super(name);
		}

		void registerBody(String bodyName) throws HLAException {
			MOPBody b = MOPBody.getInstance();
			body = register(bodyName, b.classHandle(), b.attributeHandles(), new int[] {6, 6, 6, 6, 6});
			pos = helper.getDoubleAttribute(body, b.ah_position());
			vel = helper.getDoubleAttribute(body, b.ah_velocity());
		}

		/** Sends the body's position and velocity, the estimates taking the same values. */
		void sendBody() throws HLAException {
			MOPBody b = MOPBody.getInstance();
			System.arraycopy(pos, 0, helper.getDoubleAttribute(body, b.ah_estPosition()), 0, 6);
			System.arraycopy(vel, 0, helper.getDoubleAttribute(body, b.ah_estVelocity()), 0, 6);
			send(body, b.attributeHandles());
		}
	}

	/** Reference point (the configured id, cInfo naming its body) and its body "<id>_body", which follows it. */
	class ReferenceBody extends BodyPart {
		double[] refPos, refVel;
		char[] cInfo;

		ReferenceBody(String id) {
			super(id);
		}

		void register() throws HLAException {
			String bodyName = name + "_body";
			handle = register(name, chRefPoint, new int[] {ahRefPos, ahRefVel, ahCInfo}, new int[] {6, 6, bodyName.length()});
			registerBody(bodyName);
			refPos = helper.getDoubleAttribute(handle, ahRefPos);
			refVel = helper.getDoubleAttribute(handle, ahRefVel);
			cInfo = helper.getCharacterAttribute(handle, ahCInfo);
			bodyName.getChars(0, bodyName.length(), cInfo, 0);
		}

		void initialize() throws HLAException {
			sendBody();
			send(handle, new int[] {ahRefPos, ahRefVel, ahCInfo});
			helper.divestAttributeOwnership(handle, ahRefPos, 1);
			helper.divestAttributeOwnership(handle, ahRefVel, 1);
		}

		void step(double time) throws HLAException {
			boolean moved = updated(handle, ahRefPos);
			if (updated(handle, ahRefVel) || moved) {
				System.arraycopy(refPos, 0, pos, 0, 6);
				System.arraycopy(refVel, 0, vel, 0, 6);
				sendBody();
			}
			report(time, vel[0] != 0 || vel[1] != 0 || vel[2] != 0 || vel[5] != 0,
					"x=" + pos[0] + " y=" + pos[1] + " z=" + pos[2] + " heading=" + Math.toDegrees(pos[5]));
		}
	}

	/** A body (the configured id) with its thrusters and the reference force the controller commands. */
	class ForceBody extends BodyPart {
		ThrusterConfig thrusters;
		int reference;
		double[] force;
		List forces = new ArrayList();

		ForceBody(String id, ThrusterConfig thrusters) {
			super(id);
			this.thrusters = thrusters;
		}

		void register() throws HLAException {
			registerBody(name);
			reference = force(thrusters.getReference(), 2000, 5000);
			force = helper.getDoubleAttribute(reference, MOPExternalForce.getInstance().getAh_force());
			for (Iterator i = thrusters.getThrusterNames().iterator(); i.hasNext();)
				forces.add(new Integer(force((String) i.next(), 1000, 0)));
		}

		/** An ExternalForce on this body, able to push with maxForce N and turn with maxMoment N m. */
		int force(String forceName, double maxForce, double maxMoment) throws HLAException {
			MOPExternalForce f = MOPExternalForce.getInstance();
			int h = register(forceName, f.classHandle(), f.attributeHandles(), new int[] {1, 2, name.length(), 6, 3});
			helper.getIntegerAttribute(h, f.getAh_iInfoFor())[0] = name.length();
			double[] dInfo = helper.getDoubleAttribute(h, f.getAh_dInfoFor());
			dInfo[0] = maxForce;
			dInfo[1] = maxMoment;
			name.getChars(0, name.length(), helper.getCharacterAttribute(h, f.getAh_cInfoFor()), 0);
			return h;
		}

		void initialize() throws HLAException {
			sendBody();
			send(reference, MOPExternalForce.getInstance().attributeHandles());
			for (Iterator i = forces.iterator(); i.hasNext();)
				send(((Integer) i.next()).intValue(), MOPExternalForce.getInstance().attributeHandles());
			helper.divestAttributeOwnership(reference, MOPExternalForce.getInstance().getAh_force(), 1);
		}

		void step(double time) throws HLAException {
			updated(reference, MOPExternalForce.getInstance().getAh_force());
			for (int i = 0; i < 6; i++) {
				vel[i] = (i == 0 || i == 1) ? force[i] / DRAG : i == 5 ? force[i] / TURN_DRAG : 0;
				pos[i] += vel[i] * dt;
			}
			sendBody();
			report(time, force[0] != 0 || force[1] != 0 || force[5] != 0, "force x=" + force[0] + " y=" + force[1]
					+ " moment z=" + force[5] + ", x=" + pos[0] + " y=" + pos[1] + " heading=" + Math.toDegrees(pos[5]));
		}
	}

	/** A OneAxisControllable: a winch (feedback: velocity and line out), a ballast (value and content) or a tensioner (tension and stroke). */
	class Controllable extends Part {
		int type;
		double[] dInfo, value, feedback;
		double start;

		Controllable(String id, int type, double[] dInfo, double start) {
			super(id);
			this.type = type;
			this.dInfo = dInfo;
			this.start = start;
		}

		void register() throws HLAException {
			MOPOneAxisControllable c = MOPOneAxisControllable.getInstance();
			handle = register(name, c.classHandle(), c.attributeHandles(), new int[] {2, 4, 1, 2});
			helper.getIntegerAttribute(handle, c.ah_iInfo())[1] = type;
			System.arraycopy(dInfo, 0, helper.getDoubleAttribute(handle, c.ah_dInfo()), 0, 4);
			value = helper.getDoubleAttribute(handle, c.ah_value());
			feedback = helper.getDoubleAttribute(handle, c.ah_feedback());
			feedback[1] = start;
		}

		void initialize() throws HLAException {
			MOPOneAxisControllable c = MOPOneAxisControllable.getInstance();
			send(handle, c.attributeHandles());
			helper.divestAttributeOwnership(handle, c.ah_value(), 1);
		}

		void step(double time) throws HLAException {
			MOPOneAxisControllable c = MOPOneAxisControllable.getInstance();
			if (!updated(handle, c.ah_value()) && value[0] == feedback[0] && value[0] == 0) return;
			feedback[0] = value[0];
			if (type != TENSIONER)
				feedback[1] = Math.max(dInfo[2], Math.min(dInfo[3], feedback[1] + value[0] * dt));
			send(handle, new int[] {c.ah_feedback()});
			report(time, value[0] != 0, "value=" + value[0] + " feedback=" + feedback[1]);
		}
	}

	/** A line end, loose (iStatus 0) until a connection point is asked for, then connected (2). */
	class LineEnd extends Part {
		int[] connectedPoint, status;

		LineEnd(String id) {
			super(id);
		}

		void register() throws HLAException {
			MOPConnectableLineEnd l = MOPConnectableLineEnd.getInstance();
			handle = register(name, l.classHandle(), l.attributeHandles(), new int[] {1, 1});
			connectedPoint = helper.getIntegerAttribute(handle, l.ah_connectedPoint());
			status = helper.getIntegerAttribute(handle, l.ah_iStatus());
			connectedPoint[0] = -1;
		}

		void initialize() throws HLAException {
			MOPConnectableLineEnd l = MOPConnectableLineEnd.getInstance();
			send(handle, l.attributeHandles());
			helper.divestAttributeOwnership(handle, l.ah_connectedPoint(), 1);
		}

		void step(double time) throws HLAException {
			MOPConnectableLineEnd l = MOPConnectableLineEnd.getInstance();
			if (!updated(handle, l.ah_connectedPoint())) return;
			status[0] = connectedPoint[0] < 0 ? 0 : 2;
			send(handle, new int[] {l.ah_iStatus()});
			System.out.println(time + " " + name + ": connected point " + connectedPoint[0] + ", status " + status[0]);
		}
	}

	/** A connection point that line ends may be connected to; it stays not connected (iStatus 0). */
	class ConnectionPoint extends Part {
		ConnectionPoint(String name) {
			super(name);
		}

		void register() throws HLAException {
			MOPConnectionPoint cp = MOPConnectionPoint.getInstance();
			handle = register(name, cp.classHandle(), new int[] {cp.ah_iStatus()}, new int[] {1});
		}

		void initialize() throws HLAException {
			send(handle, new int[] {MOPConnectionPoint.getInstance().ah_iStatus()});
		}

		void step(double time) {
		}
	}

	public static void main(String[] args) throws Exception {
		if (args.length < 1) {
			System.err.println("Usage: java simulator.StandInSimulator <configuration> [connection points...]");
			System.exit(1);
		}
		HLAConfiguration config = new HLAConfiguration(new File(args[0]).toURI().toURL());
		if (!config.parseConfigFile()) {
			System.exit(1);
		}
		String[] points = new String[args.length - 1];
		System.arraycopy(args, 1, points, 0, points.length);
		new StandInSimulator(config, points).runSimulation(false);
	}
}
