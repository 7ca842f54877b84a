/*
 * Turns six per-axis command signals into a ramped velocity reference and integrates the reference
 * pose on a background thread. The constructor indexes the signals by getIdof and sets per-axis
 * speed and acceleration limits, converting rotation from degrees to radians, then starts the
 * worker. Each time the shared monitor is notified, the worker scales and clamps every command and
 * ramps velocity_reference toward it. It then rotates the horizontal part into the global frame by
 * the body heading and advances refPos by one dt.
 */
package norvanex.hla.controller;

import norvanex.hla.rigid.CommandSignal;
import norvanex.hla.utility.BodyConfig;

public class VesselVelocityController extends AbstractVesselController{
	
	private CommandSignal[] commandsignals;
	private double[] maxVel;
	private double[] acc;
	private double[] velocity_reference;
	
	class VesselVelocityWorker extends Thread{
		
		protected double[] velocityCommand;
		public VesselVelocityWorker(String name)
		{
			super(name);
			this.setDaemon(true);
			this.velocityCommand = new double[6];
		}
		@Override
		public void run()
		{
			while(!stopRequested)
			{
				synchronized(monitor)
				{
					try
					{
						for(int i = 0; i < 6; i++)
						{
							this.getCommandedVelocity(i);
							this.updateVelocityReference(i);
						}
						this.updateGlobalReference();
						monitor.wait();
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
				}
			}
		}
		
		private void updateGlobalReference(){
			// Surge and sway are rotated by the heading bodyPos[5], while heave and yaw rate pass
			// through unchanged; refPos then gets a single Euler step.
			double ctr= bodyPos[5];
			
			double updatedAxVel = velocity_reference[0] * Math.cos(ctr) - velocity_reference[1] * Math.sin(ctr);
			double updatedAyVel = velocity_reference[0] * Math.sin(ctr) + velocity_reference[1] * Math.cos(ctr);
			double updatedReferenceVelocityZ = velocity_reference[2];
			double updatedVelocityAngleZ = velocity_reference[5];
			
			refVelGlobal[0] = updatedAxVel;
			refVelGlobal[1] = updatedAyVel;
			refVelGlobal[2] = updatedReferenceVelocityZ;
			refVelGlobal[5] = updatedVelocityAngleZ;
			
			for(int index = 0; index<refVelGlobal.length; index++){
				refVel[index] = velocity_reference[index];
				refPos[index] = refPos[index]+refVelGlobal[index]*dt;
			}
		}
		
		private void getCommandedVelocity(int i)
		{
			CommandSignal signal = commandsignals[i];
			if(signal != null)
			{
				double data = signal.getData();
				// Values under 0.1 in magnitude form a dead band; the rest scale maxVel and are
				// clamped to ±maxVel, so 1.5 with a maxVel of 2 gives 2.
				if(Math.abs(data) < 0.1)
				{
					data = 0.0;
				}
				double pusedVelocity = (maxVel[i] *data);
				if(Math.abs(pusedVelocity) < maxVel[i])
				{
					velocityCommand[i] = pusedVelocity;
				}
				else
				{
					velocityCommand[i] = maxVel[i] * signum(pusedVelocity);
				}
				
			}
			else
			{
				velocityCommand[i] = 0;
			}
		}
		
		private void updateVelocityReference(int i){
			double velocity_wanted = velocityCommand[i];
			// Steps by acc·dt toward the command unless that would pass it, and in that case snaps
			// to it: from 0 toward 1 with acc 0.5 and dt 0.1, the needed time is 2 s, so the
			// reference becomes 0.05.
			double time = Math.abs(velocity_wanted - velocity_reference[i]) / acc[i];
			double acceleration = signum(velocity_wanted - velocity_reference[i]);
			double timeNow = getDT();
			if(timeNow <= time){
				velocity_reference[i] = velocity_reference[i] + (acceleration * acc[i] * timeNow);
			}
			else{
				velocity_reference[i] = velocity_wanted;
			}
		}
		
		private double signum(double d) {
			if (d > 0.0)
				return 1;
			else
				return (d < 0.0 ? -1 : 0);
		}
		
		private double getDT(){
			return dt;
		}
	}
	
	public VesselVelocityController(BodyConfig bodyConf, double dt,Object monitor,CommandSignal[] commandsignals)
	{
		super(bodyConf,dt,monitor);
		this.commandsignals = new CommandSignal[6];
		// Each signal goes to the slot given by getIdof, so a later signal with the same index
		// replaces an earlier one.
		for(int i = 0; i < commandsignals.length; i++)
		{
			CommandSignal signal = commandsignals[i];
			this.commandsignals[signal.getIdof()] = signal;
		}
		maxVel = new double[] { vMaxX,vMaxY,vMaxZ,0,0,(Math.PI/180.0)*vMaxRot };
		acc = new double[] { aMaxX,aMaxY,aMaxZ,0,0,(Math.PI/180.0)*aMaxRot};

		velocity_reference = refVel.clone();
		VesselVelocityWorker worker = new VesselVelocityWorker("VesselVelocity");
		worker.start();
	}
	
	@Override
	public boolean isMoving() {
		return true;
	}


	@Override
	public BodyRefPos getBodyRefPos() {
		return null;
	}

}
