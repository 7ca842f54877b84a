/*
 * Three calls: init with a time step, a blade count and configuration text; step with Measurements
 * and a Feedback; and finish.
 */
package no.norvanex.wind.control;

/**
 * A turbine controller loaded by ControlHelper by its class name.
 */
public interface IController {

    void init(double dt, int nblades, String config);

    void step(Measurements measurements, Feedback feedback);

    void finish();
}
