/*
 * Abstract CancelableDialogBase subtype that adds nothing, so subclasses still implement
 * handleFailure.
 */
package app.rpc;

public abstract class CancelableDialog extends CancelableDialogBase {
}
