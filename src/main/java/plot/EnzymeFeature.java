package plot;

/**
 * The mark of one cut of an enzyme on the maps.
 */
public class EnzymeFeature extends Feature {
	final ProjectEnzyme enzyme;
	final int cutIndex;

	public EnzymeFeature(ProjectEnzyme enzyme, int cutIndex) {
		this.enzyme = enzyme;
		this.cutIndex = cutIndex;
		set(enzyme.getActualCuts()[cutIndex]);
		setName(enzyme.enzyme.name);
		renderer = FeatureRenderer.getFeatureFromLoadIndex(FeatureRenderer.LOADED_TYPE_TICKMARK);
	}

	@Override
	public EnzymeFeature clone() {
		return (EnzymeFeature) super.clone();
	}
}
