package norvanex.hla.controller.gui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import norvanex.utility.joystick.Joysticks;

/**
* MenuAction class is used to create menu
* Several menu events are handled here.
*/
class MenuAction extends AbstractAction {
	/**
	* Holds the menu item name
	*/
	private String text;
	/**
	* Creates a new MenuAction object.
	* @param text The menu item name.
	*/
	public MenuAction(String text) {
		super(text);
		// The item text is also its command. parseAction matches it case-insensitively, and
		// unknown names do nothing.
		this.text = text;
	}
	/**
	* Listens to the events of the menu items.
	* @param e The event.
	*/
	public void actionPerformed(ActionEvent e) {
		parseAction(text);
	}
	/**
	* Handles the action of the given menu item.
	* @param text The menu item name.
	*/
	private void parseAction(String text) {
		if (text.equalsIgnoreCase("Exit")) {
			// --- ask the user here if really want to quit? ------
			Object[] options = { "Yes", "Cancel"};
			// With a null parent the dialog is centred on screen, and "Yes" is preselected.
			int n=JOptionPane.showOptionDialog((JFrame) null,
			"Are you shure you want to exit?\n",
			"Exit", JOptionPane.YES_NO_OPTION,
			JOptionPane.QUESTION_MESSAGE, null,
			options, options[0]);
			// n is negative when the dialog is closed without a choice
			if(n >= 0 && options[n].toString().equalsIgnoreCase("Yes")) { 
				// Ends the whole JVM at once.
				System.exit(0);
			} 
		} else if (text.equalsIgnoreCase("About")) 	{
			    JOptionPane.showMessageDialog(null,"Norvanex OPCON",
			    "About",JOptionPane.INFORMATION_MESSAGE);					
		}else if (text.equalsIgnoreCase("Configure Devices")) {
			// When joysticks are inactive, the item silently does nothing.
			if (Joysticks.getInstance().isActive()) {
				configureJoystick();			
			}
		}
	}
		
	/**
	* Starts the setup dialog for the joystick.
	*/
	private void configureJoystick() {
		try {
			Joysticks.getInstance().configureDevices();			
		} catch(Exception e) {
			// Any configuration failure is swallowed without a message.
			return;
		}
	}
			
}
