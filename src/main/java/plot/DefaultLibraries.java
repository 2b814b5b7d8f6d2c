package plot;

import AldeTor.DNAGappedFinder;

import GenbankFileReader.Locus;

import Sequences.DNA;

import java.util.ArrayList;

/**
 * The libraries every new document starts with.
 */
public class DefaultLibraries {
	/**
	 * Common restriction enzymes: name and recognition site, '^' marking where the strand the site
	 * is read from is cut.
	 */
	static final String[] ENZYMES = {
		"BamHI G^GATCC", "BsaI GGTCTCN^NNNN", "EcoRI G^AATTC", "EcoRV GAT^ATC", "HincII GTY^RAC", "HindIII A^AGCTT",
		"KpnI GGTAC^C", "NcoI C^CATGG", "NotI GC^GGCCGC", "PstI CTGCA^G", "XbaI T^CTAGA", "XhoI C^TCGAG" };

	/**
	 * Fills the document's default enzymes, finds their cuts, and keeps the cuts up to date: they
	 * are found again whenever the document fires a sequence (10), circular (6), reset or
	 * find-enzymes event.
	 */
	static void initEnzymes(ProjectDocument doc) {
		for (String entry : ENZYMES) {
			String[] parts = entry.split(" ");
			doc.defaultEnzymes.add(new ProjectEnzyme(new Enzyme(parts[0], parts[1].replace("^", ""), parts[1].indexOf('^'))));
		}
		findCuts(doc);
		doc.addListener(event -> {
			if (event.type == 6 || event.type == 10 || event.type == ProjectDocument.PROPERTY_RESET
					|| event.type == ProjectDocument.PROPERTY_FIND_ENZYMES || event.type == ProjectDocument.PROPERTY_FIND_ENZYMES_AND_PRIMERS) {
				findCuts(doc);
			}
		});
	}

	/**
	 * Finds the cuts of each default enzyme in the document's sequence, on both strands and, for a
	 * circular document, across the origin. A site that is its own reverse complement is searched
	 * on one strand only, so each of its cuts is found once. Selected enzymes copied from another
	 * document are given the same cuts.
	 */
	static void findCuts(ProjectDocument doc) {
		int len = doc.length();
		DNAGappedFinder finder = new DNAGappedFinder(doc.getSequence(), doc.isCircular());
		for (ProjectEnzyme e : doc.defaultEnzymes) {
			ArrayList<Locus> cuts = new ArrayList<Locus>();
			if (finder.find(e.enzyme.site, true, false)) {
				for (Locus hit : finder.matches.get(0)) {
					cuts.add(cutAfter(hit.getStart() + e.enzyme.cut - 1, len));
				}
			}
			if (!DNA.getAntisense(e.enzyme.site).equals(e.enzyme.site) && finder.find(e.enzyme.site, false, true)) {
				for (Locus hit : finder.matches.get(0)) {
					cuts.add(cutAfter(hit.getStop() - e.enzyme.cut, len));
				}
			}
			e.cuts = cuts.toArray(new Locus[0]);
		}
		for (ProjectEnzyme e : doc.selectedEnzymes) {
			e.cuts = doc.defaultEnzymes.get(e.enzyme.name).cuts;
		}
	}

	/** The cut between base p and the next, p taken round the origin into 1..len. */
	private static Locus cutAfter(int p, int len) {
		p = (p - 1 + len) % len + 1;
		return new Locus(p, p % len + 1);
	}
}
