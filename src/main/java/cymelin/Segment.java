/*
 * Base of a linked chain of output pieces, each pointing to the piece before it and appending its
 * own bits.
 */
package cymelin;

import com.google.zxing.common.BitArray;

public abstract class Segment {
    public static final BitSegment NULL_SEGMENT = new BitSegment(null, 0, 0);
    public final Segment next;

    public Segment(Segment next) {
        super();
        this.next = next;
    }

    public abstract void writeTo(BitArray bits, byte[] bytes);
}
