package GenbankFileReader;

import SequenceEditorPanels.ROI;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * A 1-based, inclusive range of bases. A stop below the start crosses the origin of a circular
 * sequence: 18..3 on 20 bases covers 18, 19, 20, 1, 2 and 3.
 */
public class Locus implements Cloneable {
	int start;
	int stop;

	/** Orders ranges by their start. */
	public static final Comparator<Locus> firstToLast = Comparator.comparingInt(Locus::getStart);

	public Locus() {
	}

	public Locus(int start, int stop) {
		this.start = start;
		this.stop = stop;
	}

	public int getStart() {
		return start;
	}

	public int getStop() {
		return stop;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public void setStop(int stop) {
		this.stop = stop;
	}

	/**
	 * Moves the range onto the other strand of a sequence of seqLen bases: 3..5 on 10 bases
	 * becomes 6..8.
	 */
	public void antisense(int seqLen) {
		int oldStart = start;
		start = seqLen - stop + 1;
		stop = seqLen - oldStart + 1;
	}

	/**
	 * Renumbers the range for a circular sequence whose base newOrigin becomes base 1.
	 */
	public void rotateOrigin(int newOrigin, int seqLen) {
		start = (start - newOrigin + seqLen) % seqLen + 1;
		stop = (stop - newOrigin + seqLen) % seqLen + 1;
	}

	@Override
	public Locus clone() {
		try {
			return (Locus) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * The pieces of a feature that lie inside a selection, renumbered so the selection's first
	 * base is 1. Either range may cross the origin. Returns an empty array when they do not meet.
	 */
	public static Locus[] adjustedFromSelection(ROI feature, Locus selection, int seqLen) {
		ArrayList<Locus> pieces = new ArrayList<Locus>();
		for (Locus f : split(feature.getStart(), feature.getStop(), seqLen)) {
			for (Locus s : split(selection.start, selection.stop, seqLen)) {
				int first = Math.max(f.start, s.start);
				int last = Math.min(f.stop, s.stop);
				if (first <= last) {
					pieces.add(new Locus((first - selection.start + seqLen) % seqLen + 1, (last - selection.start + seqLen) % seqLen + 1));
				}
			}
		}
		pieces.sort(firstToLast);
		// Pieces that meet where the selection crosses the origin are one piece.
		for (int x = pieces.size() - 1; x > 0; x--) {
			if (pieces.get(x - 1).stop + 1 == pieces.get(x).start) {
				pieces.get(x - 1).stop = pieces.remove(x).stop;
			}
		}
		return pieces.toArray(new Locus[0]);
	}

	private static Locus[] split(int start, int stop, int seqLen) {
		if (stop < start) {
			return new Locus[] { new Locus(start, seqLen), new Locus(1, stop) };
		}
		return new Locus[] { new Locus(start, stop) };
	}
}
