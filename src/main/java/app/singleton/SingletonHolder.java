/*
 * Exposes one shared, empty Placeholder2 instance as a static constant.
 */
package app.singleton;

public final class SingletonHolder<R> {
    public static final Placeholder2 INSTANCE = new Placeholder2<>();

    public static final class Placeholder2<R> {
    }
}
