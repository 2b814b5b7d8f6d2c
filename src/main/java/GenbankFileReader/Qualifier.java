package GenbankFileReader;

/**
 * One key and value of a GenBank header or feature, such as organism or label.
 */
public class Qualifier implements Cloneable {
	public String key;
	public String value;

	public Qualifier(String key, String value) {
		this.key = key;
		this.value = value;
	}

	@Override
	public Qualifier clone() {
		return new Qualifier(key, value);
	}
}
