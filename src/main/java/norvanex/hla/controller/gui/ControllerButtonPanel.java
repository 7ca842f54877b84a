/*
 * Shows Execute, Stop and Help icon buttons next to a Blip activity indicator and turns each press
 * into an "OK", "STOP" or "HELP" ActionEvent for the registered listeners. Execute and Stop update
 * the moving state first: MOVING shows a green blip and enables Stop, and BRAKING shows a red blip
 * and disables both buttons. Nothing in this class leaves BRAKING by itself; a caller must call
 * setMoving(STOPPED) or reset() to enable Execute again.
 */
package norvanex.hla.controller.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import norvanex.hla.controller.gui.gauges.Blip;

public class ControllerButtonPanel extends JPanel {
    protected Blip blip = new Blip();
    protected JMButton btnOk = new JMButton(new
        ImageIcon(ClassLoader.getSystemResource(
                "norvanex/hla/controller/gui/run.gif")));
    protected JButton btnStop = new JButton(new
        ImageIcon(ClassLoader.getSystemResource(
                "norvanex/hla/controller/gui/stop.gif")));
    protected JButton btnHelp = new JButton(new
        ImageIcon(ClassLoader.getSystemResource(
                "norvanex/hla/controller/gui/help.gif")));
    /**
     * Holds the most recent event built by the shared listener.
     */
    protected ActionEvent ae;
    protected Vector listeners = new Vector();
    protected Vector okBtnMouseListeners = new Vector();
    /**
     * Starts at 0, which is STOPPED, matching Stop being disabled in the constructor.
     */
    protected int state;
    protected boolean movingAlwaysAllowed = true;
    public static final int MOVING = 2;
    public static final int BRAKING = 1;
    public static final int STOPPED = 0;

    public ControllerButtonPanel() {
        this(true);
    }

    public ControllerButtonPanel(boolean movingAlwaysAllowed) {
        this.movingAlwaysAllowed = movingAlwaysAllowed;

        Dimension blipSize = new Dimension(25, 25);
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
        btnHelp.setToolTipText("Help");
        btnHelp.setPreferredSize(blipSize);

        this.setLayout(new FlowLayout());

        btnOk.setMnemonic(KeyEvent.VK_E);
        btnStop.setMnemonic(KeyEvent.VK_S);
        btnHelp.setMnemonic(KeyEvent.VK_H);
        btnOk.setDefaultCapable(true);
        btnStop.setDefaultCapable(true);
        btnStop.setEnabled(false);

        this.add(btnOk);
        this.add(btnStop);
        this.add(btnHelp);
        this.add(blip);

        ActionListener al = new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if (e.getSource() == btnOk) {
                        // Inside the anonymous class, this is the listener itself, so receivers
                        // see the listener, not the panel or button, as the event source.
                        ae = new ActionEvent(this, 1,
                                             "OK");
                        // State changes before listeners run, so getMovingState already reports
                        // the new state to them; Help changes no state.
                        setMoving(MOVING);
                    } else if (e.getSource() == btnStop) {
                        ae = new ActionEvent(this, 1,
                                             "STOP");
                        setMoving(BRAKING);
                    } else if (e.getSource() == btnHelp) {
                        ae = new ActionEvent(this, 1,
                                             "HELP");
                    }

                    // Listeners run in registration order, and the size is re-read on each pass.
                    for (int i = 0; i < listeners.size(); i++) {
                        ((ActionListener) listeners.elementAt(i)).actionPerformed(
                                ae);
                    }
                };
            };

        btnOk.addActionListener(al);
        btnStop.addActionListener(al);
        btnHelp.addActionListener(al);
    }

    /**
     * The state is stored for any value, but values other than the three constants change no
     * component.
     */
    public void setMoving(int movingState) {
        this.state = movingState;

        switch (movingState) {
        case STOPPED:
            reset();
            break;

        case MOVING:
            blip.setForeground(Color.green);

            // When movingAlwaysAllowed is false, Execute is disabled while moving, so it cannot be
            // pressed again until the panel is stopped.
            if (movingAlwaysAllowed) {
                btnOk.setEnabled(true);
            } else {
                btnOk.setEnabled(false);
            }

            btnStop.setEnabled(true);
            blip.start();

            break;

        case BRAKING:
            blip.setForeground(Color.red);
            btnOk.setEnabled(false);
            btnStop.setEnabled(false);
            blip.start();

            break;
        }
    }

    public int getMovingState() {
        return this.state;
    }

    /**
     * reset() leaves the state field unchanged; setMoving(STOPPED) sets the state and then resets.
     */
    public void reset() {
        blip.stop();
        btnOk.setEnabled(true);
        btnStop.setEnabled(false);
    }

    /**
     * Duplicates are kept, so a listener added twice is called twice, and removeActionListener
     * drops only its first occurrence.
     */
    public void addActionListener(ActionListener l) {
        listeners.addElement(l);
    }

    public void removeActionListener(ActionListener l) {
        listeners.removeElement(l);
    }
}
