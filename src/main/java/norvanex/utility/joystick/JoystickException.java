/*
 * Checked exception that the joystick wrapper raises when a native library call fails.
 */
package norvanex.utility.joystick;

class JoystickException extends Exception {

    public JoystickException() {
        super();
    }


    public JoystickException(String s) {
        super(s);
    }
}
