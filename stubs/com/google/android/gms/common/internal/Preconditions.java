// Stand-in for Play services base (com.google.android.gms.common.internal.Preconditions): argument checks.
package com.google.android.gms.common.internal;

public final class Preconditions {
    private Preconditions() {}

    public static void checkArgument(boolean expression) {
        if (!expression) throw new IllegalArgumentException();
    }

    public static void checkArgument(boolean expression, Object errorMessage) {
        if (!expression) throw new IllegalArgumentException(String.valueOf(errorMessage));
    }

    /** The message is built with String.format only when the check fails. */
    public static void checkArgument(boolean expression, String errorMessage, Object... errorMessageArgs) {
        if (!expression) throw new IllegalArgumentException(String.format(errorMessage, errorMessageArgs));
    }

    public static <T> T checkNotNull(T reference) {
        if (reference == null) throw new NullPointerException("null reference");
        return reference;
    }

    public static <T> T checkNotNull(T reference, Object errorMessage) {
        if (reference == null) throw new NullPointerException(String.valueOf(errorMessage));
        return reference;
    }
}
