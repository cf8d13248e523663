package range;

/**
 * An index outside the inclusive bounds [lower, upper] of what it addresses, e.g. "Index 7 out of
 * range [0, 5] for items".
 */
public final class IndexOutOfRangeException extends IndexOutOfBoundsException {
    public final Object subject;
    public final Integer index;
    public final Integer lower;
    public final Integer upper;

    public IndexOutOfRangeException(Object subject, Integer index, Integer lower, Integer upper) {
        super("Index " + index + " out of range [" + lower + ", " + upper + "] for " + subject);
        this.subject = subject;
        this.index = index;
        this.lower = lower;
        this.upper = upper;
    }
}
