package norvanex.hla.controller;

import norvanex.hla.app.HLAException;
import norvanex.hla.fom.MOPOneAxisControllable;
import norvanex.utility.haptic.Haptic;

/**
 * 
 * <p> Description: The haptic controller for a single winch. </p>
 */
class WinchHapticController extends AbstractWinchController {
	/* This is the haptic controller worker, it calculates the commanded winch length. */
	private WinchHapticWorker _worker;
	private double acc;
	/* Used to indicate the haptic "keys" */
	private int UP = 0, DOWN = 1;

	/**
	 * Creates a HapticController.
	 * 
	 * @param name
	 *            of the winch
	 * @param maxVelocity
	 *            of the winch
	 * @param accTime
	 *            of the winch
	 * @param length
	 *            of the winch
	 * @param reversed
	 *            demands that UP key is down and down winch is up.
	 */
	public WinchHapticController(String name, double maxVelocity,
			double accTime, double length, boolean reversed, double dt,
			Object monitor) {

		super(name, maxVelocity, accTime, length, dt, monitor);
		// Constant acceleration magnitude. Example: max 2 and acc time 4 give 0.5 per second
		// squared.
		acc = maxVelocity / accTime;
		if (reversed) {
			UP = 1;
			DOWN = 0;
		}
		runWinch();
	}

	public boolean isMoving() {
		// A haptic winch always reports moving, whatever its velocity.
		return true;
	}

	/**
	 * This method indicates that the this HapticController should stop calculating commands right now.
	 */
	protected void stopWinch() {
		//Nothing needed here, the user decides where to go.
	}

	public double getWantedVelocity() {
		return velocityLimit;
	}

	protected void updateAttributes(int steps) {
		try {
            // Updates are only sent while the worker thread is alive.
            if (_worker != null && _worker.isAlive())
            {
                _helper.attributeUpdated(_objHandle, MOPOneAxisControllable
                        .getInstance().ah_value());
                _helper.sendObjectUpdates(_objHandle, getDT() * steps);
            }
		} catch (HLAException e) {
		    if (_worker != null && _worker.isAlive())
            {
		        _stopRequested = true;
            }
			setValid(false);
		}
	}

	protected void runWinch() {
		_worker = new WinchHapticWorker("WinchHaptic");
		_worker.start();
	}

	/**
	 * This class is the Worker for the HapticController. A HapticController has no
	 * commanded velocity, it is the user who controls the winch. This controller
	 * calculates expected length in each time-step based on the users on push or release of one of the haptic keys.
	 */
	class WinchHapticWorker extends Thread
	{
		private double totalWinchLength, velocity;

		/**
		 * This is the constructor for the WinchHapticWorker.
		 */
		public WinchHapticWorker(String name) {
			super(name);
			setDaemon(true);
		}

		/**
		 * Runs the haptic winch.
		 */
		public void run() {
			_stopRequested = false; // Indicate that this thread have started.
			initWinchWorker();
			// This loop has no exit; the daemon thread runs until the JVM ends.
			while (true) {
				synchronized (monitor) //Wait until time-grid has allowed new calculation.
				{
					try {

						getCommandedVelocity();
						updateWinch();
					} catch (Exception e) {
						setValid(false);
					}
					try {
						monitor.wait();
					} catch (InterruptedException e) {

					}
				}
			}
		}

		/**
		 * This method retrieves the haptic keys by polling Haptic, used to locate which
		 * winch to control.
		 */
		private void getCommandedVelocity() {
			int[] buttons = Haptic.getInstance().getButtons(); //Obtain the haptic keys
			// A button reading 1 counts as pressed. Both or neither pressed gives a commanded
			// velocity of 0.
			boolean upPressed = buttons[UP] == 1;
			boolean downPressed = buttons[DOWN] == 1;
			double commanded = 0;

			if (upPressed != downPressed) {
				if (upPressed)
					commanded = maxVel;//Increase current velocity to positive maxVelocity
				else if (downPressed)
					commanded = -maxVel;//Increase current velocity to negative maxVelocity
			}

			velocityLimit = commanded;
		}


		/**
		 * This method calculates the commanded winch length in the next time-step regarding the given haptic input.
		 *
		 */
		private void updateWinch() {

			final double velLim = getVelLim();
			velocity = getVelocity();
			// wta is the time needed to reach the commanded velocity. Example: velocity 0, limit
			// 2, acc 0.5 gives 4.
			final double wta = Math.abs(velLim - velocity) / acc;
			final double dir = signum(velLim - velocity);

			double dt = getDT();

			// Either the whole step accelerates, or it accelerates for wta and then cruises at the
			// limit. Example: dt 0.1, wta 0.04, v 1, limit 2, acc 25 gives 0.06 + 2 * 0.06 = 0.18.
			if (dt <= wta) {
				//The commanded velocity is not reached within this time-step
				totalWinchLength += velocity * dt + dir * 0.5 * acc * dt * dt;
				velocity += dir * acc * dt;
			} else
			{
				//The commanded velocity is reached within this time-step
				dt -= wta; //Subtract the time spent before the max speed is hit.
				final double brakeWinchLength = velocity * wta + dir * 0.5 * acc * wta * wta; //Winch length before the max speed is reached.
				totalWinchLength += brakeWinchLength + velLim * dt;
				velocity = velLim;
			}
            //Do not go below the minimum winch length.
            if (totalWinchLength < getMinWinchLength())
            {
                totalWinchLength = getMinWinchLength();
                velocity = 0;
            }
			setVelocity(velocity);
			setTotalLength(totalWinchLength);
		}

		private void initWinchWorker()
		{
			// Start from the current state so that the length and velocity continue without a
			// jump.
			velocity = getVelocity();
			totalWinchLength = getTotalLength();
		}
	}
}
