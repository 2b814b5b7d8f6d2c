package plot;

/**
 * A restriction enzyme: its name, its recognition site (which may hold degenerate letters) and
 * where it cuts: after cut bases of the site, on the strand the site is read from.
 */
public class Enzyme implements Cloneable {
	public final String name;
	public final String site;
	public final int cut;

	public Enzyme(String name, String site, int cut) {
		this.name = name;
		this.site = site;
		this.cut = cut;
	}

	@Override
	public Enzyme clone() {
		return new Enzyme(name, site, cut);
	}
}
