/*
 * Parses and holds one mutation annotation in DNA (c.) or protein (p.) notation. It stores start
 * and stop positions in both base-pair and codon coordinates, the original and new residues, a
 * change type, and a validity flag with an error text. The String constructor uses the regex
 * parser, which tries a del/dup pattern first, then residue-position-residue, then
 * position-residue>residue. setMutation and from use a character-scanning parser instead. Both
 * parsers finish with setValid. BpToCodon and CodonToBp link the two coordinate systems.
 */
package AldeTor;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
 * Proteins are mutated by substituting codons through point mutations that result
 * in an amino acid change or no amino acid change (due to redundancy) or that cause
 * a deletion. In all cases, the original amino acid or codon is provided along with
 * the mutant codon or stop event. 
 */
public class MutationAnnotation {


	/**
	 * Allows spaces between parts and has no anchors, so find() can match inside a longer string.
	 */
	static final String ANNOTATION_STYLE_1 = "(\\s*)(?:(?<type>[cp])\\.){0,1}(?:\\s*)(?<oldRes>[A-Za-z]{1,3})(?:\\s*)(?<position>\\d+)(?:\\s*)(?<newRes>[A-Za-z]{1,3})";	// e.g. Trp345Cys OR TGG345TGT	
	/**
	 * The position comes first and '>' separates the residues, as in c.345A>G.
	 */
	static final String ANNOTATION_STYLE_2 = "(?:(?<type>[cp])\\.){0,1}(?<position>\\d+)(?:\\s*)(?<oldRes>[A-Za-z]{1,3})(?:\\s*)>(?:\\s*)(?:\\s*)(?<newRes>[A-Za-z]{1,3})";	// e.g. 345Trp>Cys OR c.345Trp>Cys		
	
	// 	This records a three bp deletion at position 1756, removing one residue.
	// c.1756_1758delAAC
	//	This records a duplication of the sequence between nucleotide positions 100 and 200.
	// c.100_200dup
	static final String ANNOTATION_STYLE_3 = "(?<type>[cp])\\.(?:\\s*)(?<start>\\d+)(?:\\s*)(?:_(?<stop>\\d+)){0,1}(?:\\s*)(?<deldup>del|dup)(?:\\s*)(?<deletedRes>[A-Za-z]+)*";
	
	
	/**
	 * Case-insensitive matching accepts "C." or "DEL", but groups keep the input case, which is
	 * why type and deldup are lower-cased before comparison.
	 */
	private static Pattern ANNOTATION_PATTERN_1 = Pattern.compile(ANNOTATION_STYLE_1, Pattern.CASE_INSENSITIVE);
	private static Pattern ANNOTATION_PATTERN_2 = Pattern.compile(ANNOTATION_STYLE_2, Pattern.CASE_INSENSITIVE);
	private static Pattern ANNOTATION_PATTERN_3 = Pattern.compile(ANNOTATION_STYLE_3, Pattern.CASE_INSENSITIVE);
	/**
	 * Matcher of the latest regex parse; being static, it is shared by all instances.
	 */
	private static Matcher matcher;
	
	public static final int TYPE_DNA = 0;
	public static final int TYPE_AA = 1;
	public static final int UNKNOWN = 99;
	
	public static final int CHANGE_SUBSTITUTION  = 0;
	public static final int CHANGE_INSERTION  = 1;
	public static final int CHANGE_DELETION =  2;
	public static final int CHANGE_DUPLICATION =  3;
	
	
	public String sequenceName = "";
	protected boolean valid = false;

	protected int mutationType =  UNKNOWN;		// 0 = Substitution, 1 = Insertion, 2 = Deletion, 3 = Duplication 
	protected int annotationType = UNKNOWN;	// 0 = DNA, 1 = Protein (AA)

	/**
	 * Positions are 1-based, and a stop of 0 means a single position rather than a range.
	 */
	protected int dnaStart = 0;
	protected int dnaStop = 0;
	protected int aaStart = 0;
	protected int aaStop = 0;
	/**
	 * The regex parser stores the parsed numbers here, while ExtractMutPos stores the character
	 * indexes that bound the first run of digits.
	 */
	protected int numStart = 0;
	protected int numStop = 0;	
	protected String originalResidue = "";
	protected String newResidue = "";
	protected String name = null;
	/**
	 * Stays at this text until a parse or validation replaces it, and setValid clears it to "" on
	 * success.
	 */
	protected String m_Error = "No mutation set";

	@Override
	public String toString() {
		return getAnnotation();
	}

	public boolean isValid() {
		return valid;
	}
	
	public int getMutationType() {
		return mutationType;
	}
	
	public int getAnnotationType() {
		return annotationType;
	}
	
	public String getError() {
		return m_Error;
	}

	public int get_DNAStart() {
		return dnaStart;
	}

	public int get_DNAStop() {
		return dnaStop;
	}
	
	public int get_AAStart() {
		return aaStart;
	}
	
	public int get_AAStop() {
		return aaStop;
	}
	
	public int getNumStart() {
		return numStart;
	}
	public int getNumStop() {
		return numStop;
	}

	public void setName(String nm) {
		name = nm;
	}
	// return annotation string but prefer name if we have one
	public String getName () {
		if (name != null)
			return name;
		return getAnnotation();	
	}

	
	/**
	 * Leaves the object invalid until setMutation is called.
	 */
	public MutationAnnotation() {
		
	}
	
	public String getAnnotation() {
		if (annotationType == TYPE_AA) {
			return getAnnotationAA();
		} 
		return getAnnotationDNA();
	}

	/**
	 * Puts the original residue before the position, e.g. original "AAC", 1756_1758, deletion
	 * gives "c.AAC1756_1758Del(AAC)".
	 */
	public String getAnnotationDNA() {
		
		String outString = "c." + originalResidue + dnaStart;
		if (dnaStop > 0) {
			outString += "_" + dnaStop;
		}	
		switch (mutationType) {
			
		case CHANGE_INSERTION:
			outString += originalResidue + newResidue;
			break;
			
		case CHANGE_DELETION:
			if (originalResidue.length() > 0) {
				outString += "Del(" + originalResidue + ")";
			} else {
				outString += "Del";
			}
			break;
			
		case CHANGE_DUPLICATION:
			outString += "Dup(" + originalResidue + ")";
			break;
			
		default:	// Substitution
			outString += newResidue;
		}
		
		return outString;
	}
	
	

	/**
	 * Start and substitution residues are shown in proper case, so TRP345CYS becomes
	 * "p.Trp345Cys". Deletion and duplication residues are printed as stored.
	 */
	public String getAnnotationAA() {
		
		String outString = "p." + ProperCap(originalResidue) + aaStart;
		if (aaStop > 0) {
			outString += "_" + aaStop;
		}
		
		switch (mutationType) {
		
		case CHANGE_INSERTION:
			outString += originalResidue + newResidue;
			break;
			
		case CHANGE_DELETION:
			if (originalResidue.length() > 0) {
				outString += "Del(" + originalResidue + ")";
			} else {
				outString += "Del";
			}
			break;
			
		case CHANGE_DUPLICATION:
			outString += "Dup(" + originalResidue + ")";
			break;
			
		default:	// Substitution
			outString += ProperCap(newResidue);
		}
		return outString;
	}
	

	
	/**
	 * Correct the current mutation to account for an intron
	 * @param intron The intron
	 */
	public void adjustForIntron(Intron intron) {
		
		// Only DNA positions move. A position at or beyond intron.start moves right by
		// intron.length, e.g. start 120 with an intron at 100 of length 50 becomes 170.
		if (annotationType == TYPE_DNA) {
			// Adjust the positions for the intron
			if (dnaStart >= intron.start) dnaStart += intron.length;
			if (dnaStop >= intron.start) dnaStop += intron.length;
		
		} else if (annotationType == TYPE_AA) {
			// ToDo: adjust the AAs????
			// This is not possible simply by adding 3 as there might have been a frameshift
			// We would have to recalculate the AAs based on the new sequence!
		}
	}
	
	public void shiftDNACoordinates(int shiftValue) {
		// Only DNA annotations move, and the AA positions are not recomputed. A stop of 0 (a
		// single position) stays 0.
		if (annotationType == TYPE_DNA) {
			dnaStart += shiftValue;
			if (dnaStop > 0) dnaStop += shiftValue;
		}		
	}
	
	/**
	 * Mirror of shiftDNACoordinates for protein annotations, and DNA positions are left unchanged.
	 */
	public void shiftAACoordinates(int shiftValue) {
		if (annotationType == TYPE_AA) {
			aaStart += shiftValue;
			if (aaStop > 0) aaStop += shiftValue;
		}		
	}
	
	public String getOriginalResidue() {
		return originalResidue;
	}
	
	public void setOriginalResidue(String OriginalBase) {
		originalResidue = OriginalBase;
	}
	
	public String getNewResidue() {
		return newResidue;
	}
	
	/**
	 * Closed-interval overlap of the two arguments' DNA ranges, and this object is not used.
	 * max(start, stop) covers a stop of 0. For example, test 10 against db 5..12 gives 10<=12 and
	 * 5<=10, so true.
	 */
	public boolean overlap(MutationAnnotation test, MutationAnnotation db) {
		return (test.dnaStart <= Math.max(db.dnaStart, db.dnaStop))&&(db.dnaStart <= Math.max(test.dnaStart, test.dnaStop));
	}

	
	
	public void setNewResidue(String NewResidue) {
		newResidue = NewResidue;
	}
	
	/**
	 * Codon containing a 1-based base, equal to (Pos-1)/3+1 for Pos>=1. For Pos 6: (6-2-1)/3+1 =
	 * 2.
	 */
	private static int BpToCodon(int Pos) {
		return ((Pos - ((Pos - 1) % 3)) - 1)/3 + 1;
	}

	/**
	 * Sets the position in the given system and derives the other one. An unknown system returns
	 * false and leaves the fields untouched, so the object stays invalid.
	 */
	private boolean pSetMutation(int Pos, String originalResidue, String newResidue, int annotationType, int changeType) {
		switch (annotationType) {
			case TYPE_DNA:
				dnaStart = Pos;
				aaStart = BpToCodon(Pos);
				break;
			case TYPE_AA:
				aaStart = Pos;
				dnaStart = CodonToBp(Pos);
				break;
			default:
				return false;
		}
		
		this.originalResidue = originalResidue.toUpperCase();
		this.newResidue = newResidue.toUpperCase();
		this.annotationType = annotationType;
		this.mutationType = changeType;
		return setValid();
	}	
	
	/**
	 * Identical residues, other than in a deletion or duplication, which has no new residue of its
	 * own, or a position below 1 in either coordinate system, make the mutation invalid.
	 */
	private boolean setValid() {
		if (originalResidue.equals(newResidue) && mutationType != CHANGE_DELETION && mutationType != CHANGE_DUPLICATION) {
			m_Error = "Original residue and mutant residue are the same";
			valid = false;
		} else if (dnaStart < 1 || aaStart < 1) {
			m_Error = "Invalid base specified";
			valid= false;
		} else {
			m_Error = "";
			valid = true;
		}
		
		return valid;
	}
	
	/**
	 * The constructors ignore the result, so callers must check isValid.
	 */
	public MutationAnnotation(int Pos, String originalResidue, String newResidue)	{
		pSetMutation(Pos, originalResidue, newResidue, TYPE_DNA, CHANGE_SUBSTITUTION);	}
	
	public MutationAnnotation(int Pos, String originalResidue, String newResidue, int AA_Or_DNA, int changeType)	{
		pSetMutation(Pos, originalResidue, newResidue, AA_Or_DNA, changeType);
	}

	public MutationAnnotation(int Pos, String originalResidue, String newResidue, int AA_Or_DNA)	{
		pSetMutation(Pos, originalResidue, newResidue, AA_Or_DNA, CHANGE_SUBSTITUTION);
	}
	
	/**
	 * A parse or validation failure is only printed to stderr; the object is still constructed.
	 */
	public MutationAnnotation(String annotation) {
		if (!ExtractMutPosRegex(annotation.trim(), this) || !setValid())
			System.err.println("Failed for: "+annotation + ", "+m_Error);
	}

	/* A more convenient way to create instances */
	public static MutationAnnotation from(String annotation) {
		MutationAnnotation m = new MutationAnnotation();
		if (!m.setMutation(annotation)) {
			System.err.println("Failed for: "+annotation + ", "+m.m_Error);	
			return null;
		}

		return m;
	}
	
	public boolean setMutation(String Annotation) {
		// Resets every parsed field so values from an earlier annotation cannot survive, but name
		// is kept. The character parser never sets the stops, so they remain 0.
		clearAll();
		
		if(ExtractMutPos(Annotation.trim(), this)) {
			return setValid();
		}
		m_Error = "Failed to parse mutation annotation";
		return false;
	}
	
	private void clearAll() {
		annotationType = UNKNOWN;
		numStart = 0;
		numStop = 0;
		originalResidue = "";
		newResidue = "";
		m_Error = "";
		dnaStart = 0;
		aaStart = 0;
		dnaStop = 0;
		aaStop = 0;
		mutationType = UNKNOWN;
		valid = false;
	}	
	
	
	/**
	 * matcher.group throws IllegalArgumentException when the pattern has no such group, which is
	 * treated as absent.
	 */
	private static boolean matcherHasGroup(Matcher matcher, String groupname) {
		try {
			return matcher.group(groupname) != null;
		} catch (IllegalArgumentException e) {
			return false;		// would be nicer to have a better way
		}
	}
	
	/**
	 * Returns the default both when the pattern lacks the group and when the group did not take
	 * part in the match.
	 */
	private static String getMatcherGroupValue(Matcher matcher, String groupname, String defaultValue) {
		String groupValue = null;
		try {
			groupValue = matcher.group(groupname);
		} catch (IllegalArgumentException e) {
			return defaultValue;		// would be nicer to have a better way
		}
		if (groupValue != null) return groupValue;
		return defaultValue;
	}	
	
	
	/**
	 * Groups hold only digits, but a value beyond the int range makes Integer.parseInt throw
	 * NumberFormatException.
	 */
	private static int getMatcherGroupValue(Matcher matcher, String groupname, int defaultValue) {
		String groupValue = null;
		try {
			groupValue = matcher.group(groupname);
		} catch (IllegalArgumentException e) {
			return defaultValue;		// would be nicer to have a better way
		}
		if (groupValue != null) {
			return Integer.parseInt(groupValue);
		}
		return defaultValue;
	}	
	
	
	/**
	 * A newRes of "del" or "dup" (e.g. Trp345del) sets the change type, but the text itself stays
	 * in newResidue. Without a prefix the type comes from the residue alphabets.
	 */
	private static boolean ExtractMutPosRegex12(Matcher matcher, MutationAnnotation dst)
	{
		if(matcher.find()) {
			dst.numStart = getMatcherGroupValue(matcher, "position", 0);
			dst.originalResidue = getMatcherGroupValue(matcher, "oldRes", "");
			dst.newResidue = getMatcherGroupValue(matcher, "newRes", "");
			
			switch (dst.newResidue.toLowerCase()) {
				case "del":
				case "":
					dst.mutationType = CHANGE_DELETION;
					break;
				case "dup":
					dst.mutationType = CHANGE_DUPLICATION;
					break;
				default:
					dst.mutationType = CHANGE_SUBSTITUTION;
			}	
			
			String type = getMatcherGroupValue(matcher, "type", "").toLowerCase();		
			switch(type) {
				case "c": dst.annotationType = TYPE_DNA; return true;
				case "p": dst.annotationType = TYPE_AA; return true;
				default: return deduceType(dst);
			}
		}
		return false;
	}

	/**
	 * Pattern 3 has no oldRes group, so originalResidue is always "" here and becomes a copy of
	 * deletedRes. For c.1756_1758delAAC: start 1756, stop 1758, deletion, with both residues
	 * "AAC". setValid accepts the identical residues because the change is a deletion.
	 */
	private static boolean ExtractMutPosRegex3(Matcher matcher, MutationAnnotation dst)
	{
		if(matcher.find()) {
			dst.numStart = getMatcherGroupValue(matcher, "start", 0);
			if (dst.numStart == 0) return false;
			dst.numStop = getMatcherGroupValue(matcher, "stop", 0);
			
			dst.originalResidue = getMatcherGroupValue(matcher, "oldRes", "");
			dst.newResidue = getMatcherGroupValue(matcher, "deletedRes", "");
			
			// oldRes is not used in valid annotations of the 3rd type
			if (dst.originalResidue.length() > 0 && dst.newResidue.length() == 0) {
				dst.originalResidue = dst.newResidue;
			} else if(dst.originalResidue.length() == 0 && dst.newResidue.length() > 0) {
				dst.originalResidue = dst.newResidue;
			}

			String cmp = getMatcherGroupValue(matcher, "deldup", "").toLowerCase();		
			switch(cmp) {
				case "del": dst.mutationType = CHANGE_DELETION; break;
				case "dup": dst.mutationType = CHANGE_DUPLICATION; break;
			}

			String type = getMatcherGroupValue(matcher, "type", "").toLowerCase();		
			
			switch(type) {
				case "c": dst.annotationType = TYPE_DNA; return true;
				case "p": dst.annotationType = TYPE_AA; return true;
				default: return deduceType(dst);
			}
		}
		return false;
	}
	
	
	/**
	 * DNA is tested before protein, so "A5C" is DNA even though A and C are also amino acids. An
	 * empty residue passes both alphabet tests.
	 */
	private static boolean deduceType(MutationAnnotation dst) {
		if (dst.originalResidue != null && dst.newResidue != null) {
			if (isDNA(dst.originalResidue) && isDNA(dst.newResidue)) {
				dst.annotationType = TYPE_DNA;
				return true;
			} else if(isAA(dst.originalResidue) && isAA(dst.newResidue)) {
				dst.annotationType = TYPE_AA;
				return true;
			}	
		} else if (dst.originalResidue != null) {
			if (isDNA(dst.originalResidue)) {
				dst.annotationType = TYPE_DNA;
				return true;				
			} else if(isAA(dst.originalResidue)) {
				dst.annotationType = TYPE_AA;
				return true;
			}			
		} else if (dst.newResidue != null) {
			if (isDNA(dst.newResidue)) {
				dst.annotationType = TYPE_DNA;
				return true;
			} else if(isAA(dst.newResidue)) {
				dst.annotationType = TYPE_AA;
				return true;
			}			
		}

		dst.annotationType = UNKNOWN;
		dst.m_Error = "Could not parse mutation annotation";
		return false;
		
	}
	
	
	/**
	 * The patterns are tried in order and the first match wins. Both coordinate systems are then
	 * filled, e.g. c.100_200dup gives DNA 100..200 and codons 34..67.
	 */
	private static boolean ExtractMutPosRegex(String MutString, MutationAnnotation dst)
	{
		matcher = ANNOTATION_PATTERN_3.matcher(MutString);
		if(!ExtractMutPosRegex3(matcher, dst)) {
			matcher = ANNOTATION_PATTERN_1.matcher(MutString);
			if(!ExtractMutPosRegex12(matcher, dst)) {
				matcher = ANNOTATION_PATTERN_2.matcher(MutString);
				if(!ExtractMutPosRegex12(matcher, dst)) {
					dst.m_Error = "Could not parse mutation annotation";
					return false;
				}
			}
		}

		
		
		switch(dst.annotationType) {
			case TYPE_DNA:
				dst.dnaStart = dst.numStart;
				dst.aaStart = BpToCodon(dst.numStart);
				if (dst.numStop>0) {
					dst.aaStop = BpToCodon(dst.numStop);
					dst.dnaStop = dst.numStop;
				}
				break;
			case TYPE_AA:
				dst.aaStart = dst.numStart;
				dst.dnaStart = CodonToBp(dst.numStart);
				if (dst.numStop>0) {
					dst.aaStop = dst.numStop;
					dst.dnaStop = CodonToBp(dst.numStop);
				}
				break;
			case UNKNOWN:
				break;
			default:
				dst.m_Error = "Could not parse mutation annotation";
				return false;
		}
		
		return true;
	}
	

	/**
	 * Works on the upper-cased text. numStart and numStop mark the first digit run and the branch
	 * depends on where it sits. For example, P.ALA3TYR gives ALA and TYR, with aaStart 3 and
	 * dnaStart 7.
	 */
	private static boolean ExtractMutPos(String MutString, MutationAnnotation dst)	//AA P.ala3tyr  or   DNA C.abc299abc
	{
		boolean FoundNum = false, FoundEnd = false;
		MutString = MutString.toUpperCase();
		if(MutString.length() < 2) {
			return false;
		}
	
		for(int x = 0; x < MutString.length(); x++) {	//find first number
			// Characters between '/' and ':' are exactly the ASCII digits '0' to '9'.
			if((MutString.charAt(x) >  '/') && (MutString.charAt(x) <  ':')) {
				if (!FoundNum) {
					FoundNum=true;
					dst.numStart = x;
				}
		
			} else if (FoundNum) {
				FoundEnd = true;
				dst.numStop = x;
			}
			if (FoundEnd) {
				break;
			}
		}
		if(!FoundNum) {
			return false;
		} else if (FoundNum && !FoundEnd){	// number runs to the end of the string
			dst.numStop = MutString.length();
		}
		
		dst.annotationType = UNKNOWN;
		// A digit run beyond the int range throws NumberFormatException, which is not caught here.
		int Pos = Integer.parseInt(MutString.substring(dst.numStart,dst.numStop));
		if (MutString.substring(0,2).equals("P.")) {	// AA mut , ala3tyr
			if(dst.numStart <=2) {			// needs at least one residue before the position
				dst.m_Error = "Could not parse mutation annotation";
				return false;
			}
		
			dst.originalResidue = MutString.substring(2, dst.numStart);	

			dst.newResidue = MutString.substring(dst.numStop);
			dst.annotationType = TYPE_AA;
			dst.aaStart = Pos;
			dst.dnaStart = CodonToBp(Pos);

		} else if(MutString.substring(0,2).equalsIgnoreCase("C.")) {	// Dna Mut, c.363TGT
			if(dst.numStart > 2) {	
				dst.originalResidue = MutString.substring(2,dst.numStart);	
				dst.newResidue = MutString.substring(dst.numStop);
			} else if(dst.numStart == 2) {
				if(!MutString.contains(">")) {
					return false;
				}
				int ToIndex = MutString.indexOf(">");
				// Requires at least one character between the number and '>', so the original
				// residue is never empty.
				if(ToIndex < dst.numStop + 1) {
					return false;
				}
				dst.originalResidue = MutString.substring(dst.numStop,ToIndex);
				dst.newResidue = MutString.substring(ToIndex + 1);
			}
			
			dst.annotationType = TYPE_DNA;
			dst.dnaStart = Pos;
			dst.aaStart = BpToCodon(Pos);

		} else if(MutString.contains(">")) {	// may be DNA with no C., but contains symbol ">" 
			int ToIndex = MutString.indexOf(">");
			if(ToIndex < dst.numStop + 1) {
				return false;
			}
			dst.originalResidue = MutString.substring(dst.numStop,ToIndex);
			dst.newResidue = MutString.substring(ToIndex + 1);
			dst.annotationType = TYPE_DNA;
			dst.dnaStart = Pos;
			dst.aaStart = BpToCodon(Pos);
			
		} else if(dst.numStart == 3) {		// AA Mut ala3tyr
			dst.originalResidue = MutString.substring(0,dst.numStart);	//allow 3 aa letters
			dst.newResidue = MutString.substring(dst.numStop);
			dst.annotationType = TYPE_AA;
			dst.aaStart = Pos;
			dst.dnaStart = CodonToBp(Pos);
			
		} else if(dst.numStart == 1) {	
			dst.originalResidue = MutString.substring(0,1).trim();
			dst.newResidue = MutString.substring(dst.numStop);
         
			if((!isDNA(dst.originalResidue)) || (!isDNA(dst.newResidue))) {
				dst.annotationType = TYPE_AA;
				dst.aaStart = Pos;
				dst.dnaStart = CodonToBp(Pos);
			}

			if(isDNA(dst.originalResidue) && isDNA(dst.newResidue)) {
					dst.annotationType = TYPE_DNA;
					dst.dnaStart = Pos;
					dst.aaStart = BpToCodon(Pos);
			}
		} else {
			dst.annotationType = UNKNOWN;
			dst.dnaStart = Pos;
			dst.aaStart = BpToCodon(Pos);
			return false;
		}
		
		dst.originalResidue = dst.originalResidue.trim();
		dst.newResidue = dst.newResidue.trim();
		
		return true;
		
	}
	
	/**
	 * Strips every character outside the amino-acid letters and '*', so the input passes only if
	 * nothing was removed.
	 */
	private static boolean isAA(String Seq) {
		String tmpString = Seq.replaceAll("[^*ACDEFGHIKLMNPQRSTVWYacdefghiklmnpqrstvwy]", "");
		return ((Seq.length() == tmpString.length()) && Seq.equals(tmpString));
	}
	/**
	 * Accepts only A, T, G, C and N in either case.
	 */
	private static boolean isDNA(String Seq) {
		String tmpString = Seq.replaceAll("[^atgcnATGCN]", "");
		return ((Seq.length() == tmpString.length()) && Seq.equals(tmpString));
	}
	
	/**
	 * "TRP" becomes "Trp", and strings shorter than two characters are just upper-cased.
	 */
	private static String ProperCap(String inString) {
		if (inString.length() < 2) {
			return inString.toUpperCase();
		}
		return inString.substring(0,1).toUpperCase() + inString.substring(1).toLowerCase();
	}
	
	/**
	 * First base of a 1-based codon, so codon 2 starts at base 4.
	 */
	private static int CodonToBp(int CodonNum) {
		return ((CodonNum*3)-3) +1;
	}
}
