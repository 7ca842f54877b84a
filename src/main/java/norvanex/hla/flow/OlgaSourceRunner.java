/*
 * Command-line entry point for OlgaSource: it defines two required options, an input file and a
 * time step, parses the arguments, then initializes and runs the source. All work happens inside
 * the constructor, which stops after the first step that reports failure by returning false.
 * Failures from parsing, initialization and the run are printed to standard output with a stack
 * trace or usage text instead of being thrown.
 */
package norvanex.hla.flow;

import java.io.File;
import java.io.IOException;

import norvanex.hla.app.HLAException;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.GnuParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.OptionBuilder;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;

public class OlgaSourceRunner {
	private static final String FILE = "file";
	private static final String TIMESTEP = "timestep";
	
	private String[] args;
	private Option fileOption;
	private Option timeStepOption;
	private Options appOptions;
	private CommandLine cmdLine;
	
	private OlgaSource olgaSource;
	
	
	
	/**
	 * Constructor
	 */
	public OlgaSourceRunner(String[] args) {
		this.args = args;
		
		// Must run first, since parseArgs reads appOptions.
		initTokens();
		if (!parseArgs()) return;
		if (!initOlgaSource()) return;
		
		runOlgaSource();
	}
	
	private void initTokens() {
		// OptionBuilder keeps its settings in static state until create builds the option and
		// resets it, so each group of calls must finish with create before the next group starts.
		OptionBuilder.withArgName("filename");
		OptionBuilder.hasArg();
		OptionBuilder.isRequired();
		OptionBuilder.withDescription("Olga output file");
		fileOption= OptionBuilder.create(FILE);
		
		OptionBuilder.withArgName("dt");
		OptionBuilder.hasArg();
		OptionBuilder.isRequired();
		OptionBuilder.withDescription("HLA time step");
		timeStepOption= OptionBuilder.create(TIMESTEP);
		
		appOptions = new Options();
		appOptions.addOption(fileOption);
		appOptions.addOption(timeStepOption);
	}
	
	private boolean parseArgs() {
		CommandLineParser parser = new GnuParser();
		try {
			// A missing required option raises ParseException, which leads to the usage text.
			cmdLine = parser.parse(appOptions, args); 
			return true;
		} catch (ParseException e) { 
			System.out.println("Error while parsing command line argumens: "+ e.getMessage());
			printUsage();
			return false;
		} catch (Exception e) {
			System.out.println("Unexpected error while parsing command line argumens: "+ e.getMessage());
			e.printStackTrace();
			return false;
		}
	}
	
	private boolean initOlgaSource() {
		try {
			File olgaFile = new File(cmdLine.getOptionValue(FILE));
			
			// canRead is false for a missing file as well as an unreadable one, so both stop here.
			if (!olgaFile.canRead()) {
				System.out.println("Error: unable to read file: '"+olgaFile.getAbsolutePath()+"'");
				return false;
			}
			
			// A non-numeric time step throws NumberFormatException, which neither catch clause
			// below handles, so it leaves the constructor.
			double dt = Double.parseDouble(cmdLine.getOptionValue(TIMESTEP));
			olgaSource = new OlgaSource(olgaFile, dt);
			
			System.out.println("Initializing...");
			System.out.println("- input file  : "+olgaSource.getOlgaFile().getAbsolutePath());
			System.out.println("- output file : "+olgaSource.getLdatFile().getAbsolutePath());
			System.out.println("- output dt   : "+dt);
			// The file names are printed before this call, so they appear even when initialization
			// fails.
			olgaSource.initialize();
			System.out.println("- # points    : "+olgaSource.getnPoint());
			System.out.println("- # time steps: "+olgaSource.getnStep());
			System.out.println("done");
			
			return true;
			
		} catch (HLAException e) {
			System.out.println("Error: could not initialize OlgaSource");
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			System.out.println("Error: could not initialize OlgaSource");
			e.printStackTrace();
			return false;
		}
	}
	
	private boolean runOlgaSource() {
		try {
			System.out.println("Converting time series...");
			// Reaches the end of the step loop and resigns from the federation inside
			// doTimeSimulation.
			olgaSource.doTimeSimulation();
			System.out.println("done");
			
			return true;
			
		} catch (HLAException e) {
			System.out.println("Error: could not initialize OlgaSource");
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			System.out.println("Error: could not initialize OlgaSource");
			e.printStackTrace();
			return false;
		}
	}
	
	private void printUsage() {
		HelpFormatter f = new HelpFormatter();
		// Prints the option list with generated syntax under the given command name.
		f.printHelp("BodyPosFeederRunner", appOptions);
	}
	
	public static void main(String[] args) {
		// The constructor does all the work, so the created object needs no further use.
		new OlgaSourceRunner(args);
	}
}
