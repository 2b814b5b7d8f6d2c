package plot;

import MiscTools.ColorTools;

import SequenceEditorPanels.ROI;

import java.awt.Color;

/**
 * A feature as the maps show it: a ROI with the renderer that draws its style.
 */
public class Feature extends ROI {
	FeatureRenderer renderer = FeatureRenderer.getFeatureRenderer("arrow");

	public Feature() {
	}

	Feature(ROI src) {
		super(src);
	}

	@Override
	public Feature clone() {
		return (Feature) super.clone();
	}

	/**
	 * A Feature copied from a ROI. A Feature keeps its renderer; any other ROI takes its style from
	 * its "plot_ftype" qualifier (a style name or load index) and its colour from its "color"
	 * qualifier (ColorTools.colorToInt).
	 */
	public static Feature fromAnnotation(ROI roi) {
		Feature f = new Feature(roi);
		if (roi instanceof Feature) {
			f.renderer = ((Feature) roi).renderer;
			return f;
		}
		String style = roi.getQualifier("plot_ftype");
		if (style != null) {
			f.renderer = FeatureRenderer.getFeatureRenderer(style.trim());
		}
		String color = roi.getQualifier("color");
		if (color != null) {
			try {
				f.setColor(new Color(Integer.parseInt(color.trim())));
			} catch (NumberFormatException e) {
				// Not a colour value: the default colour stays.
			}
		}
		return f;
	}

	/**
	 * A plain ROI copy; a Feature's style and colour go into its "plot_ftype" and "color"
	 * qualifiers, which fromAnnotation reads back.
	 */
	public static ROI toROI(ROI f) {
		ROI roi = new ROI(f);
		if (f instanceof Feature) {
			roi.setQualifier("plot_ftype", String.valueOf(((Feature) f).renderer.getLoadIndex()));
			roi.setQualifier("color", String.valueOf(ColorTools.colorToInt(f.getColor())));
		}
		return roi;
	}

	public static GenbankFileReader.Annotation toAnnotation(Feature f) {
		return ROI.toAnnotation(toROI(f));
	}
}
