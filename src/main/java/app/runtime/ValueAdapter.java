package app.runtime;

/** Supplies one value; each implementing class picks it by its kind. */
public interface ValueAdapter {

    Object zza();
}
