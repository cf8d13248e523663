// Stand-in for Firebase components (inject.Provider).
package com.google.firebase.inject;

public interface Provider<T> {
    T get();
}
