import AldeTor.DNAGappedFinder;
import AldeTor.MutationAnnotation;
import GenbankFileReader.Locus;
import GenbankFileReader.Qualifier;
import SequenceEditorPanels.ROI;
import Sequences.SequenceExportFormat;
import plot.Feature;
import plot.ProjectDocument;

/** Run after the build: java -cp target/classes examples/Example.java */
public class Example {
	public static void main(String[] args) {
		// A degenerate site (R = A or G) on each strand of a small circular sequence; the sense hit
		// runs across the origin, so its stop lies below its start.
		DNAGappedFinder finder = new DNAGappedFinder("TATTTCACTGTTTTCAG", true);
		for (boolean sense : new boolean[] { true, false })
			if (finder.find("CAGTR", sense, !sense))
				for (Locus hit : finder.matches.get(0))
					System.out.println((sense ? "sense" : "antisense") + " CAGTR at " + hit.getStart() + ".." + hit.getStop());

		for (String text : new String[] { "c.76A>T", "p.Trp345Cys" })
			System.out.println(text + " -> " + new MutationAnnotation(text).getAnnotation());

		SequenceExportFormat sef = new SequenceExportFormat();
		sef.name = "pDemo";
		sef.circular = true;
		sef.sequence = "ATGGAATTCAAAGGATCCTTTAAAGCTTGGG";
		ROI gene = new ROI();
		gene.setName("demo gene");
		gene.setStart(4);
		gene.setStop(18);
		sef.annotations = new ROI[] { gene };
		ProjectDocument doc = new ProjectDocument();
		doc.setSequence(sef);
		doc.addSelectedEnzyme("EcoRI");
		System.out.println(doc.toGBString());
		for (Qualifier q : ProjectDocument.toGenbankFile(doc).header.qualifiers)
			System.out.println("qualifier " + q.key + " = " + q.value);

		doc.antisense();
		Feature f = doc.getFeature(0);
		System.out.println(f.getName() + " after antisense: " + f.getStart() + ".." + f.getStop() + (f.isAntisense() ? " (antisense)" : ""));
	}
}
