/*
 * Stacks one ConnectableLineEndPanel per list element in a one-column grid, nested west inside a
 * north-anchored panel so rows keep their preferred size.
 */
package norvanex.hla.controller.gui;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.Iterator;

import javax.swing.JPanel;

import norvanex.hla.controller.ConnectableLineEnd;

/**
 * This class displays connectableLineEnd objects
 *
 */
public class ConnectableLineEndControllersPanel extends JPanel {
  public ConnectableLineEndControllersPanel(java.util.List connectableLineEnds) {
    setLayout(new BorderLayout());
    // Elements are cast to ConnectableLineEnd, so any other type throws ClassCastException.
    JPanel p1 = new JPanel(new GridLayout(connectableLineEnds.size(),1));
    for (Iterator i = connectableLineEnds.iterator(); i.hasNext();) {
      p1.add(new ConnectableLineEndPanel((ConnectableLineEnd)i.next()));
    }
    JPanel p2 = new JPanel(new BorderLayout());
    p2.add(p1, BorderLayout.WEST);
    add(p2, BorderLayout.NORTH);
  }
}
