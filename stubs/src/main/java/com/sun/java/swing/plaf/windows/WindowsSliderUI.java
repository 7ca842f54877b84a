package com.sun.java.swing.plaf.windows;

import javax.swing.JSlider;
import javax.swing.plaf.basic.BasicSliderUI;

/**
 * Stand-in for the Windows look and feel's slider UI, which only the Windows JDK holds. It is the
 * plain basic slider UI, so that SliderGaugeWindowsUI compiles and loads on other systems.
 */
public class WindowsSliderUI extends BasicSliderUI {

	public WindowsSliderUI(JSlider b) {
		super(b);
	}
}
