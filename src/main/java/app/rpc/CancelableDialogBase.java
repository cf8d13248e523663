/*
 * Cancel listener for dialogs whose concrete subclasses decide how to handle a connection failure
 * result together with an integer code.
 */
package app.rpc;

import android.content.DialogInterface;

public abstract class CancelableDialogBase implements DialogInterface.OnCancelListener {

    public abstract void handleFailure(com.google.android.gms.common.ConnectionResult result, int code);

    protected CancelableDialogBase() {
        // Subclasses implement handleFailure.
    }

}
