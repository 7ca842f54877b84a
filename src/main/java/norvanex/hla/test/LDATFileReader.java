/*
 * A Swing window that replays a log file through the dummy HLA ambassador singleton and prints
 * what it finds to standard output. The File menu's open action joins the federation using the
 * chosen file's path and sets `loaded` on success. View/classes then resolves the MOP.Body
 * handles, subscribes to position and velocity, reports the synchronization points and caches the
 * object handles. View/step advances to the time typed in the text field and reprints each
 * object's position. Both view actions share `loaded`, `attrPosition` and `objects`, so they
 * expect open, then classes, then step.
 */
package norvanex.hla.test;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JTextField;

import norvanex.hla.HLAAmbassador_Dummy;
import norvanex.hla.log.LogFileMeta;

public class LDATFileReader extends JFrame {
  
  /**
   * Holds the target logical time as text; the step action parses it as a double.
   */
  private JTextField dT;

  private OpenFileAction openAction;

  private HLAAmbassador_Dummy ambassador;

  /**
   * Filled by the classes action; the step action reuses it to read positions.
   */
  private int attrPosition;

  private int attrVelocity;

  /**
   * Object handles cached by the classes action; the step action loops over them without fetching
   * them again.
   */
  private int[] objects;

  /**
   * Set only by the open action; both view actions do nothing while it is false.
   */
  private boolean loaded = false;
  
  private double currentTime = 0.0;

  public LDATFileReader() {
    super();

    ambassador = HLAAmbassador_Dummy.getInstance();

    // Given this frame so the file chooser opens over it.
    openAction = new OpenFileAction(this);
    
    getContentPane().setLayout(new FlowLayout());

    setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    setTitle("LDAT Reading");

    JMenuBar menuBar = new JMenuBar();
    setJMenuBar(menuBar);

    JMenu fileMenu = new JMenu("File");
    fileMenu.add(openAction);
    fileMenu.add(new CloseProgAction());
    menuBar.add(fileMenu);

    JMenu viewMenu = new JMenu("View");
    viewMenu.add(new ViewClassesAction());
    viewMenu.add(new TimeStepAction());
    menuBar.add(viewMenu);

    dT = new JTextField(4);

    getContentPane().add(dT);

    setSize(400, 400);

    // The constructor builds and shows the whole window, so `main` only has to create an instance.
    setVisible(true);
  }

  public static void main(String[] args) {
    LDATFileReader reader = new LDATFileReader();
  }

  private class ViewClassesAction extends AbstractAction {

    ViewClassesAction() {
      super("classes");

      putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_C));

      setEnabled(true);
    }

    public void actionPerformed(ActionEvent e) {
      if (loaded) {
        int cid = ambassador.getClassHandle("MOP.Body");
        System.out.println("ClassHandle for MOP.Body:     " + cid);

        attrPosition = ambassador.getClassAttributeHandle(cid, "position");
        System.out.println("AttributeHandle for position: " + attrPosition);

        attrVelocity = ambassador.getClassAttributeHandle(cid, "velocity");
        System.out.println("AttributeHandle for velocity: " + attrVelocity);

        // The second array gives 3 for each attribute, in the same order as the handle array.
        ambassador.subscribeClassAttributes(cid, new int[] { attrPosition,
            attrVelocity }, new int[] { 3, 3 });

        // Registration and initialization are reported before objects are read; discovery is
        // reported only after their positions are printed.
        ambassador
            .synchronizationPointAchieved("Object_Registration_Completed");
        ambassador
            .synchronizationPointAchieved("Object_Initialization_Completed");

        objects = ambassador.getObjects(cid);
        if (objects != null) {
          System.out.println("Objects count:                " + objects.length);
        }

        for (int i = 0; i < objects.length; i++) {
          System.out.println("  Object name:                 "
              + ambassador.getObjectName(objects[i]));
          // Only the first three entries of the position array are printed.
          double[] values = ambassador.getDoubleAttribute(objects[i],
              attrPosition);
          System.out.println("      position value: " + values[0] + ","
              + values[1] + "," + values[2]);
        }
        
        ambassador.synchronizationPointAchieved("Object_Discovery_Completed");
      }
    }
  }

  private class TimeStepAction extends AbstractAction {

    TimeStepAction() {
      super("step");

      putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_S));

      setEnabled(true);
    }

    public void actionPerformed(ActionEvent e) {
      if (loaded) {
        // The value is used as an absolute target time, not an increment: typing 2.5 requests an
        // advance to 2.5. Text that is not a number makes `Double.valueOf` throw
        // `NumberFormatException`.
        currentTime = Double.valueOf(dT.getText()).doubleValue();
        int status = ambassador.requestTimeAdvance(currentTime);
        System.out.println("Status: " + status + " " + currentTime + " " + ambassador.getLogicalTime());
        // A status of 0 means success; any other value prints the error messages instead of the
        // positions.
        if (status != 0) {
          System.out.println(ambassador.getErrorMessage());
          System.out.println(ambassador.getDetailedErrorMessage());
        } else {
          for (int i = 0; i < objects.length; i++) {
            System.out.println("  Object name:                 "
                + ambassador.getObjectName(objects[i]));
            double[] values = ambassador.getDoubleAttribute(objects[i],
                attrPosition);
            System.out.println("      position value: " + values[0] + ","
                + values[1] + "," + values[2]);
          }
        }
      }
    }
  }

  private class CloseProgAction extends AbstractAction {

    CloseProgAction() {
      super("close");

      putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_C));

      setEnabled(true);
    }

    public void actionPerformed(ActionEvent e) {
      System.exit(0);
    }

  }

  private class OpenFileAction extends AbstractAction {

    /**
     * Used only as the parent component of the open dialog.
     */
    LDATFileReader reader;

    OpenFileAction(LDATFileReader reader) {
      super("open..");
      this.reader = reader;

      putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_O));

      setEnabled(true);
    }

    public void actionPerformed(ActionEvent e) {
      openLDATFile();
    }

    private void openLDATFile() {
      JFileChooser fileDialog = new JFileChooser(new File("/local/bg/d/mop/Hydro-DeepOp/Simulator/Fram/case1/simo"));

      int returnVal = fileDialog.showOpenDialog(reader);
      if (returnVal == JFileChooser.APPROVE_OPTION) {
        // The selected file's absolute path is passed together with the federate name "test", 0
        // and 1.0.
        int state = ambassador.joinFederation(fileDialog.getSelectedFile()
            .getAbsolutePath(), "test", 0, 1.0);
        // Any non-negative state counts as success, and the log file's metadata is printed.
        if (state >= 0) {
          loaded = true;

          LogFileMeta logfileMeta = ambassador.getLogFileMeta();
          System.out.println(logfileMeta.nstep);
          System.out.println(logfileMeta.logFileName);
          System.out.println(logfileMeta.logUserName);
        } else {
          System.out.println("ERROR: " + ambassador.getErrorMessage() + "\n"
              + ambassador.getDetailedErrorMessage());
          // Clearing the flag makes both view actions ignore clicks after a failed open.
          loaded = false;
        }
      }
    }

  }
}
