/*
 * Holds one raw input value for a named degree of freedom and returns it with a deadzone and a
 * sign applied. The six constants give each axis its index, surge through yaw, 0 to 5. A separate
 * commanded value and a button array are stored alongside it and returned unchanged.
 */
package norvanex.hla.rigid;

public class CommandSignal {
    public static final int SURGE = 0;
    public static final int SWAY  = 1;
    public static final int HEAVE = 2;
    public static final int ROLL  = 3;
    public static final int PITCH = 4;
    public static final int YAW   = 5;

    public static final int [] IDOF = {
            SURGE,
            SWAY,
            HEAVE,
            ROLL,
            PITCH,
            YAW
    };

    protected double data;
    protected String name;
    protected int idof;
    protected double direction = 1.0;
    protected double command = 0.0;
    protected double deadzone = 0.0;
    protected int [] buttons;

    public CommandSignal(String name, int idof) {
        this.name = name;
        this.idof = idof;
    }

    public void set(double data) {
        this.data = data;
    }

    public void flipDirection(boolean status) {
        // Each call with true negates direction, so two such calls restore it; false leaves it as
        // it is.
        if (status) {
            direction *= -1.0;
        }
    }

    public double getData() {
        // The deadzone is tested on the raw data before the sign flip. With deadzone 0.2, data
        // -0.2 reads as 0. With data -0.5 and direction -1, it reads as 0.5.
        if (Math.abs(data) > deadzone) {
            return direction*data;
        }
        else {
            return 0.0;
        }
    }

    public int getIdof() {
        return idof;
    }

    public String getName() {
        return name;
    }

    public void setDeadzone(double dz) {
        this.deadzone = dz;
    }

    public void setCommandedData(double data) {
        this.command = data;
    }

    public double getCommandedData() {
        return command;
    }

    public int[] getButtons(){
        return buttons;
    }

    public void setButtons(int[] b) {
        buttons = b;
    }

    public double getDirection() {
        return direction;
    }
}
