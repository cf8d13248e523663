package app.ui.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import app.ui.callback.ChannelItemListener;
import app.ui.model.ActionItem;
import com.cyvavik.gorgulho.R;
import views.MessageContentView;

/**
 * The action menu of a message, shown as a popup next to the message's view. Showing it is posted
 * to mainHandler; it is placed below the message when it fits on screen and above it otherwise,
 * and it goes away when an action is picked or the screen's layout changes.
 */
public final class MessageActionPopup {
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public final Context context;
    public final View anchorView;
    public final ViewGroup parent;
    public final boolean useOverlay;
    public final MessageContentView contentView;
    public final PopupWindow popupWindow;
    /** Space in pixels between the message and the popup. */
    public final int offset;
    public final View.OnLayoutChangeListener onLayoutChangeListener;
    /** Told which action was picked, after the popup is dismissed. */
    public ChannelItemListener itemClickHandler;
    /** Told when the popup goes away, whether an action was picked or not. */
    public PopupWindow.OnDismissListener dismissHandler;

    public MessageActionPopup(View anchorView, ViewGroup parent, ActionItem[] items, boolean useOverlay) {
        this.anchorView = anchorView;
        this.parent = parent;
        this.useOverlay = useOverlay;
        // The overlay style is the one the other chat dialogs use over a dimmed screen.
        this.context = new ContextThemeWrapper(anchorView.getContext(),
                useOverlay ? R.style.Widget_Sendbird_Overlay_DialogView : R.style.Widget_Sendbird_DialogView);
        this.offset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                anchorView.getResources().getDisplayMetrics());
        this.contentView = new MessageContentView(context, null);
        this.contentView.setItems(items, (view, position, data) -> {
            dismiss();
            if (itemClickHandler != null) {
                itemClickHandler.onItemClick(view, position, data);
            }
        });
        this.popupWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.onLayoutChangeListener = (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> dismiss();
        this.popupWindow.setOnDismissListener(() -> {
            anchorView.getRootView().removeOnLayoutChangeListener(onLayoutChangeListener);
            if (dismissHandler != null) {
                dismissHandler.onDismiss();
            }
        });
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void dismiss() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * The screen y of the popup: just below the anchor when the content fits between the anchor
     * and the bottom of the anchor's window, else just above the anchor (never above the top).
     */
    public static int calculateVerticalOffset(int offset, View anchorView, View contentView) {
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int contentHeight = contentView.getMeasuredHeight();
        int windowHeight = anchorView.getRootView().getHeight();
        int below = location[1] + anchorView.getHeight() + offset;
        if (below + contentHeight <= windowHeight) {
            return below;
        }
        return Math.max(0, location[1] - offset - contentHeight);
    }
}
