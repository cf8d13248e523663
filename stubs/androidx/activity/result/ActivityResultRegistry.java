// Stand-in for androidx.activity:activity (ActivityResultRegistry): starts the contract's intent for a result and hands the parsed result to the callback.
package androidx.activity.result;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.activity.result.contract.ActivityResultContract;

import java.util.HashMap;
import java.util.Map;

public class ActivityResultRegistry {
    /**
     * Request codes count up from a fixed start here; the library draws them at random.
     */
    private static final int FIRST_REQUEST_CODE = 0x40000000;
    private final Map<Integer, Entry<?>> entries = new HashMap<>();
    private int next = FIRST_REQUEST_CODE;

    public interface Starter {
        void startActivityForResult(Intent intent, int requestCode, Bundle options);
        Activity activity();
    }

    private final Starter starter;

    public ActivityResultRegistry(Starter starter) { this.starter = starter; }

    private static final class Entry<O> {
        final ActivityResultContract<?, O> contract;
        final ActivityResultCallback<O> callback;
        Entry(ActivityResultContract<?, O> contract, ActivityResultCallback<O> callback) { this.contract = contract; this.callback = callback; }
        void deliver(int resultCode, Intent data) { callback.onActivityResult(contract.parseResult(resultCode, data)); }
    }

    public <I, O> ActivityResultLauncher<I> register(final ActivityResultContract<I, O> contract, ActivityResultCallback<O> callback) {
        final int requestCode = next++;
        entries.put(requestCode, new Entry<>(contract, callback));
        return new ActivityResultLauncher<I>() {
            @Override
            public void launch(I input, Bundle options) {
                ActivityResultContract.SynchronousResult<O> sync = contract.getSynchronousResult(starter.activity(), input);
                // The synchronous result is delivered inside launch here; the library posts it to
                // the main thread.
                if (sync != null) {
                    @SuppressWarnings("unchecked") Entry<O> e = (Entry<O>) entries.get(requestCode);
                    if (e != null) e.callback.onActivityResult(sync.getValue());
                    return;
                }
                // After unregister this still starts the activity, whereas the library throws
                // IllegalStateException.
                starter.startActivityForResult(contract.createIntent(starter.activity(), input), requestCode, options);
            }
            @Override public void unregister() { entries.remove(requestCode); }
            @Override public ActivityResultContract<I, ?> getContract() { return contract; }
        };
    }

    /** Returns true when the request code was one of this registry's launchers. */
    public boolean dispatchResult(int requestCode, int resultCode, Intent data) {
        Entry<?> e = entries.get(requestCode);
        if (e == null) return false;
        e.deliver(resultCode, data);
        return true;
    }
}
