/*
 * JTable bound to its own CurrentTableModel, with single-row selection and a right-click menu that
 * deletes the selected level or inserts one before or after it. The menu is built lazily, at the
 * first popup trigger or when simulationActive enables or disables its items, whichever comes
 * first.
 */
package norvanex.hla.test_cur;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

public class CurrentTable extends JTable {

	/**
	 * Constructor
	 */
	public CurrentTable() {
		super(new CurrentTableModel());
		setColumnSelectionAllowed(false);
		setSurrendersFocusOnKeystroke(true);

		// Stop active cell editor when focus is lost
		this.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);

		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		setPreferredScrollableViewportSize(new Dimension(280,140));
	}

	/**
	 * Pop-up menu
	 */
	private class PopUp extends JPopupMenu {
		public PopUp() {
			this.add(new DeleteAction());
			addSeparator();
			add(new InsertAction(true));
			add(new InsertAction(false));
		}
		public void enableComponents(boolean enable) {
			Component a[] = getComponents();
			for (int i = 0; i < a.length; i++) {
				a[i].setEnabled(enable);
			}
		}
	}

	/**
	 * Intercepts mouse events to show the pop-up menu
	 */
	protected void processMouseEvent(MouseEvent e) {
		// Popup triggers are not passed on to JTable, so a right click does not change the
		// selection; the menu acts on whichever row was selected before.
		if(e.isPopupTrigger()) {
			if(popup == null) {
				popup = new PopUp();
			}
			popup.show(e.getComponent(),
					e.getX(), e.getY());
		} // pop-up menu
		else super.processMouseEvent(e);
	}

	public void simulationActive(boolean active) {
		// The menu is built here if no popup has been shown yet, so a menu first shown during a
		// run starts disabled.
		if (popup == null) popup = new PopUp();
		popup.enableComponents(!active);
	}

	private class DeleteAction extends AbstractAction {
		public DeleteAction() {
			super("Delete Level");
			this.putValue("Mnemonic", new Character('D'));
			this.putValue("ShortDescription","Delete Current Level");
		}
		public void actionPerformed (ActionEvent event) {
			int row = getSelectedRow();
			if (row >= 0) {
				((CurrentTableModel)getModel()).removeRow(row);
			}
		}
	}

	private class InsertAction extends AbstractAction {
		boolean insBefore;
		public InsertAction(boolean above) {
			super("Insert Level " + (above ? "Before" : "After" ));
			insBefore = above;
			this.putValue("Mnemonic", new Character(above ? 'B' : 'A'));
			this.putValue("ShortDescription","Insert Current Level " + (above ? "Before" : "After" ));
		}
		public void actionPerformed (ActionEvent event) {
			int row = getSelectedRow();
			// With no selection (-1), After becomes 0 and inserts at the top, while Before stays
			// -1 and does nothing. The model fills the new row with the mean of its neighbours,
			// e.g. between Z 10 and Z 20 the new row gets Z 15.
			if (!insBefore) row = row + 1;
			if (row >= 0) {
				((CurrentTableModel)getModel()).insertRow(row);
			}
		}
	}

	private PopUp popup; // pop up menu

}
