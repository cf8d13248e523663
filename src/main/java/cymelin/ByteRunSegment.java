/*
 * Writes a pending run of raw bytes, read from the shared array starting at offset, into the bit
 * stream behind shift headers.
 */
package cymelin;

import com.google.zxing.common.BitArray;

public final class ByteRunSegment extends Segment {
    public final short offset;
    public final short count;

    public ByteRunSegment(Segment next, int offset, int count) {
        super(next);
        this.offset = (short)offset;
        this.count = (short)count;
    }

    @Override
    public final void writeTo(BitArray bits, byte[] bytes) {
        // Header layout by count: up to 31 bytes get 31 and then count, each in 5 bits. 32 to 62
        // get 31,31 before byte 1 and 31,count-31 before byte 32. Longer runs get 31 and then
        // count-31 in 16 bits, written once. Example: count 40 writes 31,31, then 31 bytes, then
        // 31,9, then 9 bytes.
        int index = 0;
        while(true) {
            if(index >= count) {
                return;
            }

            // Shift header before the first byte, and again after 31 bytes for runs of up to 62 bytes.
            if((index == 0) || (index == 31) && (count <= 62)) {
                bits.appendBits(31, 5);
                if(this.count > 62) {
                    bits.appendBits(this.count - 31, 16);
                }
                else if(index == 0) {
                    bits.appendBits(Math.min(this.count, 31), 5);
                }
                else {
                    bits.appendBits(this.count - 31, 5);
                }
            }

            bits.appendBits(bytes[this.offset + index], 8);
            ++index;
        }
    }

    @Override
    public final String toString() {
        return "<" + this.offset + "::" + (this.offset + this.count - 1) + '>';
    }
}
