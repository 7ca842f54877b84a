/*
 * Writes log files in the layout LogFileReader reads: twelve header longs, a gzip-compressed
 * serialized HashMap of metadata, then raw data records. Calls must follow a set order. setInfo
 * may run any number of times while nothing is written yet. getInitialStream runs once, writing
 * the header and metadata and returning the file positioned for the initial record. getTSStream
 * runs before each step record, and close stamps the end time and closed state. One
 * RandomAccessFile is shared by all of these, and callers write straight into it.
 */
package norvanex.hla.log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutput;
import java.io.File;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.zip.GZIPOutputStream;

/**
 * LogFileWriter is responsible for writing data collected by a
 * federate to a specific logfile.
 * 
 * As with the reader, one can get a DataOutput stream to write
 * initial data as well as per TS data. 
 * 
 *  TODO: 
 *   	- Possible implement DataOutput for TS (see if type can be written on 1st call
 *   		then). Require that first DataOutput method called. (maybe with flag rdy, has type, cnt, ?)
 *   		Else exception. Requires err. need of [type, cnt] markers.   
 *      - Also maybe handle dynamic increase for static data. 
 * 
 */
public class LogFileWriter implements LogFileConstants {
		
	private File file;
	private String fileName;
	
	/**
	 * Returned as the DataOutput from getInitialStream and getTSStream, so caller writes land at
	 * the current file pointer.
	 */
	private RandomAccessFile out;
	
	//defined info
	private long [] infoArr;
	private HashMap infoMap; 
	/**
	 * Set by getInitialStream; after that the metadata cannot change, because its size in the file
	 * is fixed.
	 */
	private boolean streaming;
	//serialized info map, written when getInitialStream is called
	private byte[] objectArr;

	
	/**
	 * Constructor, the output channel is opened in the baseDir directory,
	 * with the filename determined by the federation and session name 
	 * parameters. The filename has the format 
	 * 		<federation-name>_<session-name>.ldat
	 *  
	 * 
	 * @param baseDir output directory
	 * @param fedName federation name
	 * @param sessionName session name
	 * @param lookahead The intervall between each TS
	 */
	public LogFileWriter(File baseDir, String fedName, String sessionName, double lookahead) throws IOException {
		fileName = baseDir.getCanonicalPath()+
						File.separatorChar+fedName+'_'+sessionName+
						'.'+"ldat";
		file = new File(fileName);
		initializeLogWriter(fedName, sessionName,lookahead);
	}
	
	/**
	 * Constructor, opens an outputchannel to the directly specified file
	 * 
	 * @param logFileName File name of logfile
	 * @param federationName Name of federation
	 * @param lookahead The intervall between each TS
	 */
	public LogFileWriter(String logFileName, String federationName, double lookahead) throws IOException {
		fileName = logFileName;
		file = new File(fileName);
		initializeLogWriter(federationName, "", lookahead);
	}
	
	/**
	 * Set info to be stored in this log.
	 * 
	 * @param cls
	 * @param attr
	 * @param obj
	 */
	public void setInfo(LogItems.Cls[] cls, LogItems.Attr[] attr, LogItems.Obj[] obj) throws IOException {
		if (streaming) {
			throw new IllegalStateException("Streaming of data has already started");
		}
		//set info directly in map
		infoMap.put(LG_CLS_INFO, cls);
		infoMap.put(LG_ATTR_INFO, attr);
		// Re-serializing after this keeps objectArr and header index 6 in step with the map.
		infoMap.put(LG_OBJ_INFO, obj);
		
		//and update arr so actual datastream come correct.
		updateByteArr();
	}
	
	/**
	 * Write information for the streams. May only be called one time.
	 * @throws IOException
	 */
	public DataOutput getInitialStream() throws IOException {
		if (streaming) {
			throw new IllegalStateException("Streaming of data has already started");
		}
		
		// Data starts after the 96-byte header (twelve longs of 8 bytes) plus the metadata, so
		// 1000 bytes of metadata give offset 1096.
		infoArr[7] = 24*4 + objectArr.length; //dataOffset
		infoArr[3] = System.currentTimeMillis();
		infoArr[5] = 0; //startTime and nStep
		
		// writeMeta(true) leaves the pointer just past the metadata, which is exactly that offset,
		// so the caller's initial data lands there.
		writeMeta(true);
		streaming = true;
		return out;
	}
	
	
	public DataOutput getTSStream() {
		if (!streaming) {
			throw new IllegalStateException("Initial stream info has not been written");
		}
		
		// The step count is only written to the file when close rewrites the header; until then
		// the file holds 0.
		infoArr[5] = infoArr[5]+1; //increate nStep
		return out;
	}
	

	/**
	 * Close for use of logfile instance, and re-write info. 
	 */
	public void close() throws IOException {
		infoArr[4] = System.currentTimeMillis();
		infoArr[2] = 4L;
		
		// Only the header is rewritten here; the metadata and its length are unchanged, so the
		// data after them stays intact.
		writeMeta(false);
		out.close();
	}
	
	
	/**
	 * Inits a logfile for writing.
	 */
	private void initializeLogWriter(String fedName, String sessionName, double lookahead) throws IOException {
		
		// An existing file with the same name is replaced rather than appended to.
		if (file.exists()) {
			file.delete();
		}
		
		out = new RandomAccessFile(file, "rw");
		 
		streaming = false;
		
		infoArr = new long[12];
		infoMap = new HashMap();

		//file marker, format version and file state
		infoArr[0] = 51515151171L;
		// Version 21 makes LogFileReader use random access and read the logical start; state 3
		// marks the file open until close sets 4.
		infoArr[1] = 21L;
		infoArr[2] = 3L;
		// Step length in milliseconds, so a lookahead of 0.5 becomes 500; the cast drops any
		// fraction of a millisecond.
		infoArr[8] = (long)(lookahead*1000);
		
		infoMap.put(LG_FEDERATION_NAME, fedName);
		infoMap.put(LG_SESSION_NAME, sessionName);

		//setting host name
		String hostName;
		try {
			// Any failure to resolve the host name falls back to a placeholder, so construction
			// still succeeds.
			hostName = InetAddress.getLocalHost().getHostName();
		} catch(Exception e) {
			hostName = "<unknown>";
		}
		
		infoMap.put(LG_HOST_NAME, hostName);
		//setting username
		infoMap.put(LG_USER_NAME, System.getProperty("user.name"));	
		//setting filename
		infoMap.put(LG_FILE_NAME, file.getAbsolutePath());
		// Serializing here means objectArr is valid even if setInfo is never called.
		updateByteArr();
	} 
	
	
	/**
	 * Serializes and compresses the current info map into the
	 * byte array that is written as logfile meta data.
	 * 
	 * @throws IOException
	 */
	private void updateByteArr() throws IOException {
		
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		GZIPOutputStream gzos = new GZIPOutputStream(bos);
		ObjectOutputStream oos = new ObjectOutputStream(gzos);
		
		oos.writeObject(infoMap);
		oos.flush();
		// finish writes the gzip trailer, so the reader's GZIPInputStream sees a complete stream.
		gzos.finish();
		//do not close, as that will close the bytearray stream
		
		objectArr = bos.toByteArray();
		infoArr[6] = objectArr.length; //metaDataSize
	}
	
	
	/**
	 * Write metadata to logfile.
	 * 
	 * @param writeObjectInfo whether to also write out the object info (which might not be necessary)
	 * @throws IOException
	 */
	private void writeMeta(boolean writeObjectInfo) throws IOException {
		
		// Always writes from offset 0; header fields not yet set are written as 0.
		out.seek(0);
		
		for (int i = 0; i < infoArr.length; i++) {
			out.writeLong(infoArr[i]);
		}
		
		if (writeObjectInfo) {
			out.write(objectArr);
		}
	}

	/**
	 * Converts seconds to milliseconds, so 12.5 becomes 12500. Header index 9 reaches the file
	 * only at the next writeMeta, so a value set after getInitialStream is stored by close.
	 */
	public void setLogicalTime(double logicalTime) {
		Long logTime = new Long((long)(logicalTime * 1000));
		infoArr[9] = logTime;
	}
}
