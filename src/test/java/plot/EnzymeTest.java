/*
 * Checks restriction-enzyme handling in ProjectDocument on one 32-base sequence: where default
 * enzymes cut, how cuts follow edits, undo and rotation, how enzymes, mixes and filters are
 * chosen, what updateREs marks, how digest bands form, and that all of it survives a GenBank round
 * trip. Each test builds a fresh document, so no state carries between tests. The cuts helpers
 * turn loci into sorted start..stop text, so the order in which cuts are found does not matter.
 */
package plot;

import static org.junit.jupiter.api.Assertions.*;

import GenbankFileReader.GenBankFile;
import GenbankFileReader.Locus;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class EnzymeTest {
	/**
	 * EcoRI (G^AATTC) at 6..11 and across the origin at 30..3; BsaI (GGTCTCN^NNNN) only on the
	 * antisense strand, its site read from 27 down to 17.
	 */
	static final String SEQ = "TTCAAGAATTCAAAAAAAAAAGAGACCAAGAA";

	static ProjectDocument doc(boolean circular) {
		return ProjectDocumentTest.doc(SEQ, circular);
	}

	/**
	 * Sorting is on the text, so "30..31" comes before "6..7"; an empty array gives the empty
	 * string.
	 */
	static String cuts(Locus[] loci) {
		return Arrays.stream(loci).map(l -> l.getStart() + ".." + l.getStop()).sorted().reduce((a, b) -> a + " " + b).orElse("");
	}

	static String cuts(ProjectDocument doc, String enzyme) {
		return cuts(doc.defaultEnzymes.get(enzyme).getActualCuts());
	}

	@Test
	void defaultEnzymesCutOnBothStrandsAndAcrossTheOrigin() {
		ProjectDocument circular = doc(true);
		assertEquals(12, circular.defaultEnzymes.size());
		// EcoRI cuts after its G, so the site G at 6 gives the cut 6..7; the site wrapping the
		// origin, G at 30 then AA and TTC at 1..3, gives 30..31.
		assertEquals("30..31 6..7", cuts(circular, "EcoRI"));
		assertEquals("20..21", cuts(circular, "BsaI"));
		assertEquals("", cuts(circular, "BamHI"));
		assertEquals("6..7", cuts(doc(false), "EcoRI"));
	}

	@Test
	void cutsFollowEditsAndUndo() {
		ProjectDocument doc = doc(true);
		doc.addSelectedEnzyme("EcoRI");
		doc.updateREs();
		// Deleting base 8, an A inside the site 7..11, destroys the internal site, so only the
		// origin site remains, shifted down one to 29..30; BsaI likewise moves from 20..21 to
		// 19..20.
		doc.runRestorePointUndoable(() -> doc.delete(8, 8), "delete");
		assertEquals("29..30", cuts(doc, "EcoRI"));
		assertEquals("19..20", cuts(doc, "BsaI"));
		doc.undoManager.undo();
		assertEquals("30..31 6..7", cuts(doc, "EcoRI"));
		// a rotation after the undo leaves the restore point's enzyme marks as they were
		assertTrue(doc.setOrigin(5));
		doc.undoManager.redo();
		doc.undoManager.undo();
		assertEquals("30..31 6..7", cuts(doc.foundEnzymes.toArray(new Locus[0])));
		// The C inserted at 1 shifts the internal site to 7..8 and splits the origin site, which
		// now reads GAA then CTTC.
		doc.insert(1, "C");
		assertEquals("7..8", cuts(doc, "EcoRI"));
	}

	@Test
	void choosingEnzymesMixesAndFilters() {
		ProjectDocument doc = doc(true);
		// Names match regardless of case, and the second add of the same enzyme keeps one entry.
		doc.addSelectedEnzyme("ecori");
		doc.addSelectedEnzyme("ECORI");
		doc.addEnzyme("HindIII");
		doc.addEnzyme("Nope");
		assertEquals(2, doc.getSelectedEnzymesCount());
		doc.removeEnzyme("hindiii");
		assertEquals("EcoRI", doc.getSelectedEnzymes().get(0).name);
		doc.clearSelectedEnzymes();
		assertEquals(0, doc.getSelectedEnzymesCount());

		doc.addEnzymeMix("EcoRI+Nope");
		doc.addEnzymeMix(ProjectDocument.fromString(doc, "COMMENT ENZMIX = [ BsaI + XhoI],[x]"));
		// Mixes are kept in name order.
		assertEquals("BsaI+XhoI", doc.getEnzymeMixes().get(0).getName());
		assertEquals("EcoRI", doc.getEnzymeMixes().get(1).getName());
		assertNull(ProjectDocument.fromString(doc, "COMMENT ENZMIX = [EcoRI]"));
		assertNull(ProjectDocument.fromEnzymeNames(doc, "Nope+None"));
		doc.getEnzymeMixes().get(1).addEnzyme("BamHI");
		assertEquals("EcoRI", doc.getEnzymeMixes().get(1).getName());
		doc.clearEnzymeMixes();
		assertEquals(0, doc.getEnzymeMixCount());

		ProjectEnzyme ecoRI = doc.defaultEnzymes.get("EcoRI");
		// EcoRI cuts at 6 and at 30; raising the lower bound from 6 to 7 leaves the cut at 6
		// outside, and the enzyme is rejected.
		assertTrue(doc.filterEnzyme(new EnzymeFilter(2, 2, 6, 30), ecoRI));
		assertFalse(doc.filterEnzyme(new EnzymeFilter(2, 2, 7, 30), ecoRI));
		assertFalse(doc.filterEnzyme(new EnzymeFilter(0, 5, 1, 32), doc.defaultEnzymes.get("BamHI")));
		doc.addEnzymeFilter(new EnzymeFilter(1, 1, 1, 32));
		assertEquals(1, doc.getEnzymeFilters().size());
		doc.clearEnzymeFilters();
		assertEquals(0, doc.getEnzymeFilterCount());
	}

	@Test
	void updateREsAddsSelectedAndFilteredEnzymes() {
		ProjectDocument doc = doc(true);
		doc.addSelectedEnzyme("EcoRI");
		doc.updateREs();
		assertEquals(2, doc.foundEnzymes.size());
		// One cut anywhere: BsaI passes, EcoRI is selected already and is not added twice.
		doc.addEnzymeFilter(new EnzymeFilter(1, 1, 1, 32));
		doc.updateREs();
		assertEquals(3, doc.foundEnzymes.size());
		assertEquals(2, doc.linkedEnzymes.get("ecori").length);
		assertEquals("20..21", cuts(doc.linkedEnzymes.get("BsaI")));
	}

	@Test
	void aCopyMarksItsSelectedEnzymesAtItsOwnCuts() {
		ProjectDocument doc = doc(false);
		doc.addSelectedEnzyme("EcoRI");
		ProjectDocument copy = doc.clone();
		// Only the copy grows by four bases, so its cut moves to 10..11 while the original keeps
		// 6..7, showing the two documents do not share sequence or marks.
		copy.insert(1, "TTTT");
		copy.updateREs();
		doc.updateREs();
		assertEquals("10..11", cuts(copy.linkedEnzymes.get("EcoRI")));
		assertEquals("6..7", cuts(doc.linkedEnzymes.get("EcoRI")));
	}

	@Test
	void digestBandsOfLinearAndCircularDocuments() {
		ProjectDocument linear = doc(false);
		EnzymeMix mix = ProjectDocument.fromEnzymeNames(linear, "EcoRI+BsaI");
		linear.genCuts(mix);
		linear.generateDigestBands(mix);
		// Cuts after 6 and 20 split the 32 linear bases into 1..6, 7..20 and 21..32, listed here
		// in text order.
		assertEquals("1..6 21..32 7..20", cuts(mix.bands));

		ProjectDocument circular = doc(true);
		ProjectEnzyme ecoRI = circular.defaultEnzymes.get("EcoRI");
		circular.generateDigestBands(ecoRI);
		// Two bands that add up to the plasmid, the second across the origin.
		assertEquals("30..5 6..29", cuts(ecoRI.bands));
		circular.generateDigestBands(circular.defaultEnzymes.get("BsaI"));
		// A single cut opens the circle into one band that covers all 32 bases.
		assertEquals("1..32", cuts(circular.defaultEnzymes.get("BsaI").bands));
	}

	@Test
	void genbankRoundTripKeepsEnzymesMixesAndFilters() {
		ProjectDocument doc = doc(true);
		doc.addSelectedEnzyme("XhoI");
		doc.addEnzymeMix("EcoRI+BsaI");
		doc.addEnzymeFilter(new EnzymeFilter(1, 2, 10, 500));
		GenBankFile gb = ProjectDocument.toGenbankFile(doc);
		ProjectDocument back = ProjectDocument.fromGenbank(gb);
		assertEquals("XhoI", back.getSelectedEnzymes().get(0).name);
		assertEquals("EcoRI+BsaI", back.getEnzymeMixes().get(0).getName());
		EnzymeFilter filter = back.getEnzymeFilters().get(0);
		assertEquals("1 2 10 500", filter.minCuts + " " + filter.maxCuts + " " + filter.minBp + " " + filter.maxBp);
		assertEquals("30..31 6..7", cuts(back, "EcoRI"));
	}
}
