package cymelin;

import com.google.zxing.common.BitArray;

public final class BitSegment extends Segment {
    public final short value;
    public final short width;

    public BitSegment(Segment next, int value, int width) {
        super(next);
        this.value = (short)value;
        this.width = (short)width;
    }

    @Override
    public final void writeTo(BitArray bits, byte[] bytes) {
        bits.appendBits(this.value, this.width);
    }

    @Override
    public final String toString() {
        // The extra high bit keeps leading zeros and is cut off again by substring(1)
        int marker = 1 << this.width;
        return '<' + Integer.toBinaryString(marker | (marker - 1 & this.value)).substring(1) + '>';
    }
}
