// Stand-in for Material Components (Snackbar): a text and an optional action button in a bar at the bottom of the screen.
// Its views take the ids "snackbar_text" and "snackbar_action" of the app's resources where those are declared.
package com.google.android.material.snackbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Snackbar extends BaseTransientBottomBar<Snackbar> {
    public static class Callback extends BaseCallback<Snackbar> {
        public static final int DISMISS_EVENT_SWIPE = BaseCallback.DISMISS_EVENT_SWIPE;
        public static final int DISMISS_EVENT_ACTION = BaseCallback.DISMISS_EVENT_ACTION;
        public static final int DISMISS_EVENT_TIMEOUT = BaseCallback.DISMISS_EVENT_TIMEOUT;
        public static final int DISMISS_EVENT_MANUAL = BaseCallback.DISMISS_EVENT_MANUAL;
        public static final int DISMISS_EVENT_CONSECUTIVE = BaseCallback.DISMISS_EVENT_CONSECUTIVE;
    }

    public static final class SnackbarLayout extends LinearLayout {
        public SnackbarLayout(Context context) { super(context); }
    }

    private final TextView messageView;
    private final Button actionView;

    private Snackbar(ViewGroup parent, SnackbarLayout layout, TextView message, Button action) {
        super(parent, layout);
        this.messageView = message;
        this.actionView = action;
    }

    private static int id(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "id", context.getPackageName());
        return id != 0 ? id : View.generateViewId();
    }

    /**
     * Looks only for FrameLayouts and prefers android.R.id.content, whereas the real Snackbar
     * returns the first CoordinatorLayout it meets.
     */
    private static ViewGroup findSuitableParent(View view) {
        ViewGroup fallback = null;
        View v = view;
        while (v != null) {
            if (v instanceof FrameLayout) {
                if (v.getId() == android.R.id.content) return (ViewGroup) v;
                fallback = (ViewGroup) v;
            }
            Object parent = v.getParent();
            v = parent instanceof View ? (View) parent : null;
        }
        // Here the view itself is used when it is a ViewGroup, where the real search returns null
        // and make throws.
        if (fallback == null && view instanceof ViewGroup) fallback = (ViewGroup) view;
        return fallback;
    }

    public static Snackbar make(View view, CharSequence text, int duration) {
        ViewGroup parent = findSuitableParent(view);
        if (parent == null) throw new IllegalArgumentException("No suitable parent found from the given view. Please provide a valid view.");
        Context context = parent.getContext();
        SnackbarLayout layout = new SnackbarLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setBackgroundColor(0xFF323232);
        TextView message = new TextView(context);
        message.setId(id(context, "snackbar_text"));
        message.setTextColor(0xFFFFFFFF);
        message.setText(text);
        layout.addView(message, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        Button action = new Button(context);
        action.setId(id(context, "snackbar_action"));
        action.setVisibility(View.GONE);
        layout.addView(action, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Snackbar snackbar = new Snackbar(parent, layout, message, action);
        snackbar.setDuration(duration);
        return snackbar;
    }

    public static Snackbar make(View view, int resId, int duration) { return make(view, view.getResources().getText(resId), duration); }

    /**
     * Ignores the passed context and builds the views with the parent's, unlike the real overload.
     */
    public static Snackbar make(Context context, View view, CharSequence text, int duration) { return make(view, text, duration); }

    public Snackbar setText(CharSequence message) { messageView.setText(message); return this; }
    public Snackbar setText(int resId) { return setText(view.getContext().getText(resId)); }
    public Snackbar setTextColor(int color) { messageView.setTextColor(color); return this; }
    public Snackbar setTextColor(ColorStateList colors) { messageView.setTextColor(colors); return this; }
    /**
     * Ignored here, while the real bar uses this width to decide whether the action stays beside
     * the text.
     */
    public Snackbar setMaxInlineActionWidth(int width) { return this; }
    public Snackbar setBackgroundTint(int color) { view.setBackgroundColor(color); return this; }
    public Snackbar setActionTextColor(int color) { actionView.setTextColor(color); return this; }
    public Snackbar setActionTextColor(ColorStateList colors) { actionView.setTextColor(colors); return this; }

    public Snackbar setAction(int resId, View.OnClickListener listener) { return setAction(view.getContext().getText(resId), listener); }

    public Snackbar setAction(CharSequence text, final View.OnClickListener listener) {
        if (text == null || text.length() == 0 || listener == null) {
            actionView.setVisibility(View.GONE);
            actionView.setOnClickListener(null);
        } else {
            actionView.setVisibility(View.VISIBLE);
            actionView.setText(text);
            actionView.setOnClickListener(v -> {
                listener.onClick(v);
                dispatchDismiss(BaseCallback.DISMISS_EVENT_ACTION);
            });
        }
        return this;
    }

    @Deprecated
    public Snackbar setCallback(Callback callback) { return addCallback(callback); }
}
