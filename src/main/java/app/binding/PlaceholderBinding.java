package app.binding;

import app.viewbinding.Callback;

/**
 * Holds no fields or views; it only implements Callback.
 */
public final class PlaceholderBinding implements Callback {
}
