package GenbankFileReader;

/**
 * One REFERENCE entry of a GenBank header.
 */
public class Reference implements Cloneable {
	public String authors = "";
	public String title = "";
	public String journal = "";

	@Override
	public Reference clone() {
		Reference ref = new Reference();
		ref.authors = authors;
		ref.title = title;
		ref.journal = journal;
		return ref;
	}
}
