/*
 * Builds the status display for one body: a "Current" group of six formatted fields plus three
 * set-point groups (local, global, constant speed) whose labels and number patterns depend on the
 * body's control type. Each updateSetpoint method fills its own group and passes the "Current"
 * panel and that group to the inherited setPanels, so the last update called decides which
 * set-point group is shown. For an ROV body the constructor returns right after the superclass
 * call, leaving every field, label and panel reference null.
 */
package norvanex.hla.controller.gui;

import java.text.DecimalFormat;

import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import norvanex.hla.controller.BodyInfo;

public class BodyStatusPanel 
    extends StatusPanel {

    JLabel[] lblSP_local  = new JLabel[3];
    JLabel[] lblSP_global = new JLabel[3];
    JLabel[] lblSP_constspeed= new JLabel[3];
    /**
     * Each label array pairs by index with the pattern array of the same kind below, and the
     * constructor picks one pair per row.
     */
    String[] lblsSP_local = {
        "Position (F/A)", "Position (P/S) ", "Rotation"};
    String[] lblsSP_global = {
        "Postion (N/S)", "Position (E/W) ", "Heading"};

    String[] lblsSV_local = {
        "Velocity (F/A)", "Velocity (P/S) ", "Rate of Turn"};
    String[] lblsSV_global = {
        "Velocity (N/S)", "Velocity (E/W) ", "Rate of Turn"};

    String[] lblsSF_local = {
        "Force (F/A)", "Force (P/S) ", "Moment yaw"};
    String[] lblsSF_global = {
        "Force (F/A)", "Force (P/S) ", "Moment yaw"};

    /**
     * Row 0 of the constant-speed group is a blank placeholder that no update fills; rows 1 and 2
     * hold speed and heading.
     */
    String[] lblsSP_constspeed={" ","Velocity","Heading"};
    /**
     * In these DecimalFormat patterns the part after ';' serves negative values and only its
     * prefix and suffix count, so a direction word replaces the sign: -12.34 under the first
     * pattern prints "12.3m Astern", and 7 prints "7.0m  Ahead".
     */
    String[] formatsSP_local = {
        "##0.0m  Ahead;##0.0m Astern",
        "##0.0m    Stb;##0.0m   Port",
        "000 deg  Stb;000.0 deg Port"};
    /**
     * Global heading has no direction word and is a whole number of at least three digits, so 5.6
     * prints "006 deg".
     */
    String[] formatsSP_global = {
        "##0.0m North;##0.0m South",
        "##0.0m  East;##0.0m  West",
        "000 deg"};

    String[] formatsSV_local = {
        "##0.000m/s  Ahead;##0.000m/s Astern",
        "##0.000m/s    Stb;##0.000m/s   Port",
        "0.000 deg/s  Stb;0.000 deg/s Port"};
    String[] formatsSV_global = {
        "##0.000m/s North;##0.000m/s South",
        "##0.000m/s  East;##0.000m/s  West",
        "0.000 deg/s"};

    /**
     * Force values are zero-padded to six integer digits, so 1234.5 prints "001234.5N  Ahead".
     */
    String[] formatsSF_local = {
        "##000000.0N  Ahead;##000000.0N Astern",
        "##000000.0N    Stb;##000000.0N   Port",
        "000000.0 Nm  Stb;000000.0 Nm Port"};
    String[] formatsSF_global = {
        "##000000.0N  North;##000000.0N South",
        "##000000.0N  East;##000000.0N   West",
        "000000.0 Nm"};

    String[] formatsSP_constspeed={" ","##0.0m/s","000 deg"};
    JMFormattedTextField[] txtSP_local = new
        JMFormattedTextField[3];

    JMFormattedTextField[] txtSP_global = new
        JMFormattedTextField[3];

    JMFormattedTextField[] txtSP_constspeed= new
    JMFormattedTextField[3];

    JPanel panelSP_local;
    JPanel panelSP_global;
    JPanel panelSP_constspeed;

    /**
     * Rows 0 to 2 are position and heading, and rows 3 to 5 are the matching rates.
     */
    String[] lbls = {
        "Position (N/S)", "Position (E/W)", "Heading",
        "Velocity (N/S)", "Velocity (E/W)", "Rate of Turn"};
    String[] formats = {
        "##0.0m North;##0.0m South",
        "##0.0m  East;##0.0m  West",
        "000 deg",
        "##0.0m/s North;##0.0m/s South",
        "##0.0m/s  East;##0.0m/s  West",
        "#0.00 deg/s  Stb;#0.00 deg/s Port"
    };

    JLabel[] lblCur = new JLabel[6];
    JFormattedTextField[] txtCur = new JFormattedTextField[6];
    JPanel panelCur;

    public BodyStatusPanel(BodyInfo binfo) {
        super (binfo.getID(), binfo.getIndex());

        //special case ROV
        if (binfo.isROV()){
            //TODO: make something out of this
            return;
        }

        // Rows 0 to 2 build all three set-point groups, and all six rows build the Current group.
        for (int i = 0; i < 6; i++) {
            if (i<3){

                // An exact, case-sensitive match on "velocity" or "force" selects those pattern
                // sets; any other control type gets position patterns.
                if (binfo.getControlType().equals("velocity")){
                    lblSP_local[i]  = new JLabel(lblsSV_local[i]);
                    txtSP_local[i]  = new JMFormattedTextField(new
                        DecimalFormat(formatsSV_local[i]));
                    lblSP_global[i] = new JLabel(lblsSV_global[i]);
                    txtSP_global[i] = new JMFormattedTextField(new
                        DecimalFormat(formatsSV_global[i]));
                }
                else if (binfo.getControlType().equals("force")){
                    lblSP_local[i]  = new JLabel(lblsSF_local[i]);
                    txtSP_local[i]  = new JMFormattedTextField(new
                        DecimalFormat(formatsSF_local[i]));
                    lblSP_global[i] = new JLabel(lblsSF_global[i]);
                    txtSP_global[i] = new JMFormattedTextField(new
                        DecimalFormat(formatsSF_global[i]));
                }
                else {
                    lblSP_local[i]  = new JLabel(lblsSP_local[i]);
                    txtSP_local[i]  = new JMFormattedTextField(new
                        DecimalFormat(formatsSP_local[i]));
                    lblSP_global[i] = new JLabel(lblsSP_global[i]);
                    txtSP_global[i] = new JMFormattedTextField(new
                        DecimalFormat(formatsSP_global[i]));
                }
                lblSP_constspeed[i]  = new JLabel(lblsSP_constspeed[i]);
                txtSP_constspeed[i]  = new JMFormattedTextField(new
                    DecimalFormat(formatsSP_constspeed[i]));
            }
            lblCur[i] = new JLabel(lbls[i]);
            txtCur[i] = new JMFormattedTextField(new
                DecimalFormat(formats[i]));
        }

        panelSP_local =
            makePanel("Set point (Local) ", lblSP_local, txtSP_local);

        panelSP_global =
            makePanel("Set point (Global) ", lblSP_global, txtSP_global);

        panelSP_constspeed =
            makePanel("Set point (Constant Speed) ", lblSP_constspeed, txtSP_constspeed);

        panelCur = makePanel("Current", lblCur, txtCur);

        // Zeroing the local group also makes it the set-point group shown until another update
        // swaps it out.
        this.updateSetpointLocal(0,0,0);

    }

    /**
     * Parameter order differs from field order: d1 goes to fore/aft, d2 to port/starboard and d3
     * to rotation, so with position patterns (90, 10, -2) shows "10.0m  Ahead", "2.0m   Port" and
     * "090 deg  Stb".
     */
    public void updateSetpointLocal(double d3, double d1, double d2){
        txtSP_local[0].setValue(new Double(d1));
        txtSP_local[1].setValue(new Double(d2));
        txtSP_local[2].setValue(new Double(d3));
        setPanels(panelCur, panelSP_local);
        panelSP_local.doLayout();
        this.validate();

    }

    /**
     * The border is replaced on every call so its title follows isUTM; d1, d2 and d3 fill the
     * fields in the same order as the local update.
     */
    public void updateSetpointGlobal(double d3, double d1, double d2, boolean isUTM){
            if (isUTM)
                panelSP_global.setBorder(new
                    TitledBorder("Set point (UTM)"));
            else
                panelSP_global.setBorder(new
                    TitledBorder("Set point (Global)"));
            txtSP_global[0].setValue(new Double(d1));
            txtSP_global[1].setValue(new Double(d2));
            txtSP_global[2].setValue(new Double(d3));
            setPanels(panelCur, panelSP_global);
            panelSP_global.doLayout();
            this.validate();
    }
    /**
     * d1 fills the speed row and d3 the heading row.
     */
    public void updateSetpointConstantSpeed(double d3, double d1){
        txtSP_constspeed[1].setValue(new Double(d1));
        txtSP_constspeed[2].setValue(new Double(d3));
        setPanels(panelCur, panelSP_constspeed);
        panelSP_constspeed.doLayout();
        this.validate();
    }

    /**
     * pos[1] and vel[1] feed the north/south rows, while pos[0] and vel[0] feed east/west; both
     * arrays need at least three elements.
     */
    public void updateCur(String str, double[] pos, double[] vel) {
        txtCur[0].setValue(new Double(pos[1]));
        txtCur[1].setValue(new Double(pos[0]));
        txtCur[2].setValue(new Double(pos[2]));
        txtCur[3].setValue(new Double(vel[1]));
        txtCur[4].setValue(new Double(vel[0]));
        txtCur[5].setValue(new Double(vel[2]));

        border.setTitle(str);
    }

}
