// Stand-in for androidx.lifecycle:lifecycle-viewmodel (ViewModel).
package androidx.lifecycle;

import java.io.Closeable;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public abstract class ViewModel {
    private final Map<String, Object> bag = new HashMap<>();
    private volatile boolean cleared;

    public ViewModel() {}

    protected void onCleared() {}

    public final void clear() {
        cleared = true;
        synchronized (bag) {
            for (Object o : bag.values()) {
                if (o instanceof Closeable) {
                    try { ((Closeable) o).close(); } catch (IOException e) { throw new RuntimeException(e); }
                }
            }
        }
        onCleared();
    }

    public void addCloseable(String key, Closeable closeable) { synchronized (bag) { bag.put(key, closeable); } }

    @SuppressWarnings("unchecked")
    public <T> T getCloseable(String key) { synchronized (bag) { return (T) bag.get(key); } }
}
