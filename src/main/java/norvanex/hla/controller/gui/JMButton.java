package norvanex.hla.controller.gui;

import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;

/**
 * A JButton whose tooltip text can be produced on each hover by a ToolTipTextSource.
 */
public class JMButton extends JButton {

	//a tooltip text source for output of this button's toolTipText.
	private ToolTipTextSource toolTipTextSource = null;

	public JMButton() {
		super();
	}

	public JMButton(String text) {
		super(text);
	}

	public JMButton(Icon icon) {
		super(icon);
	}

	public JMButton(Action a) {
		super(a);
	}

	public JMButton(String text, Icon icon) {
		super(text, icon);
	}

	/**
	 * A tooltip text source returning the text shown on hover.
	 * @return the tooltip text source for this component.
	 */
	public ToolTipTextSource getToolTipTextSource() {
		return toolTipTextSource;
	}

	/**
	 * Set a tooltip text source returning the text shown on hover.
	 * @param toolTipTextSource the tooltip textSource to set.
	 */
	public void setToolTipTextSource(
		ToolTipTextSource toolTipTextSource
	) {
		this.toolTipTextSource = toolTipTextSource;
	}

	/**
	 * Returns this text of this component's tooltip.
	 * @param event the mouse event occuring at the hovering over this component.
	 */
	public String getToolTipText(MouseEvent event) {
		// Swing shows a tooltip only for components registered with ToolTipManager, which a
		// non-null setToolTipText does. After that, a set source supplies the text every time.
		if (toolTipTextSource == null)
			return getToolTipText();
		else
			return toolTipTextSource.getToolTipText();
	}

}
