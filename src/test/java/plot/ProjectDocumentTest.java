/*
 * Checks ProjectDocument as a sequence document that carries features: import from
 * SequenceExportFormat and GenBank, export of whole, ranged and single-feature copies, edits and
 * strand or origin changes that move features, primers and cuts, translation, selection by feature
 * class, restore-point undo, cloning, conversion from a plain DNASequenceDocument and reset. The
 * roi and doc helpers build annotated documents, and EnzymeTest builds its documents through doc;
 * range renders any Locus as start..stop for comparison.
 */
package plot;

import static org.junit.jupiter.api.Assertions.*;

import GenbankFileReader.Annotation;
import GenbankFileReader.GenBankFile;
import GenbankFileReader.Locus;
import GenbankFileReader.Qualifier;
import SequenceEditorPanels.DNASequenceDocument;
import SequenceEditorPanels.ROI;
import Sequences.SequenceExportFormat;

import java.awt.Color;
import java.io.File;
import java.util.ArrayList;

import org.junit.jupiter.api.Test;

class ProjectDocumentTest {

	static ROI roi(int start, int stop, String name, Qualifier... qualifiers) {
		ROI roi = new ROI();
		roi.setStart(start);
		roi.setStop(stop);
		roi.setName(name);
		roi.qualifiers = qualifiers;
		return roi;
	}

	static ProjectDocument doc(String seq, boolean circular, ROI... rois) {
		SequenceExportFormat sef = new SequenceExportFormat();
		sef.name = "p";
		sef.sequence = seq;
		sef.circular = circular;
		sef.annotations = rois;
		ProjectDocument doc = new ProjectDocument();
		doc.setSequence(sef);
		return doc;
	}

	static String range(Locus roi) {
		return roi.getStart() + ".." + roi.getStop();
	}

	@Test
	void sequenceExportSetsStyleColourAndSourceAndExportsRanges() {
		SequenceExportFormat sef = new SequenceExportFormat();
		sef.sequence = "AACCGGTTAC";
		sef.qualifiers = new Qualifier[] { new Qualifier("source", "lab"), new Qualifier("organism", "E. coli") };
		// The first annotation asks for the box style and colour 255 through qualifiers; the
		// second, 9..2, stops before it starts and so crosses the origin.
		sef.annotations = new ROI[] { roi(2, 4, "a", new Qualifier("plot_ftype", "BOX"), new Qualifier("color", "255")), roi(9, 2, "wrap") };
		ProjectDocument doc = new ProjectDocument();
		doc.setSequence(sef);
		assertEquals("lab", doc.getSource());
		assertEquals("E. coli", doc.genSEFQualifiers()[1].value);
		Feature a = doc.getFeature(0);
		assertTrue(a.renderer instanceof FeatureRenderer.BoxFeature);
		// Colour 255 is read as a packed RGB value, which is pure blue.
		assertEquals(new Color(0, 0, 255), a.getColor());

		// With true the export is the reverse complement, so on 10 bases feature 2..4 maps to 11 -
		// 4 .. 11 - 2 = 7..9, while the document keeps its own sequence.
		SequenceExportFormat all = doc.getSEF(true);
		assertEquals("GTAACCGGTT", all.sequence);
		assertEquals("7..9", range(all.annotations[0]));
		assertEquals("AACCGGTTAC", doc.getSequence());
		// The style is written out as its load index, 1, not as the name BOX.
		assertEquals("1", all.annotations[0].getQualifier("plot_ftype"));
		// The range export keeps only the parts inside, renumbered from 1: the origin-crossing
		// feature 9..2 gives 1..2 inside 1..3 and 1..2 inside 9..10.
		SequenceExportFormat head = doc.getSEF(1, 3);
		assertEquals("AAC", head.sequence);
		// Feature a, 2..4, is clipped at the range end to 2..3.
		assertEquals("2..3", range(head.annotations[0]));
		assertEquals("1..2", range(head.annotations[1]));
		assertEquals("1..2", range(doc.getSEF(9, 10).annotations[0]));

		// One feature exports only its own bases, 2..4 as ACC, renumbered to cover them all; the
		// assertions below rely on the colour sitting at qualifier index 2 and Standard at index
		// 5.
		SequenceExportFormat one = doc.getSEF(a);
		assertEquals("ACC", one.sequence);
		assertEquals("1..3", range(one.annotations[0]));
		assertEquals("255", one.qualifiers[2].value);
		assertEquals("Standard", one.qualifiers[5].value);
	}

	@Test
	void primerExportUsesThePrimersOwnSequence() {
		PrimerCategory cat = new PrimerCategory("cloning");
		PrimerFeature p = new PrimerFeature(new PrimerFeature.FoundPrimer(new PrimerFeature.Primer("ACGTT", "box 3", cat)));
		p.setName("fwd");
		// A primer exports its own bases even from an empty document, and its note puts name,
		// category, storage location, sequence and an empty comment on separate lines.
		SequenceExportFormat sef = new ProjectDocument().getSEF(p);
		assertEquals("ACGTT", sef.sequence);
		assertEquals("fwd\nCategory: cloning\nStorage Location: box 3\nSequence: ACGTT\nComment: ", sef.annotations[0].getQualifier("note"));
	}

	@Test
	void genbankKeepsFeaturesInsideAndReadsHeaderQualifiers() {
		GenBankFile gb = new GenBankFile();
		gb.header.name = "pGB";
		gb.header.circular = true;
		gb.sequence = "1 acgtacgtac\n11 gtacgt";
		gb.header.qualifiers = new Qualifier[] { new Qualifier("CODON_TABLE", "Yeast Mitochondrial") };
		Annotation in = new Annotation();
		in.setStart(2);
		in.setStop(6);
		in.type = "CDS";
		Annotation out = new Annotation();
		// This feature ends at 17, past the 16 bases the numbered sequence text holds, so the
		// import drops it.
		out.setStart(10);
		out.setStop(17);
		gb.features.add(in);
		gb.features.add(out);
		ProjectDocument doc = ProjectDocument.fromGenbank(gb);
		assertEquals("acgtacgtacgtacgt", doc.getSequence());
		assertEquals(1, doc.getFeatureCount());
		assertEquals("CDS", doc.getFeature(0).getName());
		// The CODON_TABLE header qualifier selects the codon table by name, here giving index 2.
		assertEquals(2, doc.getCodonTableIndex());
		assertEquals("", doc.genSEFQualifiers()[1].value); // the organism is left alone
		assertTrue(doc.toGBString().startsWith("LOCUS        pGB        16 bp       DNA        circular"));

		GenBankFile back = ProjectDocument.toGenbankFile(doc);
		assertEquals("CDS", back.features.get(0).type);
		assertEquals("CDS", ProjectDocument.fromGenbank(back).getFeature(0).getName());
		assertNull(ProjectDocument.toGenbankFile(new ProjectDocument()));
	}

	@Test
	void editsMoveFeaturesWithTheirBases() {
		ProjectDocument doc = doc("AAAACCCCGGGG", false, roi(5, 8, "c"), roi(9, 12, "g"));
		// The two bases inserted at 5 go before feature c, so c shifts from 5..8 to 7..10.
		assertTrue(doc.insert(5, "tt"));
		assertTrue(doc.isChanged());
		assertEquals("7..10", range(doc.getFeature(0)));
		SequenceExportFormat sef = new SequenceExportFormat();
		sef.sequence = "AT";
		sef.annotations = new ROI[] { roi(1, 2, "at") };
		// The inserted format brings its annotation along, shifted by the insert point from 1..2
		// to 3..4, and it is appended after the existing features as index 2.
		assertTrue(doc.insert(3, sef));
		assertEquals("3..4", range(doc.getFeature(2)));
		assertEquals("9..12", range(doc.getFeature(0)));
		// Deleting the start of "c" cuts it back; "g" moves down.
		assertTrue(doc.delete(8, 10));
		assertEquals("AAATAAtCCGGGG", doc.getSequence());
		assertEquals("8..9", range(doc.getFeature(0)));
		assertEquals("10..13", range(doc.getFeature(1)));
		// A range that runs past the 13-base end is rejected.
		assertFalse(doc.delete(10, 99));
	}

	@Test
	void antisenseAndOriginCarryFeaturesPrimersAndCuts() {
		// EcoRV cuts GAT^ATC in the middle, so its cut reads the same on both strands.
		ProjectDocument doc = doc("GATATCAAAACCGG", true, roi(2, 4, "f"));
		PrimerFeature p = new PrimerFeature(null);
		p.setStart(8);
		p.setStop(10);
		doc.foundPrimers.add(p);
		doc.addSelectedEnzyme("EcoRV");
		doc.updateREs();
		// Reversing 14 bases maps position p to 15 - p: feature 2..4 becomes 11..13 on the other
		// strand, the primer 8..10 becomes 5..7 and the EcoRV cut 3..4 becomes 11..12.
		assertTrue(doc.antisense());
		assertEquals("CCGGTTTTGATATC", doc.getSequence());
		assertEquals("11..13", range(doc.getFeature(0)));
		assertTrue(doc.getFeature(0).isAntisense());
		assertEquals("5..7", range(p));
		assertEquals("11..12", range(doc.foundEnzymes.get(0)));
		assertEquals("11..12", range(doc.defaultEnzymes.get("EcoRV").getActualCuts()[0]));

		// Starting at base 9 subtracts 8 from each position, wrapping past 14: feature 11..13 goes
		// to 3..5, the cut to 3..4 and the primer 5..7 to 11..13.
		assertTrue(doc.setOrigin(9));
		assertEquals("GATATCCCGGTTTT", doc.getSequence());
		assertEquals("3..5", range(doc.getFeature(0)));
		assertEquals("11..13", range(p));
		assertEquals("3..4", range(doc.foundEnzymes.get(0)));
		assertEquals("3..4", range(doc.defaultEnzymes.get("EcoRV").getActualCuts()[0]));
		// Position 15 lies beyond the 14 bases, so the origin stays where it is.
		assertFalse(doc.setOrigin(15));

		// Only the span 11..14 is replaced, TTTT by its reverse complement AAAA.
		assertTrue(doc.antisense(11, 14));
		assertEquals("GATATCCCGGAAAA", doc.getSequence());
	}

	@Test
	void translatesWithTheDocumentsCodonTable() {
		ProjectDocument doc = doc("ATGAGATGAC", false);
		StringBuilder aa = new StringBuilder();
		doc.regenerateAA();
		for (SequenceEditorPanels.Base b : doc.getBaseArray()) {
			aa.append(b.aa);
		}
		// An organism that names a codon table selects it: there AGA stops and TGA is Trp.
		doc.setOrganism("vertebrate mitochondrial", true);
		doc.regenerateAA();
		for (SequenceEditorPanels.Base b : doc.getBaseArray()) {
			aa.append(b.aa);
		}
		// Each codon's letter sits on its first base with spaces on the other two, and the
		// trailing C, with no full codon, gets a space; the standard table reads ATG AGA TGA as M
		// R *.
		assertEquals("M  R  *   M  *  W   ", aa.toString());
	}

	@Test
	void selectionKeepsOneFeatureClass() {
		ProjectDocument doc = new ProjectDocument();
		Feature f1 = new Feature(), f2 = new Feature();
		EnzymeFeature e = new EnzymeFeature(new ProjectEnzyme(new Enzyme("X", "A", 0)) {
			@Override
			public Locus[] getActualCuts() {
				return new Locus[] { new Locus(1, 2) };
			}
		}, 0);
		assertEquals(ProjectDocument.TYPE_EMPTY, doc.getSelectedItemsType());
		// With nothing selected the type is TYPE_EMPTY and the item array is null, not empty.
		assertNull(doc.getSelectedItems());
		doc.setSelectedItem(f1);
		doc.addSelectedItem(f2);
		assertEquals(2, doc.getSelectedItems(ProjectDocument.TYPE_FEATURE).length);
		assertNull(doc.getSelectedItems(ProjectDocument.TYPE_ENZYMEFEATURE));
		// A feature of another class replaces the selection.
		doc.addSelectedItem(e);
		assertEquals(ProjectDocument.TYPE_ENZYMEFEATURE, doc.getSelectedItemsType());
		assertTrue(doc.hasSelectedItemType(ProjectDocument.TYPE_ENZYMEFEATURE));
		assertEquals(1, doc.getSelectedItems().length);
		doc.setSelectedItem(null);
		assertFalse(doc.hasSelectedItemType(ProjectDocument.TYPE_FEATURE));
	}

	@Test
	void restorePointsUndoAndRedo() {
		ProjectDocument doc = doc("AAAACCCC", false, roi(5, 8, "c"));
		// A restore point is recorded only when the action returns true, and the insert and delete
		// undo together as one step.
		assertNotNull(doc.runRestorePointUndoable(() -> doc.insert(1, "GG") && doc.delete(9, 10), "edit"));
		assertNull(doc.runRestorePointUndoable(() -> false, "nothing"));
		// GG at 1 gives GGAAAACCCC and moves c to 7..10; deleting 9..10 drops the last two Cs,
		// leaving c at 7..8.
		assertEquals("GGAAAACC", doc.getSequence());
		assertEquals("7..8", range(doc.getFeature(0)));
		assertTrue(doc.undoManager.undo());
		assertEquals("AAAACCCC", doc.getSequence());
		assertEquals("5..8", range(doc.getFeature(0)));
		// Undoing to the restore point also clears the changed flag.
		assertFalse(doc.isChanged());
		// an edit between undo and redo leaves the restore points as they were
		assertTrue(doc.antisense());
		assertTrue(doc.undoManager.redo());
		assertEquals("GGAAAACC", doc.getSequence());
		assertTrue(doc.isChanged());
		assertTrue(doc.undoManager.undo());
		assertEquals("AAAACCCC", doc.getSequence());
		assertEquals("5..8", range(doc.getFeature(0)));
		// There is a single restore point, so a second undo fails.
		assertFalse(doc.undoManager.undo());
	}

	@Test
	void copiesResetFileAndListeners() {
		ArrayList<Integer> events = new ArrayList<Integer>();
		ProjectDocument doc = new ProjectDocument(e -> events.add(e.type));
		doc.setSequence("ACGTACGT");
		doc.getFeaturesArray().add(Feature.fromAnnotation(roi(1, 4, "a")));
		doc.addSelectedEnzyme("ecori");
		doc.setFile(new File("/tmp/x.gb"));
		assertTrue(events.contains(10) && events.contains(ProjectDocument.PROPERTY_FILE));

		// The clone has its own feature objects but keeps the sequence, the selected enzymes and
		// the file name.
		ProjectDocument copy = doc.clone();
		assertEquals("ACGTACGT", copy.getSequence());
		assertEquals("a", copy.getFeature(0).getName());
		assertNotSame(doc.getFeature(0), copy.getFeature(0));
		assertEquals("EcoRI", copy.getSelectedEnzymes().get(0).name);
		assertEquals(new File("/tmp/x.gb").getAbsolutePath(), copy.getFilename());

		DNASequenceDocument plain = new DNASequenceDocument();
		plain.setSequence("ACGTACGT");
		plain.getFeaturesArray().add(roi(2, 3, ""));
		plain.getFeaturesArray().add(roi(5, 12, "outside"));
		// Conversion drops the feature 5..12 that runs past the 8 bases and names the unnamed one
		// New Feature 1, leaving the source ROI's name empty.
		ProjectDocument fromPlain = ProjectDocument.fromDNASequenceDocument(plain);
		assertEquals(1, fromPlain.getFeatureCount());
		assertEquals("New Feature 1", fromPlain.getFeature(0).getName());
		assertEquals("", plain.getROI(0).getName());

		// reset empties the sequence, file name and enzyme choice and fires a PROPERTY_RESET
		// event.
		doc.reset();
		assertEquals(0, doc.length());
		assertEquals("", doc.getFilename());
		assertTrue(doc.getSelectedEnzymes().isEmpty());
		assertTrue(events.contains(ProjectDocument.PROPERTY_RESET));
	}
}
