/*
 * Plain public fields with no logic. The last step's logical time is startTimeLogical + nstep*dt;
 * for example, 0 + 100*50 gives 5000 ms.
 */
package norvanex.hla.log;

/**
 * Meta data of a log file, as filled in by LogFileReader.getLogFileMeta().
 */
public class LogFileMeta {
	/** file format version */
	public long version;
	/** creation and close dates in ms */
	public long startTime;
	public long endTime;
	/** number of time steps after the initial record */
	public long nstep;
	/** time between two steps in ms */
	public long dt;
	/** logical time of the initial record in ms */
	public long startTimeLogical;
	public String federationName;
	public String sessionName;
	public String logHostName;
	public String logUserName;
	public String logFileName;
}
