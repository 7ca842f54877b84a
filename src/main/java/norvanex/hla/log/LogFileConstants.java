/*
 * Shared keys, so the writer and the reader address the same map entries. Changing a value leaves
 * entries in older files unreachable by that key.
 */
package norvanex.hla.log;

/**
 * Keys of the meta data map that LogFileWriter stores in a log file and LogFileReader reads back.
 */
public interface LogFileConstants {
	String LG_CLS_INFO = "clsInfo";
	String LG_ATTR_INFO = "attrInfo";
	String LG_OBJ_INFO = "objInfo";
	String LG_FEDERATION_NAME = "federationName";
	String LG_SESSION_NAME = "sessionName";
	String LG_HOST_NAME = "hostName";
	String LG_USER_NAME = "userName";
	String LG_FILE_NAME = "fileName";
}
