/*
 * Runs one HLA federate through a fixed script on the shared HLAAmbassador: join, look up handles
 * and publish or subscribe, register and seed objects, look up the other federates' objects, then
 * step time until a manager object asks to stop, and finally resign. The last character of the
 * federate name picks the role. Names ending in 1 or 2 own a body and an external force and swap
 * position ownership with each other, while a name ending in 3 only watches both bodies. Each
 * phase leaves its outcome in istat through check, and the constructor starts the next phase only
 * while istat is non-negative. Three named synchronization points mark the end of the setup
 * phases, in order.
 */
package norvanex.hla.test;

import norvanex.hla.HLAAmbassador;

public class Test3 {

    /**
     * Single instance from getInstance; every RTI call in this class goes through it.
     */
    private HLAAmbassador ambassador = HLAAmbassador.getInstance();
    private int nstep;
    /**
     * Status of the last checked call. check sets it to -1 on any failure and only a later
     * assignment changes it, so phases and the constructor test it to decide whether to go on.
     */
    private int istat;

    private int ch_body, ch_extFor,  ch_manager;
    private int hPos, hVel,  hForce, hAccelerate, hStop;
    private String federateName;
    private int myBodyHandle, myExtForHandle,
            javaBodyHandle, javaBodyHandle1, javaBodyHandle2, javaManagerHandle;
    /**
     * Manager values are read in importObjects and re-read each step only when flagged as updated;
     * the run loop ends once managerStop[0] equals 1.
     */
    private double managerAccelerate [];
    private int managerStop[];
    /**
     * myBody... and myExtFor... belong to this federate's own objects; javaBody... holds the other
     * body for roles 1 and 2, javaBody...1 and ...2 hold both bodies for role 3.
     */
    private double[] myBodyPos, myBodyVel, javaBodyPos, javaBodyVel, javaBodyPos1, javaBodyVel1, javaBodyPos2, javaBodyVel2, myExtForForce, myExtForPoint;

    public Test3(String federateName) {
        this.federateName = federateName;
        join();
        // A failed join skips every later phase and also the resign call.
        if (istat < 0) return;
        registerObjects();
        if (istat >= 0) initializeObjects();
        if (istat >= 0) importObjects();
        if (istat >= 0) runTimeSimulation();
        //resign
        ambassador.resignFederate();
    }

    protected void join() {
        // Joins the federation "test2" under the name given on the command line.
        istat = ambassador.joinFederation("hla-host.example", 0, "test2", federateName, 1.0);
        check(istat, "joinFederation");
        if (istat < 0) return;
    }

    /**
     * Each lookup prints progress and returns at the first negative handle, leaving the later
     * handles at 0.
     */
    protected void registerObjects() {

        System.out.println("MOP.Body..");
        ch_body = ambassador.getClassHandle("MOP.Body");
        check(ch_body, "classHandle 1");
        if (ch_body < 0) return;
        System.out.println("done");

        System.out.println("position..");
        hPos = ambassador.getClassAttributeHandle(ch_body, "position");
        check(hPos, "getClassAttributeHandle");
        if (hPos < 0) return;
        System.out.println("done");

        System.out.println("velocity..");
        hVel = ambassador.getClassAttributeHandle(ch_body, "velocity");
        check(hVel, "getClassAttributeHandle");
        if (hVel < 0) return;
        System.out.println("done");

        System.out.println("MOP.ExternalForce..");
        ch_extFor = ambassador.getClassHandle("MOP.ExternalForce");
        check(ch_extFor, "classHandle 2");
        if (ch_extFor < 0) return;
        System.out.println("done");

        System.out.println("force..");
        hForce = ambassador.getClassAttributeHandle(ch_extFor, "force");
        check(hForce, "getClassAttributeHandle");
        if (hForce < 0) return;
        System.out.println("done");

        System.out.println("MOP.SimManager..");
        ch_manager = ambassador.getClassHandle("MOP.SimManager");
        check(ch_manager, "classHandle 3");
        if (ch_manager < 0) return;
        System.out.println("done");

        System.out.println("accelerate..");
        // The attribute named RTInfo is kept in hAccelerate and is the accelerate factor printed
        // in the run loop.
        hAccelerate = ambassador.getClassAttributeHandle(ch_manager, "RTInfo");
        check(hAccelerate, "getClassAttributeHandle");
        if (hAccelerate < 0) return;
        System.out.println("done");

        System.out.println("stop..");
        hStop = ambassador.getClassAttributeHandle(ch_manager, "stopRequested");
        check(hStop, "getClassAttributeHandle");
        if (hStop < 0) return;
        System.out.println("done");

        // publish classes

        if (!federateName.endsWith("3")) {

            // Every federate except one whose name ends in 3 publishes body position and velocity
            // and the external force; the second array gives one code per handle, in the same
            // order.
            istat = ambassador.publishClassAttributes(ch_body,
                    new int[]{hPos, hVel},
                    new int[]{3, 3});
            check(istat, "publishClassAttributes 1");
            if (istat < 0) return;
            istat = ambassador.publishClassAttributes(ch_extFor,
                    new int[]{hForce},
                    new int[]{3});
            check(istat, "publishClassAttributes 2");
            if (istat < 0) return;
        }

        // All roles subscribe to the manager. The codes pair with the getters used later: 3 for
        // the accelerate factor read as doubles, 1 for the stop flag read as integers.
        istat = ambassador.subscribeClassAttributes(ch_manager,
                new int[]{hAccelerate, hStop},
                new int[]{3, 1});
        check(istat, "subscribeClassAttributes");
        if (istat < 0) return;

        // This Body subscription is what importObjects reads the other bodies through.
        istat = ambassador.subscribeClassAttributes(ch_body,
                new int[]{hPos, hVel},
                new int[]{3, 3});
        check(istat, "subscribeClassAttributes");
        if (istat < 0) return;

        //register objects
        if (federateName.endsWith("1")) {

            // Roles 1 and 2 register under the names that importObjects later looks up: java_body1
            // for role 1 and java_body2 for role 2.
            myBodyHandle = ambassador.registerObject("java_body1", ch_body);
            check(myBodyHandle, "registerObject java_body1");
            if (myBodyHandle < 0) return;
            myExtForHandle = ambassador.registerObject("java_extFor1", ch_extFor);
            check(myExtForHandle, "registerObject java_extFor1");
            if (myExtForHandle < 0) return;

        } else if (federateName.endsWith("2")) {

            myBodyHandle = ambassador.registerObject("java_body2", ch_body);
            check(myBodyHandle, "registerObject2");
            if (myBodyHandle < 0) return;
            myExtForHandle = ambassador.registerObject("java_extFor2", ch_extFor);
            check(myExtForHandle, "registerObject2");
            if (myExtForHandle < 0) return;

        }

        //initialize attributes

        if (!federateName.endsWith("3")) {

            // Initial values are set for position, velocity and force. initializeObjects then
            // writes indices 0 to 5 of the position and velocity arrays.
            istat = ambassador.initializeObjectAttributes(myBodyHandle,
                    new int[]{hPos, hVel},
                    new int[]{6, 6});
            check(istat, "initializeObjectAttributes 1");
            if (istat < 0) return;
            istat = ambassador.initializeObjectAttributes(myExtForHandle,
                    new int[]{hForce},
                    new int[]{6});
            check(istat, "initializeObjectAttributes 2");
            if (istat < 0) return;
        }


        //achieve synch point
        System.out.println("sync point 1...");
        // First synchronization point, reached by role 3 too, though it registers nothing.
        istat = ambassador.synchronizationPointAchieved("Object_Registration_Completed");
        check(istat, "synchronizationPointAchieved");
        if (istat < 0) return;
        System.out.println("done");
    }

    protected void initializeObjects() {

        // Only roles 1 and 2 have objects to seed; any other role goes straight to the second
        // synchronization point.
        if (federateName.endsWith("1") || federateName.endsWith("2")) {
            // get object's attributes for update
            System.out.println("Getting attribute hPos");
            // Pattern used for every write: fetch the attribute array, write into it, mark it with
            // attributeUpdated, then call sendObjectUpdates for the object. The run loop repeats
            // this with a timestamp.
            myBodyPos = ambassador.getDoubleAttribute(myBodyHandle, hPos);
            check(myBodyPos, "getDoubleAttribute 1");
            if (myBodyPos == null) return;
            System.out.println("done");
            System.out.println("Getting attribute hVel");
            myBodyVel = ambassador.getDoubleAttribute(myBodyHandle, hVel);
            check(myBodyVel, "getDoubleAttribute 2");
            if (myBodyVel == null) return;
            System.out.println("done");

            // The body starts at rest, with all six position and velocity entries at zero.
            for (int i = 0; i < 6; i++) {
                myBodyPos[i] = 0.0;
                myBodyVel[i] = 0.0;
            }

            //update values
            System.out.println("Updating attribute hPos..");
            istat = ambassador.attributeUpdated(myBodyHandle, hPos);
            check(istat, "attributeUpdated");
            if (istat < 0) return;
            System.out.println("done");
            System.out.println("Updating attribute hVel..");
            istat = ambassador.attributeUpdated(myBodyHandle, hVel);
            check(istat, "attributeUpdated");
            if (istat < 0) return;
            System.out.println("done");

           
            
            //send values to rti
            System.out.println("Send Object Updates..");
            istat = ambassador.sendObjectUpdates(myBodyHandle);
            check(istat, "sendObjectUpdates");
            if (istat < 0) return;
            System.out.println("done");

          
            
            System.out.println("Working on force");
            // get object's attributes for update
            myExtForForce = ambassador.getDoubleAttribute(myExtForHandle, hForce);
            check(myExtForForce, "getDoubleAttribute 3");
            if (myExtForForce == null) return;

            // update values
            for (int i = 0; i < 3; i++) {
                // Only the first three force entries are set, each to 1.
                myExtForForce[i] = 1;
            }
            istat = ambassador.attributeUpdated(myExtForHandle, hForce);
            check(istat, "attributeUpdated");
            if (istat < 0) return;


            istat = ambassador.sendObjectUpdates(myExtForHandle);
            check(istat, "sendObjectUpdates");
            if (istat < 0) return;


           
            System.out.println("done");

            //divestiture ownership
            System.out.println("divestiture ownership...");
            // Gives up ownership of this federate's own position so that the other role-1/2
            // federate can acquire it in importObjects.
            istat = ambassador.divestAttributeOwnership(myBodyHandle, hPos, 2);
            check(istat, "divestAttributeOwnerShip");
            if (istat < 0) return;
            System.out.println("done");
            System.out.print("Do I own my pos attribute after divesting it..  ");
            // inquireAttributeOwned returning 1 means the attribute is still owned.
            if (ambassador.inquireAttributeOwned(myBodyHandle, hPos) == 1)
                System.out.println("YES");
            else System.out.println("NO");
            System.out.println("done");

         
        }
        System.out.println("sync point 2...");
        // Second synchronization point, reached by every role after seeding.
        istat = ambassador.synchronizationPointAchieved("Object_Initialization_Completed");
        check(istat, "synchronizationPointAchieved");
        if (istat < 0) return;
        System.out.println("done");

    }

    protected void importObjects() {
        // Roles 1 and 2 look up each other's body by its registered name; any other name looks up
        // both bodies.
        if (federateName.endsWith("1")) {
            javaBodyHandle = ambassador.getObject("java_body2", ch_body);
        } else if (federateName.endsWith("2")) {
            javaBodyHandle = ambassador.getObject("java_body1", ch_body);
        } else {
            //only import body1-pos and body2-pos
            javaBodyHandle1 = ambassador.getObject("java_body1", ch_body);
            javaBodyHandle2 = ambassador.getObject("java_body2", ch_body);
        }
        // Every role looks up the manager object registered as simManager.
        javaManagerHandle = ambassador.getObject("simManager", ch_manager);

        System.out.println("java body handle1 og 2 '" + javaBodyHandle1 + "' '" + javaBodyHandle2 + "'");
        // check sets istat to -1 for a negative handle, so each istat test stops at the first bad
        // lookup. Handles a role did not look up stay 0 and pass.
        check(javaBodyHandle, "getObject1");
        if (istat < 0) return;
        check(javaBodyHandle1, "getObject2");
        if (istat < 0) return;
        check(javaBodyHandle2, "getObject3");
        if (istat < 0) return;
        check(javaManagerHandle, "getObject4");
        if (istat < 0) return;

        // get initial values of other federates
        if (federateName.endsWith("1") || federateName.endsWith("2")) {
            javaBodyPos = ambassador.getDoubleAttribute(javaBodyHandle, hPos);
            check(javaBodyPos, "getDoubleAttribute 5");
            if (javaBodyPos == null) return;
            javaBodyVel = ambassador.getDoubleAttribute(javaBodyHandle, hVel);
            check(javaBodyVel, "getDoubleAttribute 6");
            if (javaBodyVel == null) return;
        } else if (federateName.endsWith("3")) {
            System.out.println("requesting attribute value: "+javaBodyHandle1+"    "+hPos);
            javaBodyPos1 = ambassador.getDoubleAttribute(javaBodyHandle1, hPos);
            check(javaBodyPos1, "getDoubleAttribute 7");
            if (javaBodyPos1 == null) return;
            javaBodyVel1 = ambassador.getDoubleAttribute(javaBodyHandle1, hVel);
            check(javaBodyVel1, "getDoubleAttribute 8");
            if (javaBodyVel1 == null) return;
            javaBodyPos2 = ambassador.getDoubleAttribute(javaBodyHandle2, hPos);
            check(javaBodyPos2, "getDoubleAttribute 9");
            if (javaBodyPos2 == null) return;
            javaBodyVel2 = ambassador.getDoubleAttribute(javaBodyHandle2, hVel);
            check(javaBodyVel2, "getDoubleAttribute 10");
            if (javaBodyVel2 == null) return;
        }

        // runTimeSimulation indexes both of these arrays from its first step.
        managerAccelerate = ambassador.getDoubleAttribute(javaManagerHandle, hAccelerate);
        managerStop       = ambassador.getIntegerAttribute(javaManagerHandle, hStop);

        // aquire ownership of class attributes
        if ((federateName.endsWith("1") || (federateName.endsWith("2")))) {
            System.out.println("acquire attribute hPos..");
            // Takes ownership of the other body's position, which that federate divested in
            // initializeObjects. From then on the run loop writes and sends that position.
            istat = ambassador.acquireAttributeOwnership(javaBodyHandle, hPos, 3);
            check(javaBodyVel, "acquireAttributeOwnership");
            if (javaBodyVel == null) return;
            System.out.println("done");

            System.out.println("Do I own the others hPos attribute?!?");
            if (ambassador.inquireAttributeOwned(javaBodyHandle, hPos) == 1)
                System.out.println("YES");
            else System.out.println("NO");
            System.out.println("done");
        }


        //achieve synch point
        System.out.println("sync point 3...");
        // Third synchronization point; after it the timed loop starts.
        istat = ambassador.synchronizationPointAchieved("Object_Discovery_Completed");
        check(istat, "synchronizationPointAchieved");
        if (istat < 0) return;
        System.out.println("done");
    }

    protected void runTimeSimulation() {

        // step counts from 1 and doubles as the timestamp for every update and for the
        // time-advance request.
        int step = 1;
        long tt1 = System.currentTimeMillis();
        // RUN TIME SIMULATION
        while (managerStop[0] != 1) {

            //print some values
            if (federateName.endsWith("1")) {
                System.out.println(step + " java2-body velocity" + javaBodyVel[0] + " - " + javaBodyVel[1] + " - " + javaBodyVel[2]);
            } else if (federateName.endsWith("2")) {
                System.out.println(step + " java1-body velocity" + javaBodyVel[0] + " - " + javaBodyVel[1] + " - " + javaBodyVel[2]);
            } else {
                System.out.println( step+" java1-body-pos"+javaBodyPos1[0]+" - "+javaBodyPos1[1]+" - "+javaBodyPos1[2]);
                System.out.println( step+" java2-body-pos"+javaBodyPos2[0]+" - "+javaBodyPos2[1]+" - "+javaBodyPos2[2]);
            }
            System.out.println("\nAccelerate factor: " + managerAccelerate[0] + "\n");

            //update values
            if (federateName.endsWith("1") || federateName.endsWith("2")) {
                // Roles 1 and 2 write the other body's position in opposite directions. At step 3,
                // role 1 writes (-30, -60, -90) and role 2 writes (30, 60, 90).
                if (federateName.endsWith("1")) {
                    javaBodyPos[0] = -10.0 * step;
                    javaBodyPos[1] = -20.0 * step;
                    javaBodyPos[2] = -30.0 * step;
                } else {
                    javaBodyPos[0] = 10.0 * step;
                    javaBodyPos[1] = 20.0 * step;
                    javaBodyPos[2] = 30.0 * step;
                }
                // Both roles set their own velocity the same way, for example (-30, -30, -30) at
                // step 3.
                myBodyVel[0] = -10.0 * step;
                myBodyVel[1] = -10.0 * step;
                myBodyVel[2] = -10.0 * step;

                // akcnowlege update and timestamp
                istat = ambassador.attributeUpdated(javaBodyHandle, hPos);
                check(istat, "attributeUpdated");
                if (istat < 0) return;
                // The position goes out on the other body's handle, stamped with the step as time.
                istat = ambassador.sendObjectUpdates(javaBodyHandle, 1. * (double) step);
                check(istat, "sendObjectUpdates");
                if (istat < 0) return;

                // akcnowlege update and timestamp
                istat = ambassador.attributeUpdated(myBodyHandle, hVel);
                check(istat, "attributeUpdated");
                if (istat < 0) return;
                istat = ambassador.sendObjectUpdates(myBodyHandle, 1. * (double) step);
                check(istat, "sendObjectUpdates");
                if (istat < 0) return;

                // akcnowlege update and timestamp
                myExtForForce[0] = 1. + 1. * (double) step;
                istat = ambassador.attributeUpdated(myExtForHandle, hForce);
                check(istat, "attributeUpdated");
                if (istat < 0) return;
                istat = ambassador.sendObjectUpdates(myExtForHandle, 1. * (double) step);
                check(istat, "sendObjectUpdates");
                if (istat < 0) return;

            }

            System.out.println("FLAG: " + ambassador.isAttributeUpdated(javaManagerHandle, hAccelerate));

            // update manager values
            if (ambassador.isAttributeUpdated(javaManagerHandle, hAccelerate) == 1)
                managerAccelerate = ambassador.getDoubleAttribute(javaManagerHandle, hAccelerate);
            // When nothing is flagged, the previous arrays stay in use. The loop exits at its next
            // test once a fetched stop value has 1 in entry 0.
            if (ambassador.isAttributeUpdated(javaManagerHandle, hStop) == 1)
                managerStop = ambassador.getIntegerAttribute(javaManagerHandle, hStop);

            //requestTimeAdvacne
            ambassador.requestTimeAdvance(1. * (double) step);
            // The requested advance is to the time of the step just sent; step then moves on by 1.
            step++;
        }

        long tt2 = System.currentTimeMillis();
        // The first value printed is the wall-clock seconds spent in the loop.
        System.out.println("Time simulation completed -  " + ((tt2 - tt1) / 1000.0) + "  -  " + ((double) (tt2 - tt1) / (double) (nstep - 1)));


    }

    /**
     * Prints the ambassador's error messages for a negative code and, like the Object overload,
     * sets istat to -1.
     */
    protected void check(int code, String where) {
        // A non-negative code counts as success and leaves istat untouched.
        if (code >= 0) return;
        System.out.println("ERROR in " + where);
        System.out.println(ambassador.getErrorMessage());
        System.out.println(ambassador.getDetailedErrorMessage());
        istat = -1;
    }

    /**
     * Treats null as the failure and is used for the attribute arrays returned by the getters.
     */
    protected void check(Object value, String where) {
        if (value != null) return;
        System.out.println("ERROR in " + where);
        System.out.println(ambassador.getErrorMessage());
        System.out.println(ambassador.getDetailedErrorMessage());
        istat = -1;
    }




    /**
     * Takes the federate name as its single argument; the name's last character picks the role.
     */
    public static void main(String argv[]) {
        // SYNTAX: java norvanex.hla.test.Test3 <federateName>
        if (argv.length < 1) {
            System.out.println("Sysntax -> java Test3 <federateName>");
            return;
        }
        new Test3(argv[0]);
    }
}
