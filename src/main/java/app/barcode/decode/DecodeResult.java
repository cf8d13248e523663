package app.barcode.decode;

/**
 * The text of one segment and the position after it; a segment that ends on a lone digit carries
 * it as value.
 */
public final class DecodeResult {

    public final int nextPosition;

    public final String text;

    public final int value;

    public final boolean hasValue;

    public DecodeResult(int nextPosition, String text) {
        this.nextPosition = nextPosition;
        this.text = text;
        this.value = 0;
        this.hasValue = false;
    }

    public DecodeResult(int nextPosition, String text, int value) {
        this.nextPosition = nextPosition;
        this.text = text;
        this.value = value;
        this.hasValue = true;
    }
}
