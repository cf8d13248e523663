package app.message3;

import listener.BaseListener;

/**
 * Implements BaseListener without overrides and adds no behaviour of its own.
 */
public final class NoOpListener implements BaseListener {
}
