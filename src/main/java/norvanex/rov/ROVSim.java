package norvanex.rov;

import java.io.File;
import java.net.URL;

import norvanex.hla.utility.HLAConfiguration;

public class ROVSim {
    
    private static ROVFederate initialize(String fedParFile, String fName) throws Exception{

        // URL or file
        URL url;

        // Any argument with ':' after a scheme of two or more characters is taken as a URL;
        // anything else (including a drive letter such as "C:") is treated as a file path.
        if ( fedParFile.indexOf((int)':') > 1 ){
            url = new URL(fedParFile);
        }
        else{
            url = new File(fedParFile).toURL();
        }

        HLAConfiguration config = new HLAConfiguration(url);
        // A parse failure or a failed model init (status -1) returns null, and main then exits
        // without simulating.
        if( config.parseConfigFile() == false ) {
            System.out.println("Couldn't parse xml file: "
                               + url.toString() + "\n");
            return null;
        }
        ROVWrapper vessel = new ROVWrapper(fName);
        if ( vessel.initialize() == -1){
            System.err.println("Something was wrong with the input file " + fName);
            return null;
        }

        return new ROVFederate(config.getRTIhost(), config.getRTIport(), config.getFederationName(), vessel);

    }
    
    
    /**
     * args[0] is the HLA configuration, args[1] the ROV input file.
     */
    public static void main(String [] args){
        try{
            if (args.length<2){
                System.out.println("missing arguments");
                System.out.println("expecting arguments: \"conf.xml\" \"rov.inn\"");
                return;
            }
            
            ROVFederate sim = initialize(args[0], args[1]);
            if (sim != null){
                sim.runSimulation(false);
            }
        }
        catch(Exception ex){
            ex.printStackTrace();
            // Any exception during setup or the run ends the process with status -1.
            System.exit(-1);
        }
    }
}
