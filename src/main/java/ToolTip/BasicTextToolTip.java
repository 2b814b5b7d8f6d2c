package ToolTip;

import java.awt.Color;

/**
 * Background colours of the map's text tool tips.
 */
public class BasicTextToolTip {
	public static final Color TOOLTIP_GREEN = new Color(0xCC, 0xFF, 0xCC);
	public static final Color TOOLTIP_BLUE = new Color(0xCC, 0xE5, 0xFF);
	public static final Color TOOLTIP_YELLOW = new Color(0xFF, 0xFF, 0xCC);
}
