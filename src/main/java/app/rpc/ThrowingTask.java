/*
 * Runnable that stores a listener but whose run throws a NullPointerException each time; the
 * dialog argument is ignored.
 */
package app.rpc;

public final class ThrowingTask implements Runnable {

    public final ConnectionFailure listener;

    public ThrowingTask(final CancelableDialogBase dialog, final ConnectionFailure listener) {
        super();
        this.listener = listener;
    }

    @Override
    public final void run() {
        throw null;
    }
}
