package plot;

import GenbankFileReader.Locus;

/**
 * An enzyme with its cuts in one document. A cut is the Locus (p, p + 1) between bases p and
 * p + 1; the cut after the last base of a circular sequence is (length, 1). A copy (clone) keeps
 * the enzyme it came from as its proto and reads the cuts from it, so only an enzyme with no proto
 * holds its own.
 */
public class ProjectEnzyme implements Cloneable {
	public final Enzyme enzyme;
	ProjectEnzyme proto = null;
	Locus[] cuts = new Locus[0];
	/** The gel bands of a digest with this enzyme alone (generateDigestBands). */
	Locus[] bands;

	public ProjectEnzyme(Enzyme enzyme) {
		this.enzyme = enzyme;
	}

	public int getCutCount() {
		return getActualCuts().length;
	}

	public Locus[] getActualCuts() {
		return proto != null ? proto.getActualCuts() : cuts;
	}

	public void rotateOrigin(int newOrigin, int seqLen) {
		for (Locus cut : cuts) {
			cut.rotateOrigin(newOrigin, seqLen);
		}
	}

	@Override
	public ProjectEnzyme clone() {
		ProjectEnzyme copy = new ProjectEnzyme(enzyme.clone());
		copy.proto = proto != null ? proto : this;
		return copy;
	}

	/** The enzyme's name, which keys it in a BinaryChain. */
	@Override
	public String toString() {
		return enzyme.name;
	}
}
