package range;

/** Something addressed by an index within bounds; getType names it in range errors. */
public interface Indexable {
    Object getType();
}
