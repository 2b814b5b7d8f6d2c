package SequenceEditorPanels;

/**
 * One base of a document's sequence, with the amino acid (regenAA) of the codon that starts at it,
 * or a space where no codon starts.
 */
public class Base {
	public char base;
	public char aa = ' ';

	public Base(char base) {
		this.base = base;
	}
}
