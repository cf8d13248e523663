package app.message3;

/**
 * Adds no behaviour of its own.
 */
public final class NoOpListener {
}
