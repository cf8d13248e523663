package app.barcode.decode;

/**
 * A numeric pair: two base-11 digits (10 marks the end) and the position after them.
 */
public final class SegmentSize {

    public final int nextPosition;

    public final int value1;

    public final int value2;

    public SegmentSize(int nextPosition, int value1, int value2) {
        this.nextPosition = nextPosition;
        this.value1 = value1;
        this.value2 = value2;
    }
}
