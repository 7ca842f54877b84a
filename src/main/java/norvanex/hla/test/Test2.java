/*
 * Runs one complete federate life inside the constructor: it joins, looks up handles, publishes
 * and subscribes, and registers a body and an external force. It then fills and sends their
 * starting values, takes over the position attribute of an existing reference point, and moves
 * that point for nstep time-stamped steps before resigning. All phases share the istat field. Each
 * check call sets istat to -1 on a negative handle or a null array, and the constructor starts a
 * phase only while istat is still non-negative. Each phase also ends with a named synchronization
 * point, so the phases have to run in this order.
 */
package norvanex.hla.test;

import norvanex.hla.HLAAmbassador;

public class Test2
{
    /**
     * Single shared instance from HLAAmbassador.getInstance, used by every phase and by both check
     * methods.
     */
    private HLAAmbassador ambassador;
    private boolean manager;

    // The simulation parameters
    private int nstep = 1000;     // number of time steps in simulation
    private double dt = 1.0;      // time steps in simulation

    // HLA specific objects, handles etc.
    private int istat;
    
    private int ch_body;     // class handle
    private int ch_extFor;   // class handle
    private int ch_refPoint; // class handle
    private int hPos;        // attribute handle
    private int hVel;        // attribute handle
    private int hAcc;        // attribute handle
    private int hForce;        // attribute handle
    private int hAttackPoint;    // attribute handle
    private int hRPPos;      // attribute handle
    private int myBodyHandle;    // object handle
    private int myExtForHandle;    // object handle
    private int myRPHandle;  // object handle
    private int fBodyHandle; // object handle
    private double[] myBodyPos;
    private double[] myBodyVel;
    private double[] myBodyAcc;
    private double[] fBodyPos;
    private double[] fBodyVel;
    private double[] myExtForForce;
    private double[] myExtForPoint;
    private double[] myRPPos;


    // **********************************************************
    // Public object access
    // Constructor
    public Test2()
    {
        ambassador = HLAAmbassador.getInstance();
        join();
        // If joining fails, the constructor returns before resignFederate, so resigning happens
        // only after a successful join.
        if (istat < 0) return;
        registerObjects();
        // An early return inside a phase leaves istat at -1 through check, so every later phase is
        // skipped, but resigning still runs.
        if (istat >= 0) initializeObjects();
        if (istat >= 0) importObjects();
        if (istat >= 0) runTimeSimulation();
        ambassador.resignFederate();
    }

    // **********************************************************
    // Protected methods
    protected void join()
    {
        // Join federation
        istat = ambassador.joinFederation("mt51pc-8",0,"test","Test2",dt);
        check(istat,"joinFederation");
        if (istat < 0) return;
    }

    /**
     * Looks up every handle, then publishes, subscribes and registers. Only the position of
     * ReferencePoint and the position and velocity of Body are subscribed.
     */
    protected void registerObjects()
    {

        ch_body = ambassador.getClassHandle("MOP.Body");
        check(ch_body,"classHandle 1");
        // Handle lookups report failure as a negative value, which check has already turned into
        // istat = -1 before this return.
        if (ch_body < 0) return;

        hPos = ambassador.getClassAttributeHandle(ch_body, "position");
        check(hPos,"getClassAttributeHandle");
        if (hPos < 0) return;

        hVel = ambassador.getClassAttributeHandle(ch_body, "velocity");
        check(hVel,"getClassAttributeHandle");
        if (hVel < 0) return;

        hAcc = ambassador.getClassAttributeHandle(ch_body, "acceleration");
        check(hAcc,"getClassAttributeHandle");
        if (hAcc < 0) return;

        ch_extFor = ambassador.getClassHandle("MOP.ExternalForce");
        check(ch_extFor,"classHandle 2");
        if (ch_extFor < 0) return;

        hForce = ambassador.getClassAttributeHandle(ch_extFor, "force");
        check(hForce,"getClassAttributeHandle");
        if (hForce < 0) return;

        hAttackPoint = ambassador.getClassAttributeHandle(ch_extFor, "attackPoint");
        check(hAttackPoint,"getClassAttributeHandle");
        if (hAttackPoint < 0) return;

        ch_refPoint = ambassador.getClassHandle("MOP.ReferencePoint");
        check(ch_refPoint,"classHandle 5");
        if (ch_refPoint < 0) return;

        hRPPos = ambassador.getClassAttributeHandle(ch_refPoint, "position");
        check(hRPPos,"getClassAttributeHandle");
        if (hRPPos < 0) return;

        // Publish and subscribe to object classes
        istat = ambassador.publishClassAttributes(ch_body,
                                new int[]{hPos, hVel, hAcc},
                                new int[]{3, 3, 3});
        check(istat,"publishClassAttributes 1");
        if (istat < 0) return;

        istat = ambassador.publishClassAttributes(ch_extFor,
                                new int[]{hForce, hAttackPoint},
                                new int[]{3, 3});
        check(istat,"publishClassAttributes 2");
        if (istat < 0) return;

        istat = ambassador.publishClassAttributes(ch_refPoint,
                                new int[]{hRPPos},
                                new int[]{3});
        check(istat,"publishClassAttributes 3");
        if (istat < 0) return;

        istat = ambassador.subscribeClassAttributes(ch_refPoint,
                                new int[]{hRPPos},
                                new int[]{3});
        check(istat,"subscribeClassAttributes 1");
        if (istat < 0) return;

        istat = ambassador.subscribeClassAttributes(ch_body,
                                new int[]{hPos,hVel},
                                new int[]{3,3});
        check(istat,"subscribeClassAttributes 2");
        if (istat < 0) return;

        // Register objects and initialize their attributes
        myBodyHandle = ambassador.registerObject("java_body1",ch_body);
        check(myBodyHandle,"registerObject");
        if (myBodyHandle < 0) return;

        myExtForHandle = ambassador.registerObject("java_extFor1",ch_extFor);
        check(myExtForHandle,"registerObject");
        if (myExtForHandle < 0) return;

        istat = ambassador.initializeObjectAttributes(myBodyHandle,
                                new int[]{hPos, hVel, hAcc},
                                new int[]{6,6,6});
        check(istat,"initializeObjectAttributes 1");
        if (istat < 0) return;

        istat = ambassador.initializeObjectAttributes(myExtForHandle,
                                new int[]{hForce, hAttackPoint},
                                new int[]{6,3});
        check(istat,"initializeObjectAttributes 2");
        if (istat < 0) return;

        // Reaching this synchronization point marks the end of registration for this federate.
        System.out.println("sync point 1...");
        istat = ambassador.synchronizationPointAchieved("Object_Registration_Completed");
        check(istat,"synchronizationPointAchieved");
        if (istat < 0) return;
        System.out.println("done");
    }

    protected void initializeObjects()
    {
        // Populate my objects and update them
        myBodyPos = ambassador.getDoubleAttribute(myBodyHandle, hPos);
        check(myBodyPos,"getDoubleAttribute 1");
        if (myBodyPos == null) return;

        myBodyVel = ambassador.getDoubleAttribute(myBodyHandle, hVel);
        check(myBodyVel,"getDoubleAttribute 2");
        if (myBodyVel == null) return;
        
        myBodyAcc = ambassador.getDoubleAttribute(myBodyHandle, hAcc);
        check(myBodyAcc,"getDoubleAttribute 3");
        if (myBodyAcc == null) return;
        // Indices 0 to 5 are written, so each of the three arrays must hold at least six elements.
        // For example, index 2 gets position 2, velocity 4 and acceleration 6.
        for (int i = 0; i < 6; i++)
        {
            myBodyPos[i] = i;
            myBodyVel[i] = 2*i;
            myBodyAcc[i] = 3*i;
        }
        // Each attribute is marked updated before sendObjectUpdates, so the send includes all
        // three.
        istat = ambassador.attributeUpdated(myBodyHandle,hPos);
        check(istat,"attributeUpdated");
        if (istat < 0) return;
        istat = ambassador.attributeUpdated(myBodyHandle,hVel);
        check(istat,"attributeUpdated");
        if (istat < 0) return;
        istat = ambassador.attributeUpdated(myBodyHandle,hAcc);
        check(istat,"attributeUpdated");
        if (istat < 0) return;
        istat = ambassador.sendObjectUpdates(myBodyHandle);
        check(istat,"sendObjectUpdates");
        if (istat < 0) return;
        

        // Populate my objects and update them
        myExtForForce = ambassador.getDoubleAttribute(myExtForHandle, hForce);
        check(myExtForForce,"getDoubleAttribute 3");
        if (myExtForForce == null) return;

        myExtForPoint = ambassador.getDoubleAttribute(myExtForHandle, hAttackPoint);
        check(myExtForPoint,"getDoubleAttribute 4");
        if (myExtForPoint == null) return;

        for (int i = 0; i < 3; i++)
        {
            myExtForForce[i] = 1.0;
        }

        myExtForPoint[0] = 10.0;
        myExtForPoint[1] = 0.0;
        myExtForPoint[2] = 20.0;

        istat = ambassador.attributeUpdated(myExtForHandle,hForce);
        check(istat,"attributeUpdated");
        if (istat < 0) return;

        istat = ambassador.attributeUpdated(myExtForHandle,hAttackPoint);
        check(istat,"attributeUpdated");
        if (istat < 0) return;


        istat = ambassador.sendObjectUpdates(myExtForHandle);
        check(istat,"sendObjectUpdates");
        if (istat < 0) return;

        System.out.println("sync point 2...");
        istat = ambassador.synchronizationPointAchieved("Object_Initialization_Completed");
        check(istat,"synchronizationPointAchieved");
        if (istat < 0) return;
        System.out.println("done");
    }

    protected void importObjects()
    {

        // Looks up an existing object by name instead of registering one, so refPoint1 has to
        // exist in the federation already.
        myRPHandle = ambassador.getObject("refPoint1",ch_refPoint);
        check(myRPHandle,"getObject");
        if (myRPHandle < 0) return;
        
        myRPPos = ambassador.getDoubleAttribute(myRPHandle, hRPPos);
        check(myRPPos, "getDoubleAttribute 6");
        if (myRPPos == null) return;

        // Ownership of the reference point position is requested here, before runTimeSimulation
        // starts updating that attribute.
        istat = ambassador.acquireAttributeOwnership(myRPHandle, hRPPos,3);
        check(istat,"acquireAttributeOwnership");
        if (istat < 0) return;

        // Prints whatever inquireAttributeOwned returns, with no check on the result.
        System.out.println(ambassador.inquireAttributeOwned(myRPHandle, hRPPos));


        System.out.println("sync point 3...");
        istat = ambassador.synchronizationPointAchieved("Object_Discovery_Completed");
        check(istat,"synchronizationPointAchieved");
        if (istat < 0) return;
        System.out.println("done");
    }

    protected void runTimeSimulation()
    {
        // Start the time simulation
        long tb = System.currentTimeMillis();
        // Steps run from 1 to nstep, so with nstep 1000 and dt 1.0 the last update is stamped
        // 1000.0.
        for(int istep=1; istep <= nstep; istep++)
        {
            System.out.println("istep: "+istep);
            
            // ------------------------

            if (istep <= 500)
            {
                myRPPos[0] += 1.0;
                myRPPos[1] += 0.1;
                // The third component is set rather than added to, so it stays at 0.17 on every
                // moving step.
                myRPPos[2] =  0.17;
            }

            istat = ambassador.attributeUpdated(myRPHandle,hRPPos);
            check(istat,"attributeUpdated");
            if (istat < 0) return;

            // ------------------------

            istat = ambassador.sendObjectUpdates(myRPHandle,dt*istep);
            check(istat,"sendObjectUpdates");
            if (istat < 0) return;
            // The time advance is requested at the same time as the update just sent, so step 4
            // asks for time 4.0.
            ambassador.requestTimeAdvance(dt*istep);
        }
        long te = System.currentTimeMillis();
        // Prints the elapsed wall time in seconds, then dt times the elapsed milliseconds divided
        // by nstep - 1, which is 999 here.
        System.out.println("Time simulation completed -  "+
            ((double)(te-tb))/1000.0+"  -  "+
            dt*((double)(te-tb))/(double)(nstep-1));
    }

    /**
     * Prints the error and, like the null-result variant, sets istat to -1.
     */
    protected void check(int status, String where)
    {
        // Any negative status counts as a failure. The error text and the detailed error text from
        // the ambassador are printed before istat is marked.
        if (status < 0)
        {
            System.out.println("ERROR in "+where);
            System.out.println(ambassador.getErrorMessage());
            System.out.println(ambassador.getDetailedErrorMessage());
            istat = -1;
        }
    }

    /**
     * The same report as the int variant, used for attribute arrays, where null means that
     * getDoubleAttribute failed.
     */
    protected void check(Object obj, String where)
    {
        if (obj == null)
        {
            System.out.println("ERROR in "+where);
            System.out.println(ambassador.getErrorMessage());
            System.out.println(ambassador.getDetailedErrorMessage());
            istat = -1;
        }
    }


    public static void main(String[] args)
    {
        // All the work happens in the constructor, so creating the object runs the whole
        // simulation.
        new Test2();
    }
}
