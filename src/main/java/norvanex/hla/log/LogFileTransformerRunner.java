/*
 * Command-line front end for LogFileTransformer, built on Apache Commons CLI. The constructor
 * defines the options, parses the arguments with GnuParser and, when parsing succeeds, runs the
 * transformer. A help request, a parse error or a wrong count of file arguments each print usage
 * instead. -dx and -dy take the translation values, -verbose turns on progress output, and exactly
 * one positional argument names the log file.
 */
package norvanex.hla.log;

import java.io.File;
import java.io.IOException;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.GnuParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.OptionBuilder;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;

public class LogFileTransformerRunner {

	private static final String DX = "dx";
	private static final String DY = "dy";
	private static final String HELP = "help";
	private static final String VERBOSE = "verbose";
	
	/**
	 * Held so parseArgs can use it; the constructor calls parseArgs only after initOptions has
	 * filled appOptions.
	 */
	private String[] args;
	private Options appOptions;
	private CommandLine cmdLine;
    private Option dxOption;
    private Option dyOption;
	private Option helpOption;
	private Option verboseOption;
	

	public LogFileTransformerRunner(String[] args) throws IOException {
		this.args = args;
		initOptions();
		
		if (!parseArgs()) {
			return;
		}
		
        runTransformer();
	}

	/**
	 * OptionBuilder keeps its settings in static state until create is called, so each option's
	 * calls must end in create before the next option begins.
	 */
	private void initOptions() {
        OptionBuilder.withArgName("dx");
        OptionBuilder.hasArg();
        OptionBuilder.withDescription("Translation in global x-direction");
        dxOption = OptionBuilder.create(DX);
        
        OptionBuilder.withArgName("dy");
        OptionBuilder.hasArg();
        OptionBuilder.withDescription("Translation in global y-direction");
        dyOption = OptionBuilder.create(DY);
        
        // Help and verbose have no hasArg call, so they act as plain flags.
        OptionBuilder.withArgName("h");
        OptionBuilder.withDescription("Print usage information");
        helpOption = OptionBuilder.create(HELP);

        OptionBuilder.withArgName("v");
        OptionBuilder.withDescription("Be extra verbose");
        verboseOption = OptionBuilder.create(VERBOSE);
        
        // create the Options
        appOptions = new Options();
        appOptions.addOption(dxOption);
        appOptions.addOption(dyOption);
        appOptions.addOption(verboseOption);
        appOptions.addOption(helpOption);
    
	}

	
    private boolean parseArgs() {
		// create the parser
        CommandLineParser parser = new GnuParser();
        // A ParseException prints the usage text, while any other exception prints a stack trace
        // without usage; both return false so nothing runs.
        try {
            // parse the command line arguments
            cmdLine = parser.parse( appOptions, args );
            return true;
        }
        catch( ParseException exp ) {
            // oops, something went wrong
            System.out.println( "Error while parsing command line argumens: " + exp.getMessage() );
            printUsage();
            return false;
        } 
        catch( Exception exp ) {
            System.out.println("Unexpected error while parsing command line argumens: "+ exp.getMessage() );
            exp.printStackTrace();
            return false;
        }
    }
    
    
    private void printUsage() {
        HelpFormatter formatter = new HelpFormatter();
        
        // Widens the help text beyond the formatter's default width.
        formatter.defaultWidth = 90;

        System.out.println(  
                "LogFileTransfomer command-line application, Version 1.0 \n" +
                "Copyright(c) 2003 - 2008 ExampleCorp. All rights reserved\n");
       
        
        formatter.printHelp("java -cp HLALib.jar " +
                "norvanex.hla.log.LogFileTransformerRunner "+
                "[options] <logFile>", appOptions );

        System.out.println("\nNB! Logfile path specification on Windows: " +
                    "'c:/mydir/logfile.ldat' or 'c:\\\\\\\\mydir\\\\\\\\logfile.ldat'");
        
    }
    
    private void runTransformer() throws IOException {

        // Print usage and exit if help is an option
        if(cmdLine.hasOption(HELP) ) {
            printUsage();
            return;
        }
        
        // A missing -dx or -dy defaults to "0", so that axis is left unshifted; a non-numeric
        // value throws NumberFormatException out of the constructor.
        double dx = Double.parseDouble( cmdLine.getOptionValue( DX, "0" ) ); 
        double dy = Double.parseDouble( cmdLine.getOptionValue( DY, "0" ) ); 
        
        boolean verbose = cmdLine.hasOption( VERBOSE);
   
        // getArgs returns what remains after the options, that is, the positional arguments.
        String [] args = cmdLine.getArgs();
        
        // Logfile name missing, usage and return
        if( args.length != 1 ) {
            printUsage();
            return;
        }

        File inFile = new File(args[0]);
        // All of the work happens inside the LogFileTransformer constructor.
        new LogFileTransformer(inFile, dx, dy, verbose);
        
	}

	public static void main(String[] args) throws IOException {
        new LogFileTransformerRunner(args);
	}

}
