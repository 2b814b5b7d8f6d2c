package MiscTools;

import java.awt.Color;

public class ColorTools {
	/**
	 * The colour as a 24-bit RGB value, as stored in a "color" qualifier; new Color(value) reads it
	 * back.
	 */
	public static int colorToInt(Color color) {
		return color.getRGB() & 0xFFFFFF;
	}
}
