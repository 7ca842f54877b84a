/*
 * Lazily created singleton that points the shared ambassador at the networked implementation and
 * adds its host-and-port join. It also wraps the update-request and ownership-transfer calls, each
 * through the inherited check, so a negative result becomes an HLAException.
 */
package norvanex.hla.app;

import norvanex.hla.HLAAmbassador;

public class HLAAmbassadorHelper extends AbstractAmbassadorHelper{
    private static HLAAmbassadorHelper instance;

    private HLAAmbassadorHelper(){
        // Replaces the static ambassador shared with the dummy helper, so constructing this after
        // the dummy helper switches both helpers.
        ambassador = HLAAmbassador.getInstance();
    }

    public static HLAAmbassadorHelper getInstance(){
        if(instance==null){
            instance = new HLAAmbassadorHelper();
        }
        return instance;
    }

    public void joinFederation(String host, int port, String federationName, String federateName, double lookAhead) throws HLAException {
        // The cast requires the shared field to hold an HLAAmbassador, which holds only while no
        // dummy helper has been constructed since.
        int result  = ((HLAAmbassador)ambassador).joinFederation(host, port, federationName, federateName, lookAhead);
        check(result, "joinFederation "+federationName);

    }

    /**
     * HLAApp calls this in passive mode before reading the simManager's stopRequested value.
     */
    public void requestAttributeUpdate(int objectHandle) throws HLAException {
        int result = ambassador.requestAttributeUpdate(objectHandle);
        check(result,"requestAttributeUpdate");
    }

    public void divestAttributeOwnership(int objectHandle, int atrHandle, int type) throws HLAException  {
        int result = ambassador.divestAttributeOwnership(objectHandle, atrHandle, type);
        check(result,"divestAttributeOwnership");
    }

    public void acquireAttributeOwnership(int objectHandle, int atrHandle, int type)  throws HLAException {
        int result = ambassador.acquireAttributeOwnership(objectHandle, atrHandle, type);
        check(result, "acquireAttributeOwnership");
    }
}
