package plot;

import GenbankFileReader.Locus;

import java.util.Arrays;

/**
 * An enzyme with its cuts in one document. A cut is the Locus (p, p + 1) between bases p and
 * p + 1; the cut after the last base of a circular sequence is (length, 1). A copy (clone) holds
 * copies of the cuts it came with, until its document's cut finder (DefaultLibraries) gives it
 * that document's own.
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
		copy.cuts = Arrays.stream(getActualCuts()).map(Locus::clone).toArray(Locus[]::new);
		return copy;
	}

	/** The enzyme's name, which keys it in a BinaryChain. */
	@Override
	public String toString() {
		return enzyme.name;
	}
}
