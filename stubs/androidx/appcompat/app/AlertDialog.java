// Stand-in for androidx.appcompat:appcompat (AlertDialog): a real android.app.AlertDialog, built from the platform builder's parameters.
package androidx.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ListAdapter;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Extends the platform AlertDialog, unlike appcompat's AlertDialog, which derives from
 * AppCompatDialog and has its own controller, so platform dialog methods and instanceof checks
 * apply here.
 */
public class AlertDialog extends android.app.AlertDialog {
    protected AlertDialog(Context context) { super(context); }
    protected AlertDialog(Context context, int themeResId) { super(context, themeResId); }
    protected AlertDialog(Context context, boolean cancelable, OnCancelListener cancelListener) { super(context, cancelable, cancelListener); }

    public static class Builder {
        private final android.app.AlertDialog.Builder platform;
        private final Context context;
        private final int themeResId;

        public Builder(Context context) { this(context, 0); }

        public Builder(Context context, int themeResId) {
            this.context = context;
            this.themeResId = themeResId;
            this.platform = new android.app.AlertDialog.Builder(context, themeResId);
        }

        public Context getContext() { return platform.getContext(); }

        public Builder setTitle(int titleId) { platform.setTitle(titleId); return this; }
        public Builder setTitle(CharSequence title) { platform.setTitle(title); return this; }
        public Builder setCustomTitle(View customTitleView) { platform.setCustomTitle(customTitleView); return this; }
        public Builder setMessage(int messageId) { platform.setMessage(messageId); return this; }
        public Builder setMessage(CharSequence message) { platform.setMessage(message); return this; }
        public Builder setIcon(int iconId) { platform.setIcon(iconId); return this; }
        public Builder setIcon(Drawable icon) { platform.setIcon(icon); return this; }
        public Builder setIconAttribute(int attrId) { platform.setIconAttribute(attrId); return this; }
        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) { platform.setPositiveButton(textId, listener); return this; }
        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) { platform.setPositiveButton(text, listener); return this; }
        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) { platform.setNegativeButton(textId, listener); return this; }
        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) { platform.setNegativeButton(text, listener); return this; }
        public Builder setNeutralButton(int textId, DialogInterface.OnClickListener listener) { platform.setNeutralButton(textId, listener); return this; }
        public Builder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) { platform.setNeutralButton(text, listener); return this; }
        public Builder setCancelable(boolean cancelable) { platform.setCancelable(cancelable); return this; }
        public Builder setOnCancelListener(DialogInterface.OnCancelListener l) { platform.setOnCancelListener(l); return this; }
        public Builder setOnDismissListener(DialogInterface.OnDismissListener l) { platform.setOnDismissListener(l); return this; }
        public Builder setOnKeyListener(DialogInterface.OnKeyListener l) { platform.setOnKeyListener(l); return this; }
        public Builder setItems(int itemsId, DialogInterface.OnClickListener listener) { platform.setItems(itemsId, listener); return this; }
        public Builder setItems(CharSequence[] items, DialogInterface.OnClickListener listener) { platform.setItems(items, listener); return this; }
        public Builder setAdapter(ListAdapter adapter, DialogInterface.OnClickListener listener) { platform.setAdapter(adapter, listener); return this; }
        public Builder setCursor(Cursor cursor, DialogInterface.OnClickListener listener, String labelColumn) { platform.setCursor(cursor, listener, labelColumn); return this; }
        public Builder setMultiChoiceItems(int itemsId, boolean[] checkedItems, DialogInterface.OnMultiChoiceClickListener listener) { platform.setMultiChoiceItems(itemsId, checkedItems, listener); return this; }
        public Builder setMultiChoiceItems(CharSequence[] items, boolean[] checkedItems, DialogInterface.OnMultiChoiceClickListener listener) { platform.setMultiChoiceItems(items, checkedItems, listener); return this; }
        public Builder setSingleChoiceItems(int itemsId, int checkedItem, DialogInterface.OnClickListener listener) { platform.setSingleChoiceItems(itemsId, checkedItem, listener); return this; }
        public Builder setSingleChoiceItems(CharSequence[] items, int checkedItem, DialogInterface.OnClickListener listener) { platform.setSingleChoiceItems(items, checkedItem, listener); return this; }
        public Builder setSingleChoiceItems(ListAdapter adapter, int checkedItem, DialogInterface.OnClickListener listener) { platform.setSingleChoiceItems(adapter, checkedItem, listener); return this; }
        public Builder setSingleChoiceItems(Cursor cursor, int checkedItem, String labelColumn, DialogInterface.OnClickListener listener) { platform.setSingleChoiceItems(cursor, checkedItem, labelColumn, listener); return this; }
        public Builder setOnItemSelectedListener(android.widget.AdapterView.OnItemSelectedListener listener) { platform.setOnItemSelectedListener(listener); return this; }
        public Builder setView(int layoutResId) { platform.setView(layoutResId); return this; }
        public Builder setView(View view) { platform.setView(view); return this; }
        @SuppressWarnings("deprecation")
        public Builder setInverseBackgroundForced(boolean useInverseBackground) { platform.setInverseBackgroundForced(useInverseBackground); return this; }

        /** Makes the dialog as android.app.AlertDialog.Builder.create() does, on this class. */
        public AlertDialog create() {
            AlertDialog dialog = new AlertDialog(context, themeResId);
            try {
                // Reads the platform builder's private parameters and the platform dialog's
                // controller by reflection and applies one to the other, mirroring what
                // appcompat's create does with its own controller.
                Field pField = android.app.AlertDialog.Builder.class.getDeclaredField("P");
                pField.setAccessible(true);
                Object params = pField.get(platform);
                Field alertField = android.app.AlertDialog.class.getDeclaredField("mAlert");
                alertField.setAccessible(true);
                Object controller = alertField.get(dialog);
                Method apply = params.getClass().getMethod("apply", controller.getClass());
                apply.invoke(params, controller);
                boolean cancelable = params.getClass().getField("mCancelable").getBoolean(params);
                dialog.setCancelable(cancelable);
                if (cancelable) dialog.setCanceledOnTouchOutside(true);
                dialog.setOnCancelListener((DialogInterface.OnCancelListener) params.getClass().getField("mOnCancelListener").get(params));
                dialog.setOnDismissListener((DialogInterface.OnDismissListener) params.getClass().getField("mOnDismissListener").get(params));
                DialogInterface.OnKeyListener key = (DialogInterface.OnKeyListener) params.getClass().getField("mOnKeyListener").get(params);
                if (key != null) dialog.setOnKeyListener(key);
            } catch (ReflectiveOperationException e) {
                // A missing field or method surfaces here as an IllegalStateException, which
                // appcompat's create does not throw.
                throw new IllegalStateException("cannot build the alert dialog", e);
            }
            return dialog;
        }

        public AlertDialog show() {
            AlertDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
