package app.storage;

/**
 * The values a profiling request signs: an optional prefix, number and suffix.
 */
public class HashParams {
    public String prefix;
    public String suffix;
    public long number;
}
