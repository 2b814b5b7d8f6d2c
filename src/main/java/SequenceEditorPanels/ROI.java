package SequenceEditorPanels;

import GenbankFileReader.Annotation;
import GenbankFileReader.Locus;
import GenbankFileReader.Qualifier;

import java.awt.Color;
import java.util.Arrays;

/**
 * A feature region of a document: its range (a stop below the start crosses the origin), name,
 * GenBank type, colour, strand and qualifiers. Its name is kept as the "label" qualifier in GenBank
 * files.
 */
public class ROI extends Locus {
	String name = "";
	String gbType = "misc_feature";
	Color color = Color.GRAY;
	boolean antisense = false;
	public Qualifier[] qualifiers = new Qualifier[0];

	public ROI() {
	}

	/** A copy of src, with copies of its qualifiers. */
	public ROI(ROI src) {
		super(src.getStart(), src.getStop());
		name = src.name;
		gbType = src.gbType;
		color = src.color;
		antisense = src.antisense;
		qualifiers = cloneQualifiers(src.qualifiers);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name == null ? "" : name;
	}

	public String getGBType() {
		return gbType;
	}

	public void setGBType(String gbType) {
		this.gbType = gbType;
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public boolean isAntisense() {
		return antisense;
	}

	public void set(Locus locus) {
		setStart(locus.getStart());
		setStop(locus.getStop());
	}

	/** Moves the range onto the other strand, and the feature with it. */
	@Override
	public void antisense(int seqLen) {
		super.antisense(seqLen);
		antisense = !antisense;
	}

	/** @return the value of the first qualifier with this key, or null */
	public String getQualifier(String key) {
		for (Qualifier q : qualifiers) {
			if (q.key.equalsIgnoreCase(key)) {
				return q.value;
			}
		}
		return null;
	}

	/** Sets the first qualifier with this key, or adds one. */
	public void setQualifier(String key, String value) {
		for (Qualifier q : qualifiers) {
			if (q.key.equalsIgnoreCase(key)) {
				q.value = value;
				return;
			}
		}
		qualifiers = Arrays.copyOf(qualifiers, qualifiers.length + 1);
		qualifiers[qualifiers.length - 1] = new Qualifier(key, value);
	}

	@Override
	public ROI clone() {
		ROI roi = (ROI) super.clone();
		roi.qualifiers = cloneQualifiers(qualifiers);
		return roi;
	}

	static Qualifier[] cloneQualifiers(Qualifier[] qualifiers) {
		return qualifiers == null ? new Qualifier[0] : Arrays.stream(qualifiers).map(Qualifier::clone).toArray(Qualifier[]::new);
	}

	public static ROI fromAnnotation(Annotation annotation) {
		ROI roi = new ROI();
		roi.set(annotation);
		roi.gbType = annotation.type;
		roi.antisense = annotation.complement;
		roi.qualifiers = cloneQualifiers(annotation.qualifiers);
		roi.setName(roi.getQualifier("label"));
		return roi;
	}

	public static Annotation toAnnotation(ROI roi) {
		Annotation annotation = new Annotation();
		annotation.setStart(roi.getStart());
		annotation.setStop(roi.getStop());
		annotation.type = roi.gbType;
		annotation.complement = roi.antisense;
		ROI copy = new ROI(roi);
		copy.setQualifier("label", roi.name);
		annotation.qualifiers = copy.qualifiers;
		return annotation;
	}
}
