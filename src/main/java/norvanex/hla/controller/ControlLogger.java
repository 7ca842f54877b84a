/*
 * Writes timestamped control events to a single appended log file through a lazily created shared
 * instance. The first getInstance(String) opens the file and writes a banner. Later calls ignore
 * the name and return the same logger, and getInstance() returns null until then. Each event line
 * carries the wall-clock date and the Controller's HLA time, or 0.0 when no Controller exists.
 */
package norvanex.hla.controller;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

public class ControlLogger {
    private static ControlLogger logger;
    private BufferedWriter writer;
    private boolean append = true;

    private ControlLogger(String logFileName) throws IOException {
        writer = new BufferedWriter(new FileWriter(logFileName, append));
        initLogger();
    }

    public static ControlLogger getInstance(String logFileName) throws IOException {
        if(logger==null)
            logger = new ControlLogger(logFileName);
        return logger;
    }

    public static ControlLogger getInstance() {
        return logger;
    }

    public synchronized void logEvent(String logEvent) throws IOException {
	Controller con = Controller.getInstance();
	// Using 0.0 when there is no Controller lets events be logged before the Controller singleton
	// exists.
	double time = con != null ? con.getHLATime() : 0.0;
        writer.write(new Date().toString() + " - " + time + " -> " + logEvent + "\n");
        // Flushing after every event puts each line in the file at once; the banner written by
        // initLogger reaches the file with the first flush.
        writer.flush();
    }

    private void initLogger() throws IOException {
        writer.write("\n########################################################\n"+
                     "#                                                      #\n"+
                     "# Logger initialized " + new Date().toString() + "#\n"+
                     "#                                                      #\n"+
                     "########################################################\n\n");
    }

    /**
     * The writer is closed only here, when the garbage collector finalizes the logger.
     */
    protected void finalize() throws IOException {
        writer.close();    }
}
