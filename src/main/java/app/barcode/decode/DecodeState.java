package app.barcode.decode;

/**
 * Where the decoder stands in the bit stream, and which of the three modes it is in.
 */
public final class DecodeState {

    public enum Mode {
        NUMERIC,
        ALPHA,
        ISO_IEC_646
    }

    public int position;

    public Mode mode;
}
