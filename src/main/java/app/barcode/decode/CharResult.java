package app.barcode.decode;

/**
 * One decoded character and the position after it.
 */
public final class CharResult {

    public final char character;

    public final int nextPosition;

    public CharResult(char character, int nextPosition) {
        this.character = character;
        this.nextPosition = nextPosition;
    }
}
