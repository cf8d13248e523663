// Stand-in for Play services tasks (CancellationToken): tells whether an operation was cancelled.
package com.google.android.gms.tasks;

public abstract class CancellationToken {
    public abstract boolean isCancellationRequested();
}
