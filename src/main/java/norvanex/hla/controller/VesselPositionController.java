/*
 * Moves a body's reference pose toward a target on a background thread, one time step per wake-up.
 * setRefPos stops and joins any running RefPosWorker, picks speed limits, stores the target and
 * starts a new worker. The worker steps heading, horizontal position and, for an ROV, heave each
 * time another thread calls notifyAll on the shared monitor, then waits again. It writes the
 * inherited refPos and refVel arrays, with x, y, z at indices 0 to 2 and heading at 5.
 */
package norvanex.hla.controller;

import java.io.IOException;

import norvanex.hla.utility.BodyConfig;

public class VesselPositionController extends AbstractVesselController{
	
	private RefPosWorker _worker;
	
	/**
	 * Demo run: a vlimX of 0 keeps the configured maximum speeds. Each pass sleeps 1 ms while
	 * holding the monitor, then wakes the worker for one dt step, until the worker finishes.
	 */
	public static void main(String[] args) throws IOException {
		BodyConfig bc = new BodyConfig("test", 1, 1, 1, 1,1,1,1, 0.1,"position");
		bc.setROV(true);
		 Object monitor= new Object();
		VesselPositionController ctrl = new VesselPositionController(bc, 0.1,monitor);
		ctrl.setRefPos(new double[] {20.0,2.0,5.0,0,0,20.0*Math.PI/180.0},0.0);
		while (ctrl._worker.isAlive()) {
			synchronized (monitor) {
				try{
					Thread.sleep(1);
					monitor.notifyAll();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public VesselPositionController(BodyConfig bodyConf, double dt,Object monitor)
	{
		super(bodyConf,dt,monitor);
	}
	
	public boolean isMoving() {
		if (_worker != null && _worker.isAlive())
			return true;
		return false;
	}
	
	/**
	 * Joining the old worker first keeps two workers from writing refPos at once. A non-zero vlimX
	 * replaces both limits only if it is no larger than either maximum: with vMaxX 2 and vMaxY 1,
	 * a vlimX of 0.5 gives 0.5 on both axes, while 1.5 is ignored.
	 */
	public void setRefPos(BodyRefPos refPos,double vlimX) 
	{
		if (_worker != null && _worker.isAlive()) {
			stopRequested = true;
			try {
				_worker.join();
			} catch (Exception e) {}
		}
		this.vlimX = vMaxX;
		this.vLimY = vMaxY;
		if(vlimX!=0){
			if(vlimX<=Math.min(vMaxY, vMaxX)){
				this.vlimX = vlimX;
				this.vLimY = vlimX;
			}
		}
		nextPosition = refPos;
		_worker = new RefPosWorker();
		this.updated=false;
		_worker.start();
	}
	
	/**
	 * Does nothing unless a worker is running. Each target becomes refPos + 0.5·|v|/a·v, the
	 * stopping distance v²/2a signed by the velocity: at 2 m/s with aMaxX 1, the new x target is 2
	 * m ahead.
	 */
	public void stopBody() 
	{
		if (_worker != null && _worker.isAlive()) {
			stopRequested = true;
			try {
				_worker.join();
			} catch (Exception e) {}
			// new target is where the body comes to rest under maximum deceleration
			nextPosition.getRefPosition()[0] = refPos[0] + 0.5 * (Math.abs(refVel[0]) / this.aMaxX) * refVel[0];
			nextPosition.getRefPosition()[1] = refPos[1] + 0.5 * (Math.abs(refVel[1]) / this.aMaxY) * refVel[1];
			nextPosition.getRefPosition()[5] = refPos[5] + 0.5 * (Math.abs(refVel[5]) / this.aMaxRot) * refVel[5];
			if (bodyConf.isROV())
				nextPosition.getRefPosition()[2] = refPos[2] + 0.5 * (Math.abs(refVel[2]) / this.aMaxZ) * refVel[2];
			_worker = new RefPosWorker();
			_worker.start();
		}
	}
	
	public BodyRefPos getBodyRefPos() {
		double[] position;
		position = this.getPosition();
		position[5]=calculateHeading(position[5]);
		return new BodyRefPos(position);
		
	}
	/**
	 * Method to ensure the heading angle is positive
	 * @param angle The angle to adjust
	 * @return the adjusted angle
	 */
	private double calculateHeading(double angle){
		if(Math.abs(angle)<=2*Math.PI){
			angle=angle>=0?angle:angle+2*Math.PI;
		}
		else{
			// Beyond one turn, a positive angle is reduced modulo 2π and a negative one is raised
			// by whole turns: for -7, floor(7/6.283)+1 gives 2 turns, so -7 + 12.566 = 5.566.
			angle=angle>0?angle%(2*Math.PI) : angle+(Math.floor(Math.abs(angle)/(2*Math.PI))+1) * Math.PI * 2;
			
		}
		return angle;
	}
	
	public void setRefPos(double refPos[],double vlimX)
	{
		setRefPos(new BodyRefPos(refPos),vlimX);
	}
	
    /**
     * Daemon thread for one move. The s, v, v0 and a fields ending in lx and ly hold the part
     * along the heading, and those ending in tx and ty hold the part across it; sz, vz and az
     * serve heave.
     */
    class RefPosWorker extends Thread {
		private double vlx,vly,vtx,vty,slx,sly,stx,sty,v0lx,v0ly,v0tx,v0ty,alx,aly,atx,aty,sz,vz,az;
    	private double[] nextRefPosition;
    	private boolean rotationSet;
    	private boolean positionSet;
    	private boolean heaveSet;

		public RefPosWorker() 
		{
			this.setDaemon(true);
		}
    	
		/**
		 * Each pass holds the monitor for one time step and ends in monitor.wait(), so progress is
		 * paced by notifyAll from another thread. An axis outside its tolerance is stepped, and
		 * one inside is snapped to its exact target once. After the loop, unsnapped axes that are
		 * within tolerance are snapped, the heading is normalised, and arrival is logged unless
		 * the move was stopped.
		 */
		public void run() 
		{
			initRefPosWorker();
	    	try {
	    		while (!stopRequested && (XYNotReached() || headingNotReached() || heaveNotReached())) {
        			synchronized (monitor) {
            			try {
            				if (getRotationDistance(refPos[5]) > getHtol())
            					nextRotation();
            				else if (!rotationSet)
            					setRotation();
            				if (getXYDistance(refPos[0], refPos[1]) > getMaxDistance())
            					nextPosition();
            				else if (!positionSet)
            					setPosition();
            				if (bodyConf.isROV()) {
            					if (getZDistance(refPos[2]) > getMaxDistance())
            						nextHeave();
            					else if (!heaveSet)
            						setHeave();
            				}
            				monitor.wait();
            			} catch (Exception e) {}
        			}
        		}
	    		if (!rotationSet && getRotationDistance(refPos[5]) <= getHtol())
	    			setRotation();
	    		refPos[5]=calculateHeading(refPos[5]);
	    		if (!positionSet && getXYDistance(refPos[0], refPos[1]) <= getMaxDistance())
	    			setPosition();
	    		if (!heaveSet && getZDistance(refPos[2]) <= getMaxDistance())
	    			setHeave();
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
			if (!stopRequested && logger != null) 
			{
    		    try {
					logger.logEvent(new StringBuffer().append(id).append(
							": Reached reference position ").append(
							nextPosition.toString())
							.toString());
				} catch (Exception e) {
				}
    	  }
		}
		
		private boolean headingNotReached() {
			return getRotationDistance(refPos[5]) > getHtol();
		}

		private boolean XYNotReached() {
			return getXYDistance(refPos[0], refPos[1]) > getMaxDistance();
		}

		private boolean heaveNotReached() {
			return bodyConf.isROV() && getZDistance(refPos[2]) > getMaxDistance();
		}

		/**
		 * Clears stopRequested and the position and rotation flags, then splits distance and
		 * velocity along and across the heading. A new worker's accelerations are still zero, so
		 * calculateCurVel only splits refVel without changing it.
		 */
		private void initRefPosWorker() {
			stopRequested = false;
			positionSet=false;
			rotationSet=false;
			nextRefPosition = getNextRefPosition();
			calculateDistance();
			calculateCurVel();
			calculateWantedVel();
			calculateZDistance();
			calculateZCurVel();
		}
		
		private void setPosition() {
			refPos[0] = nextRefPosition[0];
			refPos[1] = nextRefPosition[1];
			refVel[0] = 0.0;
			refVel[1] = 0.0;
			positionSet= true;
		}	
		
		private void setRotation() {
			refPos[5] = nextRefPosition[5];
			refVel[5] = 0.0;
			rotationSet= true;
		}
		
		/**
		 * Accelerates toward getHVlim() in the target's direction, or brakes to zero, at up to
		 * getHAlim(), but never past the goal velocity in one dt. From rest with 1 rad to go,
		 * HVlim 0.5, HAlim 0.2 and dt 0.1, hacc is 0.5·min(0.4, 10) = 0.2, so the heading moves
		 * 0.001 rad and the rate becomes 0.02.
		 */
		private void nextRotation() {
			double hvcur = refVel[5];
			double hscur = nextRefPosition[5] - refPos[5];
			double hvd = (getHVlim() * (hscur / Math.abs(hscur))) - hvcur;
			double hacc;
			if (checkIfRotBrake(hvcur, hscur)) {
				hacc = -hvcur * Math.min(getHAlim() / Math.abs(hvcur),1.0 / dt);
			} else {
				hacc = hvd * Math.min(getHAlim() / Math.abs(hvd),1.0 / dt);
			}	
			refPos[5] += refVel[5] * dt + 0.5 * hacc * dt * dt;
			refVel[5] += hacc * dt;
		}
		
		/**
		 * Brakes when turning toward the target and the stopping angle v²/2a covers the rest of
		 * the turn: at 0.4 rad/s with HAlim 0.2, that angle is 0.4 rad.
		 */
		private boolean checkIfRotBrake(double hvcur, double hscur) {
			return (hvcur * hscur > 0) && 
			Math.abs(0.5 * hvcur * (hvcur/getHAlim())) >= Math.abs(hscur); 
		}	
		
		/**
		 * Order matters: position moves with the velocity from before this step, and only then
		 * does calculateCurVel add this step's acceleration to refVel.
		 */
		private void nextPosition() {
			if (checkIfBrake())
				calculateBrakeAcc();
			else
				calculateAcc();
			calculateNextPosition();
			calculateDistance();
			calculateCurVel();
			calculateWantedVel();
		}
		
		// splits the remaining distance into components along and across the heading
		private void calculateDistance() {
			double cth = Math.cos(-refPos[5]);
			double sth = Math.sin(refPos[5]);
			double dx = nextRefPosition[0] - refPos[0];
			double dy = nextRefPosition[1] - refPos[1];
			// The along part is the projection onto the heading unit vector (cos h, sin h), since
			// cos(-h) equals cos h; the across part is the rest. At heading 0 with dx 3 and dy 4,
			// slx is 3, sly 0, stx 0 and sty 4.
			this.slx = checkDistance(cth* (dx * cth + dy * sth));
			this.sly = checkDistance(sth*  (dx * cth + dy * sth));
			this.stx = checkDistance(dx-slx);	
			this.sty = checkDistance(dy-sly);
		}
		
		private void calculateCurVel() {
			double cth = Math.cos(-refPos[5]);
			double sth = Math.sin(refPos[5]);
			double tx = (refVel[0] += (this.alx + this.atx) * dt);
			double ty = (refVel[1] += (this.aly + this.aty) * dt);
			this.v0lx = cth * (tx * cth + ty * sth);
			this.v0ly = sth *  (tx * cth + ty * sth);
			this.v0tx = tx-v0lx;
			this.v0ty = ty-v0ly;
		}
		
		/**
		 * Ts is the time the slower part needs at its own limit, so both parts arrive together:
		 * along 3, across 4, vlimX 1 and vLimY 2 give Ts = max(3, 2) = 3, for speeds of 1 and 4/3.
		 * With no distance left, Ts is 0 and the old speeds are kept.
		 */
		private void calculateWantedVel() {
			double Ts = calculateTS();
			if (Ts != 0) {
				this.vlx = this.slx / Ts;
				this.vly = this.sly / Ts;
				this.vtx = this.stx / Ts;
				this.vty = this.sty / Ts;
			}
		}
		
		/**
		 * Each velocity error is scaled to aMaxX along the heading or aMaxY across it, capped at
		 * error/dt so the wanted velocity is reached but not passed in one step.
		 */
		private void calculateAcc() {
			double tx = vlx - v0lx;
			double ty = vly - v0ly;
			double td = vtx - v0tx;
			double ts = vty - v0ty;
			double ttl = Math.sqrt((tx * tx) + (ty * ty));
			double ttt = Math.sqrt((td * td) + (ts * ts));
			this.alx = tx * Math.min(aMaxX / ttl, 1.0 / dt);
			this.aly = ty * Math.min(aMaxX / ttl, 1.0 / dt);
			this.atx = td * Math.min(aMaxY / ttt, 1.0 / dt);
			this.aty = ts * Math.min(aMaxY / ttt, 1.0 / dt);
		}
		
		private void calculateBrakeAcc() {
			double bt = calculateBT();
			this.alx = -v0lx / bt;
			this.aly = -v0ly / bt;
			this.atx = -v0tx / bt;
			this.aty = -v0ty / bt;
		}
		
		private void calculateNextPosition() {
			refPos[0] += (v0lx + v0tx) * dt + 0.5 * 
					(this.alx + this.atx) * (dt * dt);
			refPos[1] += (v0ly + v0ty) * dt + 0.5 * 
					(this.aly + this.aty) * (dt * dt);
		}
		
		private double calculateTS() {
			return Math.max(Math.sqrt((this.slx * this.slx) + 
					(this.sly * this.sly)) / vlimX,
					Math.sqrt((this.stx * this.stx) + 
					(this.sty * this.sty)) / vLimY);
		}

		/**
		 * Brakes when the body moves toward the target in x or y and, in x or y, the remaining
		 * distance exceeds the tolerance but is within 0.5·BT·v, the distance covered while
		 * stopping, plus the tolerance.
		 */
		private boolean checkIfBrake() {
			double bt = calculateBT();
			return ((this.slx + this.stx) * (this.v0lx + this.v0tx) > 0 || 
					(this.sly + this.sty) * (this.v0ly + this.v0ty) > 0) && 
					((Math.abs(this.slx + this.stx) > 0 && 
							Math.abs(this.slx + this.stx) <= 
								Math.abs(0.5 * bt * (this.v0lx + this.v0tx) + 
										getMaxDistance()) && 
							Math.abs(this.slx + this.stx) > getMaxDistance()) || 
					(Math.abs(this.sly + this.sty) > 0 && 
							Math.abs(this.sly + this.sty) <= 
								Math.abs(0.5 * bt * (this.v0ly + this.v0ty) + 
										getMaxDistance()) && 
								Math.abs(this.sly + this.sty) > getMaxDistance()));
		}
		
		private double calculateBT() {
			return Math.max(Math.sqrt(Math.pow(this.v0lx, 2) + 
					Math.pow(this.v0ly, 2)) / aMaxX,
					Math.sqrt(Math.pow(this.v0tx, 2) + 
					Math.pow(this.v0ty, 2)) / aMaxY);
		}
		
		private double checkDistance(double s) {
			return (Math.abs(s) < BodyRefPos.DECIMETER ? 0 : s);
		}
		
		
		private void setHeave() {
			if (!stopRequested)
				refPos[2] = nextRefPosition[2];
			refVel[2] = 0.0;
			heaveSet = true;
		}
		
		private void nextHeave() {
			if (checkIfHeaveBrake())
				calculateZBrakeAcc();
			else
				calculateZAcc();
			calculateNextHeave();
			calculateZDistance();
			calculateZCurVel();
		}
		
		private void calculateZDistance() {
			sz = nextRefPosition[2] - refPos[2];
			sz = checkDistance(sz);
		}
		
		private void calculateZCurVel() {
			vz = (refVel[2] += az * dt);
		}	
		
		private void calculateZAcc() {
			az = signum(nextRefPosition[2] - refPos[2]) * aMaxZ;			
		}
		
		private double signum(double d) {
			if (d > 0.0)
				return 1;
			else
				return (d < 0.0 ? -1 : 0);
		}
		
		private void calculateZBrakeAcc() {
			az = -signum(nextRefPosition[2] - refPos[2]) * aMaxZ;
		}
		
		private void calculateNextHeave() {
			refPos[2] += vz * dt + 0.5 * az * (dt * dt);
		}
		
		/**
		 * 0.5·(vz/aMaxZ)·vz is the stopping distance vz²/2a: at vz 1 and aMaxZ 0.5, it is 1 m.
		 */
		private boolean checkIfHeaveBrake() {
			double bt = vz / aMaxZ;
			return (sz * vz > 0 && Math.abs(sz) > 0) && 
					(Math.abs(sz) <= Math.abs(0.5 * bt * (vz) + 
							getMaxDistance()) && Math.abs(sz) > getMaxDistance());
		}
    }
}
