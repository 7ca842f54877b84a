/*
 * Connects a step-driven simulation to a controller class loaded by name. init must run first: it
 * sizes Measurements and Feedback for the blade count and creates the controller by reflection.
 * Each step unpacks the flat measurement array, runs the controller and copies its feedback into
 * the flat output array. finish passes through to the controller.
 */
package no.norvanex.wind.control;

public class ControlHelper {
    boolean timeStarted = false;
    private IController ctrl;
    private int nblades;
    private String config;
    private double dt;
    private boolean debug = false;
    
    private Measurements meas;
    private Feedback feed;
    
    public void init(String controller, int nblades,String config)
    {
        this.nblades=nblades;
        this.meas=new Measurements(nblades);
        this.feed=new Feedback(nblades);
        this.config=config;
        try
        {
        // Any failure here, whether an unknown class, a missing no-argument constructor or the
        // type check below, is caught as a Throwable and rethrown wrapped in a RuntimeException.
        Class cls=Class.forName(controller);        
        if (!IController.class.isAssignableFrom(cls))
        {
            throw new IllegalArgumentException("class \"" + controller + "\" needs to be of type " + IController.class.getName());                
        }
        
        this.ctrl=(IController)cls.newInstance();
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            throw new RuntimeException(e);
        }    
    }

    /**
     * 
     * @param t
     * @param measurements [omega,pitch1,...,pitchn,position[],velocity[],acceleration[]]
     * @param outputs [torqueRef, pitchRef1, ..., pitchRefn, omegaGearbox, power]
     */
    public void step(double t, double[] measurements,double[] outputs) {
        try
        {
        if (!timeStarted)
        {
            // The first t above zero is taken as the time step. For example, calls at t=0.0 and
            // then t=0.05 give dt=0.05, and the controller's own init runs only then. Calls before
            // that leave outputs untouched.
            if (t>0.0) {
                // set time 
                this.dt=t;
                timeStarted=true;
                ctrl.init(dt,nblades,config);
            }
        }
        if (timeStarted)
        {
            meas.setMeasurements(measurements);
            ctrl.step(meas,feed);
            // outputs must hold at least nblades+3 values, because the whole feedback array is
            // copied into it.
            feed.getFeedbackValues(outputs);
            if (debug)
            {
                out(meas.getPosition());
                out(meas.getVelocity());
                out(meas.getAcceleration());
                System.out.println("omega=" + meas.getOmega());
                System.out.println(outputs[0]); // torque
                for (int i=1;i<=nblades;i++)
                {
                    System.out.println(outputs[i]);
                }
                System.out.println(outputs[nblades + 1]);
                System.out.println(outputs[nblades + 2]);
            }
        }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw new RuntimeException("Error occured in ControlHelper.step, t=" + t,e);
        }
    }
    
    private void out(double[] m) {
        System.out.print("[ ");
        for (int i=0;i<m.length;i++)
        {
            System.out.print(m[i] + " ");
        }
        System.out.println("]");
    }

    public void finish() {
        ctrl.finish();    
    }
}
