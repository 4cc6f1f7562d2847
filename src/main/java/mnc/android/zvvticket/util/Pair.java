package mnc.android.zvvticket.util;

import java.io.Serializable;

/**
 * Two values; Serializable so that stops with their distance travel in intents.
 */
public class Pair<F, S> implements Serializable {
	private static final long serialVersionUID = 1L;

	public final F first;
	public final S second;

	public Pair(F first, S second) {
		this.first = first;
		this.second = second;
	}
}
