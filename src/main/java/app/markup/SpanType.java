package app.markup;

/** The kind of markup a parse pass looked for. */
public enum SpanType {
    BOLD,
    LINK
}
