/*
 * Turns a parsed RigidBodySystemsConfiguration into trees of body parts. buildSystems makes one
 * PrescribedBodyPart per configured system and gives it a BodyImporter, and buildSystem hands each
 * child config to the recursive buildPart. buildPart attaches communicators and controllers to a
 * ConnectedBodyPart before it recurses into sub-parts, so when a coupling child is built its
 * parent's first controller already exists. Velocity and haptic controls register their command
 * signals with the Joysticks or Haptic singleton, so building also wires the input devices.
 */
package norvanex.hla.rigid;

import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import norvanex.hla.utility.RigidBodySystemsConfiguration;
import norvanex.hla.utility.RigidBodySystemsConfiguration.ControlConfig;
import norvanex.hla.utility.RigidBodySystemsConfiguration.HLAControllableConnection;
import norvanex.hla.utility.RigidBodySystemsConfiguration.PartConfig;
import norvanex.hla.utility.RigidBodySystemsConfiguration.RBSConfig;
import norvanex.utility.haptic.Haptic;
import norvanex.utility.joystick.Joysticks;
import norvanex.utility.kinematics.MPosition;
import norvanex.utility.kinematics.MVelocity;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class RigidBodySystemsBuilder {

    /**
     * Its getters are read directly, so it has to be parsed first, as main does with parseConfig
     * before building.
     */
    private RigidBodySystemsConfiguration config;

    /**
     * Creates a new RigidBodySystemsBuilder.
     */
    public RigidBodySystemsBuilder(RigidBodySystemsConfiguration config) {
        this.config = config;
    }

    /**
     * Returns one PrescribedBodyPart per RBSConfig in configuration order, or an empty list when
     * no systems are configured.
     */
    public List buildSystems() {
        List<PrescribedBodyPart> systems = new ArrayList<PrescribedBodyPart>(1);
        List<RBSConfig> rbSystems = config.getRbSystems();
        for (RBSConfig rbsc: rbSystems) {
            systems.add(buildSystem(rbsc));
        }
        return systems;
    }

    /**
     * The root part takes the position source name, its configured initial position and a
     * default-constructed velocity. Its BodyImporter is added before any child part is built.
     */
    private PrescribedBodyPart buildSystem(final RBSConfig rbsc) {
        String name = rbsc.getPositionSourceName();
        double[] iPos = rbsc.getPositionSourceInitialPos();
        MPosition p = new MPosition(iPos);
        MVelocity v = new MVelocity();
        PrescribedBodyPart positionSource = new PrescribedBodyPart(name, p, v);
        positionSource.addCommunicator(new BodyImporter(positionSource));
        List<PartConfig> parts = rbsc.getParts();
        for (PartConfig part: parts) {
            positionSource.addPart(buildPart(part, positionSource));
        }
        return positionSource;
    }

    /**
     * Builds one part and then, through recursion, its whole subtree, with parent set to the part
     * this one hangs from.
     */
    private ConnectedBodyPart buildPart(final PartConfig partc,
                                        final AbstractBodyPart parent) {
        String name = partc.getName();
        double[] iPos = partc.getInitialPos();
        MPosition p = new MPosition(iPos);
        MVelocity v = new MVelocity();
        ConnectedBodyPart part = new ConnectedBodyPart(name, parent, p, v);
        // An exporter is attached only when the configuration asks for HLA body export.
        if (partc.isHLABodyExport()) {
            part.addCommunicator(new BodyExporter(part));
        }
        List<HLAControllableConnection> cons = partc.getExports();
        // Each exported connection becomes its own communicator carrying the connection name and
        // its x, y and z values.
        for (HLAControllableConnection con: cons) {
        	part.addCommunicator(new ControllableConnectionCommunicator(part,
							con.getName(),
							con.getX(),
							con.getY(),
							con.getZ()));
        }
        Iterator<ControlConfig> iter = partc.getControls().iterator();
        // The control type is read once per part and applies to every control of that part. A type
        // other than position, velocity or haptic (compared ignoring case) adds no controller for
        // those controls.
        String controlType = partc.getControlType();
        while (iter.hasNext()) {
        	     ControlConfig controlConfig = (ControlConfig)iter.next();
        	     
        	     // Position controllers get no command signal or coupling flag, only the range,
        	     // speed and acceleration-time settings.
        	     if (controlType.equalsIgnoreCase("position"))
        	       part.addController(new BodyPositionController(controlConfig.getName(),
                                                            part,
                                                            controlConfig.getDofIndx(),
                                                            controlConfig.getMinValue(),
                                                            controlConfig.getMaxValue(),
																														controlConfig.getMaxVel(),
                                                            controlConfig.getAccTime()));
		     
		           else if (controlType.equalsIgnoreCase("velocity")) {
	             	  // check if this part couples to the parent
	               	// and get parents command signal
	               	
	               	 CommandSignal commandSignal = null;
			   
				         // A coupling part reads its parent's controller 0, which exists because
				         // buildPart adds controllers before it builds children. If the parent is
				         // itself coupled, the same CommandSignal object is reused, so a single
				         // input drives the chain. If the parent is not coupled, this part starts
				         // the chain and gets its own joystick signal. A coupled parent that is
				         // not a velocity controller only prints a message, and commandSignal
				         // stays null.
				         if (controlConfig.isCoupling()) {
				           // parent must be of velocity type
				             
				            AbstractBodyController parentController = (AbstractBodyController)part.getParent().getController(0);				    
				           // check if parent part is coupled
				           if (parentController.isCoupling()) {
				            // get parent command signal
				               if (parentController instanceof BodyVelocityController)
				                   commandSignal = ((BodyVelocityController)parentController).getCommandSignal();
				               else
				                   System.out.println("Parent part must be of type velocity");
        			   }
				           else {
				  	        // connect to joystick
				  	            commandSignal = new CommandSignal(controlConfig.getName(), controlConfig.getDofIndx());
				  	            // The flip setting is applied before the signal is handed to the
				  	            // Joysticks singleton, which then feeds it.
				  	            commandSignal.flipDirection(controlConfig.getFlipDir());
				  	            Joysticks.getInstance().addCommandSignal(commandSignal);
				  	       }
				        }
				        else {
				 	     // connect to joystick
				             commandSignal = new CommandSignal(controlConfig.getName(), controlConfig.getDofIndx());
				             // The same setup for a part that does not couple: it always gets its
				             // own flipped joystick signal.
				             commandSignal.flipDirection(controlConfig.getFlipDir());
			      	     Joysticks.getInstance().addCommandSignal(commandSignal);
				       }
                                      			       
                       
				       // The coupling flag passed here is what a child's isCoupling check on this
				       // controller later reads.
				       part.addController(new BodyVelocityController(controlConfig.getName(),
										     part,
										     controlConfig.getDofIndx(),
										     controlConfig.getMinValue(),
										     controlConfig.getMaxValue(),
										     controlConfig.getMaxVel(),
										     controlConfig.getAccTime(),
										     commandSignal,
										     controlConfig.isCoupling()));
		    }
        
        	   else if (controlType.equalsIgnoreCase("haptic")) {
        	  
		      // start haptic
		       HapticCommandSignal commandSignal = null;
		        // initialize is called once for every haptic control of every part. If it throws,
		        // the catch below skips only this control's controller, and the loop moves on to
		        // the next control.
		        Haptic haptic = Haptic.getInstance();
                            try {
                                haptic.initialize();
			if(controlConfig.isCoupling()) {
		              // get parent command signal
				AbstractBodyController parentController = (AbstractBodyController)part.getParent().getController(0);
				// This mirrors the velocity case: a coupled haptic parent shares its
				// HapticCommandSignal, while a parent of another type only prints a message and
				// leaves commandSignal null.
				if(parentController.isCoupling()){
				    if(parentController instanceof BodyHapticController)
				     commandSignal = ((BodyHapticController)parentController).getCommandSignal();
				    else
				      System.out.println("Parent of part "+part.getName()+ " must be of type haptic");
				}
				else{
				    // Unlike the uncoupled signal further down, the signal that starts a coupled
				    // chain is also given maxVel.
				    commandSignal = new HapticCommandSignal(controlConfig.getName(),controlConfig.getHapticdof(),controlConfig.getMinValue(),controlConfig.getMaxValue(),controlConfig.getHapticMin(),controlConfig.getHapticMax(),controlConfig.getMaxVel());
				    // The signal is registered under the haptic degree-of-freedom index from the
				    // configuration.
				    haptic.addCommandSignal(controlConfig.getHapticdof(),commandSignal);
				}	
				
	                }		
			else{
			        commandSignal = new HapticCommandSignal(controlConfig.getName(),controlConfig.getHapticdof(),controlConfig.getMinValue(),controlConfig.getMaxValue(),controlConfig.getHapticMin(),controlConfig.getHapticMax());
			        haptic.addCommandSignal(controlConfig.getHapticdof(),commandSignal);
			  
			}
			
			// Reached only when nothing above threw, so a failed initialize leaves this part
			// without a haptic controller for this control.
			part.addController(new BodyHapticController(controlConfig.getName(),
                                                                    part,
                                                                    controlConfig.getDofIndx(),
                                                                    controlConfig.getMinValue(),
                                                                    controlConfig.getMaxValue(),
                    									             controlConfig.getMaxVel(),
					                                                controlConfig.getAccTime(),
							                                        controlConfig.getHapticdof(),
							                                        controlConfig.getHapticMax(),
							                                        controlConfig.getHapticMin(),
							                                        commandSignal,
                                                                    controlConfig.isCoupling()));
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
            
            		     }
        }
        // Children come last, so each coupling child can find this part's controller 0.
        List<PartConfig> parts = partc.getParts();
        for (PartConfig pc: parts) {
            part.addPart(buildPart(pc, part));
        }
        return part;
    }

    /**
     * Loads an XML document from a fixed local file with JDOM's SAXBuilder, wraps its root element
     * in a configuration, parses it and builds the systems. Any failure along the way is printed
     * instead of being thrown.
     */
    public static void main(String[] args) {
        try {
            URL resource = new URL("file:///e:/temp/conf.xml");
            SAXBuilder builder = new SAXBuilder();
            Document doc = builder.build(resource);
            Element root = doc.getRootElement();
            RigidBodySystemsConfiguration config =
                new RigidBodySystemsConfiguration(root);
            config.parseConfig();
            RigidBodySystemsBuilder builder1 = new RigidBodySystemsBuilder(config);
            List rbs = builder1.buildSystems();
            int cmp = rbs.size();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
