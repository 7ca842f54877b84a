/*
 * Shows a remotely operated vehicle's state in a Swing panel, with current position and velocity
 * in one titled panel and the last commanded set point in another. The constructor builds every
 * caption and formatted field up front and picks the set-point captions and number formats from
 * the body's control type. It then groups them into four titled panels through the inherited
 * makePanel. Each updateSetpoint method fills its own fields, then passes the current panel and
 * its own set-point panel to the inherited setPanels. updateCur only rewrites the current-state
 * fields and the border title.
 */
package norvanex.hla.controller.gui;

import java.text.DecimalFormat;

import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import norvanex.hla.controller.BodyInfo;
import norvanex.hla.utility.BodyConfig;

public class ROVStatusPanel extends BodyStatusPanel {
	
	/**
	 * Opens a test frame holding one panel for a body marked as an ROV, then feeds it sample
	 * values so the captions and formats can be checked by eye.
	 */
	public static void main(String[] args) {
		JFrame test1 = new JFrame("test");
		BodyConfig b = new BodyConfig("MOPBody", 5, 2, 2, 2, 2, 2, 2, 2, "position");
		b.setROV(true);
		BodyInfo bi = new BodyInfo(0,b);
		
		ROVStatusPanel sp = new ROVStatusPanel(bi);
		test1.add(sp);
		test1.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		test1.setSize(250,400);
		test1.setVisible(true);
		// An empty status clears the border title; with pos {0,1,2,3} the heading field shows "003
		// deg" and depth "2.0m".
		sp.updateCur("",new double[] {0,1,2,3}, new double[] {0,1,2,3});
		// Rotation comes first, so this shows fore/aft "2.0m  Ahead", port/starboard "3.0m
		// Stb", depth "4.0m" and rotation 1.
		sp.updateSetpointLocal(1,2,3,4);
	}
	
	
    /*---------------------------------------------------------------------*
    *                       VARIABLES & CONSTANTS                         *
    *---------------------------------------------------------------------*/
    /** Set point in local frame for display */
    JLabel lblSP_local[] = new JLabel[4];
    /** Set point in global frame for display */
    JLabel lblSP_global[] = new JLabel[4];
    /** Set point for constant speed setting for display */
    JLabel lblSP_constspeed[] = new JLabel[3];
    /** Captions for position set points in local frame */
    String[] lblsSP_local = {"Position (F/A)", "Position (P/S) ", "Depth ", "Rotation"};
    /** Captions for position set points in global frame */
    String[] lblsSP_global = {"Postion (N/S)", "Position (E/W) ", "Depth ", "Heading"};
    /**
     * Velocity-control captions replace the position captions when the control type is "velocity";
     * their index order matches the set-point field arrays.
     */
    String[] lblsSV_local = {"Velocity (F/A)", "Velocity (P/S) ", "Velocity (Z)", "Rate of Turn"};
    String[] lblsSV_global = {"Velocity (N/S)", "Velocity (E/W) ", "Velocity (Z)", "Rate of Turn"};
    /**
     * Force-control captions, used when the control type is "force".
     */
    String[] lblsSF_local = {"Force (F/A)", "Force (P/S) ", "Force (Z)", "Moment yaw"};
    /**
     * The global force captions repeat the local fore/aft and port/starboard wording.
     */
    String[] lblsSF_global = {"Force (F/A)", "Force (P/S) ", "Force (Z)", "Moment yaw"};
    /** Captions for constant speed set points */
    String[] lblsSP_constspeed = {" ","Velocity", "Heading"};
    /** Formats for position set points in local frame */
    String[] formatsSP_local = {"##0.0m  Ahead;##0.0m Astern", "##0.0m    Stb;##0.0m   Port", "##0.0m", "000 deg  Stb;000.0 deg Port"};
    /** Formats for position set points in global frame */
    String[] formatsSP_global = {"##0.0m North;##0.0m South", "##0.0m  East;##0.0m  West", "##0.0m", "000 deg"};
    /**
     * Each format is positive;negative, and DecimalFormat takes only the prefix and suffix from
     * the negative part, so no minus sign appears: -0.25 fore/aft formats as "0.250m/s Astern".
     */
    String[] formatsSV_local = {"##0.000m/s  Ahead;##0.000m/s Astern", "##0.000m/s    Stb;##0.000m/s   Port", "##0.0m/s  Down;##0.0m/s  Up", "0.000 deg/s  Stb;0.000 deg/s Port"};
    String[] formatsSV_global = {"##0.000m/s North;##0.000m/s South", "##0.000m/s  East;##0.000m/s  West", "##0.0m/s  Down;##0.0m/s  Up", "0.000 deg/s"};
    /**
     * Six integer digits are forced, so a fore/aft force of 12.5 shows as "000012.5N  Ahead".
     */
    String[] formatsSF_local = {"##000000.0N  Ahead;##000000.0N Astern", "##000000.0N    Stb;##000000.0N   Port", "##000000.0N", "000000.0 Nm  Stb;000000.0 Nm Port"};
    String[] formatsSF_global = {"##000000.0N  North;##000000.0N South", "##000000.0N  East;##000000.0N   West", "##000000.0N", "000000.0 Nm"};
    /** Formats for constant speed set points */
    String[] formatsSP_constspeed = {" ", "##0.0m/s","000 deg"};

    /** Set points used to display values */
    JMFormattedTextField txtSP_local[] = new JMFormattedTextField[4];
    /** Set points used to display values */
    JMFormattedTextField txtSP_global[] = new JMFormattedTextField[4];
    /** Set points used to display values */
    JMFormattedTextField txtSP_constspeed[] = new JMFormattedTextField[3];
    /** Panel for set points in local frame */
    JPanel panelSP_local;
    /** Panel for set points in global frame */
    JPanel panelSP_global;
    /** Panel for set point for constant speed settings */
    JPanel panelSP_constspeed;

    /** Captions for current state display */
    String[] lbls = { "Position (N/S)", "Position (E/W)", "Depth", "Heading",
                         "Velocity (N/S)", "Velocity (E/W)", "Velocity (Z)", "Rate of Turn"};
    /** Formats for current state display */
    String[] formats = {"##0.0m North;##0.0m South", "##0.0m  East;##0.0m  West", "##0.0m", "000 deg",
						"##0.0m/s North;##0.0m/s South", "##0.0m/s  East;##0.0m/s  West", "##0.0m/s  Down;##0.0m/s  Up", "#0.00 deg/s  Stb;#0.00 deg/s Port"};
    /** Labels for current state display */
    JLabel lblCur[] = new JLabel[8];
    /** Fields for current state display */
    JFormattedTextField txtCur[] = new JFormattedTextField[8];
    /** Panel for current state display */
    JPanel panelCur;

   /*---------------------------------------------------------------------*
   *                              CONSTRUCTOR                            *
   *---------------------------------------------------------------------*/
    /** Creates a new instance of {@code ROVStatusPanel} for the given body */
    public ROVStatusPanel(BodyInfo bf) {
        super(bf);
        // One loop fills arrays of three lengths: indices below 4 also fill the local and global
        // set-point arrays, indices below 3 the constant-speed ones, and all 8 indices the
        // current-state ones.
        for(int i=0; i<8; i++) {
                 if(i<4) {
                     // Any control type other than "velocity" or "force" falls through to the
                     // position captions and formats.
                     if (bf.getControlType().equals("velocity")) {
                         lblSP_local[i] = new JLabel(lblsSV_local[i]);
                         txtSP_local[i] = new JMFormattedTextField(new DecimalFormat(formatsSV_local[i]));
                         lblSP_global[i] = new JLabel(lblsSV_global[i]);
                         txtSP_global[i] = new JMFormattedTextField(new DecimalFormat(formatsSV_global[i]));
                     } else
                     if (bf.getControlType().equals("force")) {
                         lblSP_local[i] = new JLabel(lblsSF_local[i]);
                         txtSP_local[i] = new JMFormattedTextField(new DecimalFormat(formatsSF_local[i]));
                         lblSP_global[i] = new JLabel(lblsSF_global[i]);
                         txtSP_global[i] = new JMFormattedTextField(new DecimalFormat(formatsSF_global[i]));
                     } else {
                        lblSP_local[i] = new JLabel(lblsSP_local[i]);
                        txtSP_local[i] = new JMFormattedTextField(new DecimalFormat(formatsSP_local[i]));
                        lblSP_global[i] = new JLabel(lblsSP_global[i]);
                        txtSP_global[i] = new JMFormattedTextField(new DecimalFormat(formatsSP_global[i]));
                    }
                    if (i<3) {
                         lblSP_constspeed[i] = new JLabel(lblsSP_constspeed[i]);
                         txtSP_constspeed[i] = new JMFormattedTextField(new DecimalFormat(formatsSP_constspeed[i]));
                    }
                 }
                // Current-state captions and formats are the same whatever the control type.
                lblCur[i] = new JLabel(lbls[i]);
                txtCur[i] = new JMFormattedTextField(new DecimalFormat(formats[i]));
            }
            // Every element of the arrays passed here has been created by the loop above.
            panelSP_local = makePanel("Set point (Local) ",lblSP_local,txtSP_local);
            panelSP_global = makePanel("Set point (Global) ",lblSP_global,txtSP_global);
            panelSP_constspeed = makePanel("Set point (Constant Speed) ", lblSP_constspeed, txtSP_constspeed);
            panelCur = makePanel("Current",lblCur,txtCur);
            // Zeroes the local set-point fields and passes the local panel to setPanels, just as
            // any later local update does.
            updateSetpointLocal(0, 0, 0, 0);
        }
    

    
    /**
     * Parameters arrive rotation first, but the fields run fore/aft, port/starboard, depth,
     * rotation, so each value is placed by index below: (1,2,3,4) puts 2 in fore/aft and 1 in
     * rotation.
     */
    public void updateSetpointLocal(double rotation, double foreAft, double portStarboard, double depth) {
        txtSP_local[0].setValue(new Double(foreAft));
        txtSP_local[1].setValue(new Double(portStarboard));
        txtSP_local[2].setValue(new Double(depth));
        txtSP_local[3].setValue(new Double(rotation));
        // After setPanels, doLayout on the set-point panel and validate on this container make
        // Swing recompute the layout.
        setPanels(panelCur,panelSP_local);
        panelSP_local.doLayout();
        validate();
    }


    /**
     * utm only changes the border title between "Set point (UTM)" and "Set point (Global)"; the
     * values go to the same four fields either way.
     */
    public void updateSetpointGlobal(double heading, double north, double east, double depth, boolean utm) {
        if (utm)
            panelSP_global.setBorder(new TitledBorder("Set point (UTM)"));
        else
            panelSP_global.setBorder(new TitledBorder("Set point (Global)"));
            
        // Fields run north, east, depth, heading, which differs from the parameter order.
        txtSP_global[0].setValue(new Double(north));
        txtSP_global[1].setValue(new Double(east));
        txtSP_global[2].setValue(new Double(depth));
        txtSP_global[3].setValue(new Double(heading));
        
        setPanels(panelCur,panelSP_global);
        panelSP_global.doLayout();
        validate();
    }

    /**
     * Overload for callers without a depth; the depth field shows "0.0m".
     */
    public void updateSetpointLocal(double rotation, double foreAft, double portStarboard) {
        updateSetpointLocal(rotation, foreAft, portStarboard, 0);
    }

    /**
     * Overload without a depth; it passes 0 and keeps the utm choice.
     */
    public void updateSetpointGlobal(double heading, double north, double east, boolean utm) {
        updateSetpointGlobal(heading, north, east, 0, utm);
    }

    /**
     * Index 0 of the constant-speed arrays holds a blank caption and field and is never written;
     * only velocity at index 1 and heading at index 2 change.
     */
    public void updateSetpointConstantSpeed(double heading, double velocity) {
        txtSP_constspeed[1].setValue(new Double(velocity));
        txtSP_constspeed[2].setValue(new Double(heading));

        setPanels(panelCur,panelSP_constspeed);
        panelSP_constspeed.doLayout();
        validate();
    }

    /**
     * pos and vel each need at least four elements; index 1 is shown as north/south and index 0 as
     * east/west, so pos {3,-2,...} shows "2.0m South" and "3.0m  East".
     */
    public void updateCur(String status,double[] pos, double[] vel) {
        txtCur[0].setValue(new Double(pos[1]));
        txtCur[1].setValue(new Double(pos[0]));
        txtCur[2].setValue(new Double(pos[2]));
        // Heading uses "000 deg", so 7.4 rounds and pads to "007 deg".
        txtCur[3].setValue(new Double(pos[3]));
        txtCur[4].setValue(new Double(vel[1]));
        txtCur[5].setValue(new Double(vel[0]));
        txtCur[6].setValue(new Double(vel[2]));
        txtCur[7].setValue(new Double(vel[3]));
        // status becomes the title of the inherited border; the set-point panel and its fields are
        // left unchanged.
        border.setTitle(status);
    }

}
