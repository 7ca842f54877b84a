/*
 * Stacks one TensionerControlPanel per controller in a single column. Every list element must be a
 * TensionerControl, or the cast throws ClassCastException.
 */
package norvanex.hla.controller.gui;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.Iterator;
import java.util.List;

import javax.swing.JPanel;

import norvanex.hla.controller.TensionerControl;

public class TensionerControllersPanel extends JPanel {

	/**
	 * @param controllers list of TensionerControl
	 */
	public TensionerControllersPanel(final List controllers) {
		setLayout(new BorderLayout());
		JPanel controlPanel = new JPanel(new GridLayout(controllers.size(), 1));
		Iterator iter = controllers.iterator();
		while (iter.hasNext()) {
			controlPanel.add(new TensionerControlPanel((TensionerControl) iter.next()));
		}
		JPanel northPanel = new JPanel(new BorderLayout());
		// Placing the grid at the west of a panel held at the north keeps the rows at their
		// preferred size instead of stretching them over the window.
		northPanel.add(controlPanel, BorderLayout.WEST);
		add(northPanel, BorderLayout.NORTH);
	}
}
