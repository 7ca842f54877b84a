/*
 * Command-line entry point that builds and runs a MultiBodyPosFeeder federate. The constructor
 * runs the whole flow in a fixed order: initTokens defines the Commons CLI options, parseArgs
 * fills cmdLine, initFeeder picks one position source from the file, serial and url group, may
 * wrap it in a Z0FilteredMultiPositionSource, reads the remaining settings with their defaults and
 * builds the feeder, and runFeeder starts it. Each step uses fields set by the one before, so a
 * step that returns false stops the chain. Problems are reported on standard output, in most cases
 * followed by the usage text.
 */
package norvanex.hla.simla;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.GnuParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.OptionBuilder;
import org.apache.commons.cli.OptionGroup;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;

/** Reads position data from a MultiPositionSource interface and updates
 * the position of the 6-dof position of one or multiple MOP.Body object.
 */
public class MultiBodyPosFeederRunner {
    
    /**
     * These names are both the switch names typed on the command line and the keys used to look
     * values up in initFeeder, so renaming one changes the command-line interface.
     */
    private static final String FILE = "file";
    private static final String SERIAL = "serial";
    private static final String URL = "url";
    private static final String BODY_NAMES = "body_names";
    private static final String TIMESTEP = "timestep";
    private static final String OFFSET_X = "offsetX";
    private static final String OFFSET_Y = "offsetY";
    private static final String OFFSET_Z = "offsetZ";
    private static final String ENCODING = "encoding";
    private static final String Z0FILTER = "z0filter";
    private static final String CRTI_HOST = "crti_host";
    private static final String CRTI_PORT = "crti_port";
    private static final String FEDERATION = "federation";
    private static final String FEDERATE = "federate";
    private static final String INFO = "info";
    
    private String[] args;
    
    private Option fileOption, serialOption, urlOption;
    private Option bodyNameOption, timeStepOption, offsetXOption, offsetYOption, offsetZOption, encodingOption;
    private Option z0filterOption, crtiHostOption, crtiPortOption, federationOption, federateOption, infoOption;
    
    /**
     * A required group admits exactly one of its options, so parsing fails when none or more than
     * one of file, serial and url is given.
     */
    private OptionGroup inputSrcOptions;
    private Options appOptions;
    private CommandLine cmdLine;
    
    private MultiPositionSource posSource;
    private MultiBodyPosFeeder posFeeder;
    
    /**
     * The order matters: appOptions must exist before parseArgs and printUsage, cmdLine before
     * initFeeder, and posFeeder before runFeeder.
     */
    public MultiBodyPosFeederRunner(String[] args) {
        this.args = args;
        initTokens();
        if (!parseArgs()) return;
        if (!initFeeder()) return;
        runFeeder();
    }
    
    /**
     * OptionBuilder keeps its settings in static state that create consumes and resets, so each
     * block of calls must stay together and end with create before the next option is configured.
     */
    private void initTokens() {
        OptionBuilder.withArgName("filename");
        OptionBuilder.hasArg();
        OptionBuilder.withDescription("position data from file");
        fileOption = OptionBuilder.create(FILE);
        
        OptionBuilder.withArgName("comport:baudrate");
        OptionBuilder.hasArg();
        // hasArgs(2) supersedes the hasArg above, and with the ':' separator a value such as
        // COM1:9600 is split into the port and the baud rate.
        OptionBuilder.hasArgs(2);
        OptionBuilder.withValueSeparator(':');
        OptionBuilder.withDescription("position data from serial port");
        serialOption = OptionBuilder.create(SERIAL);
        
        OptionBuilder.withArgName("URL");
        OptionBuilder.hasArg();
        OptionBuilder.withDescription("position data from an URL");
        urlOption = OptionBuilder.create(URL);
        
        OptionBuilder.withArgName("body name");
        OptionBuilder.hasArg();
        // With no limit on values and ':' as separator, body_names rov:vessel yields the two names
        // rov and vessel, in that order.
        OptionBuilder.hasArgs();
        OptionBuilder.withValueSeparator(':');
        OptionBuilder.withDescription("Names of exported bodies");
        bodyNameOption = OptionBuilder.create(BODY_NAMES);
        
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
        
        OptionBuilder.withArgName("encoding");
        OptionBuilder.hasArg();
        OptionBuilder.withDescription("Data encoding");
        encodingOption = OptionBuilder.create(ENCODING);
        
        OptionBuilder.withArgName("# filter steps");
        OptionBuilder.hasArg();
        OptionBuilder.withDescription("Filter z = 0 values");
        z0filterOption = OptionBuilder.create(Z0FILTER);
        
        OptionBuilder.withArgName("hostname");
        OptionBuilder.hasArg();
        OptionBuilder.withDescription("CRTI server hostname/IP");
        crtiHostOption = OptionBuilder.create(CRTI_HOST);
        
        OptionBuilder.withArgName("port");
        OptionBuilder.hasArg();
        OptionBuilder.withDescription("CRTI server port");
        crtiPortOption = OptionBuilder.create(CRTI_PORT);
        
        OptionBuilder.withArgName("info");
        OptionBuilder.hasArg();
        OptionBuilder.withDescription("debug info level");
        infoOption = OptionBuilder.create(INFO);
        
        OptionBuilder.withArgName("federation");
        OptionBuilder.hasArg();
        OptionBuilder.withDescription("Federation name");
        federationOption = OptionBuilder.create(FEDERATION);
        
        OptionBuilder.withArgName("federate");
        OptionBuilder.hasArg();
        OptionBuilder.withDescription("Federate name");
        federateOption = OptionBuilder.create(FEDERATE);
        
        inputSrcOptions = new OptionGroup();
        inputSrcOptions.setRequired(true);
        inputSrcOptions.addOption(fileOption);
        inputSrcOptions.addOption(serialOption);
        inputSrcOptions.addOption(urlOption);
        
        appOptions = new Options();
        appOptions.addOptionGroup(inputSrcOptions);
        appOptions.addOption(bodyNameOption);
        appOptions.addOption(timeStepOption);
        appOptions.addOption(offsetXOption);
        appOptions.addOption(offsetYOption);
        appOptions.addOption(offsetZOption);
        appOptions.addOption(encodingOption);
        appOptions.addOption(z0filterOption);
        appOptions.addOption(crtiHostOption);
        appOptions.addOption(crtiPortOption);
        appOptions.addOption(federationOption);
        appOptions.addOption(federateOption);
        appOptions.addOption(infoOption);
    }
    
    /**
     * A ParseException, which covers a missing or duplicated source switch and unknown options,
     * prints the usage text; any other exception prints a stack trace instead; both return false
     * so the constructor stops.
     */
    private boolean parseArgs() {
        CommandLineParser parser = new GnuParser();
        try {
            cmdLine = parser.parse(appOptions, args);
            return true;
        } catch (ParseException e) {
            System.out.println("Error while parsing command line argumens: " + e.getMessage());
            printUsage();
            return false;
        } catch (Exception e) {
            System.out.println("Unexpected error while parsing command line argumens: " + e.getMessage());
            e.printStackTrace();
            return false;
        }
    }
    
    private void runFeeder() {
        posFeeder.runSimulation(false);
    }
    
    /**
     * Returns false after reporting a missing body_names switch, bad serial values, a malformed
     * URL or an unreadable file; number parsing errors from parseInt and parseDouble are not
     * caught here and leave the constructor as exceptions.
     */
    private boolean initFeeder() {
        String[] optionValues, optionValues2;
        String comPort;
        int baud, length;
        URL url;
        File file;
        // get body names
        optionValues = cmdLine.getOptionValues(BODY_NAMES);
        // body_names is not part of the required group, so its presence is checked here; the
        // number of names sets how many bodies the feeder handles.
        if (optionValues == null) {
            System.out.println("Error: switch '" + BODY_NAMES + "' must be given");
            printUsage();
            return false;
        }
        // Only the file source uses this count; the serial and URL sources receive the names
        // themselves.
        length = optionValues.length;
        
        // initialize data source
        if (cmdLine.hasOption(SERIAL)) {
            // initialize data source
            optionValues2 = cmdLine.getOptionValues(SERIAL);
            // Exactly two values, port then baud rate, are accepted; anything else prints usage
            // and stops.
            if (optionValues2 == null || optionValues2.length != 2) {
                System.out.println("Error in arguments for switch 'serial'");
                printUsage();
                return false;
            }
            comPort = optionValues2[0];
            baud = Integer.parseInt(optionValues2[1]);
            posSource = new SerialMultiPositionSource(comPort, baud, optionValues);
        } else if (cmdLine.hasOption(URL)) {
            // Assigned first so the variable is definitely assigned after the try block.
            url = null;
            try {
                url = new URL(cmdLine.getOptionValue("url"));
            } catch (MalformedURLException e) {
                System.out.println("Error: malformed URL " + cmdLine.getOptionValue(URL));
                printUsage();
                return false;
            }
            posSource = new HttpMultiPositionSource(url, optionValues);
        } else if (cmdLine.hasOption(FILE)) {
            file = new File(cmdLine.getOptionValue(FILE));
            // Fails without printing usage, since the switch itself was well formed.
            if (!file.canRead()) {
                System.out.println("Error: unable to read file: '" + file.getAbsolutePath() + "'");
                return false;
            }
            posSource = new FileMultiPositionSource(file, length);
        } else {
            System.out.println("Error: One of the source options '" + SERIAL +
                    "', '" + URL + "' or '" + FILE + "' must be given");
            printUsage();
            return false;
        }
        
        // get time step from command line args
        double timeStep = Double.parseDouble(
                cmdLine.getOptionValue(TIMESTEP, "0.2"));
        
        // get offset parameters from command line
        double offsetX = Double.parseDouble( cmdLine.getOptionValue(OFFSET_X, "0.0"));
        // The feeder subtracts each offset from the source's x, y and z: with offsetX 500000 a
        // source x of 500123.4 becomes 123.4.
        double offsetY = Double.parseDouble( cmdLine.getOptionValue(OFFSET_Y, "0.0"));
        double offsetZ = Double.parseDouble( cmdLine.getOptionValue(OFFSET_Z, "0.0"));
        
        // get hostname and port for the CRTI server
        String crtiHost = cmdLine.getOptionValue(CRTI_HOST, "127.0.0.1");
        int crtiPort = Integer.parseInt( cmdLine.getOptionValue(CRTI_PORT, "0") );
        
        // get info level
        int info = Integer.parseInt(cmdLine.getOptionValue(INFO, "0"));
        
        // Only the value navipac, in any letter case, selects the NAVIPACK encoding; in the feeder
        // it negates pitch and turns yaw into 0.5π minus yaw, adding 2π when negative, so a yaw of
        // 2.0 rad becomes about 5.854 rad.
        int encoding = MultiBodyPosFeeder.DEFAULT_ENCODING;
        if (cmdLine.hasOption(ENCODING) && cmdLine.getOptionValue(ENCODING).equalsIgnoreCase("navipac")) {
            encoding = MultiBodyPosFeeder.NAVIPACK_ENCODING;
        }
        
        // Wraps whichever source was chosen above, so it must come after source selection and
        // before the feeder is built; the switch value is the number of filter steps, and the info
        // level is passed along too.
        if (cmdLine.hasOption(Z0FILTER)) {
            int nmem = Integer.parseInt(cmdLine.getOptionValue(Z0FILTER));
            posSource =  new Z0FilteredMultiPositionSource(posSource, nmem, info);
        }
        
        // Defaults are the federation test and the federate MultiBodyPosFeeder.
        String federation = cmdLine.getOptionValue(FEDERATION, "test");
        String federate = cmdLine.getOptionValue(FEDERATE, "MultiBodyPosFeeder");
        
        // The body names order each body's slot in the source data: the feeder reads body i from
        // entries i*6 to i*6+5 of one array.
        posFeeder = new MultiBodyPosFeeder(crtiHost, crtiPort, federation, federate,
                timeStep, optionValues, posSource, offsetX, offsetY, offsetZ, encoding, info);
        
        return true;
    }
    
    /**
     * Prints every option in appOptions under the program name BodyPosFeederRunner.
     */
    private void printUsage() {
        HelpFormatter fmt = new HelpFormatter();
        fmt.printHelp("BodyPosFeederRunner", appOptions);
    }
    
    public static void main(String[] args) {
        new MultiBodyPosFeederRunner(args);
    }
    
}
