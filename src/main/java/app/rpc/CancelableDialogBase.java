package app.rpc;

import android.content.DialogInterface;

public abstract class CancelableDialogBase extends ListenerBase implements DialogInterface.OnCancelListener {

    public abstract void handleFailure(e6.b_2 result, int code);

    protected CancelableDialogBase() {
        // Passes null to ListenerBase; subclasses implement handleFailure.
        super(null);
    }

}
