package plot;

import GenbankFileReader.Locus;

import java.util.Arrays;

/**
 * Enzymes digesting together, by name, with the cuts (ProjectDocument.genCuts) and gel bands
 * (generateDigestBands) of the digest.
 */
public class EnzymeMix implements Cloneable {
	String[] enzymes = new String[0];
	Locus[] cuts;
	Locus[] bands;

	public void addEnzyme(String name) {
		enzymes = Arrays.copyOf(enzymes, enzymes.length + 1);
		enzymes[enzymes.length - 1] = name;
	}

	/** The enzyme names joined by '+', as ProjectDocument.fromEnzymeNames reads them. */
	public String getName() {
		return String.join("+", enzymes);
	}

	@Override
	public EnzymeMix clone() {
		EnzymeMix copy = new EnzymeMix();
		copy.enzymes = enzymes.clone();
		copy.cuts = copy(cuts);
		copy.bands = copy(bands);
		return copy;
	}

	private static Locus[] copy(Locus[] loci) {
		return loci == null ? null : Arrays.stream(loci).map(Locus::clone).toArray(Locus[]::new);
	}

	/** The mix's name, which keys it in a BinaryChain. */
	@Override
	public String toString() {
		return getName();
	}
}
