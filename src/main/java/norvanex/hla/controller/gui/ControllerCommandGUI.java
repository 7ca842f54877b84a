/*
 * Builds the Swing operator console for a controller from what the interpreter inherited from
 * ControllerCommandUI reports. The constructor calls createPanels, which makes one panel per body,
 * winch, winch group and matching rigid-body system, plus panels for line ends, ballast and
 * tensioners, and ends with the shared command-line panel. Either showTabbedPane or
 * showInternalFrames then wraps the stored panels in tabs or desktop internal frames, adds the
 * menu bar, queues the frame to be shown and sets up the joystick. Text output goes to the
 * command-line panel, and the number prompts open dialogs. Closing the window uninitializes the
 * joystick and exits the process.
 */
package norvanex.hla.controller.gui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyVetoException;
import java.util.List;
import java.util.Vector;

import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import norvanex.hla.controller.BodyInfo;
import norvanex.hla.controller.Controller;
import norvanex.hla.controller.ControllerCommandUI;
import norvanex.hla.controller.SingleWinchInfo;
import norvanex.hla.controller.WinchGroupInfo;
import norvanex.hla.guidance.gui.WayPointControlPanel;
import norvanex.hla.rigid.PrescribedBodyPart;
import norvanex.hla.utility.RigidBodySystemsConfiguration;
import norvanex.utility.joystick.Joysticks;

public class ControllerCommandGUI extends ControllerCommandUI {
    protected JFrame frame;
    protected JTabbedPane tabbedPane;
    /**
     * Shared command-line panel: createPanels wires its text field to handleCommand and adds it as
     * the last panel, and println appends output to it.
     */
    protected TextControllerPanel txtCtrPanel = new TextControllerPanel();
    /**
     * Panels in display order, filled by createPanels and read by createTabbedPane and
     * createInternalFrames, so this order sets the tab order and the cascade position of each
     * frame.
     */
    protected Vector panels = new Vector();



    public ControllerCommandGUI(final String rbsName) throws Exception {
    	
        super(rbsName);
        System.out.println("Initializing GUI");
        // Panels are built once, right after the superclass constructor, because createPanels
        // reads the interpreter that the superclass holds; a failure inside createPanels ends the
        // process instead of reaching the caller.
        panels = createPanels();
    }


    /**
     * Fills a fresh Vector. A guidance body's waypoint panel goes just before that body's panel,
     * followed by winches, winch groups, rigid-body systems, line ends, ballast, tensioners and
     * finally the command line.
     */
    protected Vector createPanels () {
        Vector panels = new Vector();
        try {
            BodyInfo[] bodies = super._interpreter.getBodyInfo();
            System.out.println("got " + bodies.length + " bodies" );
            for (int i=0; i<bodies.length; i++){
                BodyControllerPanel body_panel = new BodyControllerPanel(bodies[i], super._interpreter );

                // Only add waypoint panel for "guidance" bodies
                if(bodies[i].getControlType().equals("guidance")) {

                  WayPointControlPanel wayPointControllerPanel = new WayPointControlPanel(bodies[i], super._interpreter);

                  panels.add(wayPointControllerPanel);
                }

                panels.add(body_panel);


            }


            System.out.println("---------------");
            SingleWinchInfo[] winches= super._interpreter.getWinchInfo();
            System.out.println("got " + winches.length + " winches" );
            for (int i=0; i<winches.length; i++){
                WinchControllerPanel winch_panel = new WinchControllerPanel(winches[i], super._interpreter);
                panels.add(winch_panel);
            }


            System.out.println("---------------");
            WinchGroupInfo[] groups = super._interpreter.listWinchGroups();
            System.out.println("got " + groups.length + " winch groups" );
            for (int i=0; i<groups.length; i++){
                WinchGroupControllerPanel group_panel = new WinchGroupControllerPanel(groups[i], super._interpreter);
                panels.add(group_panel);
            }
            
            Controller controller = super._interpreter.getController();

            // Add instances of RigidBodySystemController panel for each
            // prescribed body part
            List<PrescribedBodyPart> rbsList = super._interpreter.getController().getRigidBodySystems();
            // Flag passed to the rigid-body panel: 1 when the matching configuration's plot type
            // is "platform" or "barge", otherwise 0.
            int barge=0;
            if(rbsList != null){
              

              // For each prescribed body part, every configuration whose position source name
              // equals the part's name adds a panel, so two matching entries give two panels and
              // none gives no panel.
              for(PrescribedBodyPart pbp: rbsList) {
                List rbsConfig = controller.getHLAConfiguration().getRigidBodySystemsConfiguration().getRbSystems();

                for(Object rc :rbsConfig ) 
                 if (((RigidBodySystemsConfiguration.RBSConfig)rc).getPositionSourceName().equals(pbp.getName()))
                  {      
                       System.out.println("type = "    + ((RigidBodySystemsConfiguration.RBSConfig)rc).getPositionSourcePlotType());
                       if(((RigidBodySystemsConfiguration.RBSConfig)rc).getPositionSourcePlotType().equals("platform") ||
                       ((RigidBodySystemsConfiguration.RBSConfig)rc).getPositionSourcePlotType().equals("barge"))
                          barge=1;
                       
                       // The panel also gets the plot's minimum and maximum X and Y from the
                       // matching configuration entry.
                       RigidBodySystemControllerPanel rbsPanel = new RigidBodySystemControllerPanel(pbp, controller, barge,((RigidBodySystemsConfiguration.RBSConfig)rc).getPositionSourcePlotMinX(),((RigidBodySystemsConfiguration.RBSConfig)rc).getPositionSourcePlotMaxX(),((RigidBodySystemsConfiguration.RBSConfig)rc).getPositionSourcePlotMinY(),((RigidBodySystemsConfiguration.RBSConfig)rc).getPositionSourcePlotMaxY() );
                       panels.add(rbsPanel);
                       // Reset after each panel so that a barge match does not carry over to the
                       // next configuration entry.
                       barge=0;
                  }
              }
            }
            
            // Add a panel for the connectable line ends if some exist in the controller
            List connectableLineEnds = controller.getConnectableLineEnds();
            // Only null is tested, so an empty but non-null list still produces a panel; the
            // ballast and tensioner checks below work the same way.
            if(connectableLineEnds != null) {
              ConnectableLineEndControllersPanel cleCtrsPanel = new ConnectableLineEndControllersPanel(connectableLineEnds);

              panels.add(cleCtrsPanel);
              
            }
            
            // Ballast Controllers
            List ballastControllers = controller.getBallastControls();
            if (ballastControllers != null){
              BallastControllersPanel pnl = new BallastControllersPanel(ballastControllers);
              panels.add(pnl);
            }
            
            // Tensioner Controllers
            List tensionerControls = controller.getTensionerControls();
            if (tensionerControls != null){
              TensionerControllersPanel pnl = new TensionerControllersPanel(tensionerControls);
              panels.add(pnl);
            }


            // When the command field fires an action, its current text is passed to handleCommand.
            ActionListener cmdListener = new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    handleCommand (txtCtrPanel.getCmd());
                }
            } ;

            txtCtrPanel.addTextFieldActionListener(cmdListener);
            panels.add(txtCtrPanel);
        } catch (Exception e){
                // Any failure while building panels is treated as fatal: the stack trace is
                // printed, an error dialog with no parent is shown, and the process exits with
                // status 1.
                e.printStackTrace();
                Msg.showErrorMessage(null, e.toString(), "Fatal Error");
                System.exit(1);
        }
        return panels;
    }

    /**
     * Each panel's tab title is its ID or a fixed label. Panels whose type is not listed here get
     * no tab.
     */
    protected JTabbedPane createTabbedPane() {
        JTabbedPane tabPane =  new JTabbedPane();
        // alt_1 advances for every panel, not only body panels. A body panel therefore gets the
        // digit of its position in the list: if a waypoint panel comes first, the body panel at
        // index 1 gets title suffix " 2" and mnemonic '2'. Positions past the ninth get neither.
        char alt_1 = '1';
        for (int i=0; i < panels.size(); i++){
            JPanel panel = (JPanel)panels.elementAt(i);
            if (panel instanceof BodyControllerPanel) {
                tabPane.add(panel, ((BodyControllerPanel)panel).getID());
                if (alt_1 <= '9'){
                    int t_idx = tabPane.getTabCount()-1;
                    tabPane.setTitleAt(t_idx, tabPane.getTitleAt(t_idx) + " " + (alt_1 - '0'));
                    tabPane.setMnemonicAt(t_idx, alt_1);
                }

            } else if (panel instanceof WayPointControlPanel) {
                tabPane.add(panel, ((WayPointControlPanel) panel).getID());
            } else if (panel instanceof WinchGroupControllerPanel) {
                // Group tabs show the winch count, for example "G1 (Group of 3)".
                tabPane.add(panel, ((WinchGroupControllerPanel)panel).getID() + " (Group of " + ((WinchGroupControllerPanel)panel).getWinchCount() + ")");
            } else if (panel instanceof WinchControllerPanel) {
                tabPane.add(panel, ((WinchControllerPanel)panel).getID());
            } else if (panel instanceof RigidBodySystemControllerPanel) {
                tabPane.add(panel, ((RigidBodySystemControllerPanel)panel).getID()   );
            } else if (panel instanceof ConnectableLineEndControllersPanel) {
                tabPane.add(panel, "Connectable line-ends");
                
            } else if (panel instanceof BallastControllersPanel) {
                tabPane.add(panel, "Ballast Control");
                
            } else if (panel instanceof TensionerControllersPanel) {
                tabPane.add(panel, "Tensioner Control");
                
            } else if (panel instanceof TextControllerPanel) {
                tabPane.add(panel, "Command Line");
                // The command-line tab gets the 'I' mnemonic, whatever its position in the list.
                tabPane.setMnemonicAt(tabPane.getTabCount()-1, 'I');
            }

            alt_1++;
        }
        return tabPane;
    }

    /**
     * Uses the same panel-to-title mapping as createTabbedPane, without the digit suffixes. Each
     * ControllerInternalFrame built here takes the next cascade position from that class's
     * counter.
     */
    protected Vector createInternalFrames() {
        Vector frames = new Vector();
        for (int i=0; i < panels.size(); i++){
            JPanel panel = (JPanel)panels.elementAt(i);
            if (panel instanceof BodyControllerPanel) {
                frames.addElement( new ControllerInternalFrame(panel, ((BodyControllerPanel)panel).getID()) );
            } else if (panel instanceof WayPointControlPanel) {
                frames.addElement( new ControllerInternalFrame(panel, ((WayPointControlPanel)panel).getID()) );
            } else if (panel instanceof WinchControllerPanel) {
                frames.addElement( new ControllerInternalFrame(panel, ((WinchControllerPanel)panel).getID()) );
            } else if (panel instanceof WinchGroupControllerPanel) {
                frames.addElement( new ControllerInternalFrame(panel, ((WinchGroupControllerPanel)panel).getID() + " (Group of " + ((WinchGroupControllerPanel)panel).getWinchCount() + ")") );
            } else if (panel instanceof RigidBodySystemControllerPanel) {
                frames.addElement( new ControllerInternalFrame(panel, ((RigidBodySystemControllerPanel)panel).getID()) );
            } else if (panel instanceof ConnectableLineEndControllersPanel) {
                frames.addElement( new ControllerInternalFrame(panel, "Connectable line-ends") );
            } else if (panel instanceof BallastControllersPanel) {
                frames.addElement( new ControllerInternalFrame(panel, "Ballast Control") );
            } else if (panel instanceof TextControllerPanel) {
                frames.addElement( new ControllerInternalFrame(panel, "Command Line") );
            } else if (panel instanceof TensionerControllersPanel) {
                frames.addElement( new ControllerInternalFrame(panel, "Tensioner Control") );
            }
        }
        return frames;
    }

    /**
     * Sets tabbedPane, which showIntegerPrompt and showDoublePrompt pass as the dialog parent; in
     * the internal-frame layout that field is never set.
     */
    public void showTabbedPane() {
        frame = new JFrame ("OPCON");
        tabbedPane =  createTabbedPane();

        frame.getContentPane().add(tabbedPane, BorderLayout.CENTER);
        frame.setLocation(100, 100);
        frame.setSize(900, 600);
        // Before exiting, the joystick is uninitialized so the device is released.
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
            	Joysticks.getInstance().unInitializeJoystick();
                System.exit(0);
            }
        });
        frame.setJMenuBar(new MenuFactory().createMenuBar());
        // setVisible is only queued on the event thread, so the joystick setup below may run
        // before the frame appears.
        run(frame);
        
       initializeJoystick(frame);
       


    }

    /**
     * Queues f.setVisible(true) on the Swing event dispatch thread and returns at once.
     */
    public static void run(final JFrame f) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                f.setVisible(true);
            }
        });
    }

    /**
     * Gives the joystick singleton the owning frame and a configuration file name taken from the
     * controller name in the HLA configuration.
     */
    private  void initializeJoystick(JFrame frame) {

    	Joysticks.getInstance().setFrame(frame);
    	 String controllerName = super._interpreter.getHLAConfiguration().getControllerName();
    	Joysticks.getInstance().setJoystickConfigFileName(controllerName);
   	  
    }

    /**
     * Builds a 1500x800 desktop window with the normal menu bar plus a Window menu, then adds one
     * internal frame per recognised panel.
     */
    public void showInternalFrames() {
        this.frame = new JFrame ("OPCON");
        JDesktopPane desk = new JDesktopPane();
        frame.setContentPane(desk);

        // Create menubar
        JMenuBar menubar =  new MenuFactory().createMenuBar();
        menubar.add(createWinMenu(desk));
        this.frame.setJMenuBar(menubar);

        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
            	Joysticks.getInstance().unInitializeJoystick();
                System.exit(0);
            }
        });


        frame.setSize(1500,800);

        Vector iframes = createInternalFrames();
        for (int i=0; i < iframes.size(); i++) {
            ControllerInternalFrame iframe = (ControllerInternalFrame) iframes.elementAt(i);
            iframe.setVisible(true);
            desk.add(iframe);
            try {
                // Each frame is selected as it is added, so the last frame added ends up selected;
                // a vetoed selection is ignored and that frame stays unselected.
                iframe.setSelected(true);
            } catch (PropertyVetoException e) {}
        }
        run(frame);
        
        initializeJoystick(frame);
    }

    /**
     * Adds three arrange actions for the desktop, with modes 0, 1 and 2; what each mode does is
     * decided by WindowArrangeAction.
     */
    protected JMenu createWinMenu(final JDesktopPane desk){
        JMenu win = new JMenu("Window");
        win.setMnemonic('W');
        win.add(new WindowArrangeAction(desk, 0));
        win.add(new WindowArrangeAction(desk, 1));
        win.add(new WindowArrangeAction(desk, 2));
        return win;
    }



    /**
     * Sends interpreter output to the command-line panel instead of standard output.
     */
    protected void println(String txt){
        txtCtrPanel.append(txt);
    }

    /**
     * The dialog starts with the default's text, or with an empty string when the default is null;
     * getIntegerValue turns the reply into the result, given the default.
     */
    protected int showIntegerPrompt(String question, Integer default_value) throws Exception{
        String cur_str = (default_value != null ? default_value.toString() : "");
        return getIntegerValue(Msg.showInpuntDialog(tabbedPane, question,  cur_str), default_value);
    }

    /**
     * Same as showIntegerPrompt, but getDoubleValue parses the reply.
     */
    protected double showDoublePrompt(String question, Double default_value) throws Exception{
        String cur_str = (default_value != null ? default_value.toString() : "");
        return getDoubleValue(Msg.showInpuntDialog(tabbedPane, question,  cur_str), default_value);
    }





    /**
     * args[0] is the rigid-body system name passed to the constructor. If it is missing, the index
     * exception is caught like any other failure and the process exits with status 1.
     */
    public static void main(String args[]) {
        try {
            // The system look and feel is set before any component is built; if that fails, only
            // the stack trace is printed.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) { e.printStackTrace(); }

        String[] values = {"Tabbed Pane","Separate Windows"};
        // design is fixed to the first entry, so main opens the tabbed layout.
        String design = values[0];
        try {
        	
            ControllerCommandGUI ctr = new  ControllerCommandGUI(args[0]);

            if (design.equals(values[0])){
                ctr.showTabbedPane();
            }
            else if (design.equals(values[1])){
                ctr.showInternalFrames();
            }
            

        } catch (Exception e) {
            e.printStackTrace();
            System.exit(1);
        }
    }
}
