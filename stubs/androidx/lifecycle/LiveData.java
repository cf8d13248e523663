// Stand-in for androidx.lifecycle:lifecycle-livedata-core (LiveData): holds a value and hands it to its active observers on the main thread.
package androidx.lifecycle;

import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class LiveData<T> {
    private static final Object NOT_SET = new Object();
    private final Map<Observer<? super T>, Wrapper> observers = new LinkedHashMap<>();
    private volatile Object data;
    private volatile Object pendingData = NOT_SET;
    private int version;

    public LiveData(T value) { data = value; version = 0; }
    public LiveData() { data = NOT_SET; version = -1; }

    private class Wrapper implements LifecycleEventObserver {
        final Observer<? super T> observer;
        final LifecycleOwner owner;
        int lastVersion = -1;

        Wrapper(LifecycleOwner owner, Observer<? super T> observer) { this.owner = owner; this.observer = observer; }

        boolean active() { return owner == null || owner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED); }

        @Override
        public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
            if (source.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                removeObserver(observer);
                return;
            }
            considerNotify(this);
        }
    }

    @SuppressWarnings("unchecked")
    private void considerNotify(Wrapper w) {
        if (!w.active() || w.lastVersion >= version || data == NOT_SET) return;
        w.lastVersion = version;
        ((Observer<Object>) w.observer).onChanged(data);
    }

    public void observe(LifecycleOwner owner, Observer<? super T> observer) {
        if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) return;
        // A repeat observer is silently skipped here even with another owner; androidx throws
        // IllegalArgumentException then.
        if (observers.containsKey(observer)) return;
        Wrapper w = new Wrapper(owner, observer);
        observers.put(observer, w);
        owner.getLifecycle().addObserver(w);
        // Here onActive and onInactive follow the count of all observers; androidx follows the
        // count of active ones.
        if (observers.size() == 1) onActive();
        considerNotify(w);
    }

    public void observeForever(Observer<? super T> observer) {
        if (observers.containsKey(observer)) return;
        Wrapper w = new Wrapper(null, observer);
        observers.put(observer, w);
        if (observers.size() == 1) onActive();
        considerNotify(w);
    }

    public void removeObserver(Observer<? super T> observer) {
        Wrapper w = observers.remove(observer);
        if (w != null && w.owner != null) w.owner.getLifecycle().removeObserver(w);
        if (w != null && observers.isEmpty()) onInactive();
    }

    public void removeObservers(LifecycleOwner owner) {
        for (Wrapper w : new java.util.ArrayList<>(observers.values())) if (w.owner == owner) removeObserver(w.observer);
    }

    /**
     * No main-thread check here; androidx throws when setValue is called off the main thread.
     */
    protected void setValue(T value) {
        version++;
        data = value;
        for (Wrapper w : new java.util.ArrayList<>(observers.values())) considerNotify(w);
    }

    protected void postValue(T value) {
        boolean post;
        synchronized (this) {
            post = pendingData == NOT_SET;
            pendingData = value;
        }
        if (!post) return;
        new Handler(Looper.getMainLooper()).post(() -> {
            Object v;
            synchronized (LiveData.this) {
                v = pendingData;
                pendingData = NOT_SET;
            }
            @SuppressWarnings("unchecked") T t = (T) v;
            setValue(t);
        });
    }

    @SuppressWarnings("unchecked")
    public T getValue() { Object d = data; return d == NOT_SET ? null : (T) d; }

    public boolean isInitialized() { return data != NOT_SET; }
    public boolean hasObservers() { return !observers.isEmpty(); }
    public boolean hasActiveObservers() {
        for (Wrapper w : observers.values()) if (w.active()) return true;
        return false;
    }

    protected void onActive() {}
    protected void onInactive() {}
}
