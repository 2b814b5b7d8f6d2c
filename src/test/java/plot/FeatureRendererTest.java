/*
 * Checks FeatureRenderer, the styles that turn a feature's base range into map paths, paint them
 * and draw 24-pixel icons. The doc helper makes a 1001-base document on a 600x400 map so positions
 * can be worked out by hand; shapes asks the style at a sort index to fill a four-slot path array,
 * where slot 0 holds the body, slot 1 the second piece of a split feature and slot 2 a tick's
 * line. points, hasPoint and polar turn paths and angles into coordinates to compare, and count
 * tallies pixels of one colour, or of any non-zero value when the colour is null, over a column
 * range.
 */
package plot;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.junit.jupiter.api.Test;

import Sequences.SequenceExportFormat;

class FeatureRendererTest {

	// 1001 bases on a 600x400 map: centre (300, 200), pRadius 150, centerLinY 266, box_Height 15;
	// bp 1, 251, 501 sit at 90, 0, 270 degrees and at x 10, 155, 300 on the linear map.
	static ProjectDocument doc(boolean circular) {
		SequenceExportFormat sef = new SequenceExportFormat();
		sef.sequence = "ACGTACGTAC".repeat(100) + "A";
		sef.circular = circular;
		ProjectDocument doc = new ProjectDocument();
		doc.setSequence(sef);
		doc.setMapSize(600, 400);
		return doc;
	}

	static GeneralPath[] shapes(int style, int start, int stop, float offset, boolean anti, ProjectDocument doc) {
		GeneralPath[] s = new GeneralPath[4];
		FeatureRenderer.getFeatureFromSortIndex(style).getShapes(s, start, stop, 5f, offset, anti, doc);
		return s;
	}

	static List<Point2D> points(GeneralPath p) {
		List<Point2D> pts = new ArrayList<>();
		double[] c = new double[6];
		for (PathIterator it = p.getPathIterator(null); !it.isDone(); it.next()) {
			int type = it.currentSegment(c);
			// The end point of a cubic segment is at coords 4..5 and of a quadratic at 2..3; move
			// and line segments use 0..1, and close segments carry no point, so they are skipped.
			int n = type == PathIterator.SEG_CUBICTO ? 4 : type == PathIterator.SEG_QUADTO ? 2 : 0;
			if (type != PathIterator.SEG_CLOSE) {
				pts.add(new Point2D.Double(c[n], c[n + 1]));
			}
		}
		return pts;
	}

	static boolean hasPoint(GeneralPath p, double x, double y) {
		return points(p).stream().anyMatch(q -> q.distance(x, y) < 1.0);
	}

	// The map point at a clockwise angle from twelve o'clock and a radius.
	static Point2D.Double polar(double clockwise, double r) {
		double a = Math.toRadians(clockwise);
		// Screen y grows downward, so twelve o'clock is centre y minus r; polar(90, 150) gives
		// (450, 200).
		return new Point2D.Double(300 + r * Math.sin(a), 200 - r * Math.cos(a));
	}

	static int count(BufferedImage img, int fromX, int toX, Color c) {
		int n = 0;
		for (int x = fromX; x < toX; x++) {
			for (int y = 0; y < img.getHeight(); y++) {
				int p = img.getRGB(x, y);
				n += (c == null ? p != 0 : p == c.getRGB()) ? 1 : 0;
			}
		}
		return n;
	}

	@Test
	void styleLookUpsAgreeOnNamesAliasesAndIndexes() {
		// For each style the load and sort indexes must convert both ways, and every lookup, by
		// number, by each name in upper case and by display name, must return the same renderer
		// object.
		for (int load = 0; load < FeatureRenderer.DRAWTYPECOUNT; load++) {
			FeatureRenderer r = FeatureRenderer.getFeatureFromLoadIndex(load);
			int sort = FeatureRenderer.loadIndexToSortIndex(load);
			assertSame(r, FeatureRenderer.getFeatureFromSortIndex(sort));
			assertEquals(load, FeatureRenderer.sortIndexToLoadIndex(sort));
			assertEquals(sort, r.getSortIndex());
			assertEquals(load, r.getLoadIndex());
			assertSame(r, FeatureRenderer.getFeatureRenderer(String.valueOf(load)));
			for (String name : r.getNames()) {
				assertEquals(load, FeatureRenderer.getFeatureLoadIndex(name.toUpperCase()), name);
			}
			// Display names read back, except "No Graphic", which is no input name.
			if (load != FeatureRenderer.LOADED_TYPE_NONE) {
				assertSame(r, FeatureRenderer.getFeatureRenderer(FeatureRenderer.getGraphicNameForLoadIndex(load)));
			}
			Feature f = new Feature();
			f.renderer = r;
			assertEquals(sort, FeatureRenderer.getFeatureSortIndex(f));
			assertEquals(load, FeatureRenderer.getFeatureLoadIndex(f));
		}
		assertEquals("tickmark", FeatureRenderer.getGraphicNameForLoadIndex(8));
		assertSame(FeatureRenderer.getFeatureFromSortIndex(FeatureRenderer.TICKMARK), FeatureRenderer.getFeatureRenderer("Spiral"));
		assertEquals(FeatureRenderer.HEADLESSARROW, FeatureRenderer.getFeatureLoadIndex("spiral"));
	}

	@Test
	void circularShapesSweepClockwiseFromTwelveOClock() {
		ProjectDocument doc = doc(true);
		// bp 1..251 covers twelve to three o'clock; its middle (45 degrees) at radius 179 lies in
		// every style's area (backbone 150, offset 1.2 = 180), the mirror point (315) in none.
		for (int style = 0; style < FeatureRenderer.DRAWTYPECOUNT; style++) {
			for (boolean anti : new boolean[] { false, true }) {
				GeneralPath[] s = shapes(style, 1, 251, 1.2f, anti, doc);
				if (style == FeatureRenderer.HIDDEN || style == FeatureRenderer.TICKMARK) {
					continue;
				}
				assertTrue(s[0].contains(polar(45, 179)), "style " + style);
				assertFalse(s[0].contains(polar(315, 179)), "style " + style);
				// On the circle even a range starting at bp 1 is drawn as one piece.
				assertNull(s[1]);
			}
		}
		// The hidden style fills none of the four slots.
		assertArrayEquals(new GeneralPath[4], shapes(FeatureRenderer.HIDDEN, 1, 251, 1.2f, false, doc));
	}

	@Test
	void circularTickLineLiesOnItsSelectionBoxForAnyBase() {
		ProjectDocument doc = doc(true);
		for (int bp : new int[] { 1, 137, 251, 600, 1000 }) {
			// The other end is fixed at 2, so bp is the start forward and the stop antisense, the
			// end the tick is placed on.
			for (boolean anti : new boolean[] { false, true }) {
				// The tick sits on bpStart forward and on bpStop antisense.
				GeneralPath[] s = anti ? shapes(FeatureRenderer.TICKMARK, 2, bp, 1.2f, true, doc)
						: shapes(FeatureRenderer.TICKMARK, bp, 2, 1.2f, false, doc);
				List<Point2D> line = points(s[2]);
				List<Point2D> box = points(s[0]);
				// Each base turns the map by 0.36 degrees, so bp 251 lies at (251 - 1) * 0.36 = 90
				// degrees, three o'clock.
				double deg = (bp - 1) * 0.36;
				// The tick line runs from the backbone at radius 150 out to 180, and its two ends
				// must match box points 1 and 2, so the box edge lies along the tick.
				assertEquals(0, polar(deg, 150).distance(line.get(0)), 0.01, "bp " + bp);
				assertEquals(0, polar(deg, 180).distance(line.get(1)), 0.01, "bp " + bp);
				assertEquals(0, box.get(1).distance(line.get(0)), 0.01, "bp " + bp);
				assertEquals(0, box.get(2).distance(line.get(1)), 0.01, "bp " + bp);
			}
		}
	}

	@Test
	void arrowTipsSitAtTheStopForwardAndTheStartAntisense() {
		ProjectDocument circ = doc(true);
		ProjectDocument lin = doc(false);
		// Each arrow style must have a path point at its tip, the stop forward and the start
		// antisense, and none at the other end, on both map types.
		for (int style : new int[] { FeatureRenderer.ARROW, FeatureRenderer.HEADLESSARROW, FeatureRenderer.LINEARROW }) {
			Point2D at1 = polar(0, 180);
			Point2D at251 = polar(90, 180);
			assertTrue(hasPoint(shapes(style, 1, 251, 1.2f, false, circ)[0], at251.getX(), at251.getY()), "style " + style);
			assertFalse(hasPoint(shapes(style, 1, 251, 1.2f, false, circ)[0], at1.getX(), at1.getY()), "style " + style);
			assertTrue(hasPoint(shapes(style, 1, 251, 1.2f, true, circ)[0], at1.getX(), at1.getY()), "style " + style);
			assertFalse(hasPoint(shapes(style, 1, 251, 1.2f, true, circ)[0], at251.getX(), at251.getY()), "style " + style);
			// Linear offset 1.5 lifts the centre line by 75 pixels, to y 191.
			assertTrue(hasPoint(shapes(style, 251, 501, 1.5f, false, lin)[0], 300, 191), "style " + style);
			// On the linear map bp 251 sits at x 155 and bp 501 at x 300, so the forward tip is at
			// 300 and the antisense tip at 155.
			assertFalse(hasPoint(shapes(style, 251, 501, 1.5f, false, lin)[0], 155, 191), "style " + style);
			assertTrue(hasPoint(shapes(style, 251, 501, 1.5f, true, lin)[0], 155, 191), "style " + style);
			assertFalse(hasPoint(shapes(style, 251, 501, 1.5f, true, lin)[0], 300, 191), "style " + style);
		}
	}

	@Test
	void linearOriginCrossingFeaturesSplitAtTheMapEnds() {
		ProjectDocument doc = doc(false);
		for (int style = 0; style < FeatureRenderer.DRAWTYPECOUNT; style++) {
			for (boolean anti : new boolean[] { false, true }) {
				// A start of 901 after a stop of 101 marks a feature that crosses the origin,
				// which the linear map draws as two pieces in slots 0 and 1.
				GeneralPath[] s = shapes(style, 901, 101, 1.5f, anti, doc);
				if (style == FeatureRenderer.HIDDEN || style == FeatureRenderer.TICKMARK) {
					assertNull(s[1]);
					continue;
				}
				// bp 901..1001 spans x 532..590 and bp 1..101 x 10..68; nothing covers the middle.
				double[] x = { s[0].getBounds2D().getMinX(), s[0].getBounds2D().getMaxX(),
						s[1].getBounds2D().getMinX(), s[1].getBounds2D().getMaxX() };
				// The pieces may come in either order, so leftFirst decides which pair of bounds
				// belongs to the left end.
				boolean leftFirst = x[0] < x[2];
				String msg = "style " + style + (anti ? " antisense" : "");
				// Each base adds (155 - 10) / 250 = 0.58 pixels, so bp 101 lands at 10 + 100 *
				// 0.58 = 68 and bp 901 at 532; the inner ends, computed from base positions, allow
				// a full pixel.
				assertEquals(10, leftFirst ? x[0] : x[2], 0.5, msg);
				assertEquals(68, leftFirst ? x[1] : x[3], 1.0, msg);
				assertEquals(532, leftFirst ? x[2] : x[0], 1.0, msg);
				assertEquals(590, leftFirst ? x[3] : x[1], 0.5, msg);
			}
		}
	}

	@Test
	void paintDrawsEachStyleInItsColourOrHighlighted() {
		Color c = Color.BLUE;
		for (boolean circular : new boolean[] { true, false }) {
			ProjectDocument doc = doc(circular);
			for (int style = 0; style < FeatureRenderer.DRAWTYPECOUNT; style++) {
				for (boolean hi : new boolean[] { false, true }) {
					FeatureRenderer r = FeatureRenderer.getFeatureFromSortIndex(style);
					GeneralPath[] s = shapes(style, 901, 101, 1.5f, false, doc);
					// A fresh transparent image for each case means every non-zero pixel comes
					// from this one paint call.
					BufferedImage img = new BufferedImage(600, 400, BufferedImage.TYPE_INT_ARGB);
					Graphics2D g = img.createGraphics();
					r.paint(g, 901, 101, 5f, 1.5f, false, hi, c, s);
					g.dispose();
					String msg = "style " + style + (circular ? " circular" : " linear") + (hi ? " highlighted" : "");
					if (style == FeatureRenderer.HIDDEN) {
						assertEquals(0, count(img, 0, 600, null), msg);
						continue;
					}
					// Highlighting swaps the feature colour for highlightedColor; only the bracket
					// draws its own colour over the highlight.
					Color want = hi ? Globals.highlightedColor : c;
					Color other = hi ? c : Globals.highlightedColor;
					// The circle is searched across its whole width; the linear map only over its
					// right half, where the 901..1001 piece lies.
					assertTrue(count(img, circular ? 0 : 300, 600, want) > 0, msg);
					// The other colour must appear exactly when the bracket is highlighted and in
					// no other case.
					assertEquals(hi && style == FeatureRenderer.BRACKET, count(img, 0, 600, other) > 0, msg);
					// On the linear map the split feature shows at both ends (a tick only at bpStart).
					if (!circular && style != FeatureRenderer.TICKMARK) {
						assertTrue(count(img, 0, 300, want) > 0, msg);
					}
				}
			}
		}
	}

	@Test
	void iconsAreDistinctColouredImagesAndNoneIsBlank() {
		Color c = Color.MAGENTA;
		Icon[] icons = { FeatureRenderer.genLineIcon(c), FeatureRenderer.genBoxIcon(c), FeatureRenderer.genArrowIcon(c),
				FeatureRenderer.genTickMarkIcon(c), FeatureRenderer.genBracketIcon(c), FeatureRenderer.genHeadlessArrowIcon(c),
				FeatureRenderer.genLineArrowIcon(c) };
		// Load indexes matching the builders above by position, so genIcon at loads[i] must
		// produce the same pixels as builder i.
		int[] loads = { 0, 1, 2, 3, 4, 6, 7 };
		List<String> seen = new ArrayList<>();
		for (int i = 0; i < icons.length; i++) {
			BufferedImage img = (BufferedImage) ((ImageIcon) icons[i]).getImage();
			assertEquals(24, icons[i].getIconWidth());
			assertTrue(count(img, 0, 24, c) > 0, "icon " + i);
			// The 576 pixels serve both to compare with genIcon's image and, as a string key, to
			// check that no two icons look alike.
			int[] px = img.getRGB(0, 0, 24, 24, null, 0, 24);
			BufferedImage same = (BufferedImage) ((ImageIcon) FeatureRenderer.genIcon(loads[i], c)).getImage();
			assertArrayEquals(px, same.getRGB(0, 0, 24, 24, null, 0, 24), "icon " + i);
			String key = java.util.Arrays.toString(px);
			assertFalse(seen.contains(key), "icon " + i + " repeats another");
			seen.add(key);
		}
		Icon none = FeatureRenderer.genIcon(FeatureRenderer.LOADED_TYPE_NONE, c);
		// The no-graphic style returns the shared Globals icon itself, which has no non-zero
		// pixel.
		assertSame(Globals.iconNoGraphic, none);
		assertEquals(24, none.getIconHeight());
		assertEquals(0, count((BufferedImage) ((ImageIcon) none).getImage(), 0, 24, null));
		// An unknown style and a null colour give the box in the default colour.
		BufferedImage box = (BufferedImage) ((ImageIcon) FeatureRenderer.genIcon(42, null)).getImage();
		// Pixel (12, 12), the icon's middle, shows the default colour.
		assertEquals(Color.GREEN.darker().getRGB(), box.getRGB(12, 12));
	}
}
