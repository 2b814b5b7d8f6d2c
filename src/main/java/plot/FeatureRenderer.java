/*
 * Builds and paints the shapes that mark sequence features on a circular or linear map, with one
 * renderer subclass per drawing style, and draws small icons for each style. Each style has two
 * integer codes. Its sort index is its slot in drawFeatures, and its load index is its slot in
 * loadedDrawFeatures and also the digit among its accepted names; the static helpers convert
 * between the codes and look styles up by name. A caller runs getShapes to fill a GeneralPath
 * array of at least four slots, then passes the same array to paint. Most getShapes paths also
 * leave a start point, and on circular maps usually an angle, in the renderer's start and
 * startDegree fields, so the shared instances in the tables hold values from their latest call.
 */
package plot;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.geom.Arc2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public abstract class FeatureRenderer {
	
	/**
	 * Upper bound, in degrees, on the sweep of an arrowhead along a circular map; makeCircleArrows
	 * clamps its computed head sweep to this value.
	 */
	static final float MAXARROWHEADSWEEP = 14.32f;
	/**
	 * Stroke widths in pixels: the black outline of an unselected filled shape, and the highlight
	 * outline drawn around a selected one.
	 */
	static final int UNSELECTEDBORDERWIDTH = 2;
	static final int SELECTEDBORDERWIDTH = 4;

	// TODO: Keep up todate with adding and removing features
	static final float minTickWidth = 1.0f;
	/**
	 * Width ranges handed to the base constructor: the tick values by TickMarkFeature, the line
	 * values by LineFeature and BracketFeature; minTickWidth just above belongs to the same set.
	 */
	static final float defTickWidth = 1.0f;
	static final float maxTickWidth = 10.0f;
	static final float minLineWidth = 3.0f;
	static final float defLineWidth = 5.0f;
	static final float maxLineWidth = 16.0f;
	
	/**
	 * Count of drawing styles; it matches the eight entries in drawFeatures and in
	 * loadedDrawFeatures.
	 */
	static final int DRAWTYPECOUNT = 8;
	/**
	 * Sort indices: each value is the position of its renderer in drawFeatures, so drawFeatures
	 * must list renderers in exactly this order.
	 */
	public static final int LINE = 0;
	public static final int BOX = 1;
	public static final int ARROW = 2;
	public static final int HEADLESSARROW = 3;
	public static final int LINEARROW =4;
	public static final int TICKMARK = 5;
	public static final int BRACKET = 6;
	public static final int HIDDEN = 7;
	
	/**
	 * Load indices: each value is the position of its renderer in loadedDrawFeatures, and each
	 * renderer lists that same digit among its accepted names, for example "6" for the headless
	 * arrow.
	 */
	static final int LOADED_TYPE_LINE =0;
	static final int LOADED_TYPE_BOX =1;
	static final int LOADED_TYPE_ARROW =2;
	static final int LOADED_TYPE_TICKMARK =3;
	static final int LOADED_TYPE_BRACKET =4;
	static final int LOADED_TYPE_NONE = 5;
	static final int LOADED_TYPE_HARROW = 6;
	static final int LOADED_TYPE_LARROW = 7;

	/**
	 * Maps a sort index to the matching load index, for example HEADLESSARROW (3) to
	 * LOADED_TYPE_HARROW (6); any value outside the eight styles becomes LOADED_TYPE_NONE, so the
	 * result is always a valid slot of loadedDrawFeatures.
	 */
	static int sortIndexToLoadIndex ( int sortIndex ) {
		switch (sortIndex){
		case LINE:
			return LOADED_TYPE_LINE;
		case BOX:
			return LOADED_TYPE_BOX;
		case ARROW:
			return LOADED_TYPE_ARROW;
		case TICKMARK:
			return LOADED_TYPE_TICKMARK;
		case BRACKET:
			return LOADED_TYPE_BRACKET;
		case HEADLESSARROW:
			return LOADED_TYPE_HARROW;
		case LINEARROW:
			return LOADED_TYPE_LARROW;
		case HIDDEN:
			return LOADED_TYPE_NONE;
		default:
			return LOADED_TYPE_NONE;
		}
	}

	/**
	 * Inverse of sortIndexToLoadIndex, for example LOADED_TYPE_TICKMARK (3) back to TICKMARK (5);
	 * unknown codes fall back to HIDDEN, which keeps the result a valid slot of drawFeatures.
	 */
	static int loadIndexToSortIndex ( int loadIndex ) {
		switch (loadIndex){
		case LOADED_TYPE_LINE:
			return LINE;
		case LOADED_TYPE_BOX:
			return BOX;
		case LOADED_TYPE_ARROW:
			return ARROW;
		case LOADED_TYPE_TICKMARK:
			return TICKMARK;
		case LOADED_TYPE_BRACKET:
			return BRACKET;
		case LOADED_TYPE_NONE:
			return HIDDEN;
		case LOADED_TYPE_HARROW:
			return HEADLESSARROW;
		case LOADED_TYPE_LARROW:
			return LINEARROW;
		default:
			return HIDDEN;
		}
	}

	// TODO: Keep up todate with adding and removing features

	static final FeatureRenderer[] drawFeatures = new FeatureRenderer[] {
		new LineFeature(),
		new BoxFeature(),
		new BoxArrowFeature(),
		new HeadlessArrowFeature(),
		new LineArrowFeature(),
		new TickMarkFeature(),
		new BracketFeature(),
		new NoGraphicFeature(),
	};

	/**
	 * Holds the same renderer objects as drawFeatures, reordered so that entry k is the style
	 * whose load index is k. Each entry is picked out of drawFeatures by sort index, and both
	 * tables share one object per style, so start and startDegree written by getShapes are visible
	 * through either table.
	 */
	static final FeatureRenderer[] loadedDrawFeatures = new FeatureRenderer[] {
		drawFeatures[LINE],
		drawFeatures[BOX],
		drawFeatures[ARROW],
		drawFeatures[TICKMARK],
		drawFeatures[BRACKET],
		drawFeatures[HIDDEN],
		drawFeatures[HEADLESSARROW],
		drawFeatures[LINEARROW],
	};

    /**
     * Returns the display name for a load index; an index outside 0..7 yields the lowercase string
     * "tickmark" rather than a display name such as "Tickmark".
     */
    static String getGraphicNameForLoadIndex(int index){
        if ( index < 0 || index >= loadedDrawFeatures.length ){
            return "tickmark";
        }
        else{
            return loadedDrawFeatures[index].getName();
        }
    }
    
    /**
     * Looks a style up by any of its accepted names, ignoring case, and returns the shared
     * instance from loadedDrawFeatures.
     */
    static FeatureRenderer getFeatureRenderer(String name) {
    	return loadedDrawFeatures[getFeatureLoadIndex(name)];
    }

    /**
     * Searches every name of every style in load order, and the first exact match after
     * lowercasing wins. Example: "Box Arrow" becomes "box arrow", which BoxArrowFeature lists, so
     * the result is LOADED_TYPE_ARROW (2). A null name throws NullPointerException at toLowerCase.
     */
    static int getFeatureLoadIndex(String name) {
    	// Lowercasing only the input is enough because every names array holds lowercase strings
    	// or digits.
    	name = name.toLowerCase();
    	for (int searchFrom = 0; searchFrom < loadedDrawFeatures.length; searchFrom++) {
    		
    		String[] fNames = loadedDrawFeatures[searchFrom].getNames();
    		
    		for (String fName : fNames) {
    			if ( fName.equals(name) ) 
    				return searchFrom;
    		}
    	}
    	// An unmatched name returns the tick-mark renderer; getGraphicNameForLoadIndex falls back
    	// to "tickmark" too.
    	return LOADED_TYPE_TICKMARK;
    }


	/**
	 * No range check: the sort index must be 0..7, otherwise the array access throws
	 * ArrayIndexOutOfBoundsException.
	 */
	static FeatureRenderer getFeatureFromSortIndex ( int sortIndex ) {
		return drawFeatures[sortIndex];
	}

	/**
	 * Same precondition as above, for a load index in 0..7.
	 */
	static FeatureRenderer getFeatureFromLoadIndex ( int loadIndex ) {
		return loadedDrawFeatures[loadIndex];
	}

	/**
	 * Derives the sort index from the runtime class of the feature's renderer, not from its stored
	 * sortIndex, which the five-argument constructors let a caller set freely. A renderer of any
	 * class not tested here, NoGraphicFeature included, reports HIDDEN.
	 */
	static int getFeatureSortIndex( Feature f) {
		if (f.renderer instanceof LineFeature) {
			return LINE;
		} else if (f.renderer instanceof BoxFeature) {
			return BOX;
		} else if (f.renderer instanceof BoxArrowFeature) {
			return ARROW;
		} else if (f.renderer instanceof TickMarkFeature) {
			return TICKMARK;
		} else if (f.renderer instanceof BracketFeature) {
			return BRACKET;
		} else if (f.renderer instanceof HeadlessArrowFeature) {
			return HEADLESSARROW;
		} else if (f.renderer instanceof LineArrowFeature) {
			return LINEARROW;
		} else {
			return HIDDEN;
		}
	}
	
	/**
	 * Same class test as getFeatureSortIndex but answers with load indices; unlike the lookup by
	 * name, an unrecognised renderer maps to LOADED_TYPE_NONE rather than to the tick mark.
	 */
	static int getFeatureLoadIndex( Feature f) {
		if (f.renderer instanceof LineFeature) {
			return LOADED_TYPE_LINE;
		} else if (f.renderer instanceof BoxFeature) {
			return LOADED_TYPE_BOX;
		} else if (f.renderer instanceof BoxArrowFeature) {
			return LOADED_TYPE_ARROW;
		} else if (f.renderer instanceof TickMarkFeature) {
			return LOADED_TYPE_TICKMARK;
		} else if (f.renderer instanceof BracketFeature) {
			return LOADED_TYPE_BRACKET;
		} else if (f.renderer instanceof HeadlessArrowFeature) {
			return LOADED_TYPE_HARROW;
		} else if (f.renderer instanceof LineArrowFeature) {
			return LOADED_TYPE_LARROW;
		} else {
			return LOADED_TYPE_NONE;
		}
	}
	/**
	 * Smallest, default and largest widths for this style, set once by the constructor.
	 */
	float minWidth;
	float defWidth;
	float maxWidth;

	/**
	 * Per-style multiplier stored by the constructor and exposed through getMult; the no-argument
	 * constructors pass 10 for the box, box arrow, headless arrow and hidden styles and 1 for the
	 * rest.
	 */
	float mult;
	protected int sortIndex;
	/**
	 * Point on the most recently shaped feature, written as a side effect by getShapes or the make
	 * helpers; which end or corner is chosen depends on the helper and the strand.
	 */
	Point2D start;
	/**
	 * Angle in Arc2D degrees (0 at three o'clock, counterclockwise positive) that goes with start
	 * on circular maps; the linear helpers and makeCircleTickBox leave it as it was.
	 */
	double startDegree;
	protected int value;
	protected int loadIndex;
	boolean hidden = false;

	/**
	 * Slots of the three-element array filled by calculateDegrees.
	 */
	private static final int OUTVAL_DEGREE_START = 0;
	private static final int OUTVAL_DEGREE_STOP = 1;
	private static final int OUTVAL_DEGREEARC = 2;
	/**
	 * Icons are drawn on a 24 by 24 pixel canvas whose midpoint is (12, 12).
	 */
	private static final int iconWidth = 24;
	private static final int iconHeight = 24;
	private static final int iconMidX = 12;
	private static final int iconMidY = 12;
	
	public Point2D getStart() { 
		return start; 
	}
	
	public boolean isHidden() {
		return hidden;
	}
	
	public int getSortIndex() {
		return sortIndex;
	}
	
	public int getLoadIndex() { 
		return loadIndex; 
	}
	
	/**
	 * Display name of the style, as returned by getGraphicNameForLoadIndex.
	 */
	public abstract String getName();
	
	public float getMult() { 
		return mult; 
	}
	
	public int getValue(){
		return value;
	}

	//Returns all of the Strings from the input file that map to a particular style:
	public abstract String[] getNames();

	/**
	 * Stores the width limits and multiplier and derives loadIndex from sortIndex, so one argument
	 * fixes both codes; for example, BracketFeature passes BRACKET (6), which gives loadIndex
	 * LOADED_TYPE_BRACKET (4).
	 */
	public FeatureRenderer(float minWidth, float defWidth, float maxWidth, float mult, int sortIndex) {
		this.minWidth = minWidth;
		this.defWidth = defWidth;
		this.maxWidth = maxWidth;
		this.mult = mult;
		this.sortIndex = sortIndex;
		this.loadIndex = sortIndexToLoadIndex(sortIndex);
	}
	
	/**
	* @param gfx Graphics to paint into
	* @param bpStart starting base pair position
	* @param bpStop ending base pair position
	* @param width width of the drawn feature in pixels
	* @param offset offset from the center line
	* @param antisense draw backwards
	* @param highlight highlight this feature
	* @param fColor color of the feature
	* @param outVals shapes calculated by getShapes
	*/
	public abstract void paint(Graphics2D gfx, int bpStart, int bpStop, float width, float offset, boolean antisense, boolean highlight, Color fColor, GeneralPath[] outVals);
	
	/**
	* @param outVals outVar[0] is used to place the area highlight for selection.  outVar[1] is used only if the path crosses the linear origin
	* @param bpStart starting base pair position
	* @param bpStop ending base pair position
	* @param width width of the drawn feature in pixels
	* @param offset offset from the center line
	* @param antisense draw backwards
	* @param project ProjectDocument
	*
	* Calculates the paths of the feature into outVals
	*/
	public abstract void getShapes(GeneralPath[] outVals, int bpStart, int bpStop, float width, float offset, boolean antisense, ProjectDocument project);

	/**
	 * Builds an open arc around the map centre at radius offset covering bpStart..bpStop, used as
	 * the stroked line of LineFeature. The framing square is one pixel narrower than 2 * offset.
	 * Because calculateDegrees puts bpStop's angle at the arc start and sweeps counterclockwise to
	 * bpStart, the arc's start point lies at bpStop and its end point at bpStart; the strand flag
	 * chooses which one becomes dstFeature.start.
	 */
	static GeneralPath makeCircleLine(int bpStart, int bpStop, float offset, boolean antisense, FeatureRenderer dstFeature, ProjectDocument project) {
		float offset2 = 2.0f * offset;
		GeneralPath newShape = new GeneralPath();
		Arc2D.Double topArc;

		double[] values = new double[3];
		calculateDegrees(values, bpStart, bpStop, project.length());
		double degreeStart = values[OUTVAL_DEGREE_START];
		double degreeStop = values[OUTVAL_DEGREE_STOP];
		double degreeArc = values[OUTVAL_DEGREEARC];

		topArc = new Arc2D.Double(project.pCircle.centerX - offset, project.pCircle.centerY - offset, offset2 - 1.0f, offset2 - 1.0f,
				degreeStart, degreeArc, Arc2D.OPEN);
		newShape.append(topArc, false);

		if (antisense) {
			dstFeature.start = topArc.getStartPoint();
			dstFeature.startDegree = degreeStart;
		} else {
			dstFeature.start = topArc.getEndPoint();
			dstFeature.startDegree = degreeStop;
		}
		return newShape;
	}
	
	/**
	 * Example with sequenceLen 1001: bp 1 gives 0 and then 90 (top), bp 251 gives 90 and then 0
	 * (three o'clock), and bp 501 gives 180 and then 270 (bottom). Angles fall as bp rises, so
	 * positions run clockwise on screen. Because the divisor is sequenceLen - 1, bp equal to
	 * sequenceLen lands back on 90, the same angle as bp 1, and results for bp 1..sequenceLen stay
	 * from 0 up to but not including 360.
	 */
	public static double bpToDegree(double bp, int sequenceLen) {
		// Converts and angle 0..sequenceLen to angle 0..360 with 0=90degree
		double tmpDegree = ((bp - 1) / (sequenceLen - 1.0) * 360.0);
		return tmpDegree <= 90 ? 90.0 - tmpDegree : 360.0 - tmpDegree + 90.0;
	}

	/**
	 * Open bracket on a circular map. The path runs from the map circle (framed by pCircle's x, y
	 * and diameter) at bpStop's angle straight out to radius offset, counterclockwise along that
	 * radius to bpStart's angle, and straight back down to the map circle. Passing true to append
	 * joins the arc to the first radial segment instead of starting a new subpath.
	 */
	static GeneralPath makeCircleBracket(int bpStart, int bpStop, float offset, boolean antisense, FeatureRenderer dstFeature, ProjectDocument project) {
		float offset2 = 2.0f * offset;
		GeneralPath newShape = new GeneralPath();

		double[] values = new double[3];
		calculateDegrees(values, bpStart, bpStop, project.length());
		double degreeStart = values[OUTVAL_DEGREE_START];
		double degreeStop = values[OUTVAL_DEGREE_STOP];
		double degreeArc = values[OUTVAL_DEGREEARC];

		Arc2D topArc = new Arc2D.Double(project.pCircle.centerX - offset, project.pCircle.centerY - offset, offset2, offset2,
				degreeStart, degreeArc, Arc2D.OPEN);
		Arc2D plasmidArc = new Arc2D.Double(project.pCircle.x, project.pCircle.y, project.pCircle.diameter, project.pCircle.diameter,
				degreeStart, degreeArc, Arc2D.OPEN);
		Point2D topStart = topArc.getStartPoint();
		Point2D pStart = plasmidArc.getStartPoint();
		Point2D pStop = plasmidArc.getEndPoint();
		newShape.moveTo(pStart.getX(), pStart.getY());
		newShape.lineTo(topStart.getX(), topStart.getY());
		newShape.append(topArc, true);
		newShape.lineTo(pStop.getX(), pStop.getY());

		if (antisense) {
			dstFeature.start = topArc.getStartPoint();
			dstFeature.startDegree = degreeStart;
		} else {
			dstFeature.start = topArc.getEndPoint();
			dstFeature.startDegree = degreeStop;
		}
		return newShape;
	}

	/**
	 * Closed region between the bracket's arc at radius offset and the map circle, used as the
	 * bracket's selection area. The lower arc starts at degreeStop with a negative extent, so it
	 * runs back clockwise and the outline goes out along the top, down, back along the map circle
	 * and closes.
	 */
	static GeneralPath makeCircleBracketBox(int bpStart, int bpStop, float offset, boolean antisense, FeatureRenderer dstFeature, ProjectDocument project) {
		float offset2 = 2.0f * offset;
		GeneralPath newShape = new GeneralPath();

		double[] values = new double[3];
		calculateDegrees(values, bpStart, bpStop, project.length());
		double degreeStart = values[OUTVAL_DEGREE_START];
		double degreeStop = values[OUTVAL_DEGREE_STOP];
		double degreeArc = values[OUTVAL_DEGREEARC];

		Arc2D topArc = new Arc2D.Double(project.pCircle.centerX - offset, project.pCircle.centerY - offset, offset2, offset2,
				degreeStart, degreeArc, Arc2D.OPEN);
		Arc2D botArc = new Arc2D.Double(project.pCircle.x, project.pCircle.y, project.pCircle.diameter, project.pCircle.diameter,
				degreeStop, -degreeArc, Arc2D.OPEN);
		Point2D topStart = topArc.getStartPoint();
		Point2D botStart = botArc.getStartPoint();
		newShape.moveTo(topStart.getX(), topStart.getY());
		newShape.append(topArc, false);
		newShape.lineTo(botStart.getX(), botStart.getY());
		newShape.append(botArc, true);
		newShape.closePath();

		if (antisense) {
			dstFeature.start = topArc.getStartPoint();
			dstFeature.startDegree = degreeStart;
		} else {
			dstFeature.start = topArc.getEndPoint();
			dstFeature.startDegree = degreeStop;
		}
		return newShape;
	}

	/**
	 * Annular sector whose band is 2 * width thick, centred on radius offset; for example, offset
	 * 200 and width 5 give arcs of radius 205 and 195. The outer arc runs counterclockwise from
	 * bpStop's angle, and the inner arc is framed from degreeStop with a negative extent so it
	 * comes back clockwise before closePath joins it to the outer arc's start.
	 */
	static GeneralPath makeCircleBox(int bpStart, int bpStop, float width, float offset, boolean antisense, FeatureRenderer dstFeature, ProjectDocument project) {
		float width2 = 2.0f * width;
		float offset2 = 2.0f * offset;
		GeneralPath newShape = new GeneralPath();

		double[] values = new double[3];
		calculateDegrees(values, bpStart, bpStop, project.length());
		double degreeStart = values[OUTVAL_DEGREE_START];
		double degreeStop = values[OUTVAL_DEGREE_STOP];
		double degreeArc = values[OUTVAL_DEGREEARC];

		Arc2D outterArc = new Arc2D.Double(project.pCircle.centerX - offset - width, project.pCircle.centerY - offset - width,
				offset2 + width2, offset2 + width2, degreeStart, degreeArc, Arc2D.OPEN);
		Arc2D innerArc = new Arc2D.Double(project.pCircle.centerX - offset + width, project.pCircle.centerY - offset + width,
				offset2 - width2, offset2 - width2, degreeStop, -degreeArc, Arc2D.OPEN);
		Point2D topStart = outterArc.getStartPoint();
		Point2D botStart = innerArc.getStartPoint();
		newShape.moveTo(topStart.getX(), topStart.getY());
		newShape.append(outterArc, false);
		newShape.lineTo(botStart.getX(), botStart.getY());
		newShape.append(innerArc, true);
		newShape.closePath();

		if (antisense) {
			dstFeature.start = outterArc.getStartPoint();
			dstFeature.startDegree = degreeStart;
		} else {
			dstFeature.start = outterArc.getEndPoint();
			dstFeature.startDegree = degreeStop;
		}

		return newShape;
	}

	/**
	 * Linear rectangle from bpToX(bpStart) to bpToX(bpStop). Here width is a half-height: the box
	 * spans centerLinY - width - offset to centerLinY + width - offset, so a positive offset lifts
	 * it up the screen; centerLinY 100, width 5 and offset 20 give y from 75 to 85.
	 * dstFeature.start becomes the top corner at bpStop's x for sense and at bpStart's x for
	 * antisense.
	 */
	static GeneralPath makeBox(int bpStart, int bpStop, float width, float offset, boolean antisense, FeatureRenderer dstFeature, ProjectDocument project) {
		GeneralPath newShape = new GeneralPath();
		int x1 = project.bpToX(bpStart);
		int x2 = project.bpToX(bpStop);
		int y1 = (int) (project.centerLinY - width - offset);
		int y2 = (int) (project.centerLinY + width - offset);
		newShape.moveTo(x1, y1);
		newShape.lineTo(x2, y1);
		newShape.lineTo(x2, y2);
		newShape.lineTo(x1, y2);
		newShape.closePath();
		dstFeature.start = antisense ? new Point(x1, y1) : new Point(x2, y1);
		return newShape;
	}

	/**
	 * Radial tick on a circular map at bpStart for sense or bpStop for antisense. Zero-extent arcs
	 * serve only to read the point at that angle on two circles, the map circle and one at about
	 * radius offset, and the path joins those two points.
	 */
	static GeneralPath makeCircleTick(int bpStart, int bpStop, float offset, boolean antisense, FeatureRenderer dstFeature, ProjectDocument project) {
		GeneralPath newShape = new GeneralPath();
		float offset2 = 2.0f * (offset + 1.0f);

		int len = project.length();

		double degreeStart;
		if (!antisense)
			degreeStart = bpToDegree(bpStart, len);
		else
			degreeStart = bpToDegree(bpStop, len);
		Arc2D plasmidArc = new Arc2D.Double(project.pCircle.x, project.pCircle.y, project.pCircle.diameter, project.pCircle.diameter,
				degreeStart, 0.0 , Arc2D.OPEN);
		Arc2D topArc = new Arc2D.Double(project.pCircle.centerX - offset, project.pCircle.centerY - offset, offset2, offset2,
				degreeStart, 0.0 , Arc2D.OPEN);
		Point2D startPoint = plasmidArc.getStartPoint();
		Point2D stopPoint = topArc.getStartPoint();
		newShape.moveTo(startPoint.getX(), startPoint.getY());
		newShape.lineTo(stopPoint.getX(), stopPoint.getY());
		dstFeature.start = startPoint;
		dstFeature.startDegree = degreeStart;
		return newShape;
	}

	/**
	 * Thin quadrilateral used as the tick's selection area: both arcs sweep 0.01 degrees and end
	 * at the tick angle, and the path visits the map-circle start, the map-circle end, the outer
	 * end and the outer start, then closes. It sets dstFeature.start to one outer corner chosen by
	 * strand.
	 */
	static GeneralPath makeCircleTickBox(int bpStart, int bpStop, float offset, boolean antisense, FeatureRenderer dstFeature, ProjectDocument project) {
		GeneralPath newShape = new GeneralPath();
		float offset2 = 2.0f * offset;

		int len = project.length();

		double degreeStart;
		if (!antisense)
			degreeStart = bpToDegree(bpStart, len);
		else
			degreeStart = bpToDegree(bpStop, len);
		Arc2D plasmidArc = new Arc2D.Double(project.pCircle.x, project.pCircle.y, project.pCircle.diameter, project.pCircle.diameter,
				degreeStart - 0.01f, 0.01f , Arc2D.OPEN);
		Arc2D topArc = new Arc2D.Double(project.pCircle.centerX - offset, project.pCircle.centerY - offset, offset2, offset2,
				degreeStart - 0.01f, 0.01f , Arc2D.OPEN);
		newShape.moveTo(plasmidArc.getStartPoint().getX(), plasmidArc.getStartPoint().getY());
		newShape.lineTo(plasmidArc.getEndPoint().getX(), plasmidArc.getEndPoint().getY());
		newShape.lineTo(topArc.getEndPoint().getX(), topArc.getEndPoint().getY());
		newShape.lineTo(topArc.getStartPoint().getX(), topArc.getStartPoint().getY());
		newShape.closePath();
		dstFeature.start = antisense ? topArc.getStartPoint() : topArc.getEndPoint();
		return newShape;
	}
	
	/**
	 * Linear arrow: a body from the tail x1 to the head base midx, with the tip at x2 on the
	 * body's centre line. With drawTines, the head flares PointHeight above and below the body.
	 * For antisense, x1 and x2 swap so the tip lands at bpStart's x and points left, and the
	 * offset is truncated to whole pixels first.
	 */
	static GeneralPath makeArrows(int bpStart, int bpStop, float width, float fOffset, boolean antisense, boolean drawTines, FeatureRenderer dstFeature, ProjectDocument project) {
		int offset = (int) fOffset;
		
		GeneralPath newShape = new GeneralPath();
		double PointHeight = 0.0;
		// Head length in pixels, proportional to width and scaled by project.pointHeight.
		int headLen = (int) (width  / 10.0f * project.pointHeight);
		int x1, x2;
		int y1 = (int) ((project.centerLinY - width) - offset);
		int y2 = (int) ((project.centerLinY + width) - offset);
		int y3 = 0;
		int y4 = 0;
		if (drawTines) {
			// Tine height uses width / 40 against the head's width / 10, so before truncation it
			// is a quarter of the head length.
			PointHeight = (width / 40.0) * project.pointHeight;
			y3 = (int) ((project.centerLinY - width) - offset - PointHeight);
			y4 = (int) ((project.centerLinY + width) - offset + PointHeight);
		}
		int midy = project.centerLinY - offset;
		int midx;

		if (!antisense) {
			x1 = project.bpToX(bpStart);
			x2 = project.bpToX(bpStop);
			// The head never takes more than half the body: x1 100, x2 300 and headLen 40 give
			// midx 260, while a body 30 pixels long cuts the head to 15, so midx is x2 - 15.
			midx = x2 - Math.min(headLen, (x2 - x1) / 2);
		} else {
			x1 = project.bpToX(bpStop);
			x2 = project.bpToX(bpStart);
			// Mirror of the sense case: midx lies to the right of the tip, which points left.
			midx = x2 + Math.min(headLen, (x1 - x2) / 2);
		}

		newShape.moveTo(x1, y1);
		newShape.lineTo(midx, y1);
		if (drawTines) {
			newShape.lineTo(midx, y3);
		}
		newShape.lineTo(x2, midy);
		if (drawTines) {
			newShape.lineTo(midx, y4);
		}
		newShape.lineTo(midx, y2);
		newShape.lineTo(x1, y2);
		newShape.closePath();
		// The tail's top corner becomes dstFeature.start for either strand.
		dstFeature.start =  new Point(x1, y1);
		return newShape;
	}

	/**
	 * Fills outVals with a start angle, a stop angle and a positive counterclockwise sweep for
	 * Arc2D. The start slot comes from bpStop and the stop slot from bpStart, because angles fall
	 * as bp rises, so an arc drawn from start with the sweep runs from bpStop back to bpStart.
	 */
	static void calculateDegrees(double[] outVals, int bpStart, int bpStop, int seqLen) {
		// Converts bp positions to arc angles: the first base sits at the top (90 degrees)
		// and positions run clockwise.

		double tmpDegree = ((bpStart - 1) / (seqLen - 1.0) * 360.0);
		outVals[OUTVAL_DEGREE_STOP] = tmpDegree <= 90 ? 90.0 - tmpDegree : 360.0 - tmpDegree + 90.0;

		tmpDegree = ((bpStop - 1) / (seqLen - 1.0) * 360.0);
		outVals[OUTVAL_DEGREE_START] = tmpDegree <= 90 ? 90.0 - tmpDegree : 360.0 - tmpDegree + 90.0;
                
		// bpStart 1 and bpStop seqLen both map to 90 degrees; lowering the stop angle to 89.999
		// turns what would be an empty arc into a 359.999 degree sweep through the wrap branch
		// below.
		if (( outVals[OUTVAL_DEGREE_START] == outVals[OUTVAL_DEGREE_STOP]) && ( bpStart != bpStop ))
			outVals[OUTVAL_DEGREE_STOP] -= 0.001;

                // both ends at the same angle: use a small fixed arc
                if ( outVals[OUTVAL_DEGREE_START] == outVals[OUTVAL_DEGREE_STOP] )
                {
                        // Reached only when bpStart equals bpStop, because the adjustment above
                        // separates the angles of every differing pair: a single base gets a
                        // half-degree sweep counterclockwise from its angle.
                        outVals[OUTVAL_DEGREEARC] = 0.5;
                }

                else
                {

			// Example with seqLen 1001, bpStart 101 and bpStop 301: stop is 54 and start is 342,
			// so the wrap branch gives 360 - 342 + 54 = 72 degrees, the 200 bases between them. A
			// feature from 901 across the origin to 101 gives stop 126 and start 54, and the
			// direct difference is 72.
			if(outVals[OUTVAL_DEGREE_STOP] >= outVals[OUTVAL_DEGREE_START])
				outVals[OUTVAL_DEGREEARC] = outVals[OUTVAL_DEGREE_STOP] - outVals[OUTVAL_DEGREE_START];
			else
				outVals[OUTVAL_DEGREEARC] = 360.0 - outVals[OUTVAL_DEGREE_START] + outVals[OUTVAL_DEGREE_STOP]; // the arc wraps past 0 degrees
		}
	}

	/**
	 * Circular arrow: a band 2 * width thick around radius offset, with the last arrowHeadSweep
	 * degrees at the head end tapering to a tip on the middle radius. Sense arrows point at
	 * bpStop's angle and antisense arrows at bpStart's. With drawTines, the head's base flares
	 * PointHeight beyond the band on both sides.
	 */
	static GeneralPath makeCircleArrows(int bpStart, int bpStop, float width, float offset, boolean antisense, boolean drawTines, FeatureRenderer dstFeature, ProjectDocument project) {
		float width2 = 2.0f * width;
		float offset2 = 2.0f * offset;
		double diameterTop = offset2 + width2;
		double diameterBot = offset2 - width2;
		double PointHeight = 0.0;
		double PointHeight2 = 0.0;
		double diameterTopTine = 0.0;
		double diameterBotTine = 0.0;
		if (drawTines) {
			// Tine size scales with width and project.box_Height; PointHeight2 is doubled because
			// it is added to diameters, not radii.
			PointHeight = (width / 40.0f ) * project.box_Height;
			PointHeight2 = PointHeight * 2;
			diameterTopTine = diameterTop + PointHeight2;
			diameterBotTine = diameterBot - PointHeight2;
		}

		// Head length is a sweep in degrees, not pixels; for example, width 3 and box_Height 200
		// give 12 degrees before the clamp below.
		double arrowHeadSweep = (width / 50.0) * project.box_Height;
		GeneralPath newShape = new GeneralPath();
		Arc2D topArc;
		Arc2D botArc;

		double[] values = new double[3];
		calculateDegrees(values, bpStart, bpStop, project.length());
		double degreeStart = values[OUTVAL_DEGREE_START];
		double degreeStop = values[OUTVAL_DEGREE_STOP];
		double degreeArc = values[OUTVAL_DEGREEARC];

		// The head may take at most three quarters of the arc with tines, or half without, and
		// never more than MAXARROWHEADSWEEP; a 10 degree arc without tines cuts a 12 degree head
		// to min(5, 14.32) = 5.
		double minArrowHeadLen = drawTines ? (degreeArc * 3.0) / 4.0 : degreeArc / 2.0;
		double min = Math.min(minArrowHeadLen, MAXARROWHEADSWEEP );

		if (arrowHeadSweep > min) {
			arrowHeadSweep = min;
		} 

		// Arc along the middle radius; only its end points are used, as the arrow tip.
		Arc2D midArc = new Arc2D.Double(project.pCircle.centerX - offset, project.pCircle.centerY - offset, offset2, offset2,
			degreeStart, degreeArc, Arc2D.OPEN);

		// Sense: the outer arc starts arrowHeadSweep past the tip and runs to bpStart's angle, and
		// the inner arc comes back from there to the head base. The outline goes tip, outer tine,
		// outer band, inner band, inner tine, tip.
		if (!antisense) {
			topArc = new Arc2D.Double(project.pCircle.centerX - offset - width, project.pCircle.centerY - offset - width,
				diameterTop, diameterTop, degreeStart + arrowHeadSweep, degreeArc - arrowHeadSweep, Arc2D.OPEN);
			botArc = new Arc2D.Double(project.pCircle.centerX - offset + width, project.pCircle.centerY - offset + width,
				diameterBot, diameterBot, degreeStop, -degreeArc + arrowHeadSweep, Arc2D.OPEN);

			dstFeature.start =topArc.getStartPoint();
			
			Point2D tipPoint = midArc.getStartPoint();
			Point2D topStart = topArc.getStartPoint();
			Point2D botStart = botArc.getStartPoint();
			
			newShape.moveTo(tipPoint.getX(), tipPoint.getY());

			if (drawTines) {
				// The outer tine point is the start of an arc PointHeight beyond the outer band,
				// at the head-base angle.
				Arc2D tineArc = new Arc2D.Double(project.pCircle.centerX - offset - width - PointHeight, project.pCircle.centerY - offset - width - PointHeight,
					diameterTopTine, diameterTopTine, degreeStart + arrowHeadSweep, degreeArc - arrowHeadSweep, Arc2D.OPEN);
				Point2D ptTop = tineArc.getStartPoint();
				newShape.lineTo(ptTop.getX(), ptTop.getY());
			}

			newShape.lineTo(topStart.getX(), topStart.getY());
			newShape.append(topArc, true);

			newShape.lineTo(botStart.getX(), botStart.getY());
			newShape.append(botArc, true);

			if (drawTines) {
				// The inner tine point is the end of an arc PointHeight inside the inner band,
				// which also falls at the head-base angle.
				Arc2D tineArc = new Arc2D.Double(project.pCircle.centerX - offset + width + PointHeight, project.pCircle.centerY - offset + width + PointHeight,
					diameterBotTine, diameterBotTine, degreeStop, -degreeArc + arrowHeadSweep, Arc2D.OPEN);
				Point2D ptBot = tineArc.getEndPoint();
				newShape.lineTo(ptBot.getX(), ptBot.getY());
			}
			newShape.lineTo(tipPoint.getX(), tipPoint.getY());
			newShape.closePath();
		} else {
			// Antisense: the outer arc runs from bpStop's angle and stops arrowHeadSweep short of
			// the tip at bpStart's angle. The inner arc starts at that head-base angle and returns
			// to bpStop's angle, and the outline closes back at the outer arc's start.
			topArc = new Arc2D.Double(project.pCircle.centerX - offset - width, project.pCircle.centerY - offset - width,
				offset2 + width2, offset2 + width2, degreeStart, degreeArc - arrowHeadSweep, Arc2D.OPEN);
			botArc = new Arc2D.Double(project.pCircle.centerX - offset + width, project.pCircle.centerY - offset + width,
				offset2 - width2, offset2 - width2, degreeStop - arrowHeadSweep, -degreeArc + arrowHeadSweep, Arc2D.OPEN);

			Point2D tipPoint = midArc.getEndPoint();
			Point2D topStart = topArc.getStartPoint();
			Point2D botStart = botArc.getStartPoint();
			
			newShape.moveTo(topStart.getX(), topStart.getY());
			newShape.append(topArc, true);
			if (drawTines) {
				Arc2D topTineArc =  new Arc2D.Double(project.pCircle.centerX - offset - width - PointHeight, project.pCircle.centerY - offset - width - PointHeight,
					offset2 + width2 + PointHeight2, offset2 + width2 + PointHeight2, degreeStart, degreeArc - arrowHeadSweep, Arc2D.OPEN);
				newShape.lineTo(topTineArc.getEndPoint().getX(), topTineArc.getEndPoint().getY());
			}

			newShape.lineTo(tipPoint.getX(), tipPoint.getY());

			if (drawTines) {
				Arc2D botTineArc = new Arc2D.Double(project.pCircle.centerX - offset + width + PointHeight, project.pCircle.centerY - offset + width + PointHeight,
					offset2 - width2 - PointHeight2, offset2 - width2 - PointHeight2, degreeStop - arrowHeadSweep, -degreeArc + arrowHeadSweep, Arc2D.OPEN);
				newShape.lineTo(botTineArc.getStartPoint().getX(), botTineArc.getStartPoint().getY());
			}
			newShape.lineTo(botStart.getX(), botStart.getY());
			newShape.append(botArc, true);
			newShape.lineTo(topStart.getX(), topStart.getY());
			newShape.closePath();
		}

		// Final start point and angle: the tail end of the outer arc, which lies at bpStop for
		// antisense and at bpStart for sense in both branches.
		if (antisense) {
			dstFeature.start = topArc.getStartPoint();
			dstFeature.startDegree = degreeStart;
		}
		else {
			dstFeature.start = topArc.getEndPoint();
			dstFeature.startDegree = degreeStop;
		}
		
		return newShape;
	}
	
	/**
	 * Converts a relative offset into a pixel distance above the linear centre line: 1.0 maps to
	 * 0, each 0.1 above it adds box_Height pixels, and values below 1 go below the line. For
	 * example, box_Height 20 and offset 1.2 give 40.
	 */
	static float offsetToLinearOffset(float offset, ProjectDocument project) {
		return (float) project.box_Height * 10.0f * ( offset - 1.0f);
	}
	
	/**
	 * Relative offset times the map radius: 1.0 lands on the circle, and 1.2 lands twenty percent
	 * beyond it.
	 */
	static float offsetToCircularOffset(float offset, ProjectDocument project) {
		return (float)(offset * project.pCircle.radius);
	}

	/**
	 * Linear interpolation of valueIn from one range onto another; for example, scale(5, 0, 10,
	 * 100, 200) = 150. Values outside the input range are extrapolated, not clamped, and equal
	 * input bounds divide by zero in double arithmetic without throwing.
	 */
	public static double scale(double valueIn, double minInValue, double maxInValue, double minOutValue, double maxOutValue) {
		return ((maxOutValue - minOutValue) * (valueIn - minInValue) / (maxInValue - minInValue)) + minOutValue;
	}

	/**
	 * Filled arrow without tines: both arrow builders get drawTines false, so the head is no wider
	 * than the body.
	 */
	public static class HeadlessArrowFeature extends FeatureRenderer {

		// Returns all of the Strings from the input file that map to a particular style:
		private String[] names = new String[] {"6", "headlessarrow", "headless arrow"};

		public String[] getNames() {
			return ( names );
		}

		public String getName() {
			return ( "Headless Arrow" );
		}

		/**
		 * Width limits 2 to 16, default 3, multiplier 10.
		 */
		public HeadlessArrowFeature() {
			super(2.0f, 3.0f, 16.0f, 10.0f, HEADLESSARROW);
		}

		public HeadlessArrowFeature(float minWidth, float defWidth, float maxWidth, float mult, int sortIndex) {
			super(minWidth, defWidth, maxWidth, mult, sortIndex);
		}

		/**
		 * Unselected: every present piece is filled in the feature colour and outlined in black.
		 * Selected: a wide highlight outline with no fill, then a one-pixel black border on top.
		 * shapes[1] is present only for a linear feature that crosses the origin.
		 */
		public void paint(Graphics2D gfx, int bpStart, int bpStop, float width, float foffset, boolean antisense, boolean highlight, Color fColor, GeneralPath[] shapes) {
			if (!highlight) {
				gfx.setColor(fColor);
				gfx.fill(shapes[0]);
				if ( shapes[1] != null ) {
					gfx.fill(shapes[1]);
				}
				gfx.setStroke( new BasicStroke( UNSELECTEDBORDERWIDTH, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND ) );
				gfx.setColor(Color.BLACK);
				gfx.draw(shapes[0]);
				if ( shapes[1] != null ) {
					gfx.draw(shapes[1]);
				}
			} else {
				// Draw just the highlight without filling.
				gfx.setStroke( new BasicStroke( SELECTEDBORDERWIDTH, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND ) );
				gfx.setColor(Globals.highlightedColor);
				gfx.draw(shapes[0]);
				if ( shapes[1] != null ) {
					gfx.draw(shapes[1]);
				}
				// Draw border
				gfx.setStroke(new BasicStroke(1.0f));
				gfx.setColor(Color.BLACK);
				gfx.draw(shapes[0]);
				if ( shapes[1] != null ) {
					gfx.draw(shapes[1]);
				}
			}
		}

		/**
		 * Clears all four slots first so that paths from an earlier call with the same array are
		 * not painted. On a linear map, bpStop below bpStart means the feature crosses the origin,
		 * so it is split: the piece holding the tip stays an arrow and the other piece becomes a
		 * plain box.
		 */
		public void getShapes(GeneralPath[] shapes, int bpStart, int bpStop, float width, float offset, boolean antisense, ProjectDocument project) {
			shapes[0] = null;
			shapes[1] = null;
			shapes[2] = null;
			shapes[3] = null;

			if (project.isCircular()) {
				float rOffset = offsetToCircularOffset(offset, project); 
				shapes[0] = makeCircleArrows(bpStart, bpStop, width, rOffset, antisense, false, this, project);
			} else { // if linear
				float lOffset = offsetToLinearOffset(offset, project);
				if (bpStop < bpStart) {
					if (antisense) {	// if arrow is reverse and crosses the 1 bp then draw arrow to the sequence end and box from 1bp
						// Example for a 1000 bp sequence, antisense, with bpStart 900 and bpStop
						// 100: an arrow over 900..1000 with its tip at 900 and a box over 1..100.
						// The box is built second, so start ends up holding the box's corner.
						shapes[0] = makeArrows(bpStart, project.length(), width, lOffset, true, false, this, project);
						shapes[1] = makeBox(1, bpStop, width, lOffset, antisense, this, project);
					} else {	// if forward then draw arrow from sequence start to stop and box from start to sequence end
						shapes[0] = makeArrows(1, bpStop, width, lOffset, false, false, this, project);
						shapes[1] = makeBox(bpStart, project.length(), width, lOffset, antisense, this, project);
					}
				} else {
					shapes[0] = makeArrows(bpStart, bpStop, width, lOffset, antisense, false, this, project);
				}
			}
		}
	}

	/**
	 * Narrow arrow with tines: every builder gets half the requested width, and paint fills the
	 * shape without a black outline.
	 */
	public static class LineArrowFeature extends FeatureRenderer {

		// Returns all of the Strings from the input file that map to a particular style:
		private String[] names = new String[] {"7", "linearrow", "line arrow", "line_arrow"};

		public String[] getNames() {
			return ( names );

		}

		public String getName() {
			return ( "Line Arrow" );
		}

		public LineArrowFeature() {
			super(3.0f, 3.0f, 16.0f, 1.0f, LINEARROW);
		}

		public LineArrowFeature(float minWidth, float defWidth, float maxWidth, float mult, int sortIndex) {
			super(minWidth, defWidth, maxWidth, mult, sortIndex);
		}

		/**
		 * Unselected pieces are only filled; selected pieces are only stroked in the highlight
		 * colour, with no black border.
		 */
		public void paint(Graphics2D gfx, int bpStart, int bpStop, float width, float offset, boolean antisense, boolean highlight, Color fColor, GeneralPath[] shapes) {
			if (!highlight) {
				gfx.setColor(fColor);
				gfx.fill(shapes[0]);
				if ( shapes[1] != null ) {
					gfx.fill(shapes[1]);
				}
			} else {
				// Draw just the highlight without filling.
				gfx.setStroke( new BasicStroke( SELECTEDBORDERWIDTH, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND ) );
				gfx.setColor(Globals.highlightedColor);
				gfx.draw(shapes[0]);
				if ( shapes[1] != null ) {
					gfx.draw(shapes[1]);
				}
			}
		}

		/**
		 * Same origin-crossing split as HeadlessArrowFeature, with the width halved and drawTines
		 * true.
		 */
		public void getShapes(GeneralPath[] shapes, int bpStart, int bpStop, float width, float offset, boolean antisense, ProjectDocument project) {
			shapes[0] = null;
			shapes[1] = null;
			shapes[2] = null;
			shapes[3] = null;
			if (project.isCircular()) {
				float rOffset = offsetToCircularOffset(offset, project); 
				shapes[0] = makeCircleArrows(bpStart, bpStop, width / 2.0f, rOffset, antisense, true, this, project);
			} else { // if linear
				float lOffset = offsetToLinearOffset(offset, project);
				if (bpStop < bpStart) {
					if (antisense) {	// if arrow is reverse and crosses the 1 bp then draw arrow to the sequence end and box from 1bp
						shapes[0] = makeArrows(bpStart, project.length(), width / 2.0f, lOffset, true, true, this, project);
						shapes[1] = makeBox(1, bpStop, width / 2.0f, lOffset, antisense, this, project);
					} else {	// if forward then draw arrow from sequence start to stop and box from start to sequence end
						shapes[0] = makeArrows(1, bpStop, width / 2.0f, lOffset, false, true, this, project);
						shapes[1] = makeBox(bpStart, project.length(), width / 2.0f, lOffset, antisense, this, project);
					}
				} else {
					shapes[0] = makeArrows(bpStart, bpStop, width / 2.0f, lOffset, antisense, true, this, project);
				}
			}
		}
	}

	/**
	 * Stroked line: shapes[2] and shapes[3] hold the paths that are stroked, and shapes[0] and
	 * shapes[1] hold wider areas used only for the selection highlight.
	 */
	public static class LineFeature extends FeatureRenderer {

		// Returns all of the Strings from the input file that map to a particular style:
		private String[] names = new String[] {"0", "line"};

		public String[] getNames() {
			return ( names);
		}

		public String getName() {
			return ( "Line" );
		}

		public LineFeature() {
			super(minLineWidth, defLineWidth, maxLineWidth, 1.0f, LINE);
		}

		public LineFeature(float minWidth, float defWidth, float maxWidth, float mult, int sortIndex) {
			super(minWidth, defWidth, maxWidth, mult, sortIndex);
		}

		/**
		 * The unselected stroke uses the same expression width / 5 + 2 that getShapes passes as
		 * the circular band's half-width, so that band is twice as thick as the line; width 5
		 * strokes 3 pixels.
		 */
		public void paint(Graphics2D gfx, int bpStart, int bpStop, float width, float offset, boolean antisense, boolean highlight, Color fColor, GeneralPath[] shapes) {
			if (highlight) {
				gfx.setColor(Globals.highlightedColor);
				gfx.setStroke(new BasicStroke(SELECTEDBORDERWIDTH,  BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND));
				gfx.draw(shapes[0]);
				if (shapes[1] != null) {
					gfx.draw(shapes[1]);
				}
			} else {
				gfx.setColor(fColor);
				gfx.setStroke( new BasicStroke( width / 5.0f + 2.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND ) );
				gfx.draw(shapes[2]);
				if (shapes[3] != null) {
					gfx.draw(shapes[3]);
				}
			}
			
		}

		/**
		 * Circular maps get a band and a line from the shared helpers; linear maps compute pixel x
		 * directly from pixPerBp with a 10 pixel left margin instead of calling project.bpToX.
		 */
		public void getShapes(GeneralPath[] shapes, int bpStart, int bpStop, float width, float offset, boolean antisense, ProjectDocument project) {
			shapes[0] = null;
			shapes[1] = null;
			shapes[2] = null;
			shapes[3] = null;
			int x1;
			int x2;
			int xStart;
			int xEnd;
			int y;
			if (project.isCircular()) {
				float rOffset = offsetToCircularOffset(offset, project); 
				shapes[0] = makeCircleBox(bpStart, bpStop, width / 5.0f + 2.0f, rOffset, antisense, this, project);
				shapes[2] = makeCircleLine(bpStart, bpStop, rOffset, antisense, this, project);
			} else {
				float lOffset = offsetToLinearOffset(offset, project);
				if (bpStop < bpStart) {
					// Origin-crossing line: one piece runs from bpStart's x to mapWd - 10 and one
					// from x 10 to bpStop's x; pixPerBp 0.5 with bpStart 901 and bpStop 100 gives
					// x1 460 and x2 60.
					x1 = (int) (project.pixPerBp * ((bpStart - 1)) + 10.0);
					x2 = (int) (project.pixPerBp * (bpStop) + 10.0);
					y = (int) (project.centerLinY - lOffset);
					xStart = 10;
					xEnd = project.mapWd - 10;
					shapes[0] = new GeneralPath();
					shapes[1] = new GeneralPath();
					// This selection box is width pixels tall in total, half the height makeBox
					// would give for the same width.
					shapes[0].moveTo(x1, y - (width / 2.0f));
					shapes[0].lineTo(xEnd, y - (width / 2.0f));
					shapes[0].lineTo(xEnd, y + (width / 2.0f));
					shapes[0].lineTo(x1, y + (width / 2.0f));
					shapes[0].closePath();
					shapes[1].moveTo(xStart, y - (width / 2.0f));
					shapes[1].lineTo(x2, y - (width / 2.0f));
					shapes[1].lineTo(x2, y + (width / 2.0f));
					shapes[1].lineTo(xStart, y + (width / 2.0f));
					shapes[1].closePath();

					shapes[2] = new GeneralPath();
					shapes[3] = new GeneralPath();
					shapes[2].moveTo(x1, y);
					shapes[2].lineTo(xEnd, y);
					shapes[3].moveTo(xStart, y);
					shapes[3].lineTo(x2, y);
					// start is set directly on this renderer, at the left end of the piece that
					// begins at bpStart.
					start = new Point(x1, y);
				} else {
					// x1 uses bpStart - 1 and x2 uses bpStop, so the line covers whole bases:
					// bases 101..200 at pixPerBp 0.5 span x 60 to 110.
					x1 = (int) (project.pixPerBp * ((bpStart - 1)) + 10.0);
					x2 = (int) (project.pixPerBp * (bpStop) + 10.0);
					y = (int) (project.centerLinY - lOffset);
					shapes[0] = new GeneralPath();
					shapes[0].moveTo(x1, y - (width / 2.0f));
					shapes[0].lineTo(x2, y - (width / 2.0f));
					shapes[0].lineTo(x2, y + (width / 2.0f));
					shapes[0].lineTo(x1, y + (width / 2.0f));
					shapes[0].closePath();
					shapes[2] = new GeneralPath();
					shapes[2].moveTo(x1, y);
					shapes[2].lineTo(x2, y);
					start = new Point(x1, y);
				}
			}
		}
	}

	/**
	 * Filled arrow with tines and a black outline, built from fWidth as given rather than halved
	 * as in LineArrowFeature.
	 */
	public static class BoxArrowFeature extends FeatureRenderer {

		// Returns all of the Strings from the input file that map to a particular style:
		private String[] names = new String[] {"2", "arrow", "box arrow", "box_arrow"};

		public String[] getNames() {
			return ( names );
		}

		public String getName() {
			return ( "Box Arrow" );
		}

		public BoxArrowFeature() {
			super(2.0f, 3.0f, 16.0f, 10.0f, ARROW);
		}

		public BoxArrowFeature(float minWidth, float defWidth, float maxWidth, float mult, int sortIndex) {
			super(minWidth, defWidth, maxWidth, mult, sortIndex);
		}

		public void paint(Graphics2D gfx, int bpStart, int bpStop, float width, float offset, boolean antisense, boolean highlight, Color fColor, GeneralPath[] shapes) {
			if (!highlight) {
				gfx.setColor(fColor);
				gfx.fill(shapes[0]);
				if ( shapes[1] != null ) {
					gfx.fill(shapes[1]);
				}
				gfx.setStroke( new BasicStroke( UNSELECTEDBORDERWIDTH, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND ) );
				gfx.setColor(Color.BLACK);
				gfx.draw(shapes[0]);
				if ( shapes[1] != null ) {
					gfx.draw(shapes[1]);
				}
			} else {
				// Draw just the highlight without filling.
				gfx.setStroke( new BasicStroke( SELECTEDBORDERWIDTH, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND ) );
				gfx.setColor(Globals.highlightedColor);
				gfx.draw(shapes[0]);
				if ( shapes[1] != null ) {
					gfx.draw(shapes[1]);
				}
				// Draw border
				gfx.setStroke(new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND ));
				gfx.setColor(Color.BLACK);
				gfx.draw(shapes[0]);
				if ( shapes[1] != null ) {
					gfx.draw(shapes[1]);
				}
			}
		}

		/**
		 * Same origin-crossing split as the other arrows: the tip piece is an arrow and the other
		 * piece is a box of the same width.
		 */
		public void getShapes(GeneralPath[] shapes, int bpStart, int bpStop, float fWidth, float offset, boolean antisense, ProjectDocument project) {
			shapes[0] = null;
			shapes[1] = null;
			shapes[2] = null;
			shapes[3] = null;

			if (project.isCircular()) {
				float rOffset = offsetToCircularOffset(offset, project); 
				shapes[0] = makeCircleArrows(bpStart, bpStop, fWidth, rOffset, antisense, true, this, project);
			} else { // if linear
				float lOffset = offsetToLinearOffset(offset, project);
				if (bpStop < bpStart) {
					if (antisense) {	// if arrow is reverse and crosses the 1 bp then draw arrow to the sequence end and box from 1bp
						shapes[0] = makeArrows(bpStart, project.length(), fWidth, lOffset, true, true, this, project);
						shapes[1] = makeBox(1, bpStop, fWidth, lOffset, true, this, project);
					} else {	// if forward then draw arrow from sequence start to stop and box from start to sequence end
						shapes[0] = makeArrows(1, bpStop, fWidth, lOffset, false, true, this, project);
						shapes[1] = makeBox(bpStart, project.length(), fWidth, lOffset, false, this, project);
					}
				} else {
					shapes[0] = makeArrows(bpStart, bpStop, fWidth, lOffset, antisense, true, this, project);
				}
			}
		}
	}

	/**
	 * Plain filled rectangle on a linear map, or annular sector on a circular one.
	 */
	public static class BoxFeature extends FeatureRenderer {

		// Returns all of the Strings from the input file that map to a particular style:
		private String[] names = new String[] {"1", "box"};

		public String[] getNames() {
			return ( names );
		}

		public String getName() {
			return ( "Box" );
		}

		public BoxFeature() {
			super(2.0f, 3.0f, 16.0f, 10.0f, BOX);
		}
		public BoxFeature(float minWidth, float defWidth, float maxWidth, float mult, int sortIndex) {
			super(minWidth, defWidth, maxWidth, mult, sortIndex);
		}

		public void paint(Graphics2D gfx, int bpStart, int bpStop, float width, float offset, boolean antisense, boolean highlight, Color fColor, GeneralPath[] shapes) {
			if (!highlight) {
				gfx.setColor(fColor);
				gfx.fill(shapes[0]);
				if ( shapes[1] != null ) {
					gfx.fill(shapes[1]);
				}
				gfx.setStroke( new BasicStroke( UNSELECTEDBORDERWIDTH, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND ) );
				// highlight is false inside this branch, so this always picks black.
				gfx.setColor((highlight) ? Globals.highlightedColor : Color.BLACK);
				gfx.draw(shapes[0]);
				if ( shapes[1] != null ) {
					gfx.draw(shapes[1]);
				}
			} else {
				// Draw just the highlight without filling.
				gfx.setStroke( new BasicStroke( SELECTEDBORDERWIDTH, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND ) );
				gfx.setColor(Globals.highlightedColor);
				gfx.draw(shapes[0]);
				if ( shapes[1] != null ) {
					gfx.draw(shapes[1]);
				}
				// Draw border
				gfx.setStroke(new BasicStroke(1.0f));
				gfx.setColor(Color.BLACK);
				gfx.draw(shapes[0]);
				if ( shapes[1] != null ) {
					gfx.draw(shapes[1]);
				}
			}
		}

		/**
		 * An origin-crossing box becomes two boxes, one from bpStart to the sequence end and one
		 * from base 1 to bpStop; the strand only decides which of them goes into which slot.
		 */
		public void getShapes(GeneralPath[] shapes, int bpStart, int bpStop, float width, float offset, boolean antisense, ProjectDocument project) {
			shapes[0] = null;
			shapes[1] = null;
			shapes[2] = null;
			shapes[3] = null;
			if (project.isCircular()) {
				float rOffset = offsetToCircularOffset(offset, project); 
				shapes[0] = makeCircleBox(bpStart, bpStop, width, rOffset, antisense, this, project);
			} else{ // if linear
				float lOffset = offsetToLinearOffset(offset, project);
				if (bpStop < bpStart) {
					if (antisense) {	// if the box crosses the 1 bp then draw one box to the sequence end and one from 1bp
						shapes[0] = makeBox(bpStart, project.length(), width, lOffset, antisense, this, project);
						shapes[1] = makeBox(1, bpStop, width, lOffset, antisense, this, project);
					} else {
						shapes[0] = makeBox(1, bpStop, width, lOffset, antisense, this, project);
						shapes[1] = makeBox(bpStart, project.length(), width, lOffset, antisense, this, project);
					}
				} else {
					shapes[0] = makeBox(bpStart, bpStop, width, lOffset, antisense, this, project);
				}
			}
		}
	}

	/**
	 * Open bracket standing on the map: shapes[2] and shapes[3] are stroked, and shapes[0] and
	 * shapes[1] are closed copies used as selection areas.
	 */
	public static class BracketFeature extends FeatureRenderer {

		// Returns all of the Strings from the input file that map to a particular style:
		private String[] names = new String[] {"4", "bracket"};

		public String[] getNames() {
			return ( names );
		}

		public String getName() {
			return ( "Bracket" );
		}

		public BracketFeature() {
			super(minLineWidth, defLineWidth, maxLineWidth, 1.0f, BRACKET);
		}

		public BracketFeature(float minWidth, float defWidth, float maxWidth, float mult, int sortIndex) {
			super(minWidth, defWidth, maxWidth, mult, sortIndex);
		}

		/**
		 * Selected: a highlight stroke SELECTEDBORDERWIDTH pixels wider than the bracket is drawn
		 * first, and the bracket is then drawn over it in its own colour, leaving a highlight rim
		 * on each side. In the unselected branch the second setStroke replaces the first, so a
		 * plain BasicStroke's default caps and joins apply.
		 */
		public void paint(Graphics2D gfx, int bpStart, int bpStop, float width, float offset, boolean antisense, boolean highlight, Color fColor, GeneralPath[] shapes) {
			if (highlight) {
				gfx.setColor(Globals.highlightedColor);
				gfx.setStroke(new BasicStroke(SELECTEDBORDERWIDTH + width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND));
				gfx.draw(shapes[2]);
				if (shapes[3] != null) {
					gfx.draw(shapes[3]);
				}
				gfx.setColor(fColor);
				gfx.setStroke( new BasicStroke( width));
				gfx.draw(shapes[2]);
				if (shapes[3] != null) {
					gfx.draw(shapes[3]);
				}
			} else {
				gfx.setColor(fColor);
				gfx.setStroke( new BasicStroke( width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND ) );
				gfx.setStroke( new BasicStroke( width));
				gfx.draw(shapes[2]);
				if (shapes[3] != null) {
					gfx.draw(shapes[3]);
				}
			}
		}

		public void getShapes(GeneralPath[] shapes, int bpStart, int bpStop, float width, float offset, boolean antisense, ProjectDocument project) {
			shapes[0] = null;
			shapes[1] = null;
			shapes[2] = null;
			shapes[3] = null;
			int x1;
			int x2;
			int xStart;
			int xEnd;
			int y1;
			if (project.isCircular()) {
				float rOffset = offsetToCircularOffset(offset, project); 
				shapes[2] = makeCircleBracket(bpStart, bpStop, rOffset, antisense, this, project);
				shapes[0] = makeCircleBracketBox(bpStart, bpStop, rOffset, antisense, this, project);
				shapes[0].closePath();
			} else {
				float lOffset = offsetToLinearOffset(offset, project);
				if (bpStop < bpStart) {
					// Origin-crossing bracket: the first piece rises at bpStart's x and runs right
					// to mapWd - 10, and the second starts at x 10 and drops at bpStop's x, so
					// neither piece has a vertical at the cut.
					x1 = (int) (project.pixPerBp * ((bpStart - 1)) + 10.0);
					x2 = (int) (project.pixPerBp * (bpStop) + 10.0);
					xStart = 10;
					xEnd = project.mapWd - 10;
					y1 = (int) (project.centerLinY - lOffset);
					shapes[2] = new GeneralPath();
					shapes[2].moveTo(x1, project.centerLinY);
					shapes[2].lineTo(x1, y1);
					shapes[2].lineTo(xEnd, y1);
					// Cloning before adding the closing segments keeps the stroked path open while
					// its copy becomes a closed selection area along the centre line.
					shapes[0] = (GeneralPath)shapes[2].clone();
					shapes[0].lineTo(xEnd, project.centerLinY);
					shapes[0].closePath();
					shapes[3] = new GeneralPath();
					shapes[3].moveTo(xStart, y1);
					shapes[3].lineTo(x2, y1);
					shapes[3].lineTo(x2, project.centerLinY);
					shapes[1] = (GeneralPath)shapes[3].clone();
					shapes[1].lineTo(xStart, project.centerLinY);
					shapes[1].closePath();
				} else {
					x1 = (int) (project.pixPerBp * ((bpStart - 1)) + 10.0);
					x2 = (int) (project.pixPerBp * (bpStop) + 10.0);
					y1 = (int) (project.centerLinY - lOffset);
					shapes[2] = new GeneralPath();
					shapes[2].moveTo(x1, project.centerLinY);
					shapes[2].lineTo(x1, y1);
					shapes[2].lineTo(x2, y1);
					shapes[2].lineTo(x2, project.centerLinY);
					shapes[0] = (GeneralPath)shapes[2].clone();
					shapes[0].closePath();
				}
			}
		}
	}

	/**
	 * Single line from the map out to the offset height at one base: bpStart for sense, bpStop for
	 * antisense.
	 */
	public static class TickMarkFeature extends FeatureRenderer {

		// Returns all of the Strings from the input file that map to a particular style:
		private String[] names = new String[] {"3", "tickmark", "tick mark", "tick_mark"};

		public String[] getNames() {
			return ( names );
		}

		public String getName() {
			return ( "Tickmark" );
		}

		public TickMarkFeature() {
			super(minTickWidth, defTickWidth, maxTickWidth, 1.0f, TICKMARK);
		}

		public TickMarkFeature(float minWidth, float defWidth, float maxWidth, float mult, int sortIndex) {
			super(minWidth, defWidth, maxWidth, mult, sortIndex);
		}

		/**
		 * Uses the highlight colour when selected and the feature colour otherwise, with stroke
		 * width / 5; only shapes[2] is painted.
		 */
		public void paint(Graphics2D gfx, int bpStart, int bpStop, float width, float offset, boolean antisense, boolean highlight, Color fColor, GeneralPath[] shapes) {
			gfx.setColor((highlight) ? Globals.highlightedColor : fColor);
			gfx.setStroke(new BasicStroke(width / 5.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND ));
			gfx.draw(shapes[2]);
		}

		public void getShapes(GeneralPath[] shapes, int bpStart, int bpStop, float width, float offset, boolean antisense, ProjectDocument project) {
			shapes[0] = null;
			shapes[1] = null;
			shapes[2] = null;
			shapes[3] = null;
			GeneralPath path;
			int x;
			int y;
			int startBp = antisense ? bpStop : bpStart;
			if (project.isCircular()) {
				float rOffset = offsetToCircularOffset(offset, project); 
				shapes[0] = makeCircleTickBox(bpStart, bpStop, rOffset, antisense, this, project);
				int len = project.length();
				// Both points come from pCircle.getXY at the same angle, bpToDegree plus 90; the
				// second call also passes radius * offset.
				Point2D.Double pt1 = project.pCircle.getXY(bpToDegree(startBp, len) + 90);
				Point2D.Double pt2 = project.pCircle.getXY(bpToDegree(startBp, len) + 90, project.pCircle.radius * offset);
				path = new GeneralPath();
				path.moveTo(pt1.x, pt1.y);
				path.lineTo(pt2.x, pt2.y);
				shapes[2] = path;
			} else {
				float lOffset = offsetToLinearOffset(offset, project);
				// Linear tick: a vertical line from the centre line up to the offset height,
				// inside a selection box that extends width pixels to each side; x 200 with width
				// 3 gives a box from 197 to 203.
				x = project.bpToX(startBp);				
				y = (int) (project.centerLinY - lOffset);
				path = new GeneralPath();
				path.moveTo(x, project.centerLinY);
				path.lineTo(x, y);
				shapes[2] = path;
				shapes[0] = new GeneralPath();
				shapes[0].moveTo(x - width , project.centerLinY);
				shapes[0].lineTo(x - width , y);
				shapes[0].lineTo(x + width , y);
				shapes[0].lineTo(x + width , project.centerLinY);
				shapes[0].closePath();
				start = new Point(x, y);
			}
		}
	}

	/**
	 * Hidden style: getShapes leaves all four slots null and paint draws nothing.
	 */
	public static class NoGraphicFeature extends FeatureRenderer {

		// Returns all of the Strings from the input file that map to a particular style:
		private String[] names = new String[] {"5", "none"};

		public String[] getNames() {
			return ( names );
		}

		public String getName() {
			return ( "No Graphic" );
		}

		public NoGraphicFeature() {
			super(2.0f, 3.0f, 16.0f, 10.0f, HIDDEN);
		}

		public NoGraphicFeature(float minWidth, float defWidth, float maxWidth, float mult, int sortIndex) {
			super(minWidth, defWidth, maxWidth, mult, sortIndex);
		}

		public void paint(Graphics2D gfx, int bpStart, int bpStop, float width, float offset, boolean antisense, boolean highlight, Color fColor, GeneralPath[] shapes) {
		}

		public void getShapes(GeneralPath[] shapes, int bpStart, int bpStop, float width, float offset, boolean antisense, ProjectDocument project) {
			shapes[0] = null;
			shapes[1] = null;
			shapes[2] = null;
			shapes[3] = null;
		}
	}
	
	/**
	 * Icon colour used when genIcon is called without a colour or with null.
	 */
	private static final Color defColor = Color.GREEN.darker();
	private static Color borderColor = Color.black;
	/**
	 * Public mutable sizes read by the line-arrow icon: lineHt is half the body's thickness and
	 * tineHt is how far the head flares beyond the body.
	 */
	public static int tineHt = 2;
	public static int arrowHt = 2;
	public static int lineHt = 2;
	
	/**
	 * Each of these wrappers passes the matching load index to genIcon.
	 */
	public static Icon genBoxIcon(Color color){
		return genIcon( LOADED_TYPE_BOX, color );
	}
	
	public static Icon genArrowIcon(Color color){
		return genIcon( LOADED_TYPE_ARROW, color );
	}
	
	public static Icon genHeadlessArrowIcon(Color color){
		return genIcon( LOADED_TYPE_HARROW, color );
	}

	public static Icon genTickMarkIcon(Color color){
		return genIcon( LOADED_TYPE_TICKMARK, color );
	}
	
	public static Icon genBracketIcon(Color color){
		return genIcon( LOADED_TYPE_BRACKET, color );
	}
	
	public static Icon genLineIcon(Color color){
		return genIcon( LOADED_TYPE_LINE, color );
	}
        
	public static Icon genLineArrowIcon(Color color){
		return genIcon( LOADED_TYPE_LARROW, color );
	}
        
	/**
	 * Icon in the default colour.
	 */
	static Icon genIcon(int style) {
		return genIcon(style, defColor);
	}

	// style is a load index (LOADED_TYPE_*)
	static Icon genIcon(int style, Color color) {
		// Paints a 24 by 24 antialiased ARGB image for the given load index. LOADED_TYPE_NONE
		// returns the shared Globals.iconNoGraphic instead, and any style not listed falls through
		// to the box drawing. Each call wraps a newly drawn image in a new ImageIcon.
		BufferedImage icon;
		if (style == FeatureRenderer.LOADED_TYPE_NONE) {
			return Globals.iconNoGraphic;
		} else {
			Color iconColor = (color != null) ? color : defColor;
 			icon = new BufferedImage(iconWidth, iconHeight, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g2d = icon.createGraphics();
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			switch (style) {
			case LOADED_TYPE_LINE:
				g2d.setStroke( new BasicStroke( 2f ) );
				g2d.setColor(iconColor);
				g2d.drawLine(3, 11, 21, 11);
				break;
			// Box arrow and headless arrow share one outline. The headless version skips the two
			// points at y 3 and 21, so its sides run straight from the body edges at y 6 and 18 to
			// the tip at (23, 12).
			case LOADED_TYPE_ARROW:
			case LOADED_TYPE_HARROW:
				GeneralPath path = new GeneralPath();
				path.moveTo(3.0f, 6.0f);
				path.lineTo(13.0f, 6.0f);
				if ( style != LOADED_TYPE_HARROW ) {
					path.lineTo(13.0f, 3.0f);
				}
				path.lineTo(23.0f, iconMidY);
				if ( style != LOADED_TYPE_HARROW ) {
					path.lineTo(13.0f, 21.0f);
				}
				path.lineTo(13.0f, 18.0f);
				path.lineTo(3.0f, 18.0f);
				path.closePath();
				g2d.setColor(iconColor);
				g2d.fill(path);
				g2d.setColor(borderColor);
				g2d.draw(path);
				break;
			// A black base line at y 15, with a coloured vertical stroke and a short slanted
			// stroke above it.
			case LOADED_TYPE_TICKMARK:
				g2d.setStroke( new BasicStroke( 2f ) );
				g2d.setColor(iconColor);
				g2d.drawLine(12, 8, 12, 15);
				g2d.drawLine(12, 9, 18, 5);
				g2d.setColor(Color.black);
				g2d.drawLine(3, 15, 21, 15);
				break;
			case LOADED_TYPE_BRACKET:
				// right is 24 - 5 = 19 and bot is 12 + 3 = 15, so the legs reach down to the black
				// base line at y 15.
				int left = 5;
				int right = iconWidth - left;
				int ht = 3;
				int top = 7;
				int bot = 12 + ht;
				g2d.setStroke(new BasicStroke(2f));
				g2d.setColor(iconColor);
				g2d.drawLine(left, top, left, bot);
				g2d.drawLine(left, top, right, top);
				g2d.drawLine(right, top, right, bot);
				g2d.setColor(Color.black);
				g2d.drawLine(3, 15, 21, 15);
				break;
			case LOADED_TYPE_LARROW:
				// With the defaults lineHt 2 and tineHt 2 and iconMidY 12, the body spans y 10 to
				// 14, the head base spans y 8 to 16, and the tip is at x 23.
				GeneralPath path2 = new GeneralPath();
				path2.moveTo(3.0f, (iconMidY - lineHt));
				path2.lineTo(18.0f, (iconMidY - lineHt));
				path2.lineTo(18.0f, (iconMidY - lineHt - tineHt));
				path2.lineTo(23.0f, iconMidY);
				path2.lineTo(18.0f, (iconMidY + lineHt + tineHt));
				path2.lineTo(18.0f, (iconMidY + lineHt));
				path2.lineTo(3.0f, (iconMidY + lineHt));
				path2.closePath();
				g2d.setColor(iconColor);
				g2d.fill(path2);
				g2d.setColor(borderColor);
				g2d.draw(path2);
				break;
			// Also the fallback for any style value not handled above.
			case LOADED_TYPE_BOX:
			default:
				g2d.setColor(iconColor);
				g2d.fillRect(2, 6, 21, 12);
				g2d.setColor(borderColor);
				g2d.drawRect(2, 6, 21, 12);
				break;
			}
			// Releases the graphics context; the image keeps what was drawn.
			g2d.dispose();
		}
		return new ImageIcon(icon);
	}
}
