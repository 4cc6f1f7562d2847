/*
 * A mutable box for one value; the field is volatile, so a write on one thread is seen by reads on
 * others.
 */
package mnc.android.zvvticket.util;

public class VolatileDataHolder<T> {

	public volatile T value;
	
	public VolatileDataHolder() {
	}

    /**
     * @param value the value to carry
     */
    public VolatileDataHolder(final T value) {
        this.value = value;
    }

	@Override
	public String toString() {
		return "{VolatileDataHolder{" + (value == null ? "(null)" : value.toString()) + "}}";
	}
}
