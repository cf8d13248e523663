package app.barcode.decode;

/**
 * What one mode decoder returns: the finished segment, if any, and whether the segment is done.
 */
public final class SegmentResult {

    public final DecodeResult result;

    public final boolean done;

    public SegmentResult(DecodeResult result, boolean done) {
        this.result = result;
        this.done = done;
    }
}
