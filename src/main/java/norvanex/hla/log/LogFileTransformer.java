/*
 * Shifts the x-y position values stored in a log file by fixed offsets, working on a copy so the
 * input file is left as it was. The constructor runs each stage in order. copyLogFile makes the
 * copy, and a read-write LogFileReader opens it. generateTransformers then builds XYTransformer
 * entries holding each position attribute's byte offset within the initial record and within a
 * time-step record. Finally transformXY walks the file and passes each record's start position to
 * those entries, all through the reader's one RandomAccessFile.
 */
package norvanex.hla.log;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;

import norvanex.utility.io.FileCopy;

/**
 * Transforms x-y (global position) attribute values in an existing
 * log file. 
 * <p>
 * x- and y-values are offset (global translation) with given values, e.g.
 * "dx" and "dy". The input logfile is first copied, and the
 * transformation is performed on the copy.
 */
public class LogFileTransformer {

	private LogFileReader lfReader;
	
	/**
	 * The static list covers every position attribute in the initial record; the dynamic list
	 * covers only those also repeated in each time step.
	 */
	private ArrayList staticTransformes = new ArrayList();
	private ArrayList dynamicTransformers = new ArrayList();
	
	boolean verbose;
	
	public LogFileTransformer(File inputLogFile, double dx, double dy, boolean verbose) throws IOException {
		
		System.out.println("\nTransforming file: '"+inputLogFile.getAbsolutePath()+"'..." +
				"\ndx = "+dx+"  dy = "+dy+"\n");
		
        this.verbose = verbose;
		long startTime = System.currentTimeMillis();
        
		File outputLogFile = copyLogFile(inputLogFile, dx, dy);
		
		lfReader = new LogFileReader(outputLogFile.getAbsolutePath(), true);
		
		generateTransformers();
		
		if (this.verbose) {
			printObjectAttributeInfo(); 
		}
		transformXY(dx, dy);
		
		long eTime = System.currentTimeMillis();
		System.out.println("Transformation completed\nnew logfile: '"+outputLogFile.getAbsolutePath()+"'");
		System.out.println("Time: "+(eTime-startTime)/1000.0);
		
	}
	
	/**
	 * Offsets follow the layout LogFileReader assumes: attributes lie object by object in array
	 * order, with nElemArr giving their byte sizes. For example, attributes of 24, 16 and 8 bytes,
	 * where the second is static and the third is a position, get static offset 40 and dynamic
	 * offset 24.
	 */
	private void generateTransformers() {
		
		LogItems.Obj [] objArr = lfReader.getObjects();

		//running stride counter for how static data and dynamic data
		int staticStride=0;
		int dynamicStride=0;
		
		for (int objIx = 0; objIx < objArr.length; objIx++) {
			
			LogItems.Attr [] attrArr = objArr[objIx].getAttributes();
			int [] nElemArr = objArr[objIx].getNElems();
			
			for (int attrIx = 0; attrIx < attrArr.length; attrIx++) {
				
				LogItems.Attr attr = attrArr[attrIx];
				
				//if xypos, generate a transformation on this attribute at this stride
				String attrName = objArr[objIx].getID()+":"+objArr[objIx].getCls().getID()+"::"+ attr.getID();
				if (attr.isXYPos) {
					// Dividing the byte count by 8 gives the number of doubles.
					int nElems = nElemArr[attrIx]/8; //nelems for double
					XYTransformer trans = new XYTransformer(attrName, staticStride, attr.getXYIndex(), attr.isXYMulti, nElems, attr.getXYStride());
					staticTransformes.add(trans);
				}
				//do stride still independent of dynamic transformers
				staticStride+=nElemArr[attrIx];
				
				
				// Static-update attributes appear only in the initial record, so they advance the
				// static offset but never the dynamic one.
				if (!attrArr[attrIx].isStaticUpdate()) {
					//if xypos, generate a transformation on this attribute at this stride
					
					if (attr.isXYPos) {
						int nElems = nElemArr[attrIx]/8; //nelems for double
						XYTransformer trans = new XYTransformer(attrName, dynamicStride, attr.getXYIndex(), attr.isXYMulti, nElems, attr.getXYStride());
						dynamicTransformers.add(trans);
					}
					//do stride still independent of dynamic transformers
					dynamicStride+=nElemArr[attrIx];
					
				}
			}
	
		}
	}
	
	
	/**
	 * Applies the translation to the initial data and to every time step.
	 * 
	 * @param dx translation in x-direction
	 * @param dy translation in y-direction
	 * @throws IOException
	 */
	private void transformXY(double dx, double dy) throws IOException {
		
		if (verbose) {
			System.out.println("Transforming file...");
		}
        
		int nStep = (int) lfReader.getNStep();
		
		//step through initial data
		lfReader.getInitialStream();
		// getInitialStream has to run first, because it opens the RandomAccessFile and seeks to
		// the data offset; the file pointer is then the start of the initial record.
		RandomAccessFile channel = lfReader.getFile();
		long channelPosition = channel.getFilePointer();
		
		for (int i = 0; i < staticTransformes.size(); i++) {
			((XYTransformer)staticTransformes.get(i)).transform(channelPosition, dx, dy, channel);
		}
		
		//step through time steps
		for (int ts = 1; ts <= nStep; ts++) {
			// In read-write mode getTS seeks back after reading, so the pointer taken next is the
			// start of step ts.
			lfReader.getTS(ts);
			long pos = channel.getFilePointer();
			
			for (int i = 0; i < dynamicTransformers.size(); i++) {
					((XYTransformer)dynamicTransformers.get(i)).transform(pos, dx, dy, channel);
			}
			
		}
		
		if (verbose) {
			System.out.println("done\n");
		}
		
	}

	private File copyLogFile(File inputLogFile, double dx, double dy) throws IOException {
        
        //copy inputLogFile to outputLogFile, and perform transformations on outputLogFile
        if (!inputLogFile.canRead()) {
            throw new IOException("Unable to read logfile: "+inputLogFile.getAbsolutePath());
        }
        
        String inputPath = inputLogFile.getAbsolutePath();
        // Everything from the last '.' of the path onward is replaced, so run.ldat with dx 100 and
        // dy -2.5 becomes run_dx100.0_dy-2.5.ldat.
        inputPath = inputPath.substring(0, inputPath.lastIndexOf('.'));
        
        File outputLogFile = new File(inputPath + 
        		"_dx"+round2(dx)+
        		"_dy"+round2(dy)+
        		".ldat");
        
        if (verbose) {
        	System.out.println("Copying file...");
        }
        
        FileCopy.copyFile(inputLogFile, outputLogFile);

        if (verbose) {
        	System.out.println("done\n");
        }
        
        return outputLogFile;
	}
	

	/**
	 * Print to standard out the names
	 */
	private void printObjectAttributeInfo() {
		System.out.println("Attributes to be transformed " +
				"('objectName:className::attributeName'): ");
		// Reads from the static list because that list holds every position attribute.
		for (int i = 0; i < staticTransformes.size(); i++) {
			XYTransformer xyTrans = (XYTransformer) staticTransformes.get(i);
			System.out.println("  " + xyTrans.getName());
		}
		System.out.println();
	}
	
	/**
	 * Rounds to two decimals.
	 */
	private double round2(double in) {
		// For example, 1.239 gives 123.9, which rounds to 124 and returns 1.24.
		double out = Math.round(100*in);
		return out/100;
	}
	
	
	public static void main(String[] args) throws IOException {
		
		// Runs one fixed example with both offsets set to 100 and verbose output on.
		new LogFileTransformer(new File("C:/ExampleCorp/MopSim/Simulations/Wave/case1/simo/vis-wave.ldat"), 100, 100, true);
	}
}
