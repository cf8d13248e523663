package callback;

/**
 * Holds the callback that ActionRunnable answers with its boolean result.
 */
public final class CallbackHolder {

    public final Callback callback;

    public CallbackHolder(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {
        void onResult(boolean value);
    }
}
