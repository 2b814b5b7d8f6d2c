package GenbankFileReader;

/**
 * One entry of a GenBank feature table: its range, its type (CDS, promoter, ...), whether it lies
 * on the complement strand, and its qualifiers.
 */
public class Annotation extends Locus {
	public String type = "";
	public boolean complement = false;
	public Qualifier[] qualifiers = new Qualifier[0];
}
