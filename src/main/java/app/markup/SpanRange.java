package app.markup;

/** A character range [start, end) of the text to style. */
public final class SpanRange {

    public final int start;

    public final int end;

    public SpanRange(int start, int end) {
        this.start = start;
        this.end = end;
    }
}
