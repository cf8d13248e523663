package app.barcode.decode;

/**
 * A numeric pair: two base-11 digits (10 marks the end) and the position after them.
 */
public final class SegmentSize {

    public final int nextPosition;

    public final int firstDigit;

    public final int secondDigit;

    public SegmentSize(int nextPosition, int firstDigit, int secondDigit) {
        this.nextPosition = nextPosition;
        this.firstDigit = firstDigit;
        this.secondDigit = secondDigit;
    }
}
