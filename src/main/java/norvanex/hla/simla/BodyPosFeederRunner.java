/*
 * Command-line entry point that builds a BodyPosFeeder from parsed switches and runs it. The
 * constructor performs initTokens, parseArgs, initFeeder and runFeeder in sequence, and stops at
 * the first step that returns false after printing a message. Exactly one of the socket,
 * socket_server, file or serial switches chooses the PositionSource. Every other setting has a
 * default. The federation name is fixed as "test", and the federate name is the body name followed
 * by "_feeder".
 */
package norvanex.hla.simla;

import java.io.File;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.GnuParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.OptionBuilder;
import org.apache.commons.cli.OptionGroup;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;

public class BodyPosFeederRunner
{
    /**
     * These strings are both the switch names on the command line, such as -file, and the keys
     * used for lookups in initFeeder, so changing one changes both.
     */
    private static final String SOCKET = "socket";
    private static final String SOCKET_SERVER = "socket_server";
    private static final String FILE = "file";
    private static final String SERIAL = "serial";
    
    private static final String BODY_NAME = "body_name";
    private static final String TIMESTEP = "timestep";
    private static final String OFFSET_X = "offsetX";
    private static final String OFFSET_Y = "offsetY";
    private static final String OFFSET_Z = "offsetZ";
    
    private static final String CRTI_HOST = "crti_host";
    private static final String CRTI_PORT = "crti_port";

    /**
     * Kept so parseArgs can read it after initTokens has built the option set.
     */
    private String[] args;
    
    private Option socketOption;
    private Option socketServerOption;
    private Option fileOption;
    private Option serialOption;
    private Option bodyNameOption;
    private Option timeStepOption;
    private Option offsetXOption;
    private Option offsetYOption;
    private Option offsetZOption;
    private Option crtiHostOption;
    private Option crtiPortOption;
    private OptionGroup inputSrcOptions;
    private Options appOptions;
    
    private CommandLine cmdLine;
    private PositionSource posSource;
    
    private BodyPosFeeder posFeeder;
    
    /**
     * The whole run happens inside the constructor. An early return leaves posFeeder unset, and
     * main has nothing further to do.
     */
    public BodyPosFeederRunner(String[] args)
    {
        this.args = args;
        initTokens();
        if(!parseArgs())
            return;
        if(!initFeeder())
            return;
        if(!runFeeder())
            return;
    }
    
    /**
     * OptionBuilder collects settings in static state that each create call consumes. Each
     * option's with/has calls must therefore come directly before its own create, with no
     * interleaving between options.
     */
    private void initTokens()
    {
        OptionBuilder.withArgName("hostname:port");
        OptionBuilder.hasArg();
        // hasArgs(2) with the ':' separator splits one argument into two values; for example,
        // "localhost:6789" becomes ["localhost", "6789"].
        OptionBuilder.hasArgs(2);
        OptionBuilder.withValueSeparator(':');
        OptionBuilder.withDescription("position data from socket");
        socketOption = OptionBuilder.create(SOCKET);        
        
        OptionBuilder.withArgName("port");
        OptionBuilder.hasArg();
        OptionBuilder.withDescription("socket to open for position data writing");
        socketServerOption = OptionBuilder.create(SOCKET_SERVER);  
        
        OptionBuilder.withArgName("filename");
        OptionBuilder.hasArg();
        OptionBuilder.withDescription("position data from file");
        fileOption = OptionBuilder.create(FILE);  
        
        OptionBuilder.withArgName("comport:baudrate");
        OptionBuilder.hasArg();
        OptionBuilder.hasArgs(2);
        OptionBuilder.withValueSeparator(':');
        OptionBuilder.withDescription("position data from serial port");
        serialOption = OptionBuilder.create(SERIAL);   
        
        OptionBuilder.withArgName("body name");
        OptionBuilder.hasArg();
        OptionBuilder.withDescription("Name of exported body");
        bodyNameOption = OptionBuilder.create(BODY_NAME); 
        
        OptionBuilder.withArgName("dt");
        OptionBuilder.hasArg();
        OptionBuilder.withDescription("HLA time step");
        timeStepOption = OptionBuilder.create(TIMESTEP); 

        OptionBuilder.withArgName("x");
        OptionBuilder.hasArg();
        OptionBuilder.withDescription("Offset X from UTM origin");
        offsetXOption = OptionBuilder.create(OFFSET_X); 

        OptionBuilder.withArgName("y");
        OptionBuilder.hasArg();
        OptionBuilder.withDescription("Offset Y from UTM origin");
        offsetYOption = OptionBuilder.create(OFFSET_Y); 

        OptionBuilder.withArgName("z");
        OptionBuilder.hasArg();
        OptionBuilder.withDescription("Offset Z from UTM origin");
        offsetZOption = OptionBuilder.create(OFFSET_Z); 
        
        OptionBuilder.withArgName("hostname");
        OptionBuilder.hasArg();
        OptionBuilder.withDescription("CRTI server hostname/IP");
        crtiHostOption = OptionBuilder.create(CRTI_HOST); 
        
        OptionBuilder.withArgName("port");
        OptionBuilder.hasArg();
        OptionBuilder.withDescription("CRTI server port");
        crtiPortOption = OptionBuilder.create(CRTI_PORT); 
        
        // Options in a group are mutually exclusive, and setRequired makes the parser reject a
        // command line with none of them. The parser therefore accepts exactly one input source.
        inputSrcOptions = new OptionGroup();
        inputSrcOptions.setRequired(true);
        inputSrcOptions.addOption(socketOption);
        inputSrcOptions.addOption(socketServerOption);
        inputSrcOptions.addOption(fileOption);
        inputSrcOptions.addOption(serialOption);
        
        appOptions = new Options();
        appOptions.addOptionGroup(inputSrcOptions);
        appOptions.addOption(bodyNameOption);
        appOptions.addOption(timeStepOption);
        appOptions.addOption(offsetXOption);
        appOptions.addOption(offsetYOption);
        appOptions.addOption(offsetZOption);
        appOptions.addOption(crtiHostOption);
        appOptions.addOption(crtiPortOption);
    }
    
    /**
     * Returns false on any parse failure. ParseException covers unknown switches, missing
     * arguments, and zero or several source switches; only that case also prints the usage text.
     */
    private boolean parseArgs()
    {
        CommandLineParser parser = new GnuParser();
        try
        {
            cmdLine = parser.parse(appOptions, args);
        }
        catch(ParseException exParse)
        {
            System.out.println("Error while parsing command line argumens: " + exParse.getMessage());
            printUsage();
            return false;
        }
        catch(Exception ex)
        {
            System.out.println("Unexpected error while parsing command line argumens: " + ex.getMessage());
            ex.printStackTrace();
            return false;
        }
        return true;
    }
    
    /**
     * Always returns true, so the check after this call in the constructor never stops anything.
     */
    private boolean runFeeder()
    {
        posFeeder.runSimulation(false);
        return true;
    }
        
    /**
     * Tests the source switches in the order socket, socket_server, serial, file, and the first
     * match wins. Numeric values go through Integer.parseInt and Double.parseDouble without a
     * catch, so a non-numeric value throws NumberFormatException out of the constructor.
     */
    private boolean initFeeder()
    {
        
        if(cmdLine.hasOption(SOCKET))
        {
            String[] optVal = cmdLine.getOptionValues(SOCKET);
            // Both halves must be present; "-socket localhost" yields one value and is rejected
            // here.
            if((optVal==null) || (optVal.length!=2))
            {
                System.out.println("Error in arguments for switch '" + SOCKET + "'");
                printUsage();
                return false;
            }
            String hostname = optVal[0];
            int port = Integer.parseInt(optVal[1]);
            posSource = new SocketSource(hostname, port);
        }
        else if(cmdLine.hasOption(SOCKET_SERVER))
        {
            // Falls back to port 6789 when no value is returned for the switch, and uses the
            // single-argument SocketSource constructor instead of the host-and-port one.
            String portVal = cmdLine.getOptionValue(SOCKET_SERVER, "6789");
            int port = Integer.parseInt(portVal);
            posSource = new SocketSource(port);
        }
        else if(cmdLine.hasOption(SERIAL))
        {
            String[] optVal = cmdLine.getOptionValues(SERIAL);
            if((optVal==null) || (optVal.length!=2))
            {
                System.out.println("Error in arguments for switch '" + SERIAL + "'");
                printUsage();
                return false;
            }
            String comport = optVal[0];
            int baudrate = Integer.parseInt(optVal[1]);
            posSource = new SerialPositionSource(comport, baudrate);
        }
        else if(cmdLine.hasOption(FILE))
        {
            File srcFile = new File(cmdLine.getOptionValue(FILE));
            // Checks readability up front, so a bad path is reported here with its absolute form
            // rather than later in initializeSource; usage is not printed in this case.
            if(!srcFile.canRead())
            {
                System.out.println("Error: unable to read file: '" + srcFile.getAbsolutePath() + "'");
                return false;
            }
            posSource = new FilePositionSource(srcFile);
        }
        else
        {
            // Reached only when none of the four source switches is set.
            System.out.println("Error: One of the source options '" + SOCKET + "', " +
                    "'" + SOCKET_SERVER + "', '" + SERIAL + "' or " +
                    "'" + FILE + "' must be given");
            printUsage();
            return false;
        }
        
        String bodyName = cmdLine.getOptionValue(BODY_NAME, "body");
        double timeStep = Double.parseDouble(cmdLine.getOptionValue(TIMESTEP, "0.2"));
        double offsetX = Double.parseDouble(cmdLine.getOptionValue(OFFSET_X, "0.0"));
        double offsetY = Double.parseDouble(cmdLine.getOptionValue(OFFSET_Y, "0.0"));
        double offsetZ = Double.parseDouble(cmdLine.getOptionValue(OFFSET_Z, "0.0"));
        String crtiHost = cmdLine.getOptionValue(CRTI_HOST, "127.0.0.1");
        int crtiPort = Integer.parseInt(cmdLine.getOptionValue(CRTI_PORT, "0"));

        posFeeder = new BodyPosFeeder(crtiHost, crtiPort, "test", bodyName + "_feeder", 
                timeStep, bodyName,
                posSource, offsetX, offsetY, offsetZ);
        
        return true;
    }
    
    /**
     * Prints every registered option under the program name BodyPosFeederRunner.
     */
    private void printUsage()
    {
        HelpFormatter formatter = new HelpFormatter();
        formatter.printHelp("BodyPosFeederRunner", appOptions);
    }

    public static void main(String[] args)
    {
        new BodyPosFeederRunner(args);
    }
    
}
