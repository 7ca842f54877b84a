/*
 * Drives one tensioner that is published as a one-axis controllable object. The inner communicator
 * finds the object by this controller's ID and reads its value and feedback arrays. It copies the
 * tension and stroke limits into properties and then acquires ownership of the value attribute.
 * After that, setValue writes the command into the value array, and each update cycle marks and
 * sends that attribute and fires a time change. setTestValues fills the same arrays and properties
 * without a federation, so the getters also work in tests.
 */
package norvanex.hla.controller;

import norvanex.hla.app.HLAException;
import norvanex.hla.fom.MOPOneAxisControllable;
import norvanex.hla.utility.AbstractHLACommunicator;

/**
 * Controls a tensioner through its OneAxisControllable object.
 */
@SuppressWarnings("CallToThreadDumpStack")
public class TensionerControl extends ControllerDataBean {

    public static final Integer TYPE_TENSIONER = new Integer(4);
    public static final String CONTROLLABLE_TYPE = "oacType";	// Integer
    public static final String MIN_TENSION = "minTens";	// Double
    public static final String MAX_TENSION = "maxTens";	// Double
    public static final String MIN_STROKE = "minStroke";	// Double
    public static final String MAX_STROKE = "maxStroke";	// Double
    private TensionerControlCommunicator communicator = new TensionerControlCommunicator();
    /**
     * Filled by initPhase3 or setTestValues; before either runs, setValue throws a
     * NullPointerException.
     */
    private double[] oah_value;
    /**
     * Element 0 is tension and element 1 is stroke length, as the getters read them.
     */
    private double[] oah_feedback;

    public TensionerControl(String controllableID) {
        super(controllableID);
    }

    @Override
    public AbstractHLACommunicator getHLACommunicator() {
        return communicator;
    }

    public void setValue(double value) {
        oah_value[0] = value;     // Commanded value of this axis.
    }

    public double getTension() {
        return oah_feedback[0];
    }

    public double getStrokeLength() {
        return oah_feedback[1];
    }

    public double getMinimumTension() {
        // Expects a Double under this key, as put by initPhase3 or setTestValues.
        return ((Double) getProperty(MIN_TENSION)).doubleValue();
    }

    public double getMaximumTension() {
        return ((Double) getProperty(MAX_TENSION)).doubleValue();
    }

    public double getMinimumStrokeLength() {
        return ((Double) getProperty(MIN_STROKE)).doubleValue();
    }

    public double getMaximumStrokeLength() {
        return ((Double) getProperty(MAX_STROKE)).doubleValue();
    }

    /* FOR TEST-PURPOSES ONLY. *****************************************/

    public void setTestValues() {
        oah_value = new double[1];
        oah_feedback = new double[2];
        oah_feedback[0] = 0;  // Tension.
        oah_feedback[1] = 1;  // Stroke length.

        // configuration:
        putProperty(CONTROLLABLE_TYPE, TYPE_TENSIONER);
        putProperty(MIN_TENSION, new Double(-5000000));
        putProperty(MAX_TENSION, new Double(5000000));
        putProperty(MIN_STROKE, new Double(0));
        putProperty(MAX_STROKE, new Double(10));
    }

    public class TensionerControlCommunicator extends AbstractHLACommunicator {

        @Override
        public void initPhase3() throws HLAException {
            // get the controllable's object handle
            MOPOneAxisControllable factory = MOPOneAxisControllable.getInstance();
            objectHandle = helper.getObject(getID(), factory.classHandle());
            // get the value and feedback information
            oah_value = helper.getDoubleAttribute(objectHandle, factory.ah_value());
            oah_feedback = helper.getDoubleAttribute(objectHandle, factory.ah_feedback());
            // set the property values
            double[] dInfo = helper.getDoubleAttribute(objectHandle, factory.ah_dInfo());
            int[] iInfo = helper.getIntegerAttribute(objectHandle, factory.ah_iInfo());
            Integer oacType = null;
            // The second integer info entry selects the kind of controllable. Only 4, the value of
            // TYPE_TENSIONER, is accepted; any other value throws before ownership is requested.
            switch (iInfo[1]) {    // make sure it's a tensioner.
                case ((int) 4): {
                    oacType = TYPE_TENSIONER;
                    putProperty(CONTROLLABLE_TYPE, oacType);
                    // dInfo entries 0 to 3 map in order to minimum tension, maximum tension,
                    // minimum stroke and maximum stroke.
                    putProperty(MIN_TENSION, new Double(dInfo[0]));
                    putProperty(MAX_TENSION, new Double(dInfo[1]));
                    putProperty(MIN_STROKE, new Double(dInfo[2]));
                    putProperty(MAX_STROKE, new Double(dInfo[3]));
                    break;
                }
                default:
                    throw new IllegalStateException("Unknown Tensioner " + "OneAxisControllable type " + iInfo[1]);
            }
            // acquire the controlling rights of the 'value' attribute.
            helper.acquireAttributeOwnership(objectHandle, factory.ah_value(), 3);
        }

        @Override
        public void update(int simCycle, double lastUpdate, double endSimTime) throws HLAException {
            // Only the value attribute is marked as updated, which is the attribute whose
            // ownership initPhase3 acquired.
            helper.attributeUpdated(objectHandle, MOPOneAxisControllable.getInstance().ah_value());
            helper.sendObjectUpdates(objectHandle);
            // A cycle have passed.
            fireTimeChange(lastUpdate);
        }
    }
}
