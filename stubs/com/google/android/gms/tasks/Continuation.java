// Stand-in for Play services tasks (Continuation): the work run on a task's result to give the next result.
package com.google.android.gms.tasks;

public interface Continuation<TResult, TContinuationResult> {
    TContinuationResult then(Task<TResult> task) throws Exception;
}
