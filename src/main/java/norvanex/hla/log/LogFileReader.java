/*
 * Reads a log file laid out as a header of twelve longs, then a gzip-compressed serialized HashMap
 * of record metadata, then the data records. Every constructor runs readMeta, which reads the
 * header and metadata from a FileInputStream. From the metadata it sizes one buffer for the
 * initial record, which holds all attribute bytes, and one for a time-step record, which holds
 * only attributes that are not static updates. getInitialStream must be called once before getTS.
 * For files of version 20 and later it reopens the file as a RandomAccessFile so any step can be
 * reached by seek; older streaming files are read on in order through a gzip stream.
 */
package norvanex.hla.log;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.zip.GZIPInputStream;

/**
 * A logfile reader. Can read both 'closed' and 'unclosed' (streaming) logfiles.
 * There is two ways to read logfiles, using normal/buffered streams, or using
 * RandomAccessFile. When reading 'closed' logfiles, RandomAccessFile is used. 
 * This allows time steps to be read using seek without having
 * to read interim data. Streaming logfiles, however, must be read sequentially.
 */
public class LogFileReader implements LogFileConstants {

	
	//file/stream managing stuff
	private DataInput in;
	/**
	 * Opened in the constructor and left positioned just after the metadata by readMeta; closed
	 * when a RandomAccessFile replaces it.
	 */
	private FileInputStream fIn;
	private String fileName;	
	
	//info
	private long [] infoArr;
	/**
	 * Deserialized metadata keyed by the LG_* constants, holding the names and the Cls, Attr and
	 * Obj arrays.
	 */
	private HashMap infoMap;
	/**
	 * Set by getInitialStream; it stops a second call to that method and stops getTS from running
	 * before it.
	 */
	private boolean initialized=false;
	private double lookahead;
	/**
	 * Byte sizes computed in readMeta: dataTotal is the initial record and dataTSTotal is one
	 * time-step record.
	 */
	private long dataTotal, dataTSTotal;
	
	//buffers
	private byte[] initData, tsData;
	/**
	 * These wrap the byte buffers so callers get a DataInput that starts at offset 0; the buffers
	 * are refilled in place on each getTS.
	 */
	private DataInputStream initDataStream, tsDataStream;
	/**
	 * Selects "rw" instead of "r" for the RandomAccessFile, and makes getTS seek back to the start
	 * of the step it just read.
	 */
	private boolean readWrite;

	/**
	 * @param baseDir	output directory
	 * @param fedName	federation name
	 * @param sessionName	session name
	 */
	public LogFileReader(File baseDir, String fedName, String sessionName) throws IOException {
		this(baseDir.getCanonicalPath()+
				File.separatorChar+fedName+'_'+sessionName+
				'.'+"ldat");
	}
	
	/**
	 * @param logFileName filename of logfile
	 */
	public LogFileReader(String logFileName) throws IOException {
		fileName = logFileName;
		fIn = new FileInputStream(new File(logFileName));
		readMeta();
		//make buffers according to sizes found in meta data
		initData = new byte[(int)dataTotal]; 
		tsData = new byte[(int)dataTSTotal];
		tsDataStream = new DataInputStream(new ByteArrayInputStream(tsData));
	}
	
	/**
	 * Constructor that opens a reader giving caller the opportunity to 
	 * specify if the random access file used for closed logfiles should
	 * be opened for both reading and writing. This may be usable if the
	 * caller wants read and write access to the logfile. 
	 * 
	 * @param logFileName filename of logfile
	 * @param raRW if true, random file access in read-write mode
	 * @throws IOException
	 */
	public LogFileReader(String logFileName, boolean raRW) throws IOException {
		fileName = logFileName;
		readWrite = raRW;
		fIn = new FileInputStream(new File(logFileName));
		readMeta();
		//make buffers according to sizes found in meta data
		
		initData = new byte[(int)dataTotal]; 
		tsData = new byte[(int)dataTSTotal];
		tsDataStream = new DataInputStream(new ByteArrayInputStream(tsData));
	}
	
	//
	//logfile type/info stuff
	//

	public boolean wasClosed() {
		// LogFileWriter.close stores 4 in this header slot, while an open file carries 3.
		return infoArr[2] == 4L;
	}
	
	/**
	 * Version 20 or higher means the file is read by random access; LogFileWriter writes version
	 * 21.
	 */
	public boolean isStreaming() {
		//logfile is streaming if version <20
		return (infoArr[1] < 20L);
	}
	
	//
	//basic info stuff
	//
	
	/**
	 * Returns the Date at which the logfile was created
	 * @return StartTime of logfile
	 */
	public long getStartTimeMS() {
		return infoArr[3];
	}
	
	
	/**
	 * @return logical start time in ms for versions after 20, otherwise 0
	 */
	public long getStartTimeLogicalMS() {
		// Header index 9 holds the logical start only for versions above 20, so a version 20 file
		// reports 0.
		return infoArr[1] > 20L ? infoArr[9] : 0;
	}
	
	/**
	 * @return Date at which logfile was closed
	 */
	public long getEndTimeMS() {
		return infoArr[4];
	}
	
	/**
	 * @return The number of TS's in the logfile
	 */
	public long getNStep() {
		return infoArr[5];
	}
	
	/**
	 * @return The length of logicalTimeSteps in seconds
	 */
	public double getLookahead() {
		return lookahead;
	}

	/**
	 * Returns 1000 for streaming logfiles.
	 *
	 *	@return the time increase between two TS's in milliseconds
	 */
	public long getTimeStepMS() {
		// Streaming files carry no step length in the header, so one second is assumed; readMeta
		// sets lookahead to 1.0 for the same reason.
		if(isStreaming())
			return 1000;
		else return infoArr[8];
	}	
	
	public RandomAccessFile getFile() {
		if (initialized && readWrite) {
			return (RandomAccessFile)in;
		} else {
			throw new IllegalStateException("Not initialized or not read-write");
		}
	}
	

	/**
	 * Adds half a step before truncating, which maps a logical time in seconds to the nearest
	 * step. For example, with start 0 and lookahead 0.5 s, time 1.3 gives (1.3+0.25)/0.5 = 3.1, so
	 * step 3. Truncation is toward zero, so a quotient between -1 and 0 still yields step 0.
	 */
	public int getTimeStep(double time) throws IOException {
		
		int tStep = (int)(((time - getStartTimeLogicalMS()/1000.0) + (lookahead/2))/lookahead);
		
		if(tStep < 0 || tStep > getNStep())
			throw new IOException("EOF Error. There is no data for the asked time "+time);
		
		return tStep;

	}	
	
	//
	//methods supporting continued reading from old logfiles
	//missing an accessor to the 'record meta data' 
	//
	
	/**
	 * Get classes used to define subsequent record format
	 */
	public LogItems.Cls[] getClasses() {
		return (LogItems.Cls [] )infoMap.get(LG_CLS_INFO);
	}

	/**
	 * Get attributes used to define subsequent record format
	 */
	public LogItems.Attr[] getAttributes() {
		return (LogItems.Attr [])infoMap.get(LG_ATTR_INFO);
	}

	/**
	 * Get obejcts that defines subsequent record format
	 */
	public LogItems.Obj[] getObjects() {
		return (LogItems.Obj [])infoMap.get(LG_OBJ_INFO);
	}
	
	/**
	 * Get the Initial stream for Initial data
	 */
	public DataInput getInitialStream() throws IOException {
		if (initialized) {
			throw new IllegalStateException("Initial stream already read");
		} 
		
		// The gzip stream continues from where readMeta left fIn, which is just after the
		// metadata.
		if (isStreaming()) {
			in = new DataInputStream( new GZIPInputStream(fIn));
			
		} else {
			// The FileInputStream is closed once the file is reopened for random access; the seek
			// then places the pointer at the first data byte, given by header index 7.
			fIn.close();
			String randomAccessMode = "rw";
			if (!readWrite) randomAccessMode = "r"; 
			in = new RandomAccessFile(fileName, randomAccessMode);
			((RandomAccessFile)in).seek(infoArr[7]);
		}
		
		initialized = true;
		return in;
	}
	
	/**
	 * Get the DataInput for the requested TS
	 * 
	 * @param step time step, 0 gives the initial data
	 * @throws IOException
	 */
	public DataInput getTS(int step) throws IOException {
		if (!initialized) {
			throw new IllegalStateException("Initial data not read");
		}
		// Streaming files ignore step and hand back the same sequential stream, so the caller must
		// read steps in order.
		if (isStreaming()) {
			return in;
		}

		if (step == 0) {
			// The initial record is read from disk only on the first request; later requests
			// rewind the cached stream to its start.
			if (initDataStream == null) {
				((RandomAccessFile)in).seek(infoArr[7]); 
				in.readFully(initData);
				initDataStream = new DataInputStream(new ByteArrayInputStream(initData));
			} else {
				initDataStream.reset();
			}
			return initDataStream;
		} else {
			//			skip forward to requested TS
			((RandomAccessFile)in).seek(infoArr[7] + dataTotal+dataTSTotal*(step-1));
			// Steps lie back to back after the initial record, so the seek above targets
			// dataOffset + dataTotal + dataTSTotal*(step-1). For example, offset 200, dataTotal
			// 100, dataTSTotal 40 and step 3 give 380.
			in.readFully(tsData);
			tsDataStream.reset();
			
			// Seeking back leaves the file pointer at the start of this step, so
			// LogFileTransformer can overwrite values in place through getFile.
			if (readWrite) {
				//if readWrite, position channel at beginning of TS need for write.
				((RandomAccessFile)in).seek(infoArr[7] + dataTotal+dataTSTotal*(step-1));
			}
			return tsDataStream;
		}
	}

	/**
	 * Close Logreader. 
	 * 
	 * @throws IOException
	 */
	public void close() throws IOException{
		// in is only assigned by getInitialStream, so close relies on that method having run
		// first.
		if (isStreaming()) {
			((DataInputStream)in).close();
		} else {
			((RandomAccessFile)in).close();
		}
	}

	
	/**
	 * @return A logFileMeta data object
	 */
	public LogFileMeta getLogFileMeta(){
		LogFileMeta lfm = new LogFileMeta();

		lfm.version = infoArr[1];
		lfm.startTime = getStartTimeMS();
		lfm.endTime = getEndTimeMS();
		lfm.nstep = getNStep();
		lfm.dt = getTimeStepMS();
		lfm.startTimeLogical = getStartTimeLogicalMS();
		lfm.federationName = (String)infoMap.get(LG_FEDERATION_NAME);
		lfm.sessionName = (String)infoMap.get(LG_SESSION_NAME);
		
		lfm.logHostName = (String)infoMap.get(LG_HOST_NAME);
		lfm.logUserName = (String)infoMap.get(LG_USER_NAME);
		lfm.logFileName = (String)infoMap.get(LG_FILE_NAME);
		
		//in case host name, username and filename is not set
		if (lfm.logHostName == null) {
			// Missing entries become empty strings, so the returned LogFileMeta never carries null
			// for these three names.
			lfm.logHostName = "";
		}
		if (lfm.logUserName == null) {
			lfm.logUserName = "";
		}
		if (lfm.logFileName == null) {
			lfm.logFileName = "";
		}
		
		return lfm;
	}
	//end basic info stuff
	
	
	
	
	/**
	 * Read meta information
	 *
	 */
	private void readMeta() throws IOException {

		// Reading through the same FileInputStream leaves its position at the start of the data,
		// which the streaming branch of getInitialStream relies on.
		DataInputStream tempIn = new DataInputStream(fIn);
		
		infoArr = new long[12];
		
		for (int i = 0; i < infoArr.length; i++) {
			infoArr[i] = tempIn.readLong();
		}
		
		// Header index 6 gives the byte length of the compressed metadata that follows the header.
		byte[] objectArr = new byte[(int)infoArr[6]];
		
		tempIn.read(objectArr);

		ByteArrayInputStream bis = new ByteArrayInputStream(objectArr);
		
		ObjectInputStream ois = new ObjectInputStream(
				new GZIPInputStream(bis));
		
		try {
			// Deserializing Cls objects runs Cls.readResolve, which fills in the XY position
			// fields of their attributes from FOMInfo.
			infoMap = (HashMap)ois.readObject();
		} catch (ClassNotFoundException ignore) {
			//ignore
		}
	
		// Calculate sizes of the initial data and of the per-TS data.
		LogItems.Obj[] objs = (LogItems.Obj[])infoMap.get(LG_OBJ_INFO);
		// nelems runs parallel to each object's attribute array and holds byte counts. Every
		// attribute adds to the initial record, and non-static ones also add to each step record.
		// For example, attributes of 16 and 8 bytes, the second static, give dataTotal 24 and
		// dataTSTotal 16.
		for (int objIx = 0; objIx < objs.length; objIx++) {
			
			LogItems.Obj obj = objs[objIx];
			LogItems.Attr [] attr = obj.getAttributes();
			
			int [] nelems = obj.getNElems();
			for (int attrIx = 0; attrIx < attr.length; attrIx++) {
				dataTotal += nelems[attrIx];
				if (!attr[attrIx].isStaticUpdate()) {
					dataTSTotal += nelems[attrIx];
				}
			}
		}
		
		if (isStreaming()) {
			lookahead = 1.0;
		} else {
			// Header index 8 is the step length in milliseconds, so 500 becomes a lookahead of 0.5
			// s.
			lookahead = 1.0*infoArr[8]/1000; 
		}
		
	}
	//end reading code

}
