package plot;

/**
 * A place where a primer binds the document's sequence.
 */
public class PrimerFeature extends Feature {
	final FoundPrimer foundPrimer;
	/** Extra text for the tool tip, or null. */
	String toolTipNote;

	/** A primer as it is stored: its sequence, storage location and category. */
	public static class Primer {
		public final String sequence;
		public final String location;
		public final PrimerCategory category;

		public Primer(String sequence, String location, PrimerCategory category) {
			this.sequence = sequence;
			this.location = location;
			this.category = category;
		}
	}

	/** A match of a stored primer in the sequence. */
	public static class FoundPrimer {
		public final Primer refPrimer;

		public FoundPrimer(Primer refPrimer) {
			this.refPrimer = refPrimer;
		}
	}

	public PrimerFeature(FoundPrimer foundPrimer) {
		this.foundPrimer = foundPrimer;
		setColor(ProjectDocument.getPrimerColor());
		renderer = FeatureRenderer.getFeatureFromLoadIndex(FeatureRenderer.LOADED_TYPE_HARROW);
	}

	@Override
	public PrimerFeature clone() {
		return (PrimerFeature) super.clone();
	}
}
