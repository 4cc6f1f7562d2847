package mnc.android.zvvticket.util;

/**
 * Three values, such as a via entry's display texts with its order and products.
 */
public class Pair2<F, S, T> {
	public final F first;
	public final S second;
	public final T third;

	public Pair2(F first, S second, T third) {
		this.first = first;
		this.second = second;
		this.third = third;
	}
}
