package AldeTor;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import GenbankFileReader.Locus;
import Sequences.DNA;

class DNAGappedFinderTest {

	/** One entry a strand that had hits, sense first: its hits sorted by start, e.g. "2..4 6..8". */
	static List<String> hits(DNAGappedFinder f) {
		List<String> out = new ArrayList<String>();
		for (Locus[] strand : f.matches) {
			out.add(Arrays.stream(strand).sorted(Locus.firstToLast).map(l -> l.getStart() + ".." + l.getStop()).collect(Collectors.joining(" ")));
		}
		return out;
	}

	@Test
	void findsADegenerateQueryOnBothStrands() {
		// GAY (Y = C or T) reads GAT at 1..3; on the antisense strand it reads RTC in sense
		// coordinates: ATC at 2..4 and GTC at 6..8.
		DNAGappedFinder f = new DNAGappedFinder("GATCAGTCTT", false);
		assertTrue(f.find("GAY", true, true));
		assertEquals(List.of("1..3", "2..4 6..8"), hits(f));
	}

	@Test
	void degenerateLettersMatchAndComplementByIupac() {
		DNAGappedFinder f = new DNAGappedFinder("ACGT", false);
		StringBuilder sb = new StringBuilder();
		for (char c : "NRYSWKMBDHV".toCharArray()) {
			sb.append(' ').append(c).append('=');
			if (f.find(String.valueOf(c), true, false)) {
				for (Locus l : f.matches.get(0)) {
					sb.append("ACGT".charAt(l.getStart() - 1));
				}
			}
		}
		assertEquals(" N=ACGT R=AG Y=CT S=CG W=AT K=GT M=AC B=CGT D=AGT H=ACT V=ACG", sb.toString());
		assertEquals("NBDHVKMWSRYacgt", DNA.getAntisense("acgtRYSWKMBDHVN"));
	}

	@Test
	void searchesOnlyTheStrandsAskedForAndFindsOverlaps() {
		DNAGappedFinder f = new DNAGappedFinder("GATCAGTCTT", false);
		assertTrue(f.find("GAY", false, true));
		assertEquals(List.of("2..4 6..8"), hits(f));
		assertTrue(f.find("GAY", true, false));
		assertEquals(List.of("1..3"), hits(f));
		// AAAAC holds AAA at 1..3 and 2..4; its antisense strand GTTTT holds TTT at 2..4 and 3..5,
		// which are 2..4 and 1..3 on the sense strand.
		f = new DNAGappedFinder("AAAAC", false);
		assertTrue(f.find("AAA", true, false));
		assertEquals(List.of("1..3 2..4"), hits(f));
		assertTrue(f.find("TTT", false, true));
		assertEquals(List.of("1..3 2..4"), hits(f));
	}

	@Test
	void neitherStrandOrNoHitLeavesNoMatches() {
		DNAGappedFinder f = new DNAGappedFinder("GATCAGTCTT", false);
		assertTrue(f.find("GAY", true, true));
		assertFalse(f.find("GAY", false, false));
		assertTrue(f.matches.isEmpty());
		assertTrue(f.find("GAY", true, true));
		assertFalse(f.find("CCC", true, true));
		assertTrue(f.matches.isEmpty());
	}

	@Test
	void circularSitesRunAcrossTheOrigin() {
		// TCCCCCCCGA: GAT at G9 A10 T1, and ATC (GAT on the antisense strand) at A10 T1 C2
		DNAGappedFinder f = new DNAGappedFinder("TCCCCCCCGA", true);
		assertTrue(f.find("GAT", true, true));
		assertEquals(List.of("9..1", "10..2"), hits(f));
		assertFalse(new DNAGappedFinder("TCCCCCCCGA", false).find("GAT", true, true));
		// CGGGGGGGAT: GAT ends on the last base, so it does not wrap; ATC is A9 T10 C1
		f = new DNAGappedFinder("CGGGGGGGAT", true);
		assertTrue(f.find("GAT", true, true));
		assertEquals(List.of("8..10", "9..1"), hits(f));
	}

	@Test
	void caseIsIgnoredUnlessPreserved() {
		// gatGTC: gat at 1..3, GTC (GAC on the antisense strand) at 4..6
		DNAGappedFinder f = new DNAGappedFinder("gatGTC", false);
		assertTrue(f.find("gaY", true, true));
		assertEquals(List.of("1..3", "4..6"), hits(f));
		f = new DNAGappedFinder("gatGTC", false, true);
		assertTrue(f.find("GAY", true, true));
		assertEquals(List.of("4..6"), hits(f));
		assertTrue(f.find("gay", true, true));
		assertEquals(List.of("1..3"), hits(f));
	}
}
