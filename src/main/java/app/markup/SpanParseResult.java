package app.markup;

import android.text.SpannableStringBuilder;

import java.util.List;

/** The text with its markup removed, the ranges to style, and for links the URL of each range. */
public final class SpanParseResult {

    public final SpanType type;

    public final SpannableStringBuilder text;

    public final List<SpanRange> ranges;

    public final List<String> urls;

    public SpanParseResult(SpanType type, SpannableStringBuilder text, List<SpanRange> ranges, List<String> urls) {
        this.type = type;
        this.text = text;
        this.ranges = ranges;
        this.urls = urls;
    }
}
