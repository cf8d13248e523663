package app.runtime;

/** A supplier of one value, which AppUtils and JsonHelper give by their kind. */
public interface h0_2<T> {
    T zza();
}
