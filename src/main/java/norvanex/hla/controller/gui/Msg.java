package norvanex.hla.controller.gui;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * Implements a simple class to throw up message boxes. 
 */
public final class Msg {
	/**
	 * Show an error message.
	 * @param theParentComponent the parent component rendering this, or null.
	 * @param theMessage to be displayed.
	 * @param theHeader a heading to be applied.
	 */
	public static void showErrorMessage(
		Component   theParentComponent,
		String      theMessage,
		String      theHeader
	) {
		// Blocks until the user closes the modal dialog. A null parent centres it on screen.
		JOptionPane.showMessageDialog(
			theParentComponent,
			theMessage,
			theHeader,
			JOptionPane.ERROR_MESSAGE
		);
	}
	
	/**
	 * Show an information message.
	 * @param theParentComponent the parent component rendering this, or null.
	 * @param theMessage to be displayed.
	 * @param theHeader a heading to be applied.
	 */
	public static void showInformationMessage(
		Component   theParentComponent,
		String      theMessage,
		String      theHeader
	) {
		JOptionPane.showMessageDialog(
			theParentComponent,
			theMessage,
			theHeader,
			JOptionPane.INFORMATION_MESSAGE
		);
	}
	


	/**
	 * Return a user input message.
	 * @param theParentComponent the parent component rendering this, or null.
	 * @param theMessage to be displayed.
	 * @param theDefaultAnswer to be displayed
	 * @return the answer string.
	 */
	public static String showInpuntDialog(
		Component   theParentComponent,
		String      theMessage,
		Object      theDefaultAnswer
	) {
		// Returns null if the user cancels or closes the dialog. Otherwise it returns the entered
		// text, which may be empty.
		return JOptionPane.showInputDialog(
			theParentComponent,
			theMessage,
			theDefaultAnswer
		);
	}
	
}
