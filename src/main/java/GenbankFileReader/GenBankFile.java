package GenbankFileReader;

import java.util.ArrayList;

/**
 * The content of one GenBank record: its header, its feature table and its sequence.
 */
public class GenBankFile {
	public final Header header = new Header();
	public final ArrayList<Annotation> features = new ArrayList<Annotation>();
	public String sequence = "";

	public static class Header {
		public String name = "";
		public boolean circular = false;
		public String notes = "";
		public Reference[] references;
		public Qualifier[] qualifiers;
	}

	public String getSequence() {
		return sequence;
	}

	public String getName() {
		return header.name;
	}

	public boolean isCircular() {
		return header.circular;
	}
}
