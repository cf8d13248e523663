/*
 * Builds a vertical list of tappable rows in code from an array of action items. Each tap is
 * forwarded to a listener with the row's index and item.
 */
package views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.callback.ChannelItemListener;
import app.ui.model.ActionItem;

/**
 * The content of a message's action popup: one row per action, its icon (if any) before its label.
 * A click on a row reports the row's position and its action.
 */
public class MessageContentView extends LinearLayout {
    public MessageContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** Replaces the rows with one per item, in the given order. */
    public void setItems(ActionItem[] items, ChannelItemListener listener) {
        // Clears earlier rows so that repeated calls replace the list instead of growing it.
        removeAllViews();
        // The same 16 dp serves as the row's side padding and as the gap after an icon.
        int padding = dp(16);
        for (int position = 0; position < items.length; position++) {
            ActionItem item = items[position];
            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, dp(12), padding, dp(12));
            // An iconRes of 0 means no icon, and the label then starts right at the padding.
            if (item.iconRes != 0) {
                ImageView icon = new ImageView(getContext());
                icon.setImageResource(item.iconRes);
                LayoutParams iconParams = new LayoutParams(dp(24), dp(24));
                iconParams.setMarginEnd(padding);
                row.addView(icon, iconParams);
            }
            TextView label = new TextView(getContext());
            label.setText(item.labelRes);
            row.addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            // The loop counter changes each pass, so every row's lambda captures its own copy.
            final int itemPosition = position;
            row.setOnClickListener(view -> {
                // With a null listener, rows still take clicks but nothing is reported.
                if (listener != null) {
                    listener.onItemClick(view, itemPosition, item);
                }
            });
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Converts dp to pixels for this screen: at density 2.0, dp(24) gives 48 px.
     */
    private int dp(int value) {
        // The float result is truncated, so at density 1.5, dp(12) gives 18 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
