/*
 * Builds the guidance window's menu bar, with a File menu (Open, Save, Export, Exit) and a Help
 * menu (Help, About). Each item gets its own GuidanceAction, and that one class picks what to do
 * from the item's label text. Open loads waypoints into the panel from a .table file. Save writes
 * the panel's table to a .table file through GuidanceXML. Both exports have the panel write its
 * sys file section, either to a .dat file or to the system clipboard. The panel is the shared
 * state these actions read and change.
 */
package norvanex.hla.guidance.gui;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringWriter;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JSeparator;
import javax.swing.filechooser.FileFilter;

import norvanex.hla.controller.gui.Msg;
import norvanex.hla.guidance.WayPointTable;
import norvanex.hla.guidance.utility.GuidanceXML;

/**
 * All menu related operations are located here.
 *
 */
public class GuidanceMenuBar extends JMenuBar {
	/**
	 * The panel receives loaded and exported waypoints. Save writes the panel's table, which Open
	 * replaces.
	 */
	private WayPointPanel panel;
	private WayPointTable table;
	
	/**
	 * The labels passed to GuidanceAction double as the dispatch keys in actionPerformed, so
	 * renaming a menu item changes which branch runs. Icons are loaded from the classpath with the
	 * system class loader.
	 */
	public GuidanceMenuBar(WayPointPanel panel, WayPointTable table){
		this.panel = panel;
		this.table = table;
		
		JMenu mnuFile = new JMenu("File");
		mnuFile.setMnemonic('F');

		JMenuItem mnuOpen = new JMenuItem(new GuidanceAction("Open"));
		mnuOpen.setIcon(new ImageIcon(ClassLoader.getSystemResource("norvanex/hla/guidance/gui/graphics/open.png")));
		mnuFile.add(mnuOpen);
		
		JMenuItem mnuSave = new JMenuItem(new GuidanceAction("Save"));
		mnuSave.setIcon(null);
		mnuFile.add(mnuSave);
		
		mnuSave.setIcon(new ImageIcon(ClassLoader.getSystemResource("norvanex/hla/guidance/gui/graphics/save.png")));
		
		mnuFile.add(new JSeparator());
		
		JMenu mnuExport = new JMenu("Export");
		mnuExport.add(new JMenuItem(new GuidanceAction("Export to sysfile")));
		mnuExport.add(new JMenuItem(new GuidanceAction("Export to clipboard")));
	
		mnuFile.add(mnuExport);
		
		JMenuItem mnuExit = new JMenuItem(new GuidanceAction("Exit"));
		mnuExit.setMnemonic('x');
		mnuFile.add(mnuExit);
		
		JMenu mnuHelp = new JMenu("Help");
		mnuHelp.setMnemonic('H');
		mnuHelp.add(new JMenuItem(new GuidanceAction("Help")));
		JMenuItem mnuAbout = new JMenuItem(new GuidanceAction("About"));
		mnuAbout.setMnemonic('A');
		mnuHelp.add(mnuAbout);		
				
		add(mnuFile);	
		add(mnuHelp);
	}
	
	/**
	 * Puts the text on the system clipboard as string content with a null owner, so nothing is
	 * notified when another application later replaces it.
	 */
	private void setClipboardContents( String aString ){
		StringSelection stringSelection = new StringSelection( aString );
		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		clipboard.setContents( stringSelection, null );
	}
	
	/**
	 * There is one instance per menu item, so openDir is also kept per item: Open, Save and Export
	 * to sysfile each remember their own last folder, starting from the working directory in
	 * user.dir.
	 */
	private class GuidanceAction extends AbstractAction {
		private String text;
		private File openDir = new File(System.getProperty("user.dir"));

		public GuidanceAction(String text){
			super(text);
			this.text = text;
		}

		/**
		 * Two chains share this method: the first handles Exit, About, Help and both exports, and
		 * the second handles Open and Save. The labels are distinct, so each event acts in at most
		 * one branch. Help is matched case-sensitively, while all the others ignore case.
		 */
		public void actionPerformed(ActionEvent e) {
			if (text.equalsIgnoreCase("Exit")){
				System.exit(0);
			}
			else if (text.equalsIgnoreCase("About"))
				JOptionPane.showMessageDialog(null, "Example OPCON", "About", JOptionPane.INFORMATION_MESSAGE);
			else if (text.equals("Help"))
				Msg.showInformationMessage(panel, "Select waypoints and drag them around with the mouse.\n" +
						"To add a waypoint, press insert, to remove press delete\n" +
						"To increase radius, press + in selected waypoint,to decrease -\n" +
						"You can use the arrows for selecting waypoints\n" +
						"To zoom, use the mouse wheel", "WayPoint Help");
			else if (text.equalsIgnoreCase("Export to sysfile")){		
				JFileChooser fc = new JFileChooser(openDir);
				fc.setFileFilter(new FileFilter(){
					public boolean accept(File file){
						return file.isDirectory() || file.getName().endsWith("dat");
					}

					public String getDescription() {
						return ".dat";
					}});

					if (fc.showSaveDialog(panel) == JFileChooser.APPROVE_OPTION){
						File file = fc.getSelectedFile();
						// A name without the .dat ending gets it appended in the chosen folder, so
						// "route" becomes "route.dat".
						if (!file.getName().endsWith(".dat"))
							file = new File(file.getParent(), file.getName() + ".dat");

						try {
							FileWriter writer = new FileWriter(file);
							panel.createSysFileSection(writer);
							// The folder is remembered only when the writer opens and the section
							// is written; an IOException is printed and leaves openDir as it was.
							openDir = file.getParentFile();
						} catch (IOException e1) {
							e1.printStackTrace();
						}

					}

			}
			else if (text.equalsIgnoreCase("Export to clipboard")){
				// 200 is only the starting buffer size; the StringWriter grows as the panel writes
				// into it.
				StringWriter writer = new StringWriter(200);
				panel.createSysFileSection(writer);
				setClipboardContents(writer.toString());
			}


			if (text.equalsIgnoreCase("Open")){
				// While the panel is online, Open will not replace its waypoints; the user is
				// asked to stop the run first.
				if (panel.online){
					Msg.showInformationMessage(panel, "Stop run before opening a file", "WayPoint Help");
					return;
				}

				JFileChooser fc = new JFileChooser(openDir);
				fc.setFileFilter(new FileFilter(){
					public boolean accept(File file){
						return file.isDirectory() || file.getName().endsWith("table");
					}

					public String getDescription() {
						return ".table";
					}});
				if (fc.showOpenDialog(panel) == JFileChooser.APPROVE_OPTION){
					File file = fc.getSelectedFile();
					// The chosen path is passed on unchanged; unlike Save, no .table ending is
					// added.
					panel.getWayPointsFromFile(file.getPath());
					openDir = file.getParentFile();
				}
			}
			else if (text.equalsIgnoreCase("Save")){
				JFileChooser fc = new JFileChooser(openDir);
				fc.setFileFilter(new FileFilter(){
					public boolean accept(File file){
						return file.isDirectory() || file.getName().endsWith("table");
					}

					public String getDescription() {
						return ".table";
					}});
				if (fc.showSaveDialog(panel) == JFileChooser.APPROVE_OPTION){
					File file = fc.getSelectedFile();
					if (!file.getName().endsWith(".table"))
						file = new File(file.getParent(), file.getName() + ".table");

					// An existing file is overwritten only when the confirm dialog returns OK;
					// choosing No, Cancel or closing the dialog skips the write.
					if (file.exists()){
						if (JOptionPane.showConfirmDialog(panel, "Are you shure you want to write over the file?") == JOptionPane.OK_OPTION){
							GuidanceXML.createWayPointFile(panel.table, file.getPath());
						}

					}
					else {
						GuidanceXML.createWayPointFile(panel.table, file.getPath());
					}
					// This runs whether or not the file was written, so declining the overwrite
					// still moves the starting folder.
					openDir = file.getParentFile();
				}
			}
		}
	}

}
