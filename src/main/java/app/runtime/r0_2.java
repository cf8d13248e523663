package app.runtime;

/**
 * The flag suppliers read {@link #a} first, so that this class (and the flag values it sets up) is
 * initialized before a flag is read.
 */
public final class r0_2 {
    public static final r0_2 a = new r0_2();

    private r0_2() {
    }
}
