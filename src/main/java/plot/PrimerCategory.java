package plot;

/**
 * A group that primers are filed under.
 */
public class PrimerCategory {
	public final String name;

	public PrimerCategory(String name) {
		this.name = name;
	}
}
