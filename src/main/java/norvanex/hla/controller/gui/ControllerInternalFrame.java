/*
 * Internal frame that holds one controller panel, resizable, maximizable and iconifiable but not
 * closable, sized 800x500 and cascaded by a class-wide counter.
 */
package norvanex.hla.controller.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JInternalFrame;
import javax.swing.JPanel;

public class ControllerInternalFrame extends JInternalFrame {
	static int openFrameCount = 0;
	static final int xOffset = 150, yOffset = 100;

	public ControllerInternalFrame(final JPanel panel, String title) {
		super(title,
		true,      //resizable
		false,      //closable
		true,      //maximizable 
		true);     //iconifiable

		
		getContentPane().add(panel, BorderLayout.CENTER);
		
		setMinimumSize(new Dimension(520, 360));
		setSize(800,500);
		//Set the window's location.
		setLocation(xOffset*openFrameCount + 20,
				yOffset*openFrameCount + 20);
		// The counter is static and never reset, so the n-th frame built is placed at (150n+20,
		// 100n+20).
		openFrameCount++;
	}

}
