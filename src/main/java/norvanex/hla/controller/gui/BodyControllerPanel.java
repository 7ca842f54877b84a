/*
 * Builds a Swing control panel for one simulated body: a compass gauge with four direction buttons
 * around it, heading, speed and depth spinners, a mode selector, and a status panel with command
 * buttons. The constructor lays everything out, then calls updatePanel and setMode(GLOBAL).
 * setMode rebuilds the north and east position fields on every mode change and relies on the mode
 * field still holding the previous mode until its last steps. Commands flow from the fields and
 * spinners through actionPerformed to the ControlInterpreter, after conversion by a
 * CoordinateConverter. Body updates come back through propertyChange, which passes the matching
 * BodyInfo to updatePanel on the Swing event thread.
 */
package norvanex.hla.controller.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DecimalFormat;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ComponentInputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.KeyStroke;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import norvanex.hla.controller.BodyInfo;
import norvanex.hla.controller.ControlInterpreter;
import norvanex.hla.controller.ThrusterAllocationInfo;
import norvanex.hla.controller.ThrusterInfo;
import norvanex.hla.controller.gui.gauges.ArrowIcon;
import norvanex.hla.controller.gui.gauges.CompassGauge2;
import norvanex.hla.utility.BodyConfig;

/**
   Control Panel for one simulated body.

   <p>
   Shows the body's current position, orientation and status, and lets the user send
   position, heading or constant speed commands. Uses a CompassGauge2 together with the four
   direction buttons 'north', 'east', 'south' and 'west', whose actions are identified by
   their ActionCommand strings.
*/
public class BodyControllerPanel extends JPanel  implements ChangeListener, PropertyChangeListener, ActionListener {
    /**
     * The speed spinner ranges from 0 to the body's maximum speed and is enabled only in
     * CONSTANTSPEED mode.
     */
    protected JSpinner spinnerSpeed;
    protected JSpinner spinnerHeave;
    protected JSpinner spinnerRotate;
    
    /**
     * Every setMode call replaces these fields, so listeners reach them through the field rather
     * than keeping a reference. In global modes they hold north and east positions; in LOCAL they
     * hold forward and starboard offsets.
     */
    protected JFormattedTextField txtfldNS;
    protected JFormattedTextField txtfldEW;
    /**
     * The label text switches between Heading in global and constant-speed modes and Rotation in
     * LOCAL.
     */
    protected JLabel lblRotation = new JLabel("Heading");

    /**
     * Indexed by NORTH, EAST, SOUTH and WEST. The same index picks the action command from
     * cmdString and the icon letter from btnString.
     */
    protected JButton[] btn = new JButton[4];
    protected String[] cmdString = { "north", "east", "south", "west" };
    /**
     * Points at either btnGlobalString or btnLocalString; repaintButtons draws the icons from
     * whichever is current.
     */
    protected String[] btnString;
    protected String[] btnGlobalString = { "N", "E", "S", "W" };
    protected String[] btnLocalString = { "F", "S", "A", "P" };
    protected JPanel[] movePanel = new JPanel[4];

    /**
     * Uses a GridBag grid: heading and speed on row 0, north on row 1, then west, compass and east
     * on row 2, south on row 3 and the mode selector on row 4.
     */
    protected JPanel ctrPanel = new JPanel();
    protected CompassGauge2 compass;
    protected BodyStatusPanel statusPanel;
    protected ControllerButtonPanel btnPanel;
    
    protected String id;
    protected int index;
    protected ControlInterpreter _interpreter;
    /**
     * The order here matches rbtnMode, not the mode constants. This is why the constructor indexes
     * the buttons as GLOBAL-1 and CONSTANTSPEED-1.
     */
    protected String[] lblMode = { "Local", "Global", 
				      "UTM Global", "Constant Speed" };
    protected JLabel lblConstantSpeed;
    protected JRadioButton[] rbtnMode = new JRadioButton[4];
    /**
     * Holds bit flags. UTM is only ever combined with GLOBAL, giving 3, and is tested with (mode &
     * UTM). LOCAL is 0, so it never carries the UTM bit.
     */
    protected int mode;
    /**
     * The last movement state pushed to btnPanel: 0 stopped, 1 braking, 2 moving. A change back to
     * 0 makes updatePanel reset the setpoint display.
     */
    protected int moveState;
    /**
     * Bound to this panel and installed for WHEN_IN_FOCUSED_WINDOW, so the arrow keys act anywhere
     * in the window.
     */
    protected ComponentInputMap inputMap = 
	new ComponentInputMap(this);
    protected ActionMap actionMap = new ActionMap();
    
    protected BodyInfo body;
    protected CoordinateConverter cc;
    
    public static final int NORTH = 0;
    public static final int EAST  = 1;
    public static final int SOUTH = 2;
    public static final int WEST  = 3;
    /**
     * Used only by MoveAction for the Alt-arrow bindings; these step the rotation spinner instead
     * of clicking a button.
     */
    public static final int TURN_EAST = 6;
    public static final int TURN_WEST = 7;

    /** To move body locally */
    public static final int LOCAL       = 0x0;
    /** To move body using Local North East coordinates in meters, easting and down notrhing in meters, Heading in degrees. */
    public static final int GLOBAL      = 0x2;
    /** To move body with Constant Velocity, in meters/sec */
    public static final int CONSTANTSPEED  = 0x4;

    /** To move body using UTM positions in meters, easting and down notrhing in meters, Heading in degrees */
    public static final int UTM         = 0x1;
    
    /**
     * Set from the body's control type in the constructor. Velocity and force bodies ignore the
     * button panel and arrow-button clicks; guidance bodies hide the mode selector.
     */
    private boolean velocity = false;
    private boolean force;
    /**
     * Fetched only for force control. It supplies the compass scale and the commanded and applied
     * forces shown in updatePanel.
     */
    private ThrusterAllocationInfo thrusterInfo;
    private boolean guidance = false;
    
    /**
       Constructor with two arguments.
       <br> 
       Creation of this panel requires a valid BodyInfo object; the ControlInterpreter may be null.
       
       @param body, BodyInfo object for simulated body.
       @param interpreter, ControlInterpreter 
    */
    public BodyControllerPanel(BodyInfo body, 
			       ControlInterpreter interpreter){
	this.id = body.getID();
	this.index = body.getIndex();
	this._interpreter = interpreter;
	this.body = body;
	
	// A control type matching none of the three strings leaves every flag false and gives the full
	// position-command panel.
	if (body.getControlType().equals("velocity"))
	    velocity = true;
	if (body.getControlType().equals("guidance"))
	    guidance = true;
	if (body.getControlType().equals("force")) {
	    force = true;
	    thrusterInfo = interpreter.getThrusterInfo(index);
	}
	    
	// A null interpreter, as main passes, still gets a converter built with a null configuration.
	if (interpreter != null)
	    this.cc = new CoordinateConverter(interpreter.getHLAConfiguration());
	else 
	    this.cc = new CoordinateConverter(null);

	// The mode is set before updatePanel runs below, because updatePanel reads it to choose
	// between UTM and nautical conversion.
	this.mode = GLOBAL;
	this.btnString = btnGlobalString;
	GridBagLayout gbl = new GridBagLayout();
	this.ctrPanel.setLayout(gbl);
	GridBagConstraints gbc = new GridBagConstraints();
	// North, South moving panel 
	txtfldNS = new JFormattedTextField();
	// East, West moving panel 
	txtfldEW = new JFormattedTextField();
	// Creates the four arrow buttons. For bodies that are neither velocity- nor force-controlled,
	// each click steps the matching position field by one metre.
	for (int ix = 0; ix < 4; ix++) {
		btn[ix] = new JButton();
                btn[ix].setMinimumSize(new Dimension(30,30));
		btn[ix].setPreferredSize(new Dimension(45,45));
                btn[ix].setMaximumSize(new Dimension(45,45));
		btn[ix].setIcon(new ArrowIcon(ix, btnString[ix]));
		btn[ix].setActionCommand(cmdString[ix]);
		if (!velocity && !force)
		btn[ix].addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    try {
        	    // Worked example: a north field at 12.0 becomes 13.0 and its tooltip follows the
        	    // formatted text. South, east and west subtract or add in the same way.
        	    if (e.getActionCommand().equals("north")) {
	    		txtfldNS.setValue(new Double(
			    ((Number)txtfldNS.getValue()).doubleValue() 
							+1.0));
			txtfldNS.setToolTipText(txtfldNS.getText());
		    }
        	    if (e.getActionCommand().equals("south")) {
	    		txtfldNS.setValue(new Double(
			    ((Number)txtfldNS.getValue()).doubleValue() 
							-1.0));
			txtfldNS.setToolTipText(txtfldNS.getText());
		    }
        	    if (e.getActionCommand().equals("east")) {
	    		txtfldEW.setValue(new Double(
			    ((Number)txtfldEW.getValue()).doubleValue()
						+1.0));
			txtfldEW.setToolTipText(txtfldEW.getText());
		    }
        	    if (e.getActionCommand().equals("west")) {
	    		txtfldEW.setValue(new Double(
			    ((Number)txtfldEW.getValue()).doubleValue()
						-1.0));
			txtfldEW.setToolTipText(txtfldEW.getText());
		    }
    		    // The compass command marker follows both fields. A field with no value makes the
    		    // unboxing throw; the exception is caught below and printed.
    		    compass.setCommandPosition(
				((Number)txtfldNS.getValue()).doubleValue(), 
				((Number)txtfldEW.getValue()).doubleValue());
			}
		    catch (Exception ex) {
			System.out.println("Wrong value in position "+ex);
		    }
		}});
		// Each panel starts with BorderLayout; setUpMovePanel switches it to GridBagLayout when it
		// fills the panel.
		movePanel[ix] = new JPanel();
		movePanel[ix].setLayout(new BorderLayout());
	}

	// Only west and south are filled here. North and east get their text fields in setMode, which
	// the constructor calls later.
	movePanel[3] = setUpMovePanel(movePanel[3], new JLabel(" "), btn[3], GridBagConstraints.CENTER);
	movePanel[2] = setUpMovePanel(movePanel[2], null, btn[2], GridBagConstraints.CENTER);

	// For force control the compass scale comes from the thruster capacity; otherwise it is the
	// body's maximum speed.
	if (force){
		double[] maxForce = thrusterInfo.getCapacity();
		double scale = maxForce[0]*maxForce[0] + maxForce[0]*maxForce[0];
		double pythagoras = Math.sqrt(scale);
		compass = new CompassGauge2(pythagoras);
	} else 
    	compass = new CompassGauge2(body.getMaxV());
	spinnerRotate = new JSpinner();
	// The heading starts at 360, within 0 to 360 in one-degree steps. setMode changes the bounds
	// to -180..180 for a LOCAL rotation.
	spinnerRotate.setModel(new CyclicSpinnerNumberModel(360.0, 0.0, 360.0, 1.0));
	// Pattern 000 always shows three digits, so 5 degrees reads 005.
	spinnerRotate.setEditor(new JSpinner.NumberEditor(spinnerRotate, "000"));
	JFormattedTextField rotText = getTextField(spinnerRotate);
	if (rotText != null) {
	    rotText.setColumns(4);
	    // With COMMIT_OR_REVERT, an edit that cannot be parsed is dropped when focus leaves, and
	    // the last valid value returns.
	    rotText.setFocusLostBehavior(JFormattedTextField.COMMIT_OR_REVERT);
            rotText.setHorizontalAlignment(SwingConstants.RIGHT);
            rotText.setBorder(
                BorderFactory.createEmptyBorder(1,1,1,3));
	}
        // stateChanged passes rotation edits on to the compass command heading or the speed arrow.
        spinnerRotate.addChangeListener(this);
	
	JPanel headingPanel = new JPanel();
	headingPanel.setLayout(new BorderLayout());
	headingPanel.add(lblRotation, BorderLayout.CENTER);
	headingPanel.add(spinnerRotate, BorderLayout.EAST);

	// The constraints object is shared between components, so every field is set again before each
	// add. setConstraints after add still applies, because GridBagLayout reads the constraints at
	// layout time.
	gbc.anchor = GridBagConstraints.WEST;
	gbc.fill = GridBagConstraints.NONE;
	gbc.gridheight = 1;
	gbc.gridwidth = 3;
	gbc.gridx = 0;
	gbc.gridy = 0;
	gbc.insets = new Insets(10,10,10,10);
	gbc.ipadx = 10;
	gbc.ipady = 0;
	gbc.weightx = 0.0;
	gbc.weighty = 0.0;
	ctrPanel.add(headingPanel);
	gbl.setConstraints(headingPanel, gbc);

	spinnerSpeed = new JSpinner();
	// Range 0 to maxV in 0.1 m/s steps. The spinner stays disabled until CONSTANTSPEED mode
	// enables it.
	spinnerSpeed.setModel(new SpinnerNumberModel(0.0, 0.0, body.getMaxV(), 0.1));
	JFormattedTextField speedText = getTextField(spinnerSpeed);
	if (speedText != null) {
	    speedText.setColumns(4);
	    speedText.setFocusLostBehavior(JFormattedTextField.COMMIT_OR_REVERT);
            speedText.setHorizontalAlignment(SwingConstants.RIGHT);
            speedText.setBorder(
                BorderFactory.createEmptyBorder(1,1,1,3));
	}
        spinnerSpeed.addChangeListener(this);
	spinnerSpeed.setEnabled(false);

	JPanel speedPanel = new JPanel();
	speedPanel.setLayout(new BorderLayout());
	lblConstantSpeed = new JLabel("Speed");
	// The maximum is truncated to one decimal: 5.37 gives 53, then 5.3.
	speedPanel.setToolTipText("Maximim "+(int)(body.getMaxV()*10)/10.0 + "m/s)");
	speedPanel.add(lblConstantSpeed, BorderLayout.CENTER);
	speedPanel.add(spinnerSpeed, BorderLayout.EAST);

	gbc.anchor = GridBagConstraints.EAST;
	gbc.fill = GridBagConstraints.NONE;
	gbc.gridheight = 1;
	gbc.gridwidth = 2;
	gbc.gridx = 2;
	gbc.gridy = 0;
	gbc.insets = new Insets(10,10,10,10);
	gbc.ipadx = 10;
	gbc.ipady = 0;
	gbc.weightx = 0.0;
	gbc.weighty = 0.0;
	ctrPanel.add(speedPanel);
	gbl.setConstraints(speedPanel, gbc);

    	spinnerHeave = new JSpinner();
	// Only ROV bodies without force control get the depth row. For other bodies spinnerHeave keeps
	// its default model and is never added to the layout.
	if (body.isROV() && !force){
	// Depth runs from 0 to 5000 in 1 m steps and is positive downwards; setMode and
	// actionPerformed negate it against the z coordinate.
	spinnerHeave.setModel(new SpinnerNumberModel(0.0, 0.0, 5000.0, 1.0));
	JFormattedTextField heightText = getTextField(spinnerHeave);
	if (heightText != null) {
	    heightText.setColumns(4);
	    heightText.setFocusLostBehavior(JFormattedTextField.COMMIT_OR_REVERT);
            heightText.setHorizontalAlignment(SwingConstants.RIGHT);
            heightText.setBorder(BorderFactory.createEmptyBorder(1,1,1,3));
	}

	JPanel heavePanel = new JPanel();
	heavePanel.setLayout(new BorderLayout());
	JLabel label = new JLabel("Depth   ");
	heavePanel.add(label, BorderLayout.CENTER);
	heavePanel.add(spinnerHeave, BorderLayout.EAST);

	gbc.anchor = GridBagConstraints.WEST;
	gbc.fill = GridBagConstraints.NONE;
	gbc.gridheight = 1;
	gbc.gridwidth = 3;
	gbc.gridx = 0;
	gbc.gridy = 1;
	gbc.insets = new Insets(10,10,10,10);
	gbc.ipadx = 10;
	gbc.ipady = 0;
	gbc.weightx = 0.0;
	gbc.weighty = 0.0;
	ctrPanel.add(heavePanel);
	gbl.setConstraints(heavePanel, gbc);
	heavePanel.setVisible(true);
	}

	// Bodies that are not position-commanded hide both the speed and heading rows.
	if (velocity || force || guidance) {
		speedPanel.setVisible(false);
		headingPanel.setVisible(false);
	}

	gbc.anchor = GridBagConstraints.CENTER;
	gbc.fill = GridBagConstraints.NONE;
	gbc.gridheight = 1;
	gbc.gridwidth = 1;
	gbc.gridx = 0;
	gbc.gridy = 2;
	gbc.insets = new Insets(0,0,0,0);
	gbc.ipadx = 0;
	gbc.ipady = 0;
	gbc.weightx = 0;
	gbc.weighty = 0;
	// West sits left of the compass, north above, east to the right and south below. Only the
	// compass cell has weight, so it takes all spare space.
	ctrPanel.add(movePanel[3]);
	gbl.setConstraints(movePanel[3], gbc);
	gbc.gridx = 1;
	gbc.gridy = 1;
	ctrPanel.add(movePanel[0]);
	gbl.setConstraints(movePanel[0], gbc);
	gbc.fill = GridBagConstraints.BOTH;
	gbc.gridx = 1;
	gbc.gridy = 2;
	gbc.weightx = 1.0;
	gbc.weighty = 1.0;
	ctrPanel.add(compass);
	gbl.setConstraints(compass, gbc);
	gbc.fill = GridBagConstraints.NONE;
	gbc.gridx = 2;
	gbc.weightx = 0.0;
	gbc.weighty = 0.0;
	ctrPanel.add(movePanel[1]);
	gbl.setConstraints(movePanel[1], gbc);
	gbc.gridx = 1;
	gbc.gridy = 3;
	ctrPanel.add(movePanel[2]);
	gbl.setConstraints(movePanel[2], gbc);

	// Maps the radio buttons' action commands, which are the lblMode labels, onto mode values. UTM
	// Global becomes GLOBAL | UTM, that is 3.
	ActionListener al = new  ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (e.getActionCommand().equals("Local")) {
		    setMode(LOCAL);
		}
                else if (e.getActionCommand().equals("Global")) { 
		    setMode(GLOBAL);
		}
                else if (e.getActionCommand().equals("UTM Global")) { 
		    setMode(GLOBAL | UTM);
		}
                else if (e.getActionCommand().equals("Constant Speed")) { 
		    setMode(CONSTANTSPEED);
		}
            }};

        ButtonGroup group = new ButtonGroup();
	JPanel modePanel = new JPanel();
	modePanel.setBorder(new TitledBorder("Mode"));
	for (int ix = 0; ix < 4; ix++) {
	    rbtnMode[ix] = new JRadioButton(lblMode[ix]);
	    rbtnMode[ix].setActionCommand(lblMode[ix]);
	    group.add(rbtnMode[ix]);
	    rbtnMode[ix].addActionListener(al);
	    modePanel.add(rbtnMode[ix]);
	}
	// Without UTM support the UTM Global button is hidden and disabled, so GLOBAL | UTM cannot be
	// chosen from the panel.
	if (! cc.isUTMEnabled()) {
	    rbtnMode[2].setVisible(false);
	    rbtnMode[2].setEnabled(false);
	}
	gbc.gridwidth = 4;
	gbc.gridx = 0;
	gbc.gridy = 4;
	ctrPanel.add(modePanel);
	gbl.setConstraints(modePanel, gbc);
	// GLOBAL-1 is 1, the Global button, because button order follows lblMode rather than the
	// constant values.
	rbtnMode[GLOBAL-1].setSelected(true);
	rbtnMode[LOCAL].setMnemonic(KeyEvent.VK_L);
	rbtnMode[GLOBAL-1].setMnemonic(KeyEvent.VK_G);
	rbtnMode[2].setMnemonic(KeyEvent.VK_U);
	// CONSTANTSPEED-1 is 3, the Constant Speed button. It is hidden for bodies that cannot take
	// speed commands.
	if (velocity || force || guidance)
		rbtnMode[CONSTANTSPEED-1].setVisible(false);
	else 
		rbtnMode[CONSTANTSPEED-1].setMnemonic(KeyEvent.VK_C);

	ctrPanel.setMinimumSize(new Dimension(400,400));
	ctrPanel.setPreferredSize(new Dimension(400,400));

	setLayout(new BorderLayout());
	add(ctrPanel, BorderLayout.CENTER);

	JPanel sbtnPanel = new JPanel();
	sbtnPanel.setLayout(new BorderLayout());
	// ROV bodies get a ROVStatusPanel; actionPerformed casts to it when sending a depth setpoint.
	if (body.isROV())
		statusPanel = new ROVStatusPanel(body);
	else
		statusPanel = new BodyStatusPanel(body);
	sbtnPanel.add(statusPanel, BorderLayout.CENTER);

	btnPanel = new ControllerButtonPanel();
	// The OK, STOP and HELP commands from this button panel reach actionPerformed.
	btnPanel.addActionListener(this);
	btnPanel.reset();

	if (velocity || force || guidance)
		btnPanel.setVisible(false);

	if (guidance)
		modePanel.setVisible(false);

	sbtnPanel.add(btnPanel, BorderLayout.SOUTH);
	add(sbtnPanel, BorderLayout.EAST);

	// Registers for the BodyInfo property; propertyChange then receives every published body
	// array.
	if (interpreter != null)
	    interpreter.addPropertyChangeListener("BodyInfo", this);

	// Order matters here. updatePanel needs statusPanel and compass to exist. setMode(GLOBAL) then
	// creates the north and east fields and fills movePanel[0] and movePanel[1], which were
	// already added to ctrPanel.
	setUpKeyBindings();
	updatePanel(body);
	setMode(GLOBAL);
	{
	// The initial setpoint display and compass marker come from the reference position: p[1] is
	// north, p[0] east and p[2] heading.
	double[] p;
	if (cc.isUTMEnabled() && (mode & UTM) == UTM)
	    p = cc.simo2UTM(body.getRefPos());
	else 
	    p = cc.simo2nautical(body.getRefPos());
	statusPanel.updateSetpointGlobal(p[2], p[1], p[0], 
				(mode & UTM) == UTM);
	compass.setCommandPosition(p[1], p[0]);
	// rint rounds the heading to whole degrees to match the spinner's step: 123.6 gives 124.
	double heading = Math.rint(cc.getNauticalHeading(body.getBodyPos()[5]));
	compass.setCurrentHeadingNautical(heading);
	spinnerRotate.setValue(new Double(heading));
	}


    }

    /**
     * Called from setMode while this.mode still holds the previous mode. Coming from Local mode,
     * the rotation spinner holds a rotation relative to the reference heading, which is turned
     * into an absolute heading. For example, a rotation of -30 with a reference heading of 10
     * gives -20, which becomes 340.
     */
    private void rotationToHeading(SpinnerNumberModel rotModel) {
	// When the previous mode is not LOCAL, the spinner already holds an absolute heading and is
	// left unchanged.
	if (this.mode == LOCAL) {
	    double d = ((Number)spinnerRotate.getValue()).doubleValue()
		+ cc.getNauticalHeading(body.getRefPos()[5]);
	    while (d > 360) d -= 360;
	    if (d < 0) d += 360;
	    rotModel.setValue(new Double(d));
	}
    }

    /**
     * Plain arrows move the body, or change speed and heading in CONSTANTSPEED; Alt-arrows turn.
     * Each input-map key name resolves to the MoveAction stored under the same name in the action
     * map.
     */
    private void setUpKeyBindings() {

	inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, InputEvent.ALT_MASK), "TurnWest");
	inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, InputEvent.ALT_MASK), "TurnEast");
	inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0), "GoWest");
	inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0), "GoEast");
	inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), "GoNorth");
	inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), "GoSouth");

	actionMap.put("TurnWest", new MoveAction(TURN_WEST));
	actionMap.put("TurnEast", new MoveAction(TURN_EAST));
	actionMap.put("GoWest", new MoveAction(WEST));
	actionMap.put("GoEast", new MoveAction(EAST));
	actionMap.put("GoNorth", new MoveAction(NORTH));
	actionMap.put("GoSouth", new MoveAction(SOUTH));

	this.setInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW, inputMap);
	this.setActionMap(actionMap);
    }
    /**
       Tests if the Geometry Manager is GridBagLayout, if it is goes by it, otherwise it sets GridBagLayout 
       as default Geometry Mangaer. Takes input Panel, Button, GridBagConstraints anchor. 
       Used to set the layout geometry, GridBagLayout, for direction buttons that moves the Body ('north', 'south',
       'east', 'west').
       
       @param mp, Main Panel, panel for the direction buttons.
       <br>
       @param nrmt, Nort Panel, Panel to set Label or TextField (related to the Button mostly 'north' or 'south').
       @param btn, Button, related to the top Label for panel (e.g. 'north', 'south', 'east' and 'west').
       @param anchor, Position on the panel where to place the button (e.g. NORTH, SOUTH, EAST, WEST, CENTER). 
       @return mp, return Panel with the top Label (or TextField) and the Button.
       
    */
    protected JPanel setUpMovePanel(JPanel mp, JComponent nrmt, JComponent btn, int anchor) {
	LayoutManager lm = mp.getLayout();
	GridBagLayout mgbl = null;
	GridBagConstraints mgbc = new GridBagConstraints();

	// Removing the old contents lets repeated setMode calls replace the previous text field
	// instead of stacking a new one under it.
	mp.removeAll();
	if (! (lm instanceof GridBagLayout)) {
	    mgbl = new GridBagLayout();
	    mp.setLayout(mgbl);
	}
	else
	    mgbl = (GridBagLayout)lm;

	mgbc.gridx = 0;
	mgbc.gridy = 0;
	mgbc.weightx = 1.0;
	mgbc.weighty = 1.0;
        if (nrmt != null)
	mp.add(nrmt);
	mgbl.setConstraints(mp, mgbc);
	mgbc.gridx = 0;
	mgbc.gridy = 1;
	mgbc.weightx = 0.0;
	mgbc.weighty = 0.0;
	mgbc.anchor = anchor;
	// Overrides the 45x45 preferred size set in the constructor with 50x50.
	btn.setPreferredSize(new Dimension(50,50));
	mp.add(btn);
	mgbl.setConstraints(btn, mgbc);
	// validate lays the panel out again, which is needed because setMode may swap its contents
	// while it is showing.
	mp.validate();
	return mp;
    }
    /**
       Method to get current Body ID. 
       
       @return id, return Body IDs as String object.
    */ 
    public String getID(){
	return id;
    }
    /**
       Method to set the Mode: LOCAL moves relative to the body, GLOBAL uses north/east
       positions, GLOBAL | UTM uses UTM positions and CONSTANTSPEED runs the body with
       a constant speed and heading.
       
       @param mode, the new mode.
    */ 


    public void setMode(int mode) {
	// Each case configures the compass, sets the rotation spinner's bounds and value, rebuilds or
	// disables the position fields, and enables the matching spinners. Any other mode value leaves
	// the widgets as they are but is still stored.
	switch(mode){
	case GLOBAL | UTM:
	case GLOBAL:
	    compass.setVisible(true);
	    compass.setCommandGlobal();
	    compass.setShowCrossHair(true);
	    this.btnString = this.btnGlobalString;
	    lblRotation.setText("Heading");
		
		if (!velocity && !force) {
			if (guidance) {
		    compass.setShipVisible(true, true);
		    compass.setSpeedArrowVisible(true, true);
			} else {
		    compass.setShipVisible(true, true);
		    compass.setSpeedArrowVisible(true, false);
			}
		}else {
		    compass.setShipVisible(true, false);
		    compass.setSpeedArrowVisible(true, true);
		}

		
	    compass.setCurrentHeadingNautical(cc.getNauticalHeading(
			body.getBodyPos()[5]));
	    // The editor's model is the spinner's own model. Its bounds return to 0..360 before
	    // rotationToHeading turns a LOCAL rotation into a heading.
	    SpinnerNumberModel rotModel = 
		(SpinnerNumberModel)((JSpinner.NumberEditor)
		    spinnerRotate.getEditor()).getModel();
	    rotModel.setMinimum(new Double(0.0));
	    rotModel.setMaximum(new Double(360.0));

	    // This runs while this.mode still holds the old mode. Moving the assignment at the end of
	    // setMode earlier would skip the conversion.
	    rotationToHeading(rotModel);
	    double[] p;
	    if (cc.isUTMEnabled() && (mode & UTM) == UTM)
		p = cc.simo2UTM(body.getRefPos());
	    else 
	    	p = cc.simo2nautical(body.getRefPos());
	    
	    // A fresh field is built with positive and negative subpatterns: 12.5 shows as 12.5m N and
	    // -3 as 3.0m S. North takes p[1] and east takes p[0].
	    txtfldNS = new JFormattedTextField(
		new DecimalFormat("#####0.0#m N;#####0.0#m S"));
	    txtfldNS.setColumns(6);
	    txtfldNS.setMinimumSize(new Dimension(35,22));
	    txtfldNS.setHorizontalAlignment(SwingConstants.RIGHT);
	    txtfldNS.setValue(new Double(p[1]));
	    txtfldNS.setToolTipText(txtfldNS.getText());
	    movePanel[0] = setUpMovePanel(movePanel[0], txtfldNS, 
		    btn[0], GridBagConstraints.CENTER);

	    txtfldEW = new JFormattedTextField(
		new DecimalFormat("#####0.0#m E;#####0.0#m W"));
	    txtfldEW.setColumns(6);
	    txtfldEW.setMinimumSize(new Dimension(35,22));
	    txtfldEW.setHorizontalAlignment(SwingConstants.RIGHT);
	    txtfldEW.setValue(new Double(p[0]));
	    txtfldEW.setToolTipText(txtfldEW.getText());
	    movePanel[1] = setUpMovePanel(movePanel[1], txtfldEW, 
		btn[1], GridBagConstraints.CENTER);

	    for (int ix = 0; ix < 4; ix++)
		btn[ix].setEnabled(true);
	    txtfldNS.setEnabled(true);
	    txtfldEW.setEnabled(true);
	    lblConstantSpeed.setEnabled(false);
	    spinnerSpeed.setEnabled(false);
	    // Depth is the negated reference z, so a z of -20 gives a depth of 20.
	    double depth = (-body.getRefPos()[2]);
	if (body.isROV() && !force){
    		spinnerHeave.setValue(new Double(depth));
		}
	    // Only a stopped body has its setpoint display and compass marker reset to the reference.
	    // While the body moves, the last sent setpoint stays visible.
	    if (!body.isMoving()) {
		if ((mode & UTM) == UTM)
		    p = cc.simo2UTM(body.getRefPos());
		else 
	    	    p = cc.simo2nautical(body.getRefPos());
	    	statusPanel.updateSetpointGlobal(p[2], p[1], p[0], 
			(mode & UTM) == UTM);
		compass.setCommandPosition(p[1], p[0]);
	    }
	    if (body.isROV())
		spinnerHeave.setEnabled(true);
	    break;
	// Position buttons and fields are disabled; the heading and speed spinners define the command
	// instead.
	case CONSTANTSPEED:
	    compass.setCommandGlobal();
	    compass.setShowCrossHair(false);
	    this.btnString = this.btnGlobalString;
	    rotModel = (SpinnerNumberModel)((JSpinner.NumberEditor)
		spinnerRotate.getEditor()).getModel();
	    rotModel.setMinimum(new Double(0.0));
	    rotModel.setMaximum(new Double(360.0));
	    rotationToHeading(rotModel);

	    lblRotation.setText("Heading");
	    compass.setShipVisible(true, false);
	    compass.setSpeedArrowVisible(true, true);

	    compass.setCurrentHeadingNautical(cc.getNauticalHeading(
		body.getBodyPos()[5]));
	    compass.repaint();
	    spinnerSpeed.setEnabled(true);
	    	    	    
    	    txtfldNS.setEnabled(false);
	    txtfldEW.setEnabled(false);
	    for (int ix = 0; ix < 4; ix++)
		btn[ix].setEnabled(false);
    	    lblConstantSpeed.setEnabled(true);
	    spinnerSpeed.setEnabled(true);

	    if (body.isROV())
		spinnerHeave.setEnabled(false);
	    break;
	// The rotation becomes the spinner heading minus the reference heading, wrapped into
	// -180..180. A heading of 350 with a reference of 10 gives 340, then -20.
	case LOCAL:
	    compass.setCommandLocal();
	    compass.setShowCrossHair(false);
	    this.btnString = this.btnLocalString;
	    lblRotation.setText("Rotation");

		if (!velocity && !force) {
	    	compass.setShipVisible(true, true);
		}else {
	    	compass.setShipVisible(true, false);
		}
		
		if (!velocity && !force) {
	    	compass.setSpeedArrowVisible(true, false);
		}else {
	    	compass.setSpeedArrowVisible(true, true);
		}
		
	    rotModel = (SpinnerNumberModel)((JSpinner.NumberEditor)
		spinnerRotate.getEditor()).getModel();
	    rotModel.setMinimum(new Double(-180.0));
	    rotModel.setMaximum(new Double(180.0));
	    double d, od;
  	    od = ((Number)spinnerRotate.getValue()).doubleValue();
  	    d = od - cc.getNauticalHeading(body.getRefPos()[5]);
	    while (d > 180) d -= 360;
	    while (d < -180) d += 360;
	    rotModel.setValue(new Double(d));
	    // Local offsets: 2.5 shows as 2.5m Fwd and -2.5 as 2.5m Ast, and the east field uses SB
	    // and PS the same way. Both start at 0, so a command is relative to the body.
	    txtfldNS = new JFormattedTextField(
		new DecimalFormat("###0.0#m Fwd;###0.0#m Ast"));
	    txtfldNS.setColumns(6);
	    txtfldNS.setHorizontalAlignment(SwingConstants.RIGHT);
	    txtfldNS.setValue(new Double(0.0));
	    txtfldNS.setToolTipText(txtfldNS.getText());
	    movePanel[0] = setUpMovePanel(movePanel[0], txtfldNS, 
			btn[0], GridBagConstraints.CENTER);
	    txtfldEW = new JFormattedTextField(
		new DecimalFormat("###0.0#m SB;###0.0#m PS"));
	    txtfldEW.setValue(new Double(0.0));
	    txtfldEW.setColumns(6);
	    txtfldEW.setToolTipText(txtfldEW.getText());
	    txtfldEW.setHorizontalAlignment(SwingConstants.RIGHT);
	    movePanel[1] = setUpMovePanel(movePanel[1], txtfldEW, 
			btn[1], GridBagConstraints.CENTER);
	    for (int ix = 0; ix < 4; ix++)
		btn[ix].setEnabled(true);
	    txtfldNS.setEnabled(true);
	    txtfldEW.setEnabled(true);
	    lblConstantSpeed.setEnabled(false);
	    spinnerSpeed.setEnabled(false);
	    if (body.isROV())
		spinnerHeave.setEnabled(true);
	    break;
	default:
	    break;
	}
	// Velocity and force bodies never show the position fields, whatever the mode.
	if (velocity || force){
		txtfldNS.setVisible(false);
		txtfldEW.setVisible(false);
	}
	// Stored last, after the cases have read the previous mode through rotationToHeading.
	this.mode = mode;
	compass.repaint();
	// Redraws the arrow icons with the letters chosen above, N E S W or F S A P.
	repaintButtons();
    }

    
    /**
     * New icons are built because each ArrowIcon receives its letter when it is constructed.
     */
    protected void repaintButtons() {
	for (int ix = 0; ix < 4; ix++)
	    btn[ix].setIcon(new ArrowIcon(ix, btnString[ix]));
    }
    /**
       Method to update BodyControllerPanel using new BodyInfo object. Typically called from 
       propertyChange() when the ControlInterpreter publishes new BodyInfo objects.
       
       @param body the latest BodyInfo for this body.
    */ 

    public void updatePanel(BodyInfo body) {
	// Replaces the stored BodyInfo, so later commands and mode switches read the newest state.
	this.body = body;
	double[] pos;
	if (cc.isUTMEnabled() && (mode & UTM) == UTM)
	    pos = cc.simo2UTM(body.getBodyPos());
	else 
	    pos = cc.simo2nautical(body.getBodyPos());
	// The velocity is converted like a position, then index 2 is replaced by the yaw rate in
	// degrees with the sign flipped. For example, 0.1 rad/s gives about -5.73.
	double[] vel = cc.simo2nautical(body.getBodyVel());
	vel[2] = -Math.toDegrees(body.getBodyVel()[5]);
	// ROV arrays gain depth at index 2 and move the heading or turn rate to index 3. Depth and
	// down speed are both negated z values.
	if (body.isROV()){
		double depth = -body.getBodyPos()[2];
		double down = -body.getBodyVel()[2];
		pos = new double[]
		{pos[0], pos[1], depth, pos[2]};
		double[] vel2 = new double[] { vel[0], vel[1], down, vel[2] };
		statusPanel.updateCur(body.getStatus(), pos, vel2);
	}else
	statusPanel.updateCur(body.getStatus(), pos, vel);
	// The compass takes north first, so pos[1] comes before pos[0].
	compass.setCurrentPosition(pos[1], pos[0]);
	compass.setCurrentHeadingNautical(cc.getNauticalHeading(
						body.getBodyPos()[5]));
	// Speed magnitude and course come from the x and y velocity. For example, x 3 and y 4 give 5
	// at atan2(4,3), about 0.93 rad, before the nautical conversion.
	double x = body.getBodyVel()[0];
	double y = body.getBodyVel()[1];
	double z = Math.sqrt(x*x+y*y);
	double spdHdg = Math.atan2(y,x);
	compass.setCurrentSpeedVectorNautical(
			    cc.getNauticalHeading(spdHdg), z);
	// The command speed arrow is zero except in CONSTANTSPEED, where it follows the heading and
	// speed spinners.
	compass.setCommandSpeedVectorNautical(
                            (mode == CONSTANTSPEED ?
				((Number)spinnerRotate.getValue()).doubleValue():0),
			    (mode == CONSTANTSPEED ?
				((Number)spinnerSpeed.getValue()).doubleValue():0));
	// moving states: 0 stopped, 1 braking, 2 moving
	if (! body.isMoving()) {
	    btnPanel.setMoving(0);
	    // A body that has just stopped in LOCAL mode gets its relative offsets and rotation
	    // cleared, ready for the next relative move.
	    if (moveState != 0 && mode == LOCAL) {
	        txtfldNS.setValue(new Double(0.0));
            	txtfldNS.setToolTipText(txtfldNS.getText());
		txtfldEW.setValue(new Double(0.0));
            	txtfldEW.setToolTipText(txtfldEW.getText());
	  	spinnerRotate.setValue(new Double(0.0));
	    }
	    // The setpoint display returns to the reference only on the change to stopped. While the
	    // body stays stopped, it keeps what the user last sent.
	    if (moveState != 0) {
		if (cc.isUTMEnabled() && (mode & UTM) == UTM)
		    pos = cc.simo2UTM(body.getRefPos());
	        else 
	    	    pos = cc.simo2nautical(body.getRefPos());
	    	statusPanel.updateSetpointGlobal(pos[2], pos[1], pos[0], 
			(mode & UTM) == UTM);
		compass.setCommandPosition(pos[1], pos[0]);
	    }
	    moveState = 0;
	}
	else
	if (body.isMoving()) {
	    // Braking sticks: once btnPanel shows state 1, it stays there until the body stops, even
	    // if the brake request clears.
	    if (!body.isBrakeRequested() && 
		btnPanel.getMovingState() != 1) {
		btnPanel.setMoving(2);
		moveState = 2;
	    } else {
		btnPanel.setMoving(1);
		moveState = 1;
	    }
		// Velocity bodies show their reference velocity. Body-frame components are rotated by the
		// heading phi into north and east; with phi 0, vn equals vp[0] and ve equals vp[1].
		if (velocity) {
			pos = cc.simo2nautical(body.getRefPos());
			double vp[] = body.getRefVel();
			double phi = body.getBodyPos()[5];
			double vn = vp[0]*Math.cos(phi)-vp[1]*Math.sin(phi);
			double ve = vp[0]*Math.sin(phi)+vp[1]*Math.cos(phi);
			double vr = -Math.toDegrees(vp[5]);
			// Global modes show north and east velocity, LOCAL shows the body-frame values. The
			// sideways component is negated in both.
			if (mode != LOCAL){
	    		statusPanel.updateSetpointGlobal(vr, vn, -ve, (mode & UTM) == UTM);
				compass.setCommandHeadingNautical(pos[2]);
			}else {
				statusPanel.updateSetpointLocal(vr, vp[0], -vp[1]);
				// local mode: heading relative to the body heading
				compass.setCommandHeadingNautical(pos[2]- 
						cc.getNauticalHeading(phi));
			}
	    	// The command arrow's length is the horizontal reference speed, and its direction is
	    	// that velocity's course as a nautical heading.
	    	z = Math.sqrt(vn*vn+ve*ve);
			double heading = cc.getNauticalHeading(Math.atan2(ve,vn));
			compass.setCommandSpeedVectorNautical(heading, z);
		}else if (force) {
			// Force bodies show the commanded force, using indices 0 and 1 for the horizontal axes
			// and 5 for the turning component.
			double[] inputForces = thrusterInfo.getForce();
			if (mode != LOCAL)
	    		statusPanel.updateSetpointGlobal(inputForces[5], 
						inputForces[0], inputForces[1], (mode & UTM) == UTM);
			else 
				statusPanel.updateSetpointLocal(inputForces[5], 
						inputForces[0], inputForces[1]);
			spdHdg = Math.atan2(inputForces[1],inputForces[0]);
			z = Math.sqrt(2*inputForces[0]*inputForces[0]+inputForces[1]*inputForces[1]);
	        compass.setCommandSpeedVectorNautical(Math.toDegrees(spdHdg), z);
			
			// update current speedvector
			double[] currentForces = new double[6];
			// The current arrow sums only the first two force components of every thruster. With
			// no thruster list, the current arrow is left unchanged.
			ArrayList thruster = thrusterInfo.getThrusters();
			if (thruster != null){
				for (int i = 0; i < thruster.size(); i++){
					double[] tempForces = ((ThrusterInfo)thruster.get(i)).getForce();
					for (int j = 0; j < 2; j++){
						currentForces[j] = currentForces[j] + tempForces[j];
					}
				}
				spdHdg = Math.atan2(currentForces[1],currentForces[0]);
				z = Math.sqrt(currentForces[0]*currentForces[0]+currentForces[1]*currentForces[1]);
				compass.setCurrentSpeedVectorNautical(Math.toDegrees(spdHdg), z);
			}
		}else if (guidance) {
			// Guidance bodies show both current and reference position and heading, in UTM when
			// that mode is active and supported.
			double[] currentPos;
			if (cc.isUTMEnabled() && (mode & UTM) == UTM){
				currentPos = cc.simo2UTM(body.getBodyPos());
				pos = cc.simo2UTM(body.getRefPos());
			}else {
	    		currentPos = cc.simo2nautical(body.getBodyPos());
	    		pos = cc.simo2nautical(body.getRefPos());
			}
			statusPanel.updateSetpointGlobal(pos[2], pos[1], pos[0], (mode & UTM) == UTM);
			compass.setCommandHeadingNautical(pos[2]);
			compass.setCurrentHeadingNautical(currentPos[2]);
			compass.setCommandPosition(pos[1], pos[0]);
			compass.setCurrentPosition(currentPos[1], currentPos[0]);
			// The reference velocity components are used directly as north and east, without
			// rotation by the heading.
			double vp[] = body.getRefVel();
			double vn = vp[0];
			double ve = vp[1];
	    	z = Math.sqrt(vn*vn+ve*ve);
			double heading = cc.getNauticalHeading(Math.atan2(ve,vn));
			compass.setCommandSpeedVectorNautical(heading, z);
		}
	}	
	compass.repaint();
    }
    /**
       Method for Actions, implemented for the ActionListener. 
       Action are executed when 
       Actions have occured on the Buttons.
       
       @param evt ActionEvent object, containing all information about performed Action.
    */ 
    public void actionPerformed(ActionEvent evt){
	// Velocity and force bodies ignore every button-panel command, including STOP and HELP.
	if (velocity || force) return;
	if (evt.getActionCommand().equals("OK")) {
	    switch (mode) {
	    case LOCAL:
		{
	    // In LOCAL mode the rotation and the starboard offset are negated before sending, and so
	    // is the depth for ROVs.
	    double x = ((Number)txtfldNS.getValue()).doubleValue();
	    double y = ((Number)txtfldEW.getValue()).doubleValue();
	    double gbo = ((Number)spinnerRotate.getValue()).doubleValue();
			// Any exception here is reported through Msg.showErrorMessage, including the one
			// thrown when the interpreter is null, as in main.
			try {
				if (body.isROV() && !force){
				double ht = ((Number)spinnerHeave.getValue()).doubleValue();
		  		((ROVStatusPanel)statusPanel).updateSetpointLocal(gbo, x, y, ht);
		    		_interpreter.rotateBodyLocalXYZ(index, -gbo, x, -y, -ht);
				} else {
				// body panel local mode: no rotation to global frame 
		  		statusPanel.updateSetpointLocal(gbo, x, y);
		    		_interpreter.rotateBodyLocalXY(index, -gbo, x, -y);
				}
			}
			catch (Exception ex) {
	    		Msg.showErrorMessage(this, ""+ex, 
				"Error moving body "+index+" locally");
			}
		    }
		    break;
	    case GLOBAL:
	    case GLOBAL | UTM:
		// x is north, y is east and gbo is the heading. The converter takes east first and returns
		// the simulator x, y and heading in p[0], p[1] and p[2].
		double x = ((Number)txtfldNS.getValue()).doubleValue();
		double y = ((Number)txtfldEW.getValue()).doubleValue();
		double gbo = ((Number)spinnerRotate.getValue()).doubleValue();
		compass.setCommandPosition(x,y);
		try {
		    double[] p;
	    	    if (cc.isUTMEnabled() && (mode & UTM) == UTM)
	    	    	p = cc.utm2simo(y, x, gbo);
		    else 
	    	    	p = cc.nautical2simo(y, x, gbo);
		    System.out.println("BG("+id+") x: "+ p[0]+ "  y: "+ p[1]+ "  deg: "+ p[2]);
		    System.out.println("BG("+id+") ns: "+ x+ "  ew: "+ y+ "  rot: "+ gbo);
			// ROV bodies also send the depth, negated into a z value, and update the ROV status
			// panel with it.
			if (body.isROV()){
		    double ht = ((Number)spinnerHeave.getValue()).doubleValue();
		    ((ROVStatusPanel)statusPanel).updateSetpointGlobal(gbo, x, y, 
			ht, (mode & UTM) == UTM);
		    _interpreter.rotateBodyGlobalXYZ(index, p[2], p[0], p[1], -ht);
			}else {
		    statusPanel.updateSetpointGlobal(gbo, x, y, 
			(mode & UTM) == UTM);
		    _interpreter.rotateBodyGlobalXY(index, p[2], p[0], p[1]);
			}
		}
		catch (Exception ex) {
	    	    Msg.showErrorMessage(this, ""+ex, 
		       "Error moving body "+index);
		}
		break;
	    case CONSTANTSPEED:
		// The spinner heading in degrees is converted with getSimoHeading and sent with the
		// spinner speed as a global direction command.
		double s = ((Number)spinnerSpeed.getValue()).doubleValue();
		double d = ((Number)spinnerRotate.getValue()).doubleValue();
		statusPanel.updateSetpointConstantSpeed(d, s);
		try {
		    System.out.println("BVEL("+id+") heading: "+ cc.getSimoHeading(d)+  
			"  speed: "+ s);
		    System.out.println("BVEL("+id+") rotation: "+ d +  "  speed: "+ s);
		    _interpreter.moveBodyGlobalDir(index, 
			cc.getSimoHeading(d), 0, s);
		}
		catch (Exception ex) {
	    	    Msg.showErrorMessage(this, ""+ex, 
		       "Error running body "+index);
		}
	    default:
		break;
	    }
	}
	else if (evt.getActionCommand().equals("STOP")) {
	    try {
		// STOP goes straight to the interpreter, whatever the current mode.
		System.out.println("BSTOP("+id+")");
		_interpreter.stopBody(index);
	    }
	    catch (Exception ex) {
		Msg.showErrorMessage(this, ""+ex, 
		   "Error stopping body "+index);
	    }
	}
	else if (evt.getActionCommand().equals("HELP")) {
            Msg.showInformationMessage(this, "Quick Keys\n"+
		"<ALT>-L: Local mode\n"+
		"<ALT>-G: Global mode\n"+
		"<ALT>-C: 'Constant speed' mode\n\n"+ 
		"<ALT>-E: Execute, send command to Simo\n"+ 
		"<ALT>-S: Stop, stop any movement\n\n"+ 
		"Cursor Left: move port side (west)\n"+
		"Cursor Right: move star board (east)\n"+
		"Cursor Up: move ahead (north)\n"+
		"Cursor Down: move astern (south)\n"+
		"<ALT>-Cursor Left: Turn port side\n"+
		"<ALT>-Cursor Right: Turn star board\n\n"+
		"<ALT>-H: Show this help\n", 
		"MOPBody Help");	
	}
	// Toggling visibility makes the status panel redraw the setpoint just written.
	statusPanel.validate();
	statusPanel.setVisible(false);
	statusPanel.setVisible(true);
    }
    /**
       Method for property change events, implemented for the PropertyChangeListener. 
       Listens for new BodyInfo objects published by the ControlInterpreter and updates
       this panel with the one matching this body's ID.
       
       @param event PropertyChangeEvent object, containing an array of new BodyInfo objects.
    */ 
    public void propertyChange(PropertyChangeEvent event) {
	// The new value must be a BodyInfo array. Only the first entry with this panel's ID is used,
	// so later duplicates are ignored.
	BodyInfo update[] = (BodyInfo[])event.getNewValue();
	for (int ix = 0; ix < update.length; ix++){
	    if (update[ix].getID().equals(id)) {
		final BodyInfo body = update[ix];
		// updatePanel touches Swing components, so it runs on the event dispatch thread. The final
		// local keeps the matched BodyInfo for the Runnable.
		SwingUtilities.invokeLater(new Runnable() {
    		    public void run() {
			updatePanel(body);
		    }});
		return;
	    }
	}
    }
    /**
       Method for state changed events of objects of JSpinner class, 
       implemented for the ChangeListener.
       Used to update from JSpinner class (rotation and speed spinners for local and global movments) 
       to the CompassGauge therefore inner apperatus of graphic CompassGauge is updated accordingly.
       
       @param evt ChangeEvent object, containing all information about the event.
    */ 
    public void stateChanged(ChangeEvent evt) {
	// Outside CONSTANTSPEED the rotation spinner drives the command heading marker; in LOCAL that
	// value is the relative rotation.
	if (mode != CONSTANTSPEED && evt.getSource() == spinnerRotate) {
 	    compass.setCommandHeadingNautical(((Number)spinnerRotate.getValue()).doubleValue());
	}
	// In CONSTANTSPEED either spinner updates the command speed arrow. intValue truncates the
	// heading, so 45.7 becomes 45.
	if (mode == CONSTANTSPEED &&
		(evt.getSource() == spinnerSpeed || evt.getSource() == spinnerRotate))
	    compass.setCommandSpeedVectorNautical(
		(((Number)spinnerRotate.getValue()).intValue()), 
		((Number)spinnerSpeed.getValue()).doubleValue());
	compass.repaint();
    }

    /**
     * Returns the spinner editor's text field, or null with a console message when the editor is
     * not a DefaultEditor. Callers skip their formatting on null.
     */
    private JFormattedTextField getTextField(JSpinner spinner) {
        JComponent editor = spinner.getEditor();
        if (editor instanceof JSpinner.DefaultEditor) {
            return ((JSpinner.DefaultEditor)editor).getTextField();
        } else {
            System.err.println("Unexpected editor type: "
                               + spinner.getEditor().getClass() 
                               + " isn't a descendant of DefaultEditor");
            return null;
        }
    }

    /** 
       This method is only for test and debugging purposes. 
	
       @param args Array of string arguments, not used.
    */
    static public void main(String args[]) {
	  
	// Builds a frame around an ROV test body with a null interpreter: the display works, but sent
	// commands end in the error message.
	JFrame frame = new JFrame();
	double[] data = {1, 2, 3, 4, 5, 0};
	double[] data2 = {1, 1, 1, 1, 1, 0};
        BodyConfig config = new BodyConfig("MOPBody", 5.0, 2.0, 2.0, 2.0, 2.0, 2.0, 2.0, 2.0, "position");
	config.setROV(true);
        BodyInfo simo = new BodyInfo(2, config);
	simo.setBodyPos(data);
	simo.setBodyVel(data2);
	BodyControllerPanel panel = new BodyControllerPanel(simo, null);
	frame.getContentPane().add(panel, BorderLayout.CENTER);
	frame.setLocation(10,10);
	frame.pack();
	frame.setSize(520,360);
	frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent ev) {
                System.exit(0);
            }
        });
        frame.setVisible(true);
    }

    /**
     * Key-binding action. Plain directions click the arrow buttons; in CONSTANTSPEED, north and
     * south step the speed and east and west step the heading instead. The turn directions always
     * step the rotation spinner.
     */
    class MoveAction extends AbstractAction {
	int direction;
	public MoveAction(int direction) {
		this.direction = direction;
	}
	public void actionPerformed(ActionEvent evt) {
		switch (direction) {
		case NORTH:
		    // getNextValue returns null at the model's maximum, so the speed stays where it is.
		    if (mode == CONSTANTSPEED) {
			if (spinnerSpeed.getNextValue() != null)
		    	    spinnerSpeed.setValue(spinnerSpeed.getNextValue());
		    } else
			btn[NORTH].doClick(10);
		    break;
		case EAST:
		    if (mode == CONSTANTSPEED) {
			if (spinnerRotate.getNextValue() != null)
		    	    spinnerRotate.setValue(spinnerRotate.getNextValue());
		    } else
			btn[EAST].doClick(10);
		    break;
		case SOUTH:
		    if (mode == CONSTANTSPEED) {
			if (spinnerSpeed.getPreviousValue() != null)
		    	    spinnerSpeed.setValue(spinnerSpeed.getPreviousValue());
		    } else
			btn[SOUTH].doClick(10);
		    break;
		case WEST:
		    if (mode == CONSTANTSPEED) {
			if (spinnerRotate.getPreviousValue() != null)
		    	    spinnerRotate.setValue(spinnerRotate.getPreviousValue());
		    } else
			btn[WEST].doClick(10);
		    break;
		case TURN_EAST:
			if (spinnerRotate.getNextValue() != null)
		    	    spinnerRotate.setValue(spinnerRotate.getNextValue());
		    break;
		case TURN_WEST:
			if (spinnerRotate.getPreviousValue() != null)
		    	    spinnerRotate.setValue(spinnerRotate.getPreviousValue());
		    break;
		default:
		    break;
		}
	}
    }
}
