package norvanex.hla.controller.gui;

/** Button panel for a rigid body system controller
 *
 */
public class RigidBodySystemControllerButtonPanel extends ControllerButtonPanel {
      

    //------------------------------------------------------------------------------
    // CONSTRUCTOR
    //------------------------------------------------------------------------------

    /** Creates a new instance of RigidBodySystemControllerButtonPanel
     * @param okToolTipText tool tip text source for the OK button
     * @param blipToolTipText tool tip text source for the blip button
     */
    public RigidBodySystemControllerButtonPanel(ToolTipTextSource okToolTipText, ToolTipTextSource blipToolTipText) {
        super(false);
        // btnOk and blip must already exist once the superclass constructor returns. Their tool
        // tips come from the sources the caller passes in.
        btnOk.setToolTipTextSource(okToolTipText);
        blip.setToolTipTextSource(blipToolTipText);
    }

}
