package app.binding;

/**
 * Holds no fields or views.
 */
public final class PlaceholderBinding {
}
