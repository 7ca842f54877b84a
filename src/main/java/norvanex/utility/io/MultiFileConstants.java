package norvanex.utility.io;

/**
 * The header that MultiFileOutputStream writes at the start of every part and MultiFileInputStream
 * reads: magic (long), stream position (long), capacity (int), part index (short), part count (short).
 */
public interface MultiFileConstants {

	/** The value that marks a file as a MultiFile part */
	long MULTIFILE_MAGIC = 15651517171L;

	/** The size of the header in bytes */
	int HEADER_SIZE = 24;
}
