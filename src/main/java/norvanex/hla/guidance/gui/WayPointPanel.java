/*
 * Shows a waypoint route as an editable chart, where the mouse and keys move, insert and delete
 * points and pan and zoom the view, and the route can be run with a trajectory generator thread.
 * The outer panel owns a WayPointTable and keeps a linked list of WayPointComp views in the same
 * order, with one entry per table row; the canvas draws the legs, the turning circles and the ship
 * symbols from that list. Edits change the table's WayPoint objects in place and then call
 * table.firePropertyChange. Because the panel listens to the table, each such call ends in a
 * repaint. Screen and north/east coordinates are converted through origo and realScale, and the
 * canvas adds its own pan and zoom on top.
 */
package norvanex.hla.guidance.gui;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.LinkedList;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileFilter;

import norvanex.hla.controller.gui.JMButton;
import norvanex.hla.controller.gui.Msg;
import norvanex.hla.guidance.LOSGenerator;
import norvanex.hla.guidance.TrajectoryGenerator;
import norvanex.hla.guidance.TrajectoryGeneratorThread;
import norvanex.hla.guidance.WayPoint;
import norvanex.hla.guidance.WayPointTable;
import norvanex.hla.guidance.gui.gauges.Compass;
import norvanex.hla.guidance.utility.GuidanceXML;

/**
 * Graphical representation of waypoints.<br>
 * User can edit waypoints by mouse interaction and draw turning radiuses.<br>
 */
public class WayPointPanel extends JPanel implements PropertyChangeListener {

    /**
     * Row indices into pos and vel: row 0 holds the commanded (reference) state and row 1 the
     * measured body state. They also pick the ship colour in TransformingCanvas.colors.
     */
    private final int COMMAND = 0;
    private final int CURRENT = 1;

    /**
     * Per-row pose vectors: drawBoat reads index 0 as north, index 1 as east and index 5 as
     * heading in radians. The setters replace a whole row with the caller's array rather than
     * copying its values.
     */
    private double[][] pos = new double[2][6];
    /**
     * Per-row velocity vectors; drawBoat uses elements 0 and 1 to draw the speed line in the
     * ship's own frame.
     */
    private double[][] vel = new double[2][6];

    /**
     * When true, the measured ship, the line-of-sight marker and the magenta next-waypoint marks
     * are drawn, and the Open, Run and Stop controls are not offered.
     */
    public boolean online;
    private boolean showAllRadiuses = true;

    private WayPointConfigPanel configpanel;
    /**
     * Set only by main, and handed to each new TrajectoryGeneratorThread when Run is pressed.
     */
    private static WayPointPanel wayPanel;
    private TrajectoryGeneratorThread genthread;
    private TransformingCanvas canvas;
    WayPointTable table;

    /**
     * WayPointComp views kept in the same order as the table rows; getPrevious and getNext find
     * their neighbours through this list, so every insert or remove must happen in both places at
     * the same position.
     */
    private LinkedList wayPointComps = new LinkedList();
    private WayPointComp selection;

    /**
     * Screen point, in untransformed canvas units, where north = 0 and east = 0 are drawn;
     * realScale converts metres into canvas units.
     */
    private int[] origo = {300, 300};
    private double realScale = 1.0;

    /**
     * Starts the editor in offline mode in its own window, loading the table file named by the
     * first argument if one is given.
     */
    public static void main(String[] arg) {
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) {
            e.printStackTrace();
        }

        JFrame fr = new JFrame("Offline Waypoint Manager");
        fr.setSize(800, 800);
        fr.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

        String filename = null;
        if (arg.length > 0) {
            filename = arg[0];
        }

        // getWayPointTable always returns a table with at least one waypoint, even when no file
        // name is given or parsing fails.
        WayPointTable table = getWayPointTable(filename);
        wayPanel = new WayPointPanel(table, false);
        Container c = fr.getContentPane();
        c.setLayout(new BorderLayout());
        c.add(wayPanel, BorderLayout.CENTER);
        fr.setJMenuBar(new GuidanceMenuBar(wayPanel, table));
        // The frame gets the panel's KeyHandler, which the constructor registers first, so that
        // key presses reach the editor while the frame holds focus.
        fr.addKeyListener(wayPanel.getKeyListeners()[0]);
        fr.setVisible(true);

        wayPanel.setRefPos(new double[]{100, 100, 0, 0, 0, Math.PI / 4});
        wayPanel.setBodyPos(new double[]{100, 100, 0, 0, 0, -Math.PI / 4});

        wayPanel.requestFocus();
    }

    /**
     * The table must be non-null before the canvas is built, because the TransformingCanvas
     * constructor reads it to create one WayPointComp per row and to pick the initial selection.
     */
    public WayPointPanel(WayPointTable waytable, boolean onlineMode) {

        this.table = waytable;
        this.online = onlineMode;


        // A null table is replaced by a new one holding a single waypoint at the origin, so the
        // list of views and the selection are never empty.
        if (waytable == null) {
            waytable = new WayPointTable();
            waytable.add(new WayPoint(0, 0));
            this.table = waytable;
        }

        this.canvas = new TransformingCanvas();

        addKeyListener(new KeyHandler());

        setLayout(new BorderLayout());
        add(canvas, BorderLayout.CENTER);

        JPanel buttonpanel = new GuidanceButtonPanel();
        buttonpanel.setBorder(new TitledBorder("Waypoint Table"));
        add(buttonpanel, BorderLayout.SOUTH);

        // Registering as listener turns every table.firePropertyChange into a canvas repaint
        // through propertyChange.
        waytable.addWaypointListener(this);

        configpanel = new WayPointConfigPanel(waytable, online);
        add(configpanel, BorderLayout.EAST);
        // Keys typed while the config panel has focus are sent to the same KeyHandler.
        configpanel.addKeyListener(this.getKeyListeners()[0]);
    }


    /**
     * Old components are removed, once the file has been parsed, by iterating over the old table's
     * count, which assumes the list and the table have the same length. A file that fails to
     * parse, or holds no waypoint for getFirst, leaves the shown route as it is.
     */
    protected void getWayPointsFromFile(String filePath) {

        // The parsed table is checked before anything is torn down, so a bad file changes neither
        // the table nor the views.
        WayPointTable table = GuidanceXML.parseWayPointFile(filePath);


        if (table == null || table.getNumWayPoints() == 0) {
            Msg.showErrorMessage(this,
                    "Either the file was corrupt, or it contained no waypoints",
                    "Error in reading guidance file");
            return;
        } else {
            // The views are removed by index up to the old table's row count, so they must still
            // match that table one for one.
            for (int i = 0; i < this.table.getNumWayPoints(); i++) {
                canvas.remove((WayPointComp) wayPointComps.get(i));
            }

            wayPointComps.clear();
            this.table = table;
            // The new table gets this panel as listener so that later edits to it trigger
            // repaints.
            table.addWaypointListener(this);
        }


        if (table != null) {
            // One view per row, in table order, keeps list indices equal to table indices.
            for (int i = 0; i < table.getNumWayPoints(); i++) {
                WayPointComp wayPointComp = new WayPointComp(table.get(i));

                this.wayPointComps.add(wayPointComp);
                this.canvas.add(wayPointComp);
            }
        }

        // The first waypoint becomes the selection; this call relies on the table having at least
        // one row, which the check above ensures.
        this.selection = (WayPointComp) this.wayPointComps.getFirst();


        //re-setup configpanel
        this.remove(configpanel);
        // The config panel is built around a single table, so a new one replaces the old one for
        // the loaded table.
        this.configpanel = new WayPointConfigPanel(table, online);
        this.add(configpanel, BorderLayout.EAST);

        // The pan and zoom are reset so that the loaded route appears at the default view.
        canvas.translateX = 0;
        canvas.translateY = 0;
        canvas.scale = 1.0;

        this.revalidate();
        this.canvas.repaint();
    }

    /**
     * Falls back to a new table with one waypoint at (0, 0) when the name is null or the file does
     * not parse, and adds that same waypoint to a parsed but empty table.
     */
    public static WayPointTable getWayPointTable(String filename) {
        if (filename != null) {
            WayPointTable table = null;
            table = GuidanceXML.parseWayPointFile(filename);

            if (table != null) {
                if (table.getNumWayPoints() == 0) {
                    table.add(new WayPoint(0, 0));
                }

                return table;
            }
        }

        WayPointTable table = new WayPointTable();
        table.add(new WayPoint(0, 0));
        return table;
    }

    public void setRefPos(double[] refpos) {
        this.pos[COMMAND] = refpos;
        this.canvas.repaint();
    }

    public WayPoint getSelection() {
        // Returns the selected view's WayPoint itself, so changes made by the caller act on the
        // table row directly.
        return this.selection.getWayPoint();
    }


    /**
     * Maps north/east metres to canvas units, with north growing upward and east growing to the
     * left of origo. Example: north 100, east 50 at realScale 1 gives x = 300 - 50 = 250 and y =
     * 300 - 100 = 200; the results are cut to whole units.
     */
    private Point convertFromNED(double north, double east) {
        double pointX = origo[0] - east * realScale;
        double pointY = origo[1] - north * realScale;
        return new Point((int) pointX, (int) pointY);
    }

    public void setBodyPos(double[] bodypos) {
        this.pos[CURRENT] = bodypos;
        this.canvas.repaint();
    }

    /**
     * Each change notice from the table leads to a repaint; the event's contents are not looked
     * at.
     */
    public void propertyChange(PropertyChangeEvent arg0) {
        this.canvas.repaint();
    }

    public void setRefVel(double[] refvel) {
        this.vel[COMMAND] = refvel;
    }

    public void setBodyVel(double[] bodyvel) {
        this.vel[CURRENT] = bodyvel;
    }

    /**
     * Creates a "system file" section with waypoint information.<br>
     * 
     * @param writer The writer to write with.
     */
    public void createSysFileSection(Writer writer) {
        // The PrintWriter is closed at the end, and that closes the Writer it wraps, so the caller
        // cannot append to that writer afterwards.
        PrintWriter pwriter = new PrintWriter(writer);
        StringBuffer buffer = new StringBuffer();
        buffer.append("'XREF    YREF    DREF    XLOC   YLOC  CHREF\n");
        buffer.append(" 0.0     0.0     0.0     0.0    0.0  GUIDANCE\n");
        buffer.append("'IGTYP\n");
        // The table mode is written one higher, so mode 0 is written as 1 and mode 1 as 2.
        buffer.append("   ").append(this.table.getMode() + 1).append("\n");

        buffer.append("'NWAYP IWPTYP   IHRTYP\n");
        // Writes the waypoint count, a fixed IWPTYP of 2 and the table's heading type on one line,
        // under the header written above.
        buffer.append("  ").append(this.table.getNumWayPoints()).append("      2      ").append(this.table.getHeadingType()).append("\n");

        buffer.append("'TSTART  AMAXX    AMAXY\n");
        buffer.append(" 100.     0.1      0.1\n");

        // The LOSLEN column, both in the header and in each row, is written only when the table is
        // in mode 1.
        buffer.append("'  XP   YP   ZP   VREF  PSI  RAD ");
        if (table.getMode() == 1) {
            buffer.append("LOSLEN");
        }
        buffer.append("\n");

        for (int i = 0; i < table.getNumWayPoints(); i++) {
            WayPoint waypoint = table.get(i);
            // Each row gives waypoint.X, waypoint.Y, a fixed 0.0 depth, then speed, heading and
            // turning radius, separated by spaces.
            buffer.append(waypoint.X).append(" ").append(waypoint.Y).append(" 0.0").append("   ").append(waypoint.getSpeed()).append("   ").append(waypoint.getHeading()).append("   ").append(waypoint.getRadius());
            if (table.getMode() == 1) {
                buffer.append("  ").append(waypoint.getLoslen());
            }
            buffer.append("\n");
        }

        pwriter.print(buffer.toString());
        pwriter.close();
    }

    private class GuidanceButtonPanel extends JPanel {
        private JMButton btnOpen = new JMButton(new ImageIcon(ClassLoader.getSystemResource("norvanex/hla/guidance/gui/graphics/open.png")));
        private JButton btnSave = new JButton(new ImageIcon(ClassLoader.getSystemResource("norvanex/hla/guidance/gui/graphics/save.png")));
        private JButton btnRun = new JButton(new ImageIcon(ClassLoader.getSystemResource("norvanex/hla/controller/gui/run.gif")));
        private JButton btnStop = new JButton(new ImageIcon(ClassLoader.getSystemResource("norvanex/hla/controller/gui/stop.gif")));
        /**
         * The directory where the open and save dialogs start; it begins at the working directory
         * and follows the folder of the last approved file.
         */
        private File openDir;

        public GuidanceButtonPanel() {
            // Test if the buttons were created. If not, terminate
            checkIfButtonsExists();

            this.openDir = new File(System.getProperty("user.dir"));
            Dimension btnOpenDim = new Dimension(25, 25);

            btnOpen.setToolTipText("Open Waypoint Table");
            btnOpen.setPreferredSize(btnOpenDim);
            btnSave.setToolTipText("Save Waypoint Table");
            btnSave.setPreferredSize(btnOpenDim);
            btnRun.setToolTipText("Run");
            btnRun.setPreferredSize(btnOpenDim);
            btnStop.setToolTipText("Stop");
            btnStop.setPreferredSize(btnOpenDim);

            this.setLayout(new FlowLayout(FlowLayout.LEFT));
            this.add(btnOpen);
            this.add(btnSave);
            // Run and Stop are added to the panel only in offline mode; their listeners are still
            // attached but cannot be reached online.
            if (!online) {
                this.add(btnRun);
                this.add(btnStop);
            }

            ActionListener bl = new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if (e.getSource() == btnOpen) {
                        // Loading a file is refused online, so a running route cannot be swapped
                        // under the generator.
                        if (online) {
                            return;
                        }
                        JFileChooser chooser = new JFileChooser(openDir);

                        chooser.setFileFilter(new FileFilter() {
                            public boolean accept(File arg0) {
                                // Accepts folders and any name ending in "table", with or without
                                // a dot before it.
                                return (arg0.isDirectory() || arg0.getName().endsWith("table"));
                            }

                            public String getDescription() {
                                return ".table";
                            }
                        });

                        int returnVal = chooser.showOpenDialog(canvas);
                        if (returnVal == JFileChooser.APPROVE_OPTION) {
                            File file = chooser.getSelectedFile();
                            getWayPointsFromFile(file.getPath());
                            openDir = file.getParentFile();
                        }

                    } else if (e.getSource() == btnSave) {
                        JFileChooser chooser = new JFileChooser(openDir);
                        chooser.setFileFilter(new FileFilter() {
                            public boolean accept(File arg0) {
                                return (arg0.isDirectory() || arg0.getName().endsWith("table"));
                            }

                            public String getDescription() {
                                return ".table";
                            }
                        });

                        int returnVal = chooser.showSaveDialog(canvas);
                        if (returnVal == JFileChooser.APPROVE_OPTION) {
                            File file = chooser.getSelectedFile();
                            // A name without the extension gets ".table" added, so "route" is
                            // saved as "route.table" in the same folder.
                            if (!file.getName().endsWith(".table")) {
                                file = new File(file.getParent(), file.getName() + ".table");
                            }
                            if (file.exists()) {
                                int response = JOptionPane.showConfirmDialog(canvas, "Are you shure you want to write over the file?");
                                // Only the OK/Yes answer overwrites the file; No, Cancel or
                                // closing the dialog leaves it untouched.
                                if (response == JOptionPane.OK_OPTION) {
                                    GuidanceXML.createWayPointFile(table, file.getPath());
                                }
                            } else {
                                GuidanceXML.createWayPointFile(table, file.getPath());
                            }

                            openDir = file.getParentFile();
                        }

                    } else if (e.getSource() == btnRun) {
                        // A generator that is still running is stopped and cleaned up first, so
                        // two threads never drive the panel at the same time.
                        if (genthread != null && genthread.isAlive()) {
                            genthread.stop();
                            genthread.cleanUP();
                        }
                        // The thread is given the static wayPanel, which only main sets, together
                        // with the current table.
                        genthread = new TrajectoryGeneratorThread(wayPanel, table, 0.01, 0.01);
                        genthread.start();

                    } else if (e.getSource() == btnStop) {
                        if (genthread != null && genthread.isAlive()) {
                            genthread.stop();
                            genthread.cleanUP();
                        }

                    }

                    // Every button press ends in a repaint, including a cancelled dialog.
                    canvas.repaint();
                }
            };

            btnOpen.addActionListener(bl);
            btnSave.addActionListener(bl);
            btnRun.addActionListener(bl);
            btnStop.addActionListener(bl);

            JCheckBox showRadiuses = new JCheckBox("Show all radiuses");
            showRadiuses.setSelected(true);
            add(showRadiuses);
            showRadiuses.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // The flag is flipped rather than read from the box; the box starts selected
                    // and the flag starts true, which keeps the two in step.
                    showAllRadiuses = !showAllRadiuses;
                    canvas.repaint();
                }
            });
        }

        /**
         * Stops the whole process with status -1 if any of the four buttons is missing.
         */
        private void checkIfButtonsExists() {
            if ((btnOpen == null) || (btnSave == null) || (btnRun == null) || (btnStop == null)) {
                System.err.println("Some icons could not be loaded in class WayPointPanel.\nPlease report this error to Nordhav Labs to recieve a new version of HLALib.jar");
                System.exit(-1);
            }
        }
    }

    private class KeyHandler implements KeyListener {
        /**
         * '+' and '-' change the selected waypoint's turning radius by 10. Delete and Insert edit
         * the route. The arrow keys move the selection along the list, with Left and Down going
         * back and Right and Up going forward.
         */
        public void keyPressed(KeyEvent arg0) {
            // Plus or minus, change turning radius
            if (arg0.getKeyChar() == '+') {
                WayPoint wp = selection.getWayPoint();
                // A locked waypoint ends the handler at once, so neither the property event nor
                // the repaint below is sent.
                if (wp.isLocked()) {
                    return;
                }
                wp.setRadius(wp.getRadius() + 10);
                table.firePropertyChange(selection.getWayPoint());
            } else if (arg0.getKeyChar() == '-') {
                WayPoint wp = selection.getWayPoint();
                if (wp.isLocked()) {
                    return;
                }
                wp.setRadius(wp.getRadius() - 10);
                table.firePropertyChange(selection.getWayPoint());
            } else {
                switch (arg0.getKeyCode()) {
                    case KeyEvent.VK_DELETE:
                        // removeWayPoint already moves the selection to the previous view, so the
                        // table event reports that waypoint.
                        canvas.removeWayPoint();
                        table.firePropertyChange(selection.getWayPoint());
                        break;
                    case KeyEvent.VK_DOWN:
                    case KeyEvent.VK_LEFT:
                        // At the first waypoint there is no previous one, and the selection and
                        // table stay unchanged.
                        if (selection.getPrevious() != null) {
                            selection = selection.getPrevious();
                            table.firePropertyChange(selection.getWayPoint());
                        }
                        break;
                    case KeyEvent.VK_INSERT:
                        // The new waypoint becomes the selection, so the event below carries the
                        // inserted point.
                        canvas.addNewWayPoint();
                        table.firePropertyChange(selection.getWayPoint());
                        break;
                    case KeyEvent.VK_RIGHT:
                    case KeyEvent.VK_UP:
                        if (selection.getNext() != null) {
                            selection = selection.getNext();
                            table.firePropertyChange(selection.getWayPoint());
                        }
                        break;
                }
            }
            // The old value is passed as null so listeners on this panel get the event even when
            // the selection did not change.
            firePropertyChange("waypoint", null, selection.getWayPoint());
            canvas.repaint();
        }

        public void keyReleased(KeyEvent arg0) {
        }

        public void keyTyped(KeyEvent arg0) {
        }
    }

    private class ScaleHandler implements MouseWheelListener {
        public void mouseWheelMoved(MouseWheelEvent event) {
            // Only unit-type wheel events zoom; block scrolling is ignored.
            if (event.getScrollType() == MouseWheelEvent.WHEEL_UNIT_SCROLL) {
                // Each wheel notch changes the zoom by 0.1 and the result is kept within 0.2 to 5.
                // Example: a scale of 4.8 and three notches away from the user gives 5.1, which is
                // held at 5.
                canvas.scale += 0.1 * event.getWheelRotation();
                canvas.scale = Math.min(Math.max(0.2, canvas.scale), 5);
                canvas.repaint();
            }
        }
    }

    private class TranslateHandler implements MouseListener, MouseMotionListener {
        private int lastOffsetX;
        private int lastOffsetY;
        private boolean moving = false;

        public void mousePressed(MouseEvent arg0) {
            // Sets the focus for the Panel, ensuring recieve of key events
            requestFocus();

            lastOffsetX = arg0.getX();
            lastOffsetY = arg0.getY();

            if (!moving) {
                Point point = arg0.getPoint();
                // Turns the pixel back into untransformed canvas units by undoing the pan and then
                // the zoom. Example: x = 250 with translateX 50 and scale 2 gives (250 - 50) / 2 =
                // 100.
                point.x = (int) ((point.x - canvas.translateX) / canvas.scale);
                point.y = (int) ((point.y - canvas.translateY) / canvas.scale);
                // The first view in list order whose square holds the point is selected; if none
                // does, moving stays false and the drag pans the view.
                for (int i = 0; i < wayPointComps.size(); i++) {
                    WayPointComp n = (WayPointComp) wayPointComps.get(i);
                    if (n.isWithin(point)) {
                        selection = n;
                        moving = true;
                        canvas.repaint();
                        return;
                    }
                }
            }
        }

        public void mouseDragged(MouseEvent arg0) {
            // Updating waypoint information
            int offsetX = arg0.getX() - lastOffsetX;
            int offsetY = arg0.getY() - lastOffsetY;
            lastOffsetX = arg0.getX();
            lastOffsetY = arg0.getY();

            if (moving) {
                // A locked waypoint ignores the drag and leaves the view unrepainted.
                if (selection.getWayPoint().isLocked()) {
                    return;
                }
                Point p = arg0.getPoint();
                // The same inverse pan and zoom as in mousePressed, so the waypoint follows the
                // pointer at any zoom level.
                p.x = (int) ((p.x - canvas.translateX) / canvas.scale);
                p.y = (int) ((p.y - canvas.translateY) / canvas.scale);
                selection.moveTo(p.x, p.y);
            } else {

                // On dragging, updating the translation value of the parent container
                canvas.translateX += offsetX;
                canvas.translateY += offsetY;
            }
            canvas.repaint();
        }

        public void mouseClicked(MouseEvent arg0) {
        }

        public void mouseEntered(MouseEvent arg0) {
        }

        public void mouseExited(MouseEvent arg0) {
        }

        public void mouseMoved(MouseEvent arg0) {
        }

        public void mouseReleased(MouseEvent arg0) {
            // Informs the observers that the current waypoint has been updated
            if (moving) {
                // Listeners get one notice at the end of a drag, not one for each motion event.
                table.firePropertyChange(selection.getWayPoint());
            }

            moving = false;
        }
    }

    private class TransformingCanvas extends JComponent {
        /**
         * Pan in pixels and zoom factor of the view; the handlers and drawGrid read and change
         * them directly.
         */
        private int translateX;
        private int translateY;
        private double scale = 1.0;
        private Compass compass = new Compass();
        private final Color BACKGROUND = Color.WHITE;

        /**
         * One outline per row of pos, rebuilt on each paint.
         */
        private GeneralPath shipPath[] = new GeneralPath[2];
        protected Color colors[] = {Color.red, Color.blue};

        TransformingCanvas() {
            TranslateHandler handler = new TranslateHandler();
            this.addMouseListener(handler);
            this.addMouseMotionListener(handler);
            this.addMouseWheelListener(new ScaleHandler());

            translateX = 0;
            translateY = 0;
            scale = 1.0;

            this.setOpaque(true);

            // Create one component per waypoint in the table
            for (int i = 0; i < table.getNumWayPoints(); i++) {
                WayPointComp comp = new WayPointComp(table.get(i));
                this.add(comp);
                WayPointPanel.this.wayPointComps.add(comp);
            }
            selection = (WayPointComp) wayPointComps.get(0);
        }

        public void paint(Graphics g) {
            super.paint(g);
            // All of the canvas drawing happens in update, called here after the default painting.
            this.update(g);
        }

        public void update(Graphics g) {
            Graphics2D g2D = (Graphics2D) g;

            //Setting rendering hints
            g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2D.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

            // drawCanvas clears the area and then applies pan and zoom, so everything drawn after
            // it is in canvas units.
            drawCanvas(g2D);

            // Undoing the zoom leaves only the pan translation, so drawing at (-translateX + 25,
            // -translateY + 25) lands at pixel (25, 25); the compass keeps its size and place
            // whatever the view. The zoom is put back right after.
            g2D.scale(1 / scale, 1 / scale);
            compass.render(100, 100, -translateX + 25, -translateY + 25, g2D);
            g2D.scale(scale, scale);

            // Paint all waypoints
            Component[] c = this.getComponents();
            for (int i = 0; i < c.length; i++) {
                c[i].paint(g);
            }

            // Paint the legs between waypoints and their turning radia
            for (int i = 0; i < wayPointComps.size(); i++) {
                WayPointComp n = (WayPointComp) wayPointComps.get(i);
                drawLine(n, g2D);
                // With "show all" off, the circle is drawn for the selected waypoint and, online,
                // for the waypoint that follows the current one.
                if (!showAllRadiuses) {
                    WayPointComp prev = n.getPrevious();
                    if (online && prev != null && prev.getWayPoint() == table.getCurrent()) {
                        drawCircle(n, g2D);
                    }
                    if (n == selection) {
                        drawCircle(n, g2D);
                    }
                } else {
                    drawCircle(n, g2D);
                }
            }

            drawBoat(g2D);

        }

        /**
         * In mode 0 it draws the circle that fits into the corner at a waypoint, touching both the
         * incoming and the outgoing leg. In mode 1 it draws a plain circle of the waypoint's
         * radius around it. End waypoints get no circle.
         */
        private void drawCircle(WayPointComp wpComp, Graphics2D g) {
            if (table.getMode() == 0) {
                if (wpComp.getPrevious() == null) {
                    return;
                }
                if (wpComp.getNext() == null) {
                    return;
                }

                Point prev = wpComp.getPrevious().getPoint();
                //Y-axis needs to be inverted.
                prev.setLocation(prev.x, -prev.y);

                Point curr = wpComp.getPoint();
                //Y-axis needs to be inverted.
                curr.setLocation(curr.x, -curr.y);

                Point next = wpComp.getNext().getPoint();
                //Y-axis needs to be inverted.
                next.setLocation(next.x, -next.y);

                //traslate all three points so that "prev" is origo.
                //This is convenient because "curr" will be a vector representing
                //the previous course.
                //And the "next" point - "curr" will be the next course.
                curr.translate(-prev.x, -prev.y);
                next.translate(-prev.x, -prev.y);


                //prev course angle
                double turn1 = Math.atan2(curr.y, curr.x);

                //next course angle retative to prev course
                double turn2 = (Math.atan2((next.y - curr.y), (next.x - curr.x))) - turn1;

                //Calculating the turn angle, ie (180 degrees - angle between prev and next).
                double turnDeg = (Math.PI - turn2) / 2.0;

                // Legs within 5 degrees of a straight line give a half angle near 90 degrees,
                // where the fitted circle would need a tangent point too far away, so no circle is
                // drawn.
                if (Math.abs(Math.abs(turnDeg) - Math.PI / 2) <= Math.toRadians(5)) {
                    return;
                }

                //calculate the distances from the previous point to the turn
                double lengthA = Point.distance(0, 0, curr.x, curr.y);
                // The radius carries the sign of tan(turnDeg), which puts the centre on the inside
                // of the turn. With radius 20, realScale 1 and turnDeg pi/4, lengthC is +20.
                double lengthC = signum(Math.tan(turnDeg)) * realScale * wpComp.getWayPoint().getRadius();
                // Distance from the waypoint back along the incoming leg to where the circle
                // touches it, equal to R / tan of the half angle: 20 / 1 = 20 in the example.
                double lengthB = Math.abs(lengthC / Math.tan(turnDeg));
                // Distance from the previous waypoint to that tangent point; for a 100-unit leg it
                // is 100 - 20 = 80.
                double lengthD = lengthA - lengthB;

                //Translate prev to turning circle position relative to origo
                prev.translate(
                        (int) (lengthD * Math.cos(turn1) - lengthC * Math.sin(turn1)),
                        (int) (lengthD * Math.sin(turn1) + lengthC * Math.cos(turn1)));

                //Y-axis needs to be inverted.
                prev.setLocation(prev.x, -prev.y);

                g.setColor(Color.BLACK);
                //Draw the turning circle.
                int radius = (int) Math.abs(lengthC);
                g.draw(new Circle(prev.x, prev.y, radius));

                //Draw a small point at the center of turning circle.
                g.fillOval((int) (prev.x - 2.5), (int) (prev.y - 2.5), 5, 5);


                //Draw a radius line and text next to it.
                int x1 = prev.x;
                int x2 = prev.x + radius;
                int y = prev.y;
                g.drawLine(x1, y, x2, y);
                // The label shows the radius in metres as stored, not the scaled radius in canvas
                // units.
                g.drawString(wpComp.getWayPoint().getRadius() + " m", x1 + 2, y);

                // The waypoint being steered toward also gets a magenta circle of radius lengthB
                // around it, which marks where the turn begins on the incoming leg.
                if (online && wpComp.getWayPoint() == table.getNext(table.getCurrent())) {
                    g.setColor(Color.MAGENTA);
                    g.draw(new Circle(wpComp.X, wpComp.Y, lengthB));
                }
            } else if (table.getMode() == 1) {
                if (wpComp.getPrevious() == null) {
                    return;
                }
                if (wpComp.getNext() == null) {
                    return;
                }

                Point center = wpComp.getPoint();
                Point next = wpComp.getNext().getPoint();
                //Y-axis needs to be inverted.
                next.setLocation(next.x, -next.y);
                // In mode 1 the circle is simply the waypoint's radius times realScale, centred on
                // its drawn position.
                double radius = realScale * wpComp.getWayPoint().getRadius();

                g.setColor(Color.BLACK);
                g.draw(new Circle(center.x, center.y, radius));

                if (online) {
                    drawLOS(g);
                }

                if (online && wpComp.getWayPoint() == table.getNext(table.getCurrent())) {
                    g.setColor(Color.MAGENTA);
                    g.draw(new Circle(wpComp.X, wpComp.Y, radius));
                }
            }

        }

        // Draw a line from the current comp to the next comp in the list
        private void drawLine(WayPointComp from, Graphics2D g2D) {
            // The leg is drawn only when a next waypoint exists, so the last waypoint adds no
            // line.
            if (from.getNext() != null) {
                Point to = from.getNext().getPoint();
                g2D.setColor(Color.BLACK);
                Point point = from.getPoint();
                g2D.drawLine(point.x, point.y, to.x, to.y);
            }
        }

        /**
         * Draws one arrow-shaped ship per row of pos. The row 0 ship is always drawn; the loop
         * condition stops before row 1 unless the panel is online.
         */
        protected void drawBoat(Graphics2D g2D) {
            //i=0 for command i=1 for current
            for (int i = 0; i < 2 && (online || i != CURRENT); i++) {
                int size = 20;
                //Shrink the current ship, to make overlays visible.
                float comShrink = (i == COMMAND) ? 1 : 0.95F;

                shipPath[i] = new GeneralPath();
                // The outline points along +x: the tip is at 1.5 × size = 30, the flat stern at
                // -30 and the sides at ±10. The current ship is drawn at 0.95 of that size so both
                // outlines stay visible when they overlap.
                shipPath[i].moveTo(comShrink * size, -comShrink * size / 2.0F);
                shipPath[i].lineTo(comShrink * size + comShrink * size / 2.0F, 0.0F);
                shipPath[i].lineTo(comShrink * size, comShrink * size / 2.0F);
                shipPath[i].lineTo(-comShrink * size - comShrink * size / 2.0F, comShrink * size / 2.0F);
                shipPath[i].lineTo(-comShrink * size - comShrink * size / 2.0F, 0.0F);
                shipPath[i].lineTo(-comShrink * size - comShrink * size / 2.0F, -comShrink * size / 2.0F);
                shipPath[i].closePath();

                g2D.setColor(colors[i]);
                AffineTransform boatTransform = new AffineTransform();
                if (online) {
                    Point start = convertFromNED(pos[i][0], pos[i][1]);
                    double heading = convertHeading(pos[i][5]);
                    boatTransform.translate(start.x, start.y);
                    boatTransform.rotate(heading);

                    //draw velocity indicator
                    shipPath[i].moveTo(0, 0);
                    float velx = (float) vel[i][0];
                    float vely = -(float) vel[i][1]; //negative axis needs to be inverted.
                    shipPath[i].lineTo(5 * velx, 5 * vely);

                } else {
                    // Offline, the ship sits on the first waypoint instead of a measured pose.
                    WayPoint wp1 = table.get(0);
                    Point p = convertFromNED(wp1.X, wp1.Y);
                    boatTransform.translate(p.x, p.y);

                    // Heading type 2 uses the first waypoint's heading field as degrees. Type 1
                    // points the ship toward the second waypoint. Any other type leaves the
                    // outline unrotated, pointing to the right.
                    if (table.getHeadingType() == 2) {
                        // angle correction for the heading setting given in degrees
                        double heading = convertHeading(Math.PI / 180 * wp1.getHeading());
                        boatTransform.rotate(heading);
                    } else if (table.getHeadingType() == 1) {
                        WayPoint wp2 = table.get(1);
                        // When there is no second waypoint, the rest of the drawing, including any
                        // later ship row, is skipped.
                        if (wp2 == null) {
                            return;
                        }
                        double heading = wp2.Y - wp1.Y;
                        double lengde = wp2.X - wp1.X;
                        // atan2 of the east difference over the north difference gives the NED
                        // heading from the first to the second waypoint.
                        double finDeg = Math.atan2(heading, lengde);
                        heading = convertHeading(finDeg);
                        boatTransform.rotate(heading);
                    }
                }
                shipPath[i].transform(boatTransform);
                g2D.draw(shipPath[i]);
            }
        }

        private void drawLOS(Graphics2D g2D) {
            if (genthread == null) {
                return;
            }
            // The marker is drawn only when the running generator is an LOSGenerator; other
            // generators give no line-of-sight point.
            TrajectoryGenerator gen = genthread.getGenerator();
            if (!(gen instanceof LOSGenerator)) {
                return;
            }
            LOSGenerator losgen = (LOSGenerator) gen;
            double[] losPos = losgen.getLosPos();
            // losPos holds north in element 0 and east in element 1, the same order as the rows of
            // pos.
            Point start = convertFromNED(losPos[0], losPos[1]);

            g2D.setColor(Color.MAGENTA);
            g2D.draw(new Circle(start.x, start.y, 5));
        }

        //Converts a NED heading to a rotation angle on screen
        private double convertHeading(double angle) {
            return -Math.PI / 2 - angle;
        }

        /**
         * Like Math.signum, but NaN gives 0 because both comparisons fail; drawCircle then gets a
         * zero radius.
         */
        private double signum(double arg) {
            if (arg > 0) {
                return 1.0;
            }
            if (arg < 0) {
                return -1.0;
            }
            return 0;
        }

        private void drawCanvas(Graphics2D g2D) {
            // Create an affine transformation representing the current canvas transformation
            // APPLY this transformation on all graphics drawn to this component
            AffineTransform at = new AffineTransform();
            // Translating first and then scaling maps a canvas point p to translate + scale × p on
            // screen, the mapping that the mouse handlers undo.
            at.translate(canvas.translateX, canvas.translateY);
            at.scale(scale, scale);

            // Clear the entire canvas
            g2D.setColor(BACKGROUND);
            // The component is cleared in pixel space before the pan and zoom transform is added
            // to the one the Graphics carries for the canvas's place in the window.
            g2D.fillRect(0, 0, this.getWidth(), this.getHeight());

            // Apply translation and zooming
            g2D.transform(at);


            g2D.setColor(Color.BLACK);
            // A small cross with 20-unit arms marks origo, where north and east are both 0.
            int x = origo[0];
            int y = origo[1];
            int armLength = 20;

            // Draw x-axis
            g2D.drawLine(x - armLength, y, x + armLength, y);

            // Draw y-axis
            g2D.drawLine(x, y - armLength, x, y + armLength);

            // Draw a grid every 50 units
            drawGrid(g2D);

        }

        private void drawGrid(Graphics2D g2D) {
            int xDistance = 50;
            int yDistance = 50;
            g2D.setStroke(new BasicStroke(0.2f));
            g2D.setColor(Color.LIGHT_GRAY);
            // The line index runs from minus origo divided by scale up to the rest of the width
            // divided by scale. With origo 300 and scale 1, xi starts at -300.
            int xi = -(int) Math.abs(origo[0] / scale);
            int xMax = (int) Math.abs((this.getWidth() - origo[0]) / scale);
            while (xi <= xMax) {
                g2D.drawLine(origo[0] + (xDistance * xi), (int) (-translateY / scale), origo[0] + (xDistance * xi), (int) ((this.getHeight() - translateY) / scale));
                xi++;
            }
            int yi = -(int) Math.abs(origo[1] / scale);
            int yMax = (int) Math.abs((this.getHeight() - origo[1]) / scale);
            while (yi <= yMax) {
                g2D.drawLine((int) (-translateX / scale), origo[1] + (yDistance * yi), (int) ((-translateX + this.getWidth()) / scale), origo[1] + (yDistance * yi));
                yi++;
            }
            // The default 1-unit stroke is put back so later drawing in update is not drawn with
            // the thin grid line.
            g2D.setStroke(new BasicStroke(1.0f));
        }

        private void addNewWayPoint() {
            // Adds a new waypoint, between the currently selected waypoint and the next in the list of waypoints

            if (selection.getWayPoint().isLocked()) {
                return;
            }

            double newX, newY, dx, dy;
            WayPointComp next = selection.getNext();

            // If there is no next, add a new one with the same direction as the previous
            if (next == null) {
                WayPointComp first = (WayPointComp) wayPointComps.get(0);

                WayPoint wp1;
                // If there is no previous, put one with the same Y-position but 100 m off in X-axis,
                // else use the previous on the list
                if (selection == first) {
                    WayPoint wp3 = selection.getWayPoint();
                    wp1 = new WayPoint(wp3.X - 100, wp3.Y);
                } else {
                    wp1 = selection.getPrevious().getWayPoint();
                }
                WayPoint wp2 = selection.getWayPoint();

                // The direction from Wp1 to Wp2 is added to WP2 to create a new one
                dx = wp2.X - wp1.X;
                dy = wp2.Y - wp1.Y;
                newX = wp2.X + (0.5 * dx);
                newY = wp2.Y + (0.5 * dy);

            } else {
                //set the new point halfway in between the selected and next-
                WayPoint current = selection.getWayPoint();
                WayPoint cNext = next.getWayPoint();
                dx = cNext.X - current.X;
                dy = cNext.Y - current.Y;
                newX = current.X + (0.5 * dx);
                newY = current.Y + (0.5 * dy);
            }
            addNewWayPoint(new WayPoint(newX, newY));
        }

        private void addNewWayPoint(WayPoint wp) {
            // Add the new waypoint in the list of waypoints
            WayPoint current = selection.getWayPoint();
            // Inserting right after the selection in both the table and the view list keeps their
            // orders the same.
            table.addAfter(current, wp);

            // Set the current selection to the new point, and add it to the drawn component comps.
            int index = wayPointComps.indexOf(selection);
            // The new view becomes the selection, so a second Insert splits the leg after the
            // point just added.
            selection = new WayPointComp(wp);
            wayPointComps.add(index + 1, selection);
            canvas.add(selection);
        }

        private void removeWayPoint() {
            if (selection.getWayPoint().isLocked()) {
                return;
            }

            //Remove currently selected waypoint as long as it is not the first one
            if (selection != null && selection != wayPointComps.getFirst()) {
                table.remove(selection.getWayPoint());
                // Remove from drawn components
                canvas.remove(selection);

                // The previous view has to be looked up before the view leaves the list, because
                // getPrevious finds it by searching the list.
                WayPointComp prev = selection.getPrevious();
                wayPointComps.remove(selection);
                selection = prev;
            }
        }

        class Circle extends Ellipse2D.Double {
            /**
             * Turns a centre and radius into the bounding box that Ellipse2D expects: (10, 10, r
             * 5) becomes x 5, y 5, width 10, height 10.
             */
            public Circle(double x, double y, double r) {
                super(x - r, y - r, 2.0 * r, 2.0 * r);
            }
        }
    }

    /**
     * Draws one waypoint as a 10-unit dot and keeps its last drawn position, which hit tests, leg
     * drawing and dragging use.
     */
    private class WayPointComp extends JComponent {
        private WayPoint waypoint;
        private int width = 10;
        /**
         * Screen position from the most recent paint, in untransformed canvas units; both stay 0
         * until the view is painted.
         */
        private int X, Y;

        public WayPointComp(WayPoint p) {
            this.waypoint = p;
        }

        public void paint(Graphics g) {
            // The position is worked out again from the WayPoint on every paint, so table changes
            // made elsewhere appear on the next repaint.
            Point p = convertFromNED(waypoint.X, waypoint.Y);
            X = p.x;
            Y = p.y;

            // Draw a shadow
            g.setColor(Color.LIGHT_GRAY);
            // The shadow is the same dot moved one unit right and down, drawn first so the
            // coloured dot covers it.
            g.fillOval(X - width / 2 + 1, Y - width / 2 + 1, width, width);

            // Magenta for the next waypoint, green for the selected one, else light gray
            if (online && waypoint == table.getNext(table.getCurrent())) {
                g.setColor(Color.MAGENTA);
            } else if (this == selection) {
                g.setColor(Color.GREEN);
            } else {
                g.setColor(Color.LIGHT_GRAY);
            }
            g.fillOval(X - width / 2, Y - width / 2, width, width);

            // Draw circle and position
            g.setColor(Color.BLACK);
            g.drawOval(X - width / 2, Y - width / 2, width, width);
            // Labels the dot with its stored X and Y values above it and its list index below and
            // to the left.
            g.drawString(waypoint.X + " " + waypoint.Y, X - width / 2, Y - width / 2);
            g.drawString((wayPointComps.indexOf(this)) + "", X - 15, Y + 15);
        }

        /**
         * The hit area is the square of half-width 5 around the last drawn position, so it only
         * works once the view has been painted.
         */
        public boolean isWithin(Point p) {
            // Check if p is inside the square of side "width" centered on this waypoint's x,y
            boolean withinX = p.x >= X - width / 2 && p.x <= X + width / 2;
            boolean withinY = p.y >= Y - width / 2 && p.y <= Y + width / 2;
            return withinY && withinX;
        }

        public void moveTo(int x, int y) {
            X = x;
            Y = y;
            // The inverse of convertFromNED: X on screen gives east and Y gives north. Example: Y
            // = 200 at realScale 1 sets north to 100.
            waypoint.X = (origo[1] - Y) / realScale;
            waypoint.Y = (origo[0] - X) / realScale;
        }

        public Point getPoint() {
            return new Point(X, Y);
        }

        public WayPoint getWayPoint() {
            return waypoint;
        }

        public WayPointComp getPrevious() {
            // Get the previous comp in the list comps
            int index = wayPointComps.indexOf(this);
            if (index == 0) {
                return null;
            }
            return (WayPointComp) wayPointComps.get(--index);
        }

        public WayPointComp getNext() {
            // Get the following comp in the list comps
            int index = wayPointComps.indexOf(this);
            // The last view in the list has no next, which ends the legs and turning circles
            // there.
            if (index == wayPointComps.size() - 1) {
                return null;
            }
            return (WayPointComp) wayPointComps.get(++index);
        }
    }
}
