/*
 * The list is split lazily. Each call to next reads the current size of the list, so a list that
 * grows or shrinks between calls changes the parts that remain.
 */
package partition;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Consecutive sublists of a list, each of at most PARTITION_SIZE elements; the last may be
 * shorter. The sublists are views of the given list.
 */
public class ListPartition<T> implements Iterable<List<T>> {
    public static final int PARTITION_SIZE = 10;

    private final List<T> list;
    private final int size;

    public ListPartition(List<T> list) {
        this(list, PARTITION_SIZE);
    }

    /**
     * A size of zero or less is refused, because with it the iterator could never advance.
     */
    public ListPartition(List<T> list, int size) {
        if (size <= 0) {
            throw new IllegalArgumentException("size must be positive");
        }
        this.list = list;
        this.size = size;
    }

    @Override
    public Iterator<List<T>> iterator() {
        return new Iterator<List<T>>() {
            private int start = 0;

            @Override
            public boolean hasNext() {
                // An empty list yields no parts at all.
                return start < list.size();
            }

            @Override
            public List<T> next() {
                if (!hasNext()) {
                    throw new NoSuchElementException();
                }
                // Example: 25 elements with size 10 give [0,10), [10,20), [20,25); min keeps the
                // last end inside the list.
                int end = Math.min(start + size, list.size());
                // Per List.subList, a structural change to the list leaves earlier parts
                // undefined.
                List<T> part = list.subList(start, end);
                start = end;
                return part;
            }
        };
    }
}
