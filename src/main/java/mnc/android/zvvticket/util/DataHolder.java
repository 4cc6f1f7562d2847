/*
 * A mutable box for one value, so lambdas, inner classes and other threads can pass a result back
 * by reference.
 */
package mnc.android.zvvticket.util;

public class DataHolder<T>
{
    public T value;

    public DataHolder()
    {
    }
    
    public DataHolder(T value)
    {
        this.value = value;
    }

    public String toString()
    {
        return "{DataHolder{" + ((value == null) ? "(null)" : value.toString()) + "}}";
    }
}
