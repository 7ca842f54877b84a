/*
 * Stacks one BallastControlPanel per controller in a single column and pins the column to the top
 * left, so each row keeps its preferred size.
 */
package norvanex.hla.controller.gui;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.Iterator;
import java.util.List;

import javax.swing.JPanel;

import norvanex.hla.controller.BallastControl;

/**
 * Class responsible for drawing the GUI.
 */

public class BallastControllersPanel
    extends JPanel
{

    /**
     * Every list element must be a BallastControl; rows follow the list's iteration order.
     */
    public BallastControllersPanel(List controllers)
    {
        setLayout(new BorderLayout());
        JPanel panelControllers = new JPanel(new GridLayout(controllers.size(), 1));
        for(Iterator controllerIterator = controllers.iterator(); controllerIterator.hasNext();) {
            BallastControl wCtrl = (BallastControl) controllerIterator.next();
            BallastControlPanel cControlPanel = new BallastControlPanel(wCtrl);
            panelControllers.add(cControlPanel);
        }

        JPanel stackContPanel = new JPanel(new BorderLayout());

        // Placing the grid WEST inside a NORTH panel keeps it at preferred width and height
        // instead of filling the window.
        stackContPanel.add(panelControllers, BorderLayout.WEST);

        add(stackContPanel, BorderLayout.NORTH);
    }
}
