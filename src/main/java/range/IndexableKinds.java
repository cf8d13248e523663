package range;

/** The kinds of indexed things that range checks report on. */
public final class IndexableKinds {
    private IndexableKinds() {}

    /** A node of an indexed structure, reported as itself when its index is out of range. */
    public interface IndexableNode {}
}
