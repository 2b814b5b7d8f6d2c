package Sequences;

import GenbankFileReader.Qualifier;

import SequenceEditorPanels.ROI;

/**
 * A piece of a document as it is copied, exported or inserted: its sequence, name, topology,
 * qualifiers and the features (annotations) on it.
 */
public class SequenceExportFormat {
	public String name = "";
	public boolean circular = false;
	public Qualifier[] qualifiers;
	public String sequence = "";
	public ROI[] annotations;

	public boolean hasQualifiers() {
		return qualifiers != null && qualifiers.length > 0;
	}

	/**
	 * Reverse-complements the sequence and moves the annotations onto the other strand.
	 */
	public void antisense() {
		sequence = DNA.getAntisense(sequence);
		if (annotations != null) {
			for (ROI roi : annotations) {
				roi.antisense(sequence.length());
			}
		}
	}
}
