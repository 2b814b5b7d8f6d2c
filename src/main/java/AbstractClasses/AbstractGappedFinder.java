package AbstractClasses;

import GenbankFileReader.Locus;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds every occurrence of a query, overlapping ones included, in a sequence. Subclasses turn
 * the query into a regular expression (stringToDegenerate) and choose the strands (find); the
 * hits of the last find are left in matches, one Locus array per strand searched that had hits.
 */
public abstract class AbstractGappedFinder {
	protected String sequence = "";
	protected boolean circular = false;
	protected boolean preserveCase = false;
	/** The length of the sequence, which antisense hits are flipped against. */
	protected int searchLimit = 0;
	public final ArrayList<Locus[]> matches = new ArrayList<Locus[]>();

	public AbstractGappedFinder() {
	}

	/**
	 * @param preserveCase false to search without regard to case
	 */
	public AbstractGappedFinder(String seq, boolean circular, boolean preserveCase) {
		this.sequence = preserveCase ? seq : seq.toUpperCase();
		this.circular = circular;
		this.preserveCase = preserveCase;
		this.searchLimit = seq.length();
	}

	public abstract boolean find(String qry, boolean sense, boolean antiSense);

	public abstract String stringToDegenerate(String qry);

	/**
	 * All hits of the query on one strand, 1-based. On a circular sequence a hit may run across
	 * the origin, and then its stop lies below its start.
	 *
	 * @return the hits, or null when there are none
	 */
	public Locus[] findOnStrand(String strand, String qry) {
		int len = strand.length();
		if (qry == null || qry.length() == 0 || len == 0) {
			return null;
		}
		String text = circular ? strand + strand.substring(0, Math.min(qry.length() - 1, len)) : strand;
		Matcher m = Pattern.compile(stringToDegenerate(preserveCase ? qry : qry.toUpperCase())).matcher(text);
		ArrayList<Locus> hits = new ArrayList<Locus>();
		for (int from = 0; from < len && m.find(from) && m.start() < len; from = m.start() + 1) {
			hits.add(new Locus(m.start() + 1, m.end() > len ? m.end() - len : m.end()));
		}
		return hits.isEmpty() ? null : hits.toArray(new Locus[0]);
	}
}
