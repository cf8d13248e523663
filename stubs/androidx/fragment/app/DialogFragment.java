// Stand-in for androidx.fragment:fragment (DialogFragment): a fragment whose view is shown in a Dialog while it is started.
package androidx.fragment.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ViewGroup;

public class DialogFragment extends Fragment implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener {
    public static final int STYLE_NORMAL = 0;
    public static final int STYLE_NO_TITLE = 1;
    public static final int STYLE_NO_FRAME = 2;
    public static final int STYLE_NO_INPUT = 3;

    private Dialog dialog;
    private boolean cancelable = true;
    private boolean showsDialog = true;
    private int style = STYLE_NORMAL;
    private int theme;
    private boolean dismissed;

    public DialogFragment() {}

    public void show(FragmentManager manager, String tag) {
        dismissed = false;
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commit();
    }

    public int show(FragmentTransaction transaction, String tag) {
        dismissed = false;
        transaction.add(this, tag);
        return transaction.commit();
    }

    public void showNow(FragmentManager manager, String tag) {
        dismissed = false;
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitNow();
    }

    public void dismiss() { dismissInternal(false); }
    public void dismissAllowingStateLoss() { dismissInternal(true); }

    private void dismissInternal(boolean allowStateLoss) {
        if (dismissed) return;
        dismissed = true;
        if (dialog != null) {
            dialog.setOnDismissListener(null);
            dialog.dismiss();
        }
        FragmentManager fm = getFragmentManager();
        if (fm != null) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.remove(this);
            if (allowStateLoss) ft.commitAllowingStateLoss(); else ft.commit();
        }
    }

    public Dialog getDialog() { return dialog; }
    public final Dialog requireDialog() {
        if (dialog == null) throw new IllegalStateException("DialogFragment " + this + " does not have a Dialog.");
        return dialog;
    }

    /**
     * The theme is stored exactly as given in this stub. The library instead switches to a panel
     * theme for STYLE_NO_FRAME and STYLE_NO_INPUT.
     */
    public void setStyle(int style, int theme) { this.style = style; this.theme = theme; }
    public int getTheme() { return theme; }
    public void setCancelable(boolean cancelable) { this.cancelable = cancelable; if (dialog != null) dialog.setCancelable(cancelable); }
    public boolean isCancelable() { return cancelable; }
    public void setShowsDialog(boolean showsDialog) { this.showsDialog = showsDialog; }
    public boolean getShowsDialog() { return showsDialog; }

    public Dialog onCreateDialog(Bundle savedInstanceState) { return new Dialog(requireContext(), getTheme()); }

    @Override public void onCancel(DialogInterface dialog) {}

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (!dismissed) dismissInternal(true);
    }

    @Override
    void performCreateView(ViewGroup container) {
        if (!showsDialog) {
            super.performCreateView(container);
            return;
        }
        dialog = onCreateDialog(null);
        // STYLE_NO_INPUT only drops the title in this stub. The library also makes the dialog
        // window neither focusable nor touchable.
        if (style == STYLE_NO_TITLE || style == STYLE_NO_FRAME || style == STYLE_NO_INPUT) dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        super.performCreateView(null);
        if (getView() != null) dialog.setContentView(getView());
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(this);
        dialog.setOnDismissListener(this);
    }

    @Override
    void performStart() {
        super.performStart();
        if (dialog != null && !dismissed) dialog.show();
    }

    @Override
    void performStop() {
        super.performStop();
        if (dialog != null) dialog.hide();
    }

    @Override
    void performDestroyView() {
        if (dialog != null) {
            dialog.setOnDismissListener(null);
            if (dialog.isShowing()) dialog.dismiss();
            dialog = null;
        }
        super.performDestroyView();
    }
}
