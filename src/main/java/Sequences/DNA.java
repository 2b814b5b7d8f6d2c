package Sequences;

/**
 * DNA sequence helpers for the IUPAC base letters: A, C, G, T, U and the degenerate letters
 * N, R, Y, S, W, K, M, B, D, H and V, in either case.
 */
public class DNA {
	static final String BASES = "ACGTURYSWKMBDHVN";
	static final String COMPLEMENTS = "TGCAAYRSWMKVHDBN";
	static final String[] MATCHES = { "A", "C", "G", "T", "U", "[AG]", "[CT]", "[CG]", "[AT]", "[GT]", "[AC]", "[CGT]", "[AGT]", "[ACT]", "[ACG]", "[ACGT]" };

	/**
	 * Keeps only the base letters of a raw sequence, dropping digits, spaces and other marks.
	 */
	public static String filterSequence(String seq) {
		StringBuilder sb = new StringBuilder(seq.length());
		for (char c : seq.toCharArray()) {
			if (BASES.indexOf(Character.toUpperCase(c)) >= 0) {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * The reverse complement, keeping the case of each letter. Other characters are kept as they
	 * are.
	 */
	public static String getAntisense(String seq) {
		StringBuilder sb = new StringBuilder(seq.length());
		for (int x = seq.length() - 1; x >= 0; x--) {
			char c = seq.charAt(x);
			int index = BASES.indexOf(Character.toUpperCase(c));
			if (index < 0) {
				sb.append(c);
			} else {
				char comp = COMPLEMENTS.charAt(index);
				sb.append(Character.isLowerCase(c) ? Character.toLowerCase(comp) : comp);
			}
		}
		return sb.toString();
	}

	/**
	 * Turns a query that may hold degenerate letters into a regular expression: "GTYRAC" gives
	 * "GT[CT][AG]AC". Lowercase letters give lowercase classes; other characters match themselves.
	 */
	public static String DNAtoRegex(String qry) {
		StringBuilder sb = new StringBuilder();
		for (char c : qry.toCharArray()) {
			int index = BASES.indexOf(Character.toUpperCase(c));
			if (index < 0) {
				sb.append(java.util.regex.Pattern.quote(String.valueOf(c)));
			} else {
				sb.append(Character.isLowerCase(c) ? MATCHES[index].toLowerCase() : MATCHES[index]);
			}
		}
		return sb.toString();
	}
}
