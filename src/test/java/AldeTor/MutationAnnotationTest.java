/*
 * Tests how mutation annotations are read, placed and printed. Each test builds annotations with
 * the constructor, the static from or setMutation, then checks four positions, the printed form,
 * the change type or the error message. Later tests change the positions with introns, shifts and
 * an overlap check. Position 0 stands for a stop that is absent, and a codon number is derived
 * from a base as (base + 2) / 3.
 */
package AldeTor;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

class MutationAnnotationTest {

	/**
	 * Returns DNA start, DNA stop, amino-acid start and amino-acid stop in that order, so each
	 * expected array reads {DNA start, DNA stop, codon start, codon stop}.
	 */
	static int[] positions(MutationAnnotation m) {
		return new int[] { m.get_DNAStart(), m.get_DNAStop(), m.get_AAStart(), m.get_AAStop() };
	}

	@Test
	void parsesAndPrintsAnAnnotation() {
		// base 76 lies in codon 26 (bases 76 to 78); a single position has stops of 0
		MutationAnnotation m = new MutationAnnotation("c.76A>T");
		assertTrue(m.isValid());
		assertEquals(MutationAnnotation.TYPE_DNA, m.getAnnotationType());
		assertEquals(MutationAnnotation.CHANGE_SUBSTITUTION, m.getMutationType());
		assertArrayEquals(new int[] { 76, 0, 26, 0 }, positions(m));
		// The printed form moves the original base in front of the position, so c.76A>T comes back
		// as c.A76T.
		assertEquals("c.A76T", m.toString());
		m = MutationAnnotation.from("c.76A>T");
		assertTrue(m.isValid());
		assertArrayEquals(new int[] { 76, 0, 26, 0 }, positions(m));
		assertEquals("c.A76T", m.getAnnotation());
	}

	@Test
	void readsProteinForms() {
		// codon 345 starts at base 3 * 345 - 2 = 1033; 345Trp>Cys has no prefix, and Trp and Cys
		// are not bases, so it is protein
		for (MutationAnnotation m : List.of(new MutationAnnotation("p.Trp345Cys"), new MutationAnnotation("345Trp>Cys"), MutationAnnotation.from("p.Trp345Cys"))) {
			assertEquals(MutationAnnotation.TYPE_AA, m.getAnnotationType());
			assertArrayEquals(new int[] { 1033, 0, 345, 0 }, positions(m));
			assertEquals("p.Trp345Cys", m.toString());
		}
		// with no prefix, the C of Cys is a residue and not the c. of a DNA change
		assertEquals("p.Cys345Trp", new MutationAnnotation("Cys345Trp").toString());
	}

	@Test
	void readsDeletionsAndDuplications() {
		// bases 1756 to 1758 are codon 586; bases 100 and 200 lie in codons 34 and 67
		MutationAnnotation m = new MutationAnnotation("c.1756_1758delAAC");
		assertEquals(MutationAnnotation.TYPE_DNA, m.getAnnotationType());
		assertEquals(MutationAnnotation.CHANGE_DELETION, m.getMutationType());
		assertArrayEquals(new int[] { 1756, 1758, 586, 586 }, positions(m));
		// A deletion prints its bases both before the range and inside Del(...), with the change
		// word capitalised.
		assertEquals("c.AAC1756_1758Del(AAC)", m.toString());
		assertTrue(m.isValid());
		m = new MutationAnnotation("c.100_200dup");
		assertTrue(m.isValid());
		assertEquals(MutationAnnotation.CHANGE_DUPLICATION, m.getMutationType());
		assertArrayEquals(new int[] { 100, 200, 34, 67 }, positions(m));
		// A duplication written without bases prints empty parentheses.
		assertEquals("c.100_200Dup()", m.toString());
	}

	@Test
	void reportsBadAnnotationsAndKeepsNothingFromTheLastOne() {
		MutationAnnotation m = new MutationAnnotation("c.100_200dup");
		// Reusing an object replaces every position, so the duplication's stops of 200 and 67
		// become 0.
		assertTrue(m.setMutation("c.76A>T"));
		assertArrayEquals(new int[] { 76, 0, 26, 0 }, positions(m));
		assertEquals("c.A76T", m.toString());
		// Each rejected text returns false and sets its own message: unparseable text, an
		// identical original and mutant residue, and base 0.
		assertFalse(m.setMutation("xyz"));
		assertFalse(m.isValid());
		assertEquals("Failed to parse mutation annotation", m.getError());
		assertFalse(m.setMutation("c.76A>A"));
		assertEquals("Original residue and mutant residue are the same", m.getError());
		assertFalse(m.setMutation("c.0A>T"));
		assertEquals("Invalid base specified", m.getError());
		assertNull(MutationAnnotation.from("xyz"));
		// The constructor keeps an object for bad text with type UNKNOWN, and its message differs
		// from the one setMutation gives.
		m = new MutationAnnotation("xyz");
		assertFalse(m.isValid());
		assertEquals(MutationAnnotation.UNKNOWN, m.getAnnotationType());
		assertEquals("Could not parse mutation annotation", m.getError());
	}

	@Test
	void intronsMovePositionsFromTheirFirstBaseOn() {
		// a 50-base intron whose first base is 76 moves base 76 to 126; one at 200 leaves it
		MutationAnnotation m = MutationAnnotation.from("c.76A>T");
		m.adjustForIntron(new Intron(76, 50));
		m.adjustForIntron(new Intron(200, 10));
		assertEquals("c.A126T", m.toString());
		m = new MutationAnnotation("c.100_200dup");
		// An intron at 150 lies between the start at 100 and the stop at 200, so only the stop
		// moves: 200 + 9 = 209.
		m.adjustForIntron(new Intron(150, 9));
		assertEquals("c.100_209Dup()", m.toString());
		// protein positions are not moved
		m = MutationAnnotation.from("p.Trp345Cys");
		m.adjustForIntron(new Intron(1, 30));
		assertArrayEquals(new int[] { 1033, 0, 345, 0 }, positions(m));
	}

	@Test
	void shiftsMoveOnlyTheirOwnKindOfAnnotation() {
		MutationAnnotation c = MutationAnnotation.from("c.76A>T");
		MutationAnnotation p = MutationAnnotation.from("p.Trp345Cys");
		for (MutationAnnotation m : List.of(c, p)) {
			// Both shifts run on both annotations; the DNA one gives 76 + 10 = 86 and the
			// amino-acid one 345 + 5 = 350, and neither crosses over to the other kind.
			m.shiftDNACoordinates(10);
			m.shiftAACoordinates(5);
		}
		assertEquals("c.A86T", c.toString());
		assertEquals("p.Trp350Cys", p.toString());
		MutationAnnotation dup = new MutationAnnotation("c.100_200dup");
		dup.shiftDNACoordinates(-50);
		assertEquals("c.50_150Dup()", dup.toString());
	}

	@Test
	void overlapNeedsOneSharedBase() {
		MutationAnnotation a = new MutationAnnotation("c.10_20del");
		MutationAnnotation point = new MutationAnnotation("c.76A>T");
		// overlap compares its two arguments and ignores the object it is called on; 10..20 and
		// 15..30 share bases 15 to 20.
		assertTrue(a.overlap(a, new MutationAnnotation("c.15_30del")));
		assertFalse(a.overlap(a, new MutationAnnotation("c.40_50del")));
		// A single position of 76 lies inside 70..80 but not inside 81..90, in either argument
		// order.
		assertTrue(a.overlap(point, new MutationAnnotation("c.70_80del")));
		assertFalse(a.overlap(point, new MutationAnnotation("c.81_90del")));
		assertFalse(a.overlap(new MutationAnnotation("c.81_90del"), point));
	}
}
