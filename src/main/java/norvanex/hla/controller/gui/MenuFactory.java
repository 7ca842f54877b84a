package norvanex.hla.controller.gui;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/**
* MenuFactory class is used to create menu
*/
public class MenuFactory {
	/**
	* Creates a new MenuFactory object.
	*/
	public MenuFactory() {
	}
	/**
	* Adds menu items to the given menu.
	* @param theMenu The menu.
	* @param theItems The menu items.
	*/
	private void addMenuItems(JMenu theMenu, String[] theItems) {
		// Each name becomes both the label and the command of its MenuAction.
		for (int i = 0;i<theItems.length;i++) {
			theMenu.add(new JMenuItem(new MenuAction(theItems[i])));
		}
	}
	/**
	* Creates the Menu bar with the File and Help menus.
	* @return The newly created menu bar.
	*/
	public JMenuBar createMenuBar() 
	{
		JMenuBar bar = new JMenuBar();			
		//File
		JMenu filemenu = new JMenu("File");
		filemenu.setMnemonic('F');		
		
		// These texts must equal the strings MenuAction.parseAction compares, or the items do
		// nothing.
		MenuAction 		jbs = new MenuAction("Configure Devices");						
			JMenuItem itemjbs = new JMenuItem(jbs);			
			itemjbs.setMnemonic('C');
		filemenu.add(itemjbs);
		
		MenuAction 		ex = new MenuAction("Exit");						
	    	JMenuItem itemex = new JMenuItem(ex);
	    	itemex.setMnemonic('x');
	    filemenu.add(itemex);	    
		
		//Help
		JMenu helpmenu = new JMenu("Help");
		helpmenu.setMnemonic('H');
		MenuAction 		ab = new MenuAction("About");						
	    JMenuItem itemab = new JMenuItem(ab);
	    itemab.setMnemonic('A');
	    helpmenu.add(itemab);
				
		bar.add(filemenu);
		bar.add(helpmenu);
		return bar;
	}

	/**
	 * Standalone demo frame for the menu bar. Closing the window exits the JVM.
	 */
	public static void main(String[] args) {
		JFrame frame = new JFrame("ActionDemo");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		MenuFactory factory = new MenuFactory();
		frame.setSize(300, 200);
		frame.setJMenuBar(factory.createMenuBar());
		frame.setVisible(true);
	}
}
