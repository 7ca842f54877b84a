/*
 * Callback asked for fresh text each time a component shows its tooltip.
 */
package norvanex.hla.controller.gui;

/**
 * Gives the tooltip text of a component at the time it is shown.
 */
public interface ToolTipTextSource {

	String getToolTipText();
}
