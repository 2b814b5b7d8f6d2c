package Sequences;

/**
 * The genetic code a document translates with, chosen by organism. Codons are read in the base
 * order T, C, A, G (NCBI translation tables 1, 2, 3 and 11).
 */
public class CodonTable {
	static final String[] ORGANISMS = { "Standard", "Vertebrate Mitochondrial", "Yeast Mitochondrial", "Bacterial" };
	static final String[] TABLES = {
		"FFLLSSSSYY**CC*WLLLLPPPPHHQQRRRRIIIMTTTTNNKKSSRRVVVVAAAADDEEGGGG",
		"FFLLSSSSYY**CCWWLLLLPPPPHHQQRRRRIIMMTTTTNNKKSS**VVVVAAAADDEEGGGG",
		"FFLLSSSSYY**CCWWTTTTPPPPHHQQRRRRIIMMTTTTNNKKSSRRVVVVAAAADDEEGGGG",
		"FFLLSSSSYY**CC*WLLLLPPPPHHQQRRRRIIIMTTTTNNKKSSRRVVVVAAAADDEEGGGG" };
	int organism = 0;

	public String getOrganismName() {
		return ORGANISMS[organism];
	}

	public int getOrganism() {
		return organism;
	}

	/** An index outside the list is ignored. */
	public void setOrganism(int index) {
		if (index >= 0 && index < ORGANISMS.length) {
			organism = index;
		}
	}

	/** The index of an organism name, any case, or -1. */
	public static int indexOf(String organismName) {
		for (int x = 0; x < ORGANISMS.length; x++) {
			if (ORGANISMS[x].equalsIgnoreCase(organismName)) {
				return x;
			}
		}
		return -1;
	}

	/**
	 * The amino acid of a three-base codon, '*' for a stop, and 'X' for a codon holding any other
	 * letter than A, C, G, T or U.
	 */
	public char translate(String codon) {
		int index = 0;
		for (char c : codon.toUpperCase().toCharArray()) {
			int base = "TCAG".indexOf(c == 'U' ? 'T' : c);
			if (base < 0) {
				return 'X';
			}
			index = index * 4 + base;
		}
		return TABLES[organism].charAt(index);
	}
}
