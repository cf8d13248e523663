/*
 * Holds one key fixed at construction and uses it in both roles: construct passes it to
 * ConstructorConstructor, and run reads that key from the CacheStore it is given.
 */
package app.callbacks;

import app.store.CacheStore;
import app.store.Clearable;

import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.ObjectConstructor;

import java.io.IOException;

public final class KeyedConstructor implements DbJob, ObjectConstructor {
    public final String key;

    public KeyedConstructor(String key) {
        this.key = key;
    }

    @Override
    public final Object construct() {
        return ConstructorConstructor.q(this.key);
    }

    @Override
    public final Object run(Clearable clearable) throws IOException {
        return ((CacheStore) clearable).get(this.key);
    }
}
