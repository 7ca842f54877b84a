/*
 * Turns command signals into a six-component force command for one vessel. The constructor starts
 * a daemon worker thread that waits on the shared monitor. Once initializeObjects has set the
 * initialized flag and notified, each wakeup scales every signal by its maximum and hands the
 * result to ThrusterAllocationInfo. registerObjects must run before discoverObjects, which reads
 * the body's position and velocity, lets the allocation info find its objects, and derives the
 * per-signal maxima from the thruster capability; update publishes the allocated force.
 */
package norvanex.hla.controller;

import norvanex.hla.app.HLAException;
import norvanex.hla.fom.MOPBody;
import norvanex.hla.rigid.CommandSignal;
import norvanex.hla.utility.BodyConfig;
import norvanex.hla.utility.ThrusterConfig;

@SuppressWarnings("CallToThreadDumpStack")
class VesselForceController extends AbstractVesselController {

	ThrusterAllocationInfo info;
	private ThrusterConfig thrConfig;
	private CommandSignal[] commandsignals;
	private double[] maxForces;
	/**
	 * Set by initializeObjects; until then the worker skips computing and only waits.
	 */
	private boolean initialized = false;

	VesselForceController(BodyConfig config, double ownTimeStep, Object syncObject, CommandSignal[] signals) {
		super(config, ownTimeStep, syncObject);
		thrConfig = config.getThrConfig();
		commandsignals = signals;
		// Replaced in discoverObjects; until then every maximum is zero, so any command scales to
		// zero force.
		maxForces = new double[commandsignals.length];
		this.id = config.getID();
		// Start "worker" thread that calculates commanded forces
		new VesselForceWorker("VesselForceWorker").start();
	}

    /**
     * This controller is always controlling a moving vessel
     * @return
     */
    public boolean isMoving() {
        return true;
    }

    @Override
    public BodyRefPos getBodyRefPos() {
        // only used when isMoving == false
        return null;
    }

	@Override
	protected void registerObjects() throws HLAException {
		super.registerObjects();
		info = new ThrusterAllocationInfo(id, thrConfig);
	}

    /**
     * Discovers objects.
     */
    protected void discoverObjects() {
        try {
			int objectHandle = helper.getObject(id, MOPBody.getInstance().classHandle());
            bodyPos = helper.getDoubleAttribute(objectHandle, MOPBody.getInstance().ah_position());    // For rotation of forces from body-fixed to global.
            bodyVel = helper.getDoubleAttribute(objectHandle, MOPBody.getInstance().ah_velocity());
            info.discoverObjects();
			double[] thrCapabilities = thrConfig.getCapability();
			// The percentage is turned into a fraction, so 80 gives 0.8. A signal on an axis index
			// below 3 (X, Y, Z) then gets 0.8 times capability entry 0, and the others get 0.8
			// times entry 1.
			double maxPercent = (double) thrConfig.getMaxPercentage() / 100;
			maxForces = new double[commandsignals.length];
			for (int i = 0; i < maxForces.length; i++) {
				if (commandsignals[i].getIdof() < 3) {
					maxForces[i] = maxPercent * thrCapabilities[0];
				} else {
					maxForces[i] = maxPercent * thrCapabilities[1];
				}
			}
        } catch (HLAException e) {
            // HLA failures here mark the controller invalid instead of propagating.
            setValid(false);
            System.err.println("Error: Unable to configure " + "object - " + id);
            System.err.println(e.getMessage());
        }
    }

	@Override
	protected void initializeObjects() throws HLAException {
		super.initializeObjects();
		initialized = true;
		// The notify wakes the worker so that it computes its first command right after
		// initialization.
		synchronized (monitor) {
			monitor.notifyAll();
		}
	}

    @Override
    protected void updateAttributes(int simCycle) throws HLAException {
    }

    public ThrusterAllocationInfo getThrusterInfo() {
		return info;
	}

	public void update() {
		info.update();
	}

    /**
     * Thread for calculating commanded forces along all axes for the current time step
     */
    class VesselForceWorker extends Thread {

        private double[] forceCommand;

        public VesselForceWorker(String name) {
			super(name);
            forceCommand = new double[6];
			setDaemon(true);
        }

        @Override
        public void run() {
            while (true) {
                synchronized (monitor) {
                    try {
						// After initialization, each notify on the monitor produces one fresh
						// command before the thread waits again.
						if (initialized) {
							for (int i = 0; i < commandsignals.length; i++) {
								getCommandedForce(i);
							}
							info.setForce(forceCommand);
						}
						monitor.wait();
                    } catch (Exception e) {
						e.printStackTrace();
                    }
                }
            }
		}

        private void getCommandedForce(int i) {
            double data = commandsignals[i].getData();
            // Signals with magnitude below 0.1 count as zero. For example, 0.05 gives no force,
            // while 0.5 with a maximum of 1000 gives 500.
            if (Math.abs(data) < 0.1)
                data = 0;
            // Written at the signal's own axis index, so axes without a signal keep their previous
            // value (zero at the start), and two signals on one axis leave only the later one.
            forceCommand[commandsignals[i].getIdof()] = maxForces[i] * data;
        }
    }
}
