/*
 * Searches a DNA sequence for a query on the sense strand, the antisense strand or both, storing
 * the hits in the inherited matches list. find clears earlier matches and then runs findOnStrand
 * once per requested strand. The antisense strand is built from DNA.getAntisense on first use and
 * then cached in aSequence. Queries are turned into patterns through DNA.DNAtoRegex.
 */
package AldeTor;

import AbstractClasses.AbstractGappedFinder;

import GenbankFileReader.Locus;

import Sequences.DNA;

public class DNAGappedFinder extends AbstractGappedFinder {

	/**
	 * Antisense copy of sequence, built on the first antisense search and reused on later ones.
	 */
	String aSequence = null;
	
	public DNAGappedFinder() {
		super();
	}

	public DNAGappedFinder(String seq) {
		this(seq, false);		
	}
	
	/**
	 * 
	 * @param seq The sequence to search
	 * @param circular Whether the sequence is circular (wrap around)
	 */
	public DNAGappedFinder(String seq, boolean circular) {
		this(seq, circular, false);
	}
	
	public DNAGappedFinder(String seq, boolean circular, boolean preserveCase) {
		super(seq, circular, preserveCase);
	}
	
	@Override
	public boolean find(String qry, boolean sense, boolean antiSense) {
		matches.clear();
		// With neither strand requested nothing is searched, and the cleared list means no matches
		// are left over from an earlier call.
		if (!sense && !antiSense) return false;
		
		if (sense) {
			Locus[] found = findOnStrand(sequence, qry);
			if (found != null) {
				matches.add(found);
			}
		}
		
		if (antiSense) {
			if (aSequence == null) {
				aSequence = DNA.getAntisense(sequence);
			}
			Locus[] afound =	findOnStrand(aSequence, qry);
			if (afound != null) {
				// Hits were found on the reversed strand, so each locus is converted with
				// searchLimit into antisense coordinates before storing.
				for (Locus l: afound) l.antisense(searchLimit);
				matches.add(afound);	
			}
		}	
			
		return !matches.isEmpty();
	}

	/* (non-Javadoc)
	 * @see AbstractClasses.AbstractGappedFinder#stringToDegenerate(java.lang.String)
	 */
	@Override
	public String stringToDegenerate(String qry) {
		return DNA.DNAtoRegex(qry);
	}


}
