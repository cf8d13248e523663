package app.binding;

/**
 * Has no fields and no constructor arguments.
 */
public final class EmptyViewBinding {
}
