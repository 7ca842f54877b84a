/*
 * A command front end over the Controller singleton. The constructor loads an XML HLA
 * configuration, opens the optional control log and obtains the Controller. Each command method
 * checks its arguments, passes the command to the Controller, and then writes a log line if a
 * logger exists. Query methods pass straight through to the Controller.
 */
package norvanex.hla.controller;

import java.beans.PropertyChangeListener;
import java.io.File;
import java.net.URL;

import norvanex.hla.utility.HLAConfiguration;

public class ControlInterpreter {
	
	private Controller _controller;
	private ControlLogger _logger;
	
	public ControlInterpreter(String configUrlStr,Object logicalNode,ControllerCommandUI ui) throws Exception {
		URL xmlURL;
		// Any ':' makes the string a URL, for example "file:/cfg/hla.xml". A string without one,
		// such as "cfg/hla.xml", becomes a file URL. A drive path like "C:\cfg.xml" also contains
		// ':' and so takes the URL branch.
		if(configUrlStr.indexOf(':') >= 0) {
		    xmlURL = new URL(configUrlStr);
		}else {
		    xmlURL = new File(configUrlStr).toURL();
		}
	        HLAConfiguration config = new HLAConfiguration(xmlURL);
	        if(!config.parseConfigFile()) throw new Exception("Couldn't parse xml file: " + xmlURL.toString() + "\n");
	
		/* start logging; without a log file the controller runs unlogged */
		try {
			// Any failure here leaves _logger null, and every command checks for null before
			// logging.
			_logger = ControlLogger.getInstance(config.getControllerLog());
		} catch (Exception e) {
		}
		
		_controller = Controller.getInstance(config,logicalNode,ui);
	}
	
	public Controller getController() {
		return _controller;
	}
	
	public HLAConfiguration getHLAConfiguration() {
		return _controller.getHLAConfiguration();
	}

	/* position=={x,y,z,roll,pitch,yaw(degrees)} */
	public double[] getRefPos(int bodyIndex) throws Exception {
		// Only element 5 (yaw) is converted from radians to degrees. Elements 3 and 4 come back as
		// the Controller supplies them.
		double[] p = _controller.getRefPos(bodyIndex).getRefPosition();
		p[5] = Math.toDegrees(p[5]);
		return p;
	}

	public ThrusterAllocationInfo getThrusterInfo(int thrusterIndex) {
		return _controller.getThrusterInfo(thrusterIndex);
	}

	public BodyInfo[] getBodyInfo() {
		return _controller.getBodyInfo();
	}

	public void rotateBodyLocalXY(int bodyIndex, double yaw, double x, double y) throws Exception {
		// Rejects only the all-zero case; yaw 0, x 0, y 0.5 passes. Speed 0 is passed to setRefPos
		// below.
		if(yaw == 0 && x == 0 && y == 0) throw new IllegalArgumentException("ERROR: You must give a value for either rotaion, x or y");
		_controller.setRefPos(bodyIndex,_controller.getRefPos(bodyIndex).rotateRefPosLocalXY(yaw,x,y),0);
		/* log event */
		if(_logger != null) {
			try {
				_logger.logEvent(_controller.getBodyID(bodyIndex) + ": moving with local position x=" + x + " y=" + y + " rotation=" + yaw);
			} catch (Exception e) {}
		}
	}

	public void rotateBodyLocalXYZ(int bodyIndex, double yaw, double x, double y, double z) throws Exception {
		// z is not part of this check, so a pure depth change with zero yaw, x and y is rejected.
		if(yaw == 0 && x == 0 && y == 0) throw new IllegalArgumentException("ERROR: You must give a value for either rotaion, x or y");
		BodyRefPos refPos = _controller.getRefPos(bodyIndex);
		BodyRefPos sp = refPos.rotateRefPosLocalXY(yaw,x,y);
		double[] d = sp.getRefPosition();
		// Overwrites the height in the new reference position's array before it is handed to
		// setRefPos.
		d[2] = z;
		_controller.setRefPos(bodyIndex,sp,0);
		/* log event */
		if(_logger != null) {
			try {
				_logger.logEvent(_controller.getBodyID(bodyIndex) + ": moving with local position x=" + x + " y=" + y + " z=" + z + " rotation=" + yaw);
			} catch (Exception e) {}
		}
	}

	public void rotateBodyGlobalXY(int bodyIndex, double heading, double x, double y) throws Exception {
		// Unlike the local variants, no argument check is done, so an all-zero heading and
		// position is passed on.
		_controller.setRefPos(bodyIndex,_controller.getRefPos(bodyIndex).rotateRefPosGlobalXY(heading,x,y),0);
		/* log event */
		if(_logger != null) {
			try {
				_logger.logEvent(_controller.getBodyID(bodyIndex) + ": moving with global position x=" + x + " y=" + y + " heading=" + heading);
			} catch (Exception e) {}
		}
	}

	public void rotateBodyGlobalXYZ(int bodyIndex, double heading, double x, double y, double z) throws Exception {
		BodyRefPos refPos = _controller.getRefPos(bodyIndex);
		BodyRefPos sp = refPos.rotateRefPosGlobalXY(heading,x,y);
		double[] d = sp.getRefPosition();
		d[2] = z;
		_controller.setRefPos(bodyIndex,sp,0);
		/* log event */
		if(_logger != null) {
			try {
				_logger.logEvent(_controller.getBodyID(bodyIndex) + ": moving with global position x=" + x + " y=" + y + " z=" + z + " heading=" + heading);
			} catch (Exception e) {}
		}
	}

	public void moveBodyGlobalDir(int bodyIndex, double direction, double offset, double speed) throws Exception {
		// Written as !(speed>0) so that 0, negative values and NaN are all rejected.
		if(!(speed>0)) throw new IllegalArgumentException("ERROR: You must give a positive value for speed");
		_controller.setRefPos(bodyIndex,_controller.getRefPos(bodyIndex).moveRefPosGlobalDirection(direction,offset),speed);
		/* log event */
		if(_logger != null) {
			try {
				_logger.logEvent(_controller.getBodyID(bodyIndex) + ": moving with global position direction=" + direction + " speed=" + speed);
			} catch (Exception e) {}
		}
	}

	public void stopBody(int bodyIndex) throws Exception {
		_controller.stopBody(bodyIndex);
		/* log event */
		if(_logger != null) {
			try {
				_logger.logEvent(_controller.getBodyID(bodyIndex) + ": stop requested");
			} catch (Exception e) {}
		}
	}
	








	public SingleWinchInfo[] getWinchInfo() {
		return _controller.getWinchInfo();
	}

	public void runWinch(int winchIndex, double length, double velocity)  throws Exception {
		if((length == 0) && (velocity == 0)) throw new IllegalArgumentException("You must give a value for either length or velocity");
		// A negative product means opposite signs: length 2 with velocity -0.5 gives -1 and is
		// rejected. If exactly one value is 0, the product is 0 and passes.
		if((length * velocity) < 0) throw new IllegalArgumentException("You have given length and velocity in opposite direction: length->" + length + "  vel->" + velocity);
		_controller.runWinch(winchIndex, length, velocity);
		/* log event */
		if(_logger != null) {
			try {
				_logger.logEvent(_controller.getWinchID(winchIndex) + ": starting to run winch. length=" + length + " velocity=" + velocity);
			} catch (Exception e) {}
		}
	}

	public void stopWinch(int winchIndex) throws Exception {
		_controller.stopWinch(winchIndex);
		/* log event */
		if(_logger != null) {
			// Unlike most commands, a logging IOException here escapes to the caller after the
			// stop has already reached the Controller.
			_logger.logEvent(_controller.getWinchID(winchIndex) + ": stop requested");
		}
	}
	
	
	
	
	
	
	
	public WinchGroupInfo[] listWinchGroups() {
		return _controller.listWinchGroups();
	}

	public SingleWinchInfo[] winchGroupInfo(int winchGroupIndex) {
		return _controller.getWinchGroupInfo(winchGroupIndex);
	}

	public void runWinchGroup(int winchGroupIndex, double length, double velocity)  throws Exception {

		if((length == 0) && (velocity == 0)) throw new IllegalArgumentException("You must give a value for either length or velocity");
		if((length * velocity) < 0) throw new IllegalArgumentException("You have given length and velocity in opposite direction: length->" + length + "  vel->" + velocity);
		_controller.runWinchGroup(winchGroupIndex, length, velocity);

		/* log event */
		if(_logger != null) {
			try {
				_logger.logEvent(_controller.getWinchGroupID(winchGroupIndex) + ": starting to run winch. length=" + length + " velocity=" + velocity);
			} catch (Exception e) {}
		}
	}

	public void runWinchGroup(int winchGroupIndex, SingleWinchInfo[] winchInfo, boolean stopNow) {
		// Every winch is checked before anything is sent, so one bad entry stops the whole group
		// command. There is no all-zero check here.
		for(int i = 0;i < winchInfo.length;i++) {
			if( (winchInfo[i].getWantedLength() * winchInfo[i].getWantedVelocity()) < 0) throw new IllegalArgumentException("You have given length and velocity in opposite direction for winch '" + winchInfo[i].getID() + "'");	
		}
		_controller.runWinchGroup(winchGroupIndex, winchInfo, stopNow);
		/* log event */
		if(_logger != null) {
			try {
				_logger.logEvent(_controller.getWinchGroupID(winchGroupIndex) + ": starting to run winchGroup.");
			} catch (Exception e) {}
		}
	}

	public void stopWinchGroup(int winchGroupIndex) throws Exception {
		_controller.stopWinchGroup(winchGroupIndex);
		/* log event */
		if(_logger != null) {
			// As in stopWinch, a logging failure propagates after the group stop has already been
			// sent.
			_logger.logEvent(_controller.getWinchGroupID(winchGroupIndex) + ": stop requested");
		}
	}














	public void addPropertyChangeListener(String propName,PropertyChangeListener l) {
		_controller.addPropertyChangeListener(propName,l);
	}
}
