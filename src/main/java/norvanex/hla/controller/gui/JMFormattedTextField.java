/*
 * Lets Swing's per-event tooltip query go to a ToolTipTextSource when one is set, so the text is
 * computed at hover time; without a source the field behaves as a plain JFormattedTextField.
 */
package norvanex.hla.controller.gui;

import java.awt.event.MouseEvent;
import java.text.Format;

import javax.swing.JFormattedTextField;

/**
 * A JFormattedTextField whose tooltip text can be produced on each hover by a ToolTipTextSource,
 * as in JMButton.
 */
public class JMFormattedTextField extends JFormattedTextField {

	private ToolTipTextSource toolTipTextSource = null;

	public JMFormattedTextField(Format format) {
		super(format);
	}

	public ToolTipTextSource getToolTipTextSource() {
		return toolTipTextSource;
	}

	public void setToolTipTextSource(ToolTipTextSource toolTipTextSource) {
		this.toolTipTextSource = toolTipTextSource;
	}

	/**
	 * Swing asks only when the field is registered with ToolTipManager, as setToolTipText with
	 * non-null text does; the event itself is not used.
	 */
	public String getToolTipText(MouseEvent event) {
		if (toolTipTextSource == null)
			return getToolTipText();
		else
			return toolTipTextSource.getToolTipText();
	}
}
