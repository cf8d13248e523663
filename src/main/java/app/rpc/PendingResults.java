/*
 * Tracks outstanding pending results and task completion sources, each with a Boolean flag, and
 * fails them with a status on request. ApiCall.addStateListener adds sources to taskListeners.
 * resolvePending fails the entries whose flag is true, or every entry when all is set.
 */
package app.rpc;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.WeakHashMap;

public final class PendingResults {
    /**
     * Weak keys let an entry drop once its result or source is otherwise unreachable. The
     * synchronized wrapper guards single calls but not iteration.
     */
    public final Map resultFlags = Collections.synchronizedMap(new WeakHashMap<>());
    public final Map taskListeners = Collections.synchronizedMap(new WeakHashMap<>());

    public PendingResults() {
    }

    public final void resolvePending(boolean all, Status status) {
        Map results;
        // Copying under each map's lock keeps iteration from racing with concurrent puts, and the
        // callbacks below run with no lock held.
        synchronized(this.resultFlags) {
            results = new HashMap(this.resultFlags);
        }

        Map tasks;
        synchronized(this.taskListeners) {
            tasks = new HashMap(this.taskListeners);
        }

        Iterator iterator = results.entrySet().iterator();

        Entry entry;
        while(iterator.hasNext()) {
            entry = (Entry)iterator.next();
            if (all || (Boolean)entry.getValue()) ((BasePendingResult) entry.getKey()).b(status);
        }

        iterator = tasks.entrySet().iterator();

        while(iterator.hasNext()) {
            entry = (Entry)iterator.next();
            // Task sources are failed with an f6.b_2 that wraps the status.
            if (all || (Boolean)entry.getValue()) ((i7.k_2)entry.getKey()).c(new f6.b_2(status));
        }
    }
}
