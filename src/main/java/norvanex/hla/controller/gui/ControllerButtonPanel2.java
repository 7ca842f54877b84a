/*
 * Shows Execute and Stop icon buttons and a Blip activity indicator in a horizontal box with
 * 2-pixel gaps, and forwards each press as an "OK" or "STOP" ActionEvent after updating the moving
 * state. Outside MOVING, Execute's enabled state follows the startOK flag: reset and BRAKING both
 * apply it. Since startOK starts false but the constructor never applies it, Execute stays enabled
 * after construction until setStartOK or reset is called.
 */
package norvanex.hla.controller.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import norvanex.hla.controller.gui.gauges.Blip;

/**
 * Sub-panel for ok, stop and activity blip
 */
public class ControllerButtonPanel2 extends JPanel {
    protected Blip blip = new Blip();
    protected JButton btnOk = new JButton(new
        ImageIcon(ClassLoader.getSystemResource(
                "norvanex/hla/controller/gui/run.gif")));
    protected JButton btnStop = new JButton(new
        ImageIcon(ClassLoader.getSystemResource(
                "norvanex/hla/controller/gui/stop.gif")));
    protected ActionEvent ae;
    protected Vector listeners = new Vector();
    protected Vector okBtnMouseListeners = new Vector();
    protected int state;
    /**
     * Tells whether Execute may be enabled when not moving.
     */
    protected boolean startOK;
    public static final int MOVING = 2;
    public static final int BRAKING = 1;
    public static final int STOPPED = 0;

    public ControllerButtonPanel2() {


        Dimension blipSize = new Dimension(30, 30);
        Dimension hGap = new Dimension(2,2);

        // The insets are 4 top, 4 left, 2 bottom and 0 right.
        this.setBorder(BorderFactory.createEmptyBorder(4, 4, 2, 0));

        blip = new Blip();
        blip.setToolTipText("Activity Indicator");
        blip.setPreferredSize(blipSize);
        blip.setMinimumSize(blipSize);
        blip.setMaximumSize(blipSize);
        blip.setOpaque(true);
        blip.setBorder(new CompoundBorder(new CompoundBorder(new EmptyBorder(
                new Insets(1, 1, 1, 1)), new LineBorder(Color.gray)),
                                          new EmptyBorder(new Insets(1, 1, 1, 1))));

        btnOk.setToolTipText("Execute");
        btnOk.setPreferredSize(blipSize);
        btnStop.setToolTipText("Stop");
        btnStop.setPreferredSize(blipSize);

        this.setLayout(new BoxLayout(this,BoxLayout.LINE_AXIS));
        btnOk.setMnemonic(KeyEvent.VK_E);
        btnStop.setMnemonic(KeyEvent.VK_S);
        btnOk.setDefaultCapable(true);
        btnStop.setDefaultCapable(true);
        btnStop.setEnabled(false);

        this.add(Box.createRigidArea(hGap));
        this.add(btnOk);
        this.add(Box.createRigidArea(hGap));
        this.add(btnStop);
        this.add(Box.createRigidArea(hGap));
        this.add(blip);
        this.add(Box.createRigidArea(hGap));

        ActionListener al = new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // The event source is the anonymous listener, and setMoving runs before
                    // listeners are told, so getMovingState already shows the new state.
                    if (e.getSource() == btnOk) {
                        ae = new ActionEvent(this, 1,
                                             "OK");
                        setMoving(MOVING);
                    } else if (e.getSource() == btnStop) {
                        ae = new ActionEvent(this, 1,
                                             "STOP");
                        setMoving(BRAKING);
                    }

                    for (int i = 0; i < listeners.size(); i++) {
                        ((ActionListener) listeners.elementAt(i)).actionPerformed(ae);
                    }
                };
            };

        btnOk.addActionListener(al);
        btnStop.addActionListener(al);
    }

    /**
     * Applies immediately even while moving, so setStartOK(false) during MOVING disables Execute.
     */
    public void setStartOK(boolean startOK) {
        this.startOK=startOK;
        btnOk.setEnabled(startOK);
    }

    public void setMoving(int movingState) {
        this.state = movingState;

        switch (movingState) {
        case STOPPED:
            reset();
            break;

        // Unlike ControllerButtonPanel, braking leaves Execute governed by startOK instead of
        // always disabling it.
        case BRAKING:
            blip.setForeground(Color.red);
            btnOk.setEnabled(startOK);
            btnStop.setEnabled(false);
            blip.start();

            break;

        // Execute and Stop both stay enabled while moving.
        case MOVING:
            blip.setForeground(Color.green);
            btnOk.setEnabled(true);
            btnStop.setEnabled(true);
            blip.start();
            break;

        }
    }

    public int getMovingState() {
        return this.state;
    }

    /**
     * Stops the blip and restores Execute from startOK without changing the state field.
     */
    public void reset() {
        blip.stop();
        btnOk.setEnabled(this.startOK);
        btnStop.setEnabled(false);
    }

    /**
     * Duplicates are kept and each registration is notified.
     */
    public void addActionListener(ActionListener l) {
        listeners.addElement(l);
    }

    public void removeActionListener(ActionListener l) {
        listeners.removeElement(l);
    }
}
