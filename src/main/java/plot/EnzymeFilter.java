package plot;

/**
 * Picks the default enzymes that cut minCuts..maxCuts times within bases minBp..maxBp, all bounds
 * inclusive (ProjectDocument.filterEnzyme).
 */
public class EnzymeFilter implements Cloneable {
	int minCuts;
	int maxCuts;
	int minBp;
	int maxBp;

	public EnzymeFilter(int minCuts, int maxCuts, int minBp, int maxBp) {
		this.minCuts = minCuts;
		this.maxCuts = maxCuts;
		this.minBp = minBp;
		this.maxBp = maxBp;
	}

	/**
	 * Reads minCuts, maxCuts, minBp and maxBp in that order, as a RE_Filter qualifier holds them.
	 *
	 * @return null when there are fewer than four values or one is not a whole number
	 */
	static EnzymeFilter fromValues(ProjectDocument doc, String[] values) {
		try {
			return new EnzymeFilter(Integer.parseInt(values[0].trim()), Integer.parseInt(values[1].trim()), Integer.parseInt(values[2].trim()), Integer.parseInt(values[3].trim()));
		} catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
			return null;
		}
	}

	@Override
	public EnzymeFilter clone() {
		return new EnzymeFilter(minCuts, maxCuts, minBp, maxBp);
	}
}
