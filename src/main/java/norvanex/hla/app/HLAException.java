/*
 * Checked exception raised by the helpers when an ambassador call reports failure, and passed on
 * through the app phases.
 */
package norvanex.hla.app;

public class HLAException extends Exception{
    public HLAException() {
    }

    public HLAException(String s) {
        super(s);
    }

    public HLAException(Throwable throwable) {
        super(throwable);
    }

    public HLAException(String s, Throwable throwable) {
        super(s, throwable);
    }

}
