/*
 * Immutable step in a search for the shortest bit encoding. Each state holds the segment chain so
 * far (newest first), the current mode, the count of pending bytes in an open byte run, and the
 * bit cost. Every transition returns a new state pointing at the old segments, so candidates share
 * history. flush closes the pending run into a ByteRunSegment, and isCheaperThan lets a caller
 * drop states that cannot win.
 */
package cymelin;

public final class EncodingState {
    public static final EncodingState INITIAL = new EncodingState(Segment.NULL_SEGMENT, 0, 0, 0);
    public final int bits;
    public final int bytes;
    public final int mode;
    public final Segment segment;

    public EncodingState(Segment segment, int mode, int bytes, int bits) {
        super();
        this.segment = segment;
        this.mode = mode;
        this.bytes = bytes;
        this.bits = bits;
    }

    public final EncodingState addByte(int index) {
        Segment segment = this.segment;
        int mode = this.mode;
        int bits = this.bits;
        // Modes 2 and 4 latch to mode 0 before a byte run
        if((mode == 4) || (mode == 2)) {
            // Each LATCH_TABLE entry packs the code width in its upper 16 bits and the code in its
            // lower 16 bits.
            int[] latches = Alignment.LATCH_TABLE[mode];
            int latchBits = latches[0] >> 16;
            segment = new BitSegment(segment, 65535 & latches[0], latchBits);
            bits += latchBits;
            mode = 0;
        }

        // Bytes that open a length header cost more than plain bytes
        int cost = this.bytes;
        // Byte 1 and byte 32 each pay 10 header bits plus 8. Byte 63 pays one extra bit, because
        // two 10-bit headers give way to one 21-bit header.
        if(cost == 62) {
            cost = 9;
        }
        else {
            if((cost != 31) && (cost != 0)) {
                cost = 8;
            }
            else {
                cost = 18;
            }
        }

        EncodingState next = new EncodingState(segment, mode, this.bytes + 1, cost + bits);
        // Longest run a single segment can hold
        if(next.bytes == 2078) {
            next = next.flush(index + 1);
        }

        return next;
    }

    /**
     * end is the index just past the last pending byte, so the run starts at end minus bytes. With
     * no pending bytes the state comes back unchanged.
     */
    public final EncodingState flush(int end) {
        if(this.bytes == 0) {
            return this;
        }

        return new EncodingState(new ByteRunSegment(this.segment, end - this.bytes, this.bytes), this.mode, 0, this.bits);
    }

    /**
     * Header bits by pending count: 0 gives 0, 1 to 31 give 10, 32 to 62 give 20, and more give
     * 21. Example: this with 5 bytes against other with 40 adds 20 minus 10, which is 10 bits,
     * before comparing.
     */
    public final boolean isCheaperThan(EncodingState other) {
        int cost = this.bits + (Alignment.LATCH_TABLE[this.mode][other.mode] >> 16);
        int thisHeader = 20;
        if(this.bytes < other.bytes) {
            if(this.bytes > 62) {
                thisHeader = 21;
            }
            else if(this.bytes <= 31) {
                thisHeader = this.bytes <= 0 ? 0 : 10;
            }

            int otherHeader = 10;
            if(other.bytes > 62) {
                otherHeader = 21;
            }
            else if(other.bytes > 31) {
                otherHeader = 20;
            }
            else {
                if(other.bytes <= 0) {
                    otherHeader = 0;
                }
            }

            cost += (otherHeader - thisHeader);
        }
        else {
            cost += (((this.bytes <= other.bytes) || (other.bytes <= 0)) ? 0 : 10);
        }

        return cost <= other.bits;
    }

    /**
     * Adds no ByteRunSegment and resets the pending count, so an open run is kept only if it was
     * flushed first.
     */
    public final EncodingState shiftSegment(int shiftMode, int value) {
        int mode = this.mode;
        int width = mode == 2 ? 4 : 5;
        return new EncodingState(new BitSegment(new BitSegment(this.segment, Alignment.SHIFT_TABLE[mode][shiftMode], width), value, 5), this.mode, 0, this.bits + width + 5);
    }

    public final EncodingState switchMode(int newMode, int value) {
        Segment segment = this.segment;
        int latch = this.mode;
        int bits = this.bits;
        if(newMode != latch) {
            latch = Alignment.LATCH_TABLE[latch][newMode];
            int latchBits = latch >> 16;
            segment = new BitSegment(segment, 65535 & latch, latchBits);
            bits += latchBits;
        }

        int width = newMode == 2 ? 4 : 5;
        return new EncodingState(new BitSegment(segment, value, width), newMode, 0, bits + width);
    }

    @Override
    public final String toString() {
        return String.format("%s bits=%d bytes=%d", Alignment.MODE_NAMES[this.mode], this.bits, this.bytes);
    }
}
