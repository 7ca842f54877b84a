/*
 * Lazily created singleton that points the shared ambassador at the dummy implementation and adds
 * the dummy's file-based joinFederation, checked like the inherited calls.
 */
package norvanex.hla.app;

import norvanex.hla.HLAAmbassador_Dummy;

public class HLAAmbassadorDummy_Helper extends AbstractAmbassadorHelper {
    private static HLAAmbassadorDummy_Helper instance;

    public static HLAAmbassadorDummy_Helper getInstance(){
        if(instance==null){
            instance = new HLAAmbassadorDummy_Helper();
        }
        return instance;
    }

    private HLAAmbassadorDummy_Helper(){
        // Overwrites the static field shared with HLAAmbassadorHelper, so whichever helper is
        // constructed last decides the ambassador that both use.
        ambassador = HLAAmbassador_Dummy.getInstance();
    }

    public void joinFederation(String fileName, String federationName, int iLog, double lookAhead) throws HLAException {
        // The cast succeeds only while the shared field still holds the dummy; if
        // HLAAmbassadorHelper was constructed afterwards it throws ClassCastException.
        int result  = ((HLAAmbassador_Dummy)ambassador).joinFederation(fileName,federationName,iLog,lookAhead);
        check(result,"joinFederation "+federationName);

    }
}
