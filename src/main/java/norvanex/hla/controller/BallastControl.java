package norvanex.hla.controller;

import norvanex.hla.app.HLAException;
import norvanex.hla.fom.MOPOneAxisControllable;
import norvanex.hla.utility.AbstractHLACommunicator;

/**
 * This is the top of the simple di-hierarchy model for
 * ballast controllers. A single controller is represented by
 * this object and a communication handler.
 */
public class BallastControl extends ControllerDataBean {
    /**
     * models an object controller for winch object.
     */
    public static final Integer TYPE_WINCH = new Integer(1);

    /**
     * models an object controller for a mass ballast object.
     */
    public static final Integer TYPE_MASS_BALLAST = new Integer(2);

    /**
     * models an object controller object for a volume ballast object.
     */
    public static final Integer TYPE_VOLUME_BALLAST = new Integer(3);

    /**
     * String constant used with putProperty/getProperty
     */
    public static final String CONTROLLABLE_TYPE = "oacType";

    /**
     * String constant used with putProperty/getProperty
     */
    public static final String MIN_VALUE = "minValue";

    /**
     * String constant used with putProperty/getProperty
     */
    public static final String MAX_VALUE = "maxValue";

    /**
     * String constant used with putProperty/getProperty
     */
    public static final String MIN_ACCUMULATED_VALUE = "minAccValue";

    /**
     * String constant used with putProperty/getProperty
     */
    public static final String MAX_ACCUMULATED_VALUE = "maxAccValue";


    //****************************************************************************
    //*** Inner classes **********************************************************
    //****************************************************************************

    /**
     * Communications object for the Ballast controller. Controls the
     * interface with the HLA Ambassador.
     */
    public class BallastControlCommunicator extends AbstractHLACommunicator {
        /**
         * discovers the object.
         */
        public void initPhase3() throws HLAException {
            // Steps run in this order: discover, read attributes, classify, store properties, and
            // take ownership last. An unknown type therefore throws before ownership of the value
            // is acquired.
            MOPOneAxisControllable moap = MOPOneAxisControllable.getInstance();

            // Discover object
            objectHandle = helper.getObject(BallastControl.this.getID(), moap.classHandle());

            // Get attributes
            oah_value = helper.getDoubleAttribute(objectHandle, moap.ah_value());
            // Both arrays come from the helper. setValue writes into oah_value[0]. Feedback holds
            // the value at index 0 and the accumulated value at index 1.
            oah_feedback = helper.getDoubleAttribute(objectHandle, moap.ah_feedback());
            // dInfo is read as min, max, min accumulated and max accumulated at indices 0 to 3.
            // iInfo index 1 carries the type code.
            double[] d = helper.getDoubleAttribute(objectHandle, moap.ah_dInfo());
            int[] i = helper.getIntegerAttribute(objectHandle, moap.ah_iInfo());
            Integer type = null;

            switch (i[1]) {
            case 1:
                type = TYPE_WINCH;
                break;
            case 2:
                type = TYPE_MASS_BALLAST;
                break;
            case 3:
                type = TYPE_VOLUME_BALLAST;
                break;
            default:
                // Unchecked, so it passes by callers that only catch HLAException. No GUI property
                // is set for an unknown code.
                throw new IllegalStateException("Unknown OneAxisControllable type " + i[1]);
            }

            // Set GUI properties
            BallastControl.this.putProperty(CONTROLLABLE_TYPE, type);
            BallastControl.this.putProperty(MIN_VALUE, new Double(d[0]));
            BallastControl.this.putProperty(MAX_VALUE, new Double(d[1]));
            BallastControl.this.putProperty(MIN_ACCUMULATED_VALUE, new Double(d[2]));
            BallastControl.this.putProperty(MAX_ACCUMULATED_VALUE, new Double(d[3]));

            // Only value is owned. Feedback and the info attributes are only read.
            helper.acquireAttributeOwnership(objectHandle, moap.ah_value(), 3);
        }

        /**
         * Sends the updated value to the HLA object.
         */
        public void update(int stepCounter, double time, double dt) throws HLAException {
            // The value is flagged and sent before listeners hear of the new time, so they are
            // notified after the value has gone out.
            helper.attributeUpdated(objectHandle, MOPOneAxisControllable.getInstance().ah_value());
            helper.sendObjectUpdates(objectHandle);

            // Update control listeners with the new time
            BallastControl.this.fireTimeChange(time);
        }
    }


    /** The communicator interfacing with HLA */
    private BallastControlCommunicator communicator = new BallastControlCommunicator();

    /** HLA attribute values. */
    private double[] oah_value;

    /** HLA attribute values. */
    private double[] oah_feedback;


    //////////////////////////////////////////////
    // Other methods                            //
    //////////////////////////////////////////////

    /**
     * Creates the controller
     *
     * @param id The HLA ID of the ballast object
     */
    public BallastControl(String id) {
        super(id);
    }

    //////////////////////////////////////////////////////
    // Abstract methods from ControllerDataBean         //
    //////////////////////////////////////////////////////

    /**
     * Returns the communicator object for the two-step
     * configuration phase.
     *
     * @return the communicator object.
     */
    public AbstractHLACommunicator getHLACommunicator() {
        return communicator;
    }

    /**
     * Sets the value of the OAC.
     *
     * @param value the value to set
     */
    public void setValue(double value) {
        // oah_value is null until initPhase3 or setTestValues has run, so calling this earlier
        // throws NullPointerException.
        oah_value[0] = value;
    }

    /**
     * Returns the value feedback of the OAC.
     *
     * @return the value feedback of the OAC.
     */
    public double getValueFeedback() {
        return oah_feedback[0];
    }

    /**
     * Returns the accumulated value feedback of the OAC.
     *
     * @return the accumulated value feedback of the OAC.
     */
    public double getAccumulatedValueFeedback() {
        return oah_feedback[1];
    }

    /**
     * Returns the minimum possible value of the OAC.
     *
     * @return the minimum possible value of the OAC.
     */
    public double getMinimumValue() {
        // The property holds a Double. The cast fails with ClassCastException if anything else is
        // stored under this key.
        return ((Double) getProperty(MIN_VALUE)).doubleValue();
    }

    /**
     * Returns the maximum possible value of the OAC.
     *
     * @return the maximum possible value of the OAC.
     */
    public double getMaximumValue() {
        return ((Double) getProperty(MAX_VALUE)).doubleValue();
    }

    /**
     * Returns the minimum possible accumulated value of the OAC.
     *
     * @return the minimum possible accumulated value of the OAC.
     */
    public double getMinimumAccumulatedValue() {
        return ((Double) getProperty(MIN_ACCUMULATED_VALUE)).doubleValue();
    }

    /**
     * Returns the maximum possible accumulated value of the OAC.
     *
     * @return the maximum possible accumulated value of the OAC.
     */
    public double getMaximumAccumulatedValue() {
        return ((Double) getProperty(MAX_ACCUMULATED_VALUE)).doubleValue();
    }

    /**
     * Returns the ballast controller type as an Integer value. The
     * value is one of <code>TYPE_WINCH</code>,
     * <code>TYPE_MASS_BALLAST</code>, or
     * <code>TYPE_VOLUME_BALLAST</code> constants. The result is
     * undefined for illegal values.
     *
     * @return the ballast controller type as an Integer value.
     * @see #getTypeString
     */
    public Integer getType() {
        return (Integer) getProperty(CONTROLLABLE_TYPE);
    }

    /**
     * Returns a string describing the ballast controller type or
     * <code>"INTERNAL ERROR"</code> for illegal controller type
     * values.
     *
     * @return a string describing the ballast controller type.
     * @see #getType
     */
    public String getTypeString() {
        String s;

        // Switches on the same codes 1 to 3 that initPhase3 maps to the TYPE constants.
        switch (((Integer) getProperty(CONTROLLABLE_TYPE)).intValue()) {
        case 1:
            s = "WINCH";
            break;
        case 2:
            s = "MASS BALLAST";
            break;
        case 3:
            s = "VOLUME BALLAST";
            break;
        default:
            s = "INTERNAL ERROR";
        }

        return s;
    }

    //////////////////////////////////////////////////////
    // Test methods                                     //
    //////////////////////////////////////////////////////

    /** Used to debug the GUI. */
    public void setTestValues() {
        // Sizes match what the accessors read: one value, and two feedback entries for value and
        // accumulated value.
        this.oah_value = new double[1];
        this.oah_feedback = new double[2];

        oah_feedback[0] = 0.0;
        oah_feedback[1] = 200.0;
        putProperty(CONTROLLABLE_TYPE, TYPE_MASS_BALLAST);
        putProperty(MIN_VALUE, new Double(-50.0));
        putProperty(MAX_VALUE, new Double(50.0));
        putProperty(MIN_ACCUMULATED_VALUE, new Double(0));
        putProperty(MAX_ACCUMULATED_VALUE, new Double(1000.0));
    }
}
