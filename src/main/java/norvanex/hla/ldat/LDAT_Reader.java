package norvanex.hla.ldat;

import java.util.ArrayList;
import java.util.Collections;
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
import norvanex.hla.fom.MOPSlenderSystem2;
import norvanex.hla.fom.MOPSlenderSystem3;
import norvanex.hla.log.LogFileMeta;

/**
 * This class is used to read the stored simulation data (ldat
 * files)
 */
@SuppressWarnings("unchecked")
public class LDAT_Reader extends HLAAppDummy{
    
    /**
     * Class metadata used for publish, subscribe and discovery. Objects are discovered class by
     * class in this order.
     */
    private ArrayList mopClss = new ArrayList();
    
    /**
     * Filled by discoverObjects, grouped in the order of mopClss.
     */
    private ArrayList mopObjs = new ArrayList();

    
    
    /**
     * Create a new log file reader. The reader will connect to the underlying log
     * file and initialize
     * @param ldatName the name of the log file
     * @throws HLAException if an error occurs
     */
    public LDAT_Reader(String ldatName) throws HLAException {
        super(ldatName, "test");       
        mopClss.add(MOPBody.getInstance());
        mopClss.add(MOPConnectableLineEnd.getInstance());
        mopClss.add(MOPConnectionPoint.getInstance());
        mopClss.add(MOPControllableConnection.getInstance());
        mopClss.add(MOPExternalForce.getInstance());
        mopClss.add(MOPIncidentWave.getInstance());
        mopClss.add(MOPLongCrestedWave.getInstance());
        mopClss.add(MOPOneAxisControllable.getInstance());
        mopClss.add(MOPSlenderSystem.getInstance());
        mopClss.add(MOPSlenderSystem2.getInstance());
        mopClss.add(MOPSlenderSystem3.getInstance());
        // mopClss is filled before this call. publishAndSubscribeObjects and discoverObjects only
        // see the classes the list holds when they run.
        initialize();      
    }
    
    /**
     * Returns a list of objects restored by the LDAT reader
     * @return an unmodifiable list of the restored objects
     */
    public List getLogedObjects(){
        // This is a read-only view, not a copy, so objects discovered later appear in it.
        return Collections.unmodifiableList(mopObjs);
    }
    
    /**
     * Tell the log file reader to proceed with the next time step
     * @param step next time step to produce
     * @throws HLAException if an error occurs
     */
    public void setTimeStep(int step) throws HLAException {
        // The requested time is absolute, not an increment. With lookAhead 0.5, step 4 asks for
        // time 2.0.
        helper.requestTimeAdvance(lookAhead*step);
    }
    
    /**
     * Return the log file meta data
     * @return the log file meta data
     */
    public LogFileMeta getMeta(){
        return ambassador.getLogFileMeta();
    }
    
    /**
     * Finish reading the log file by resigning from the federation
     * @throws HLAException if an error occurs
     */
    public void close() throws HLAException {
        helper.resignFederate();
    }

    //**************************************************************************
    //* Set up object model

    protected void publishAndSubscribeObjects() throws HLAException {
        for(var i = mopClss.iterator(); i.hasNext();){
            ((MOPClassMeta)i.next()).publishAndSubscribe();
        }
    }

    /**
     * The reader registers no objects of its own.
     */
    protected void registerObjects() throws HLAException{}
    
    protected void initializeObjects() throws HLAException{}      
    
    protected void discoverObjects() throws HLAException {
        // Each call appends to mopObjs without clearing it.
        for(var i = mopClss.iterator(); i.hasNext();){
            var mop = (MOPClassMeta)i.next();
            var list = mop.discoverObjects();
            mopObjs.addAll(list);
        }
        var i = 1;
    }
    
    protected void doTimeStepWork(int lastStep, double lastHLA_Time,
            double nextHLA_Time) throws HLAException {
        var i =1 ;
    }
    
    protected void finishSimulation() throws HLAException{
    }
    
    /**************************************************************************/    
    //* The initialization procedure called after construction
    private void initialize() throws HLAException{
        setIprint(0);
        init_phase1();
        init_phase2();  
        init_phase3();
    }
    
    // ************************************************************************
    //* Main method to test the log file reader
    public static void main(String[] args) throws Exception{        
        var reader = new LDAT_Reader("c:/simla.ldat");
        var  objs = reader.getLogedObjects();
        for(int i = 0, len = objs.size(); i < len; i++){
            var obj = objs.get(i);
            System.out.println(obj);
        }
        // Requests steps 1 to nstep in increasing order.
        for(var i = 1; i <= reader.getMeta().nstep; i++){
            reader.setTimeStep(i);    
        }
        var k = 1;
    }
}
