/*
 * Shows a body's waypoint table in an online WayPointPanel and keeps the panel's reference and
 * body position and velocity in step with the body. When a ControlInterpreter is given, each
 * BodyInfo property change from it queues updatePanel on the Swing event thread. updatePanel then
 * copies the current values from the BodyInfo into the panel.
 */
package norvanex.hla.guidance.gui;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import norvanex.hla.controller.BodyInfo;
import norvanex.hla.controller.ControlInterpreter;
import norvanex.hla.guidance.WayPointTable;
import norvanex.hla.utility.BodyConfig;

public class WayPointControlPanel extends JPanel implements PropertyChangeListener{
	protected WayPointPanel waypointPanel;
	protected String id;
	protected ControlInterpreter interpreter;
	protected BodyInfo body;
	
	public WayPointControlPanel(BodyInfo body, ControlInterpreter interpreter){
		// The id is "Guidance_" followed by the body's id, which gives one name per body for
		// getID.
		id = "Guidance_" + body.getID();
		this.interpreter = interpreter;
		// A null interpreter is allowed; the panel then shows only the values copied once at
		// construction.
		if (interpreter != null)
			interpreter.addPropertyChangeListener("BodyInfo", this);
		this.body = body;
		
		WayPointTable table = body.getWayPointTable();	
		waypointPanel = new WayPointPanel(table, true);
		
		setLayout(new BorderLayout());
		add(waypointPanel, BorderLayout.CENTER);
		
		updatePanel();
	}
	
	public String getID(){
		return id;
	}
	
	public void updatePanel(){
		// A NullPointerException from any getter or setter is swallowed, and the setters after it
		// are skipped as well.
		try {
			waypointPanel.setRefPos(body.getRefPos());
			waypointPanel.setRefVel(body.getRefVelLocal());
			waypointPanel.setBodyVel(body.getBodyVelLocal());
			waypointPanel.setBodyPos(body.getBodyPos());
		} catch (NullPointerException e){
		}
	}

	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getPropertyName().equals("BodyInfo")){
			// invokeLater moves the update onto the Swing event thread, whatever thread fired the
			// event.
			SwingUtilities.invokeLater(new Runnable(){
				public void run(){
					updatePanel();
				}
			});
		}
	}
	
	public static void main(String[] args){
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e){
			e.printStackTrace();
		}
		
		JFrame frame = new JFrame();
		// Six-element sample position and velocity arrays. No interpreter is passed, so the panel
		// is not updated after construction.
		double[] p = {1, 2, 3, 4, 5, 0};
		double[] v = {1, 1, 1, 1, 1, 0};
		
		BodyConfig bodyConfig = new BodyConfig("MOPBody", 5, 2, 2, 2, 2, 2, 2, 2, "position");
		bodyConfig.setWaypointTable(WayPointPanel.getWayPointTable("turning_arc_tangential.xml"));
		
		BodyInfo body = new BodyInfo(2, bodyConfig);
		body.setBodyPos(p);
		body.setBodyVel(v);
		
		WayPointControlPanel panel = new WayPointControlPanel(body, null);
		
		frame.getContentPane().add(panel, BorderLayout.CENTER);
		frame.setLocation(10, 10);
		frame.pack();
		frame.setSize(1020, 720);
		frame.addWindowListener(new WindowAdapter(){
			public void windowClosing(WindowEvent arg0){
				System.exit(0);
			}});
		frame.setVisible(true);

	}
}
