/*
 * Shows one line end as a row of bold ID, status text, Disconnect and Connect buttons, and keeps
 * that row in step with the model through a property-change listener. Disconnect is enabled only
 * while the status is CONNECTED or PENDING; Connect stays enabled. Connect lists the currently
 * disconnected points from the ConnectionPoints singleton and hands the choice to the line end,
 * and the row refreshes when a STATUS event arrives.
 */
package norvanex.hla.controller.gui;

import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import norvanex.hla.controller.ConnectableLineEnd;
import norvanex.hla.controller.ConnectionPoint;
import norvanex.hla.controller.ConnectionPoints;

public class ConnectableLineEndPanel extends JPanel  {

  //The data model for this panel
  private ConnectableLineEnd lineEnd;

  //UI components
  private JLabel idLabel;
  private JLabel statusLabel;
  private JButton disconnectButton;
  private JButton connectButton;
  private ConnectAction connectAction;
  private DisconnectAction disconnectAction;

  public ConnectableLineEndPanel(ConnectableLineEnd lineEnd) {
      this.lineEnd = lineEnd;
      setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLoweredBevelBorder(),
                                                     BorderFactory.createEmptyBorder(4,4,4,4)));
      this.setLayout(new GridLayout(1, 4, 3, 3));
      //Create the UI elements
      idLabel = new JLabel(lineEnd.getID());
      idLabel.setFont(idLabel.getFont().deriveFont(Font.BOLD ));
      statusLabel = new JLabel(lineEnd.getStatusString());

      connectAction = new ConnectAction();
      disconnectAction = new DisconnectAction();
      add(idLabel);
      add(statusLabel);
      disconnectButton = new JButton(disconnectAction);
      add(disconnectButton);
      connectButton = new JButton(connectAction);
      add(connectButton);

      //Make this panel listen to the data model
      lineEnd.addPropertyChangeListener(new LineEndStatusChangeListener());
      updateStatus();
  }

  private void updateStatus(){
    Integer status = lineEnd.getStatus();
    // In these two states the line end's connection point is dereferenced for the tooltip, so it
    // must be set whenever the status is CONNECTED or PENDING.
    if (status == ConnectableLineEnd.CONNECTED || status == ConnectableLineEnd.PENDING){
      statusLabel.setToolTipText("connected to MOPConnectionPoint '" + lineEnd.getConnectionPoint().getID() + "'");
      disconnectAction.setEnabled(true);
    }else{
      statusLabel.setToolTipText("not connected");
      disconnectAction.setEnabled(false);
    }
  }

  private class DisconnectAction extends AbstractAction{

      public DisconnectAction(){
        super("Disconnect");
        putValue(SHORT_DESCRIPTION, "Disconnect from line end");
        putValue(MNEMONIC_KEY, new Integer(KeyEvent.VK_D));
        Integer status = lineEnd.getStatus();
      }

      public void actionPerformed(ActionEvent e) {
        System.out.println("DisconnectAction - actionPerformed()");
        // The panel's labels are not touched here; they change only when the STATUS listener
        // fires.
        lineEnd.setConnectionPoint(null);
      }
  }

  private class ConnectAction extends AbstractAction{

    public ConnectAction(){
      super("Connect...");
      putValue(SHORT_DESCRIPTION, "Connect to line end");
      putValue(MNEMONIC_KEY, new Integer(KeyEvent.VK_C));
    }

    public void actionPerformed(ActionEvent ae) {
      // The free points are read at click time, so the list reflects connections made by other
      // rows.
      Object[] availablePoints = ConnectionPoints.getInstance().getDisconnectedPoints().toArray();

       if (availablePoints.length == 0) {
         JOptionPane.showMessageDialog(ConnectableLineEndPanel.this,
                                         "No free line ends!",
                                       "Waring",JOptionPane.WARNING_MESSAGE);
       } else {
         // Passing an array makes the dialog offer a fixed choice list with the first point
         // preselected; it returns null when cancelled, which leaves the line end unchanged.
         ConnectionPoint selectedValue = (ConnectionPoint)JOptionPane.showInputDialog(
                 ConnectableLineEndPanel.this, "Select MOPConnectionPoint",
                 "Connect", JOptionPane.PLAIN_MESSAGE,
                 null, availablePoints, availablePoints[0]);
         if (selectedValue != null) {
           lineEnd.setConnectionPoint((ConnectionPoint)selectedValue);
         }
       }
    }

  }

  private class LineEndStatusChangeListener implements PropertyChangeListener {

      public void propertyChange(final PropertyChangeEvent e) {
          if (e.getPropertyName()==ConnectableLineEnd.STATUS ){
              // Label and action updates are queued onto the Swing event thread because the change
              // event may arrive on another thread.
              SwingUtilities.invokeLater(new Runnable() {
                  public void run() {
                      statusLabel.setText(lineEnd.getStatusString());
                      updateStatus();
                  }
              });
          }
      }
  }

}
