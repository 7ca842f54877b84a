package norvanex.hla.controller;

/**
 * <p/>
 * Local synch monitor for HLA controlled body.
 */
public class ConfigMonitor {

    private boolean isConfiguring = false;

    /**
     * @return Returns the configuring.
     */
    public synchronized boolean isConfiguring() {
        return isConfiguring;
    }

    /**
     * @param isConfiguring The isConfiguring to set.
     */
    public synchronized void setConfiguring(boolean isConfiguring) {
        // notifyAll must run while holding this object's lock, which the synchronized setter
        // gives. Every thread waiting on this object is woken on any change.
        this.isConfiguring = isConfiguring;
        super.notifyAll();
    }

}
