package app.binding;

import core.Callback;

/**
 * Has no fields and no constructor arguments; it only implements Callback.
 */
public final class EmptyViewBinding implements Callback {
}
