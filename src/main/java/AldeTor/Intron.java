package AldeTor;

/**
 * An intron of a gene: its first base and its length, both in DNA coordinates.
 */
public class Intron {
	public int start;
	public int length;

	public Intron(int start, int length) {
		this.start = start;
		this.length = length;
	}
}
