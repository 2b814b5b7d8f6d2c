package plot;

import java.awt.Color;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Settings shared by the map renderers.
 */
public class Globals {
	/** The colour of highlighted features. */
	public static Color highlightedColor = Color.RED;
	/** The icon of the hidden style: blank. */
	public static final Icon iconNoGraphic = new ImageIcon(new BufferedImage(24, 24, BufferedImage.TYPE_INT_ARGB));
}
