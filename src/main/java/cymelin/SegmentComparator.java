/*
 * Orders EncodingState objects by accumulated bit cost, cheapest first, by subtracting their
 * counts.
 */
package cymelin;

import java.util.Comparator;

public final class SegmentComparator implements Comparator {
    public SegmentComparator() {
        super();
    }

    @Override
    public final int compare(Object first, Object second) {
        return ((EncodingState)first).bits - ((EncodingState)second).bits;
    }
}
