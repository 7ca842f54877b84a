/*
 * Subscribes to ten MOP object classes and gathers every object discovered for them. The
 * constructor fills mopClss with each class's metadata singleton. publishAndSubscribeObjects asks
 * each of them to publish and subscribe, and discoverObjects appends each class's discovered
 * objects to mopObjs in the same class order. Registration, initialization, per-step work and
 * finishing do nothing, so this application only joins, subscribes and collects objects.
 */
package norvanex.hla.test;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import norvanex.hla.app.HLAAppDummy;
import norvanex.hla.app.HLAException;
import norvanex.hla.fom.MOPBody;
import norvanex.hla.fom.MOPClassMeta;
import norvanex.hla.fom.MOPConnectableLineEnd;
import norvanex.hla.fom.MOPConnectionPoint;
import norvanex.hla.fom.MOPControllableConnection;
import norvanex.hla.fom.MOPExternalForce;
import norvanex.hla.fom.MOPIncidentWave;
import norvanex.hla.fom.MOPLongCrestedWave;
import norvanex.hla.fom.MOPOneAxisControllable;
import norvanex.hla.fom.MOPSlenderSystem;
import norvanex.hla.fom.MOPSlenderSystem3;

public class SinkFile_MOP2 extends HLAAppDummy
{
	/**
	 * Holds MOPClassMeta singletons in a fixed order; both loops cast each element to
	 * MOPClassMeta, so anything else added here fails with a ClassCastException.
	 */
	private ArrayList mopClss = new ArrayList();
	/**
	 * Grows by addAll on every discoverObjects call and is never cleared, so a second call appends
	 * the same objects again.
	 */
	private ArrayList mopObjs = new ArrayList();
	
	
    public SinkFile_MOP2(String name)
    {
        // The constructor argument becomes the application name, and "test" is passed as the
        // second base argument.
        super(name,"test");
        
    	mopClss.add(MOPBody.getInstance());
    	mopClss.add(MOPConnectableLineEnd.getInstance());
    	mopClss.add(MOPConnectionPoint.getInstance());
    	mopClss.add(MOPControllableConnection.getInstance());
    	mopClss.add(MOPExternalForce.getInstance());
    	mopClss.add(MOPIncidentWave.getInstance());
    	mopClss.add(MOPLongCrestedWave.getInstance());
    	mopClss.add(MOPOneAxisControllable.getInstance());
    	mopClss.add(MOPSlenderSystem.getInstance());
    	mopClss.add(MOPSlenderSystem3.getInstance());
        
    }
	
    protected void publishAndSubscribeObjects() throws HLAException
    {
    	Iterator iter = mopClss.iterator();
    	while (iter.hasNext()) {
			MOPClassMeta mcm = (MOPClassMeta)iter.next();
			mcm.publishAndSubscribe();
		}

    }
    
    protected void registerObjects() throws HLAException
    {
    }
    
    protected void initializeObjects() throws HLAException
    {
    }
    
    protected void discoverObjects() throws HLAException
    {
    	Iterator iter = mopClss.iterator();
    	while (iter.hasNext()) {
			MOPClassMeta mcm = (MOPClassMeta)iter.next();
			
			List list = mcm.discoverObjects();
			
			// store these objects
			mopObjs.addAll(list);

		}
    	
    	int gghhdh = 1;
    }
    
    protected void doTimeStepWork(int loopCount,double time,double timeStep) throws HLAException
    {
    	int fgfgj = 1;

    }
    
    protected void finishSimulation() throws HLAException
    {
    }
    
    /**
     * Builds the sink with a file path as its name and starts the run loop.
     */
    public static void main(String[] args)
    {
        // execute
        new SinkFile_MOP2("c:/temp/ldat/x/vis-tol2a-w2010180.ldat").runSimmulation();
    }
}
