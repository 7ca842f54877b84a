/*
 * Builds a Swing panel that lets a user set a target position for each position controller of a
 * vessel, using a slider or a text field, and draws each crane's current and commanded end point.
 * The constructor reads the controllers and crane ends from the vessel and maps each controller's
 * range onto slider units 0..1000. It then registers itself as listener for the sliders, text
 * fields, buttons and the controller's "RigidBody" property. Slider changes push dummy positions
 * into the controllers, then redraw the commanded cranes and the setpoint display. Property events
 * for this vessel refresh the current state on the Swing event thread.
 */
package norvanex.hla.controller.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import norvanex.hla.controller.Controller;
import norvanex.hla.controller.gui.gauges.CraneWidget;
import norvanex.hla.controller.gui.gauges.SliderGauge;
import norvanex.hla.controller.gui.gauges.SliderGaugeModel;
import norvanex.hla.rigid.AbstractBodyController;
import norvanex.hla.rigid.BodyPositionController;
import norvanex.hla.rigid.ConnectedBodyPart;
import norvanex.hla.rigid.ControllableConnectionCommunicator;
import norvanex.hla.rigid.PrescribedBodyPart;
import norvanex.utility.kinematics.MPosition;
import norvanex.utility.kinematics.Vector3;

/**
 *  GUI panel that implements a crane controller.
 *  Use BodyPositionController class to control positions 
 */
public class CraneControllerPanel extends JPanel implements PropertyChangeListener, ActionListener, ChangeListener {
	/**
	 * The vessel's name is the panel ID, and property events are filtered by it.
	 */
	protected PrescribedBodyPart vessel;
	/** Controllers used by this panel. List of BodyPositionController */
	protected List controllers;
	/** ControllableConnectionCommunicator, the end of the crane */
	protected List craneEndList;
	/** ConnectedBodyPart, start of crane (the top part of each crane end) */
	protected List craneStartList = new ArrayList();
	/** Middle panel */
	protected JPanel ctrPanel = new JPanel();
	/**
	 * Draws a current and a commanded line for each crane, both running from its top point in
	 * start to its end point.
	 */
	protected CraneWidget craneWidget;
	/**
	 * Set from craneEndList's size; it indexes craneEndList, craneStartList and start in step.
	 */
	int nrOfCranes = 0;
	/** Read/write control value, a slider for each controller */
	protected SliderGauge[] sliders;
	/**
	 * One model per slider; index i of sliders, sliderModels, txtFld and controllers always refers
	 * to the same controller.
	 */
	protected SliderGaugeModel[] sliderModels;
	/** Text fields to display slider values */
	protected JMFormattedTextField[] txtFld;
	/** Control buttons to stop movement and to command movement */
	protected ControllerButtonPanel btnPanel;
	/** Textual display of crane start point, end point and crane length */
	protected CraneStatusPanel statusPanel;
	/** Contains crane slider JPanels */
	protected JPanel sliderPanel;
	/** Crane top points in local coordinates */
	protected Point2D[] start;
	/**
	 * Shared scratch point, overwritten for each crane just before it is passed to the widget.
	 */
	protected Point2D endPt;

	
	
	/**
	 * The controller argument may be null; the panel is then built but never refreshed by property
	 * events.
	 */
	public CraneControllerPanel(PrescribedBodyPart vessel, Controller controller, int widgetType, double shipLength, double shipWidth) {
		this.vessel = vessel;
		// --- find controllers of the vessel
		controllers = vessel.getControllers();
		// --- find crane ends and their top parts
		craneEndList = vessel.getControllableConnectionCommunicators();
		nrOfCranes = craneEndList.size();
		for (Iterator it = craneEndList.iterator(); it.hasNext();) {
			ControllableConnectionCommunicator element = (ControllableConnectionCommunicator) it.next();
			// Appended in the same order as craneEndList, so index i pairs a crane end with its
			// top part.
			craneStartList.add(element.findTopPart());
		}
		// --- make slider panel
		sliders = new SliderGauge[controllers.size()];
		sliderModels = new SliderGaugeModel[controllers.size()];
		for (int i = 0; i < controllers.size(); i++) {
			BodyPositionController controller2 = (BodyPositionController)controllers.get(i); 
			// initialize slider min to 0, max to 1000
			sliders[i] = new SliderGauge();
			sliderModels[i] = new SliderGaugeModel();
			sliders[i].setModel(sliderModels[i]);
			// Maps the position into slider units, truncating: min 0, max 20 and position 5 give
			// 5/20*1000 = 250.
			sliders[i].setCurrentValue((int)((controller2.getPosition() - controller2.getMinValue()) / (controller2.getMaxValue() - controller2.getMinValue())*1000));
			// The value is the setpoint read by getSliderDoubleValue, while the current value is
			// the marker updateSliders refreshes; both start at the actual position.
			sliders[i].setValue((int)((controller2.getPosition() - controller2.getMinValue()) / (controller2.getMaxValue() - controller2.getMinValue())*1000));
			sliders[i].setMinimum(0);
			sliders[i].setMaximum(1000);
			Hashtable table = new Hashtable();
			JLabel lbl1, lbl2;
			// make text labels
			if (controller2.getDofIndx() > 3) {
				// angle type controller			
				DecimalFormat myFormatter = new DecimalFormat("### [deg]");
				// Controllers with DOF index above 3 work in radians, so their end labels show
				// degrees.
				lbl1 = new JLabel(myFormatter.format(Math.toDegrees(controller2.getMinValue())));
				lbl2 = new JLabel(myFormatter.format(Math.toDegrees(controller2.getMaxValue())));
			} else {
				// length type controller 
				DecimalFormat myFormatter = new DecimalFormat("###.#E0 [m]");
				lbl1 = new JLabel(myFormatter.format(controller2.getMinValue()),JLabel.CENTER);
				lbl2 = new JLabel(myFormatter.format(controller2.getMaxValue()),JLabel.CENTER);
			}
			lbl1.setFont(new Font("Monospaced", Font.PLAIN, 11));
			lbl2.setFont(new Font("Monospaced", Font.PLAIN, 11));
			// Keys are slider units, so only the two ends of the range get labels.
			table.put(new Integer(0), lbl1);
			table.put(new Integer(1000), lbl2);
			sliders[i].setMinorTickSpacing(50);
			sliders[i].setMajorTickSpacing(100);
			sliders[i].setPaintTicks(true);
			sliders[i].setLabelTable(table);
			sliders[i].setPaintLabels(true);			
			// The listener is added only after the initial values are set, so building the sliders
			// does not call stateChanged.
			sliders[i].addChangeListener(this);
		}		
		JLabel[] lbls = new JLabel[controllers.size()]; 
		txtFld = new JMFormattedTextField[controllers.size()];
		for (int i = 0; i < controllers.size(); i++) {
			lbls[i] = new JLabel(((AbstractBodyController)controllers.get(i)).getName());
			txtFld[i] = new JMFormattedTextField(new DecimalFormat("###.#"));
			txtFld[i].setBorder(BorderFactory.createLineBorder(Color.red));
			// Pressing Enter in a field reaches actionPerformed, which moves the matching slider.
			txtFld[i].addActionListener(this);
			txtFld[i].setEditable(true);
		}
		sliderPanel = new JPanel();
		GridLayout grid = new GridLayout();
		grid.setColumns(1);
		// One row per controller, each holding a label, a text field and a slider.
		grid.setRows(controllers.size());
		sliderPanel.setLayout(grid);
		for (int i = 0; i < controllers.size(); i++) {
			sliderPanel.add(makeSliderPanel(lbls[i], txtFld[i], sliders[i]));	
		}		
		
		craneWidget = new CraneWidget(widgetType, nrOfCranes);
		craneWidget.setShipDimension((float)shipLength,(float)shipWidth);
		start = new Point2D.Double[nrOfCranes];
		endPt = new Point2D.Double();
		for (int i = 0; i < nrOfCranes; i++) {
			MPosition mpos = ((ConnectedBodyPart)craneStartList.get(i)).getLocalPosition();
			start[i] = new Point2D.Double();
			// Only X and Y of the top part's local position are used; the crane end below uses its
			// global position.
			start[i].setLocation(mpos.getX(), mpos.getY());
			ControllableConnectionCommunicator ccc = (ControllableConnectionCommunicator)craneEndList.get(i);
			Vector3 pos = new Vector3();
			ccc.getBodyGlobalPos(pos);
			endPt.setLocation(pos.getX(), pos.getY());
			craneWidget.setCraneCurrent(i, start[i], endPt);
			// The commanded line starts equal to the current one.
			craneWidget.setCraneCmd(i, start[i], endPt);
		}
		// --- assemble middle panel
		ctrPanel = new JPanel();
		ctrPanel.setLayout(new BorderLayout());
		ctrPanel.add(sliderPanel,BorderLayout.NORTH);
		ctrPanel.add(craneWidget,BorderLayout.CENTER);
		
	
		// --- make control panel
		statusPanel = new CraneStatusPanel(craneStartList, craneEndList);
		btnPanel = new ControllerButtonPanel();
		btnPanel.addActionListener(this);
		JPanel eastPanel = new JPanel();
		eastPanel.setLayout(new BorderLayout());
		eastPanel.add(statusPanel,BorderLayout.CENTER);
		eastPanel.add(btnPanel,BorderLayout.SOUTH);

		// --- make main panel
		this.setLayout(new BorderLayout());
		this.add(ctrPanel, BorderLayout.CENTER);
		this.add(eastPanel, BorderLayout.EAST);
		
		// Only "RigidBody" events are received, and propertyChange reads their new value as a body
		// name.
		if (controller != null) controller.addPropertyChangeListener("RigidBody", this);
	}
	/**
	 *  Get ID of this panel and its associated vessel
	 */
	public String getID() {
		return vessel.getName();
	}
	/**
	 * Callback for events from the button panel to start and stop crane movements, and 
	 * for events from text fiels that contain crane set values
	 */
	public void actionPerformed(ActionEvent event) {
		// --- if the event comes from some of the textfields... -----
		if (event.getSource() instanceof JMFormattedTextField) {
			// The source is matched against each field to find which controller's setpoint was
			// typed.
			for (int i = 0; i < controllers.size(); i++) {
				if (event.getSource().equals(txtFld[i])) {
					// put value from that textfield into a double
					double val = ((Number)txtFld[i].getValue()).doubleValue();
					// angle type controllers are shown in degrees, convert to radians
					if (((BodyPositionController)controllers.get(i)).getDofIndx() > 3) {
						// The field shows degrees for angle controllers, but controller ranges are
						// in radians.
						val = Math.toRadians(val);
					}
					System.out.println("got value "+val);
					// scale the value to the slider min/max range
					BodyPositionController controller = (BodyPositionController)controllers.get(i);
					System.out.println("trying to set "+(int)((val-controller.getMinValue())/(controller.getMaxValue()-controller.getMinValue())*1000));
					// Converts back to slider units with truncation: range 0..20 and input 7.33
					// give 366.5, stored as 366, which reads back as 7.32.
					sliders[i].setValue((int)((val-controller.getMinValue())/(controller.getMaxValue()-controller.getMinValue())*1000));
					return;
				}
			}
			// Text field events end here, so they never reach the button commands or
			// updateBtnPanel.
			return;
		}
		// --- check if the event was "OK", "STOP" or "HELP"
		if (event.getActionCommand().equals("OK")) {
			// check max movement time
			double moveTime = 0.0;
			// First pass: the longest move time over all controllers, each measured to its slider
			// setpoint.
			for (int i = 0; i < controllers.size(); i++) {
				BodyPositionController controller = (BodyPositionController)controllers.get(i); 
				moveTime = Math.max(moveTime, controller.getMoveTime(getSliderDoubleValue(i)));
			}
			System.out.println("Move time: "+moveTime);
			// set speed and send move command 
			for (int i = 0; i < controllers.size(); i++) {
				BodyPositionController controller = (BodyPositionController)controllers.get(i);
				// Second pass: each controller gets a speed for the common move time; a speed of 0
				// sends no move.
				double speed = controller.getMoveVelocity(getSliderDoubleValue(i),moveTime);
				System.out.println("Moving controller_"+i+" with max speed "+speed);		
				if (speed != 0) {
					controller.move(getSliderDoubleValue(i),speed);
				}
			}
		} else if (event.getActionCommand().equals("STOP")) {
			System.out.println("STOP");
			// Only active controllers get a stop request.
			for (int i = 0; i < controllers.size(); i++) {
				BodyPositionController controller = (BodyPositionController)controllers.get(i);
				if (controller.isActive()) { 
					controller.stop();
				}
			}
		} else if (event.getActionCommand().equals("HELP")) {
			Msg.showInformationMessage(this, "Quick Keys\n<ALT>-E: Execute, send command to Simo\n<ALT>-S: Stop, stop any movement\n\n", "Winch Help");
		}
		// Runs after every button command so the button panel reflects the new controller states.
		updateBtnPanel();
	}
	/**
	 * Reduces all controller states to one: any moving controller gives 2, otherwise any stopping
	 * one gives 1, else 0; one moving and one stopping give 2.
	 */
	protected void updateBtnPanel() {
		int none = 0;
		int stopping = 0;
		int moving = 0;
		for (int i = 0; i < controllers.size(); i++) {
			BodyPositionController controller = (BodyPositionController)controllers.get(i);
			if (controller.isActive()) {
				if (controller.isStopRequested()) {
					stopping++;
				} else {
					moving++;
				}
			} else {
				none++;
			}
		}
		// 2: moving, 1: stopping, 0: off
		int status;
		if (moving > 0) {
			status = 2;
		} else if (stopping > 0) {
			status = 1;
		} else {
			status = 0;
		}
		btnPanel.setMoving(status);
	}
	/**
	 * Redraws only the current lines, from the crane ends' actual global positions; the commanded
	 * lines stay as set by stateChanged.
	 */
	protected void updateWidget() {
		for (int i = 0; i < nrOfCranes; i++) {
			ControllableConnectionCommunicator ccc = (ControllableConnectionCommunicator)craneEndList.get(i);
			Vector3 pos = new Vector3();
			ccc.getBodyGlobalPos(pos);
			endPt.setLocation(pos.getX(), pos.getY());
			craneWidget.setCraneCurrent(i, start[i], endPt);
		}
		craneWidget.repaint();
	}
	/**
	 * Moves only the current-value marker, so a setpoint the user has dragged but not sent is
	 * kept.
	 */
	protected void updateSliders() {	
		for (int i = 0; i < controllers.size(); i++) {
			double pos = ((BodyPositionController)controllers.get(i)).getPosition();
			double min = ((AbstractBodyController)controllers.get(i)).getMinValue();
			double max = ((AbstractBodyController)controllers.get(i)).getMaxValue();
			sliders[i].setCurrentValue((int)((pos-min)/(max-min)*1000));
		}
	}
	/**
	 * Inverse of the slider mapping: slider 250 on range 0..20 gives 250/1000*20 + 0 = 5.0, in
	 * radians for angle controllers.
	 */
	protected double getSliderDoubleValue(int index) {
		double min = ((AbstractBodyController)controllers.get(index)).getMinValue();
		double max = ((AbstractBodyController)controllers.get(index)).getMaxValue();
		return sliders[index].getValue()/1000.0*(max-min)+min;
	}
	/**
	 * Label at row 0 and text field at row 1 of column 0; the slider fills column 1 across both
	 * rows and takes all extra space.
	 */
	protected JPanel makeSliderPanel(JLabel lbl, JMFormattedTextField txt,SliderGauge sld) {
		JPanel jp = new JPanel();
		GridBagLayout gb = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		jp.setLayout(gb);
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.anchor = GridBagConstraints.NORTH;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.gridy = 0;
		gbc.gridx = 0;
		jp.add(lbl);
		// GridBagLayout stores a copy of the constraints, so gbc can be changed and reused for the
		// next component.
		gb.setConstraints(lbl, gbc);
		gbc.gridy = 1;
		jp.add(txt);
		gb.setConstraints(txt, gbc);
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.gridheight = 2; 
		jp.add(sld);
		gb.setConstraints(sld, gbc);
		return jp;
	}
	/**
	 * Any slider change refreshes every controller, not just the one whose slider moved.
	 */
	public void stateChanged(ChangeEvent arg0) {
		for (int i = 0; i < controllers.size(); i++) {
			BodyPositionController controller = (BodyPositionController)controllers.get(i);
			
			// Every dummy position is set before the crane loop below and the status panel read
			// the dummy end positions.
			controller.setDummyPos(getSliderDoubleValue(i));
			// angle type controllers have indx>3 and are therefore in deg in the gui, convert accordingly
			if (controller.getDofIndx()>3) {
				// Text fields show degrees for angle controllers, matching what actionPerformed
				// expects back.
				txtFld[i].setValue(new Double(Math.toDegrees(getSliderDoubleValue(i))));
			} else {
				txtFld[i].setValue(new Double(getSliderDoubleValue(i)));
			}	
		}
		// this is the widget that displays the crane
		for (int i = 0; i < nrOfCranes; i++) {
			ControllableConnectionCommunicator ccc = (ControllableConnectionCommunicator)craneEndList.get(i);
			Vector3 pos = new Vector3();
			// The dummy position defines the commanded line, while updateWidget uses the actual
			// position.
			ccc.getBodyGlobalDummyPos(pos);
			endPt.setLocation(pos.getX(), pos.getY());
			craneWidget.setCraneCmd(i, start[i], endPt);
		}
		craneWidget.repaint();
		// update the setpoint display of the status panel
		statusPanel.updateSetpoint();
	}
	/**
	 * The new value is cast to String and compared with the vessel's name; events for other bodies
	 * are ignored.
	 */
	public void propertyChange(PropertyChangeEvent arg0) {
		String newBodyName = (String)arg0.getNewValue();
		if (newBodyName.equals(vessel.getName())) {
			// invokeLater runs the refresh on the Swing event thread, whatever thread fires the
			// event.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					updateWidget();
					updateSliders();
					updateBtnPanel();
					statusPanel.updateCur();
				}
			});
		}
	}
}
