/*
 * Inflates the chat notification recycler layout into a ChatNotificationRecyclerLayout and exposes
 * its category menu, message list, category scroller and tooltip views. inflate attaches the new
 * view to the parent, then resolves five ids in a fixed order, each nested inside the success of
 * the previous one. The first id that does not resolve stops the chain, and the exception reports
 * that id's resource name. When all five resolve, the root is cast to ConstraintLayout and becomes
 * the binding's root field.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import core.Callback;
import message.ChatNotificationRecyclerLayout;
import app.util.ValueSource;

import com.sendbird.uikit.internal.ui.widgets.PagerRecyclerView;
import com.sendbird.uikit.internal.ui.widgets.RoundCornerLayout;
import com.cyvavik.gorgulho.R;

public final class ChatNotificationRecyclerViewBinding implements Callback {
    public ChatNotificationRecyclerViewBinding(ConstraintLayout root, RadioGroup categoryMenu, PagerRecyclerView messageList, HorizontalScrollView categoryScroll, TextView tooltip, RoundCornerLayout tooltipBox) {
        this.root = root;
        this.categoryMenu = categoryMenu;
        this.messageList = messageList;
        this.categoryScroll = categoryScroll;
        this.tooltip = tooltip;
        this.tooltipBox = tooltipBox;
    }

    public static ChatNotificationRecyclerViewBinding inflate(LayoutInflater layoutInflater, ChatNotificationRecyclerLayout parent) {
        // The parent is used only to build layout params here; attaching is done explicitly on the
        // next line.
        View root = layoutInflater.inflate(R.layout.sb_view_chat_notification_recycler_view, parent, false);
        parent.addView(root);

        // Each lookup reassigns id first; if, say, categoryMenuBox and rvMessageList resolve but
        // svCategoryBox does not, id still holds svCategoryBox when the exception is built.
        int id = R.id.categoryMenuBox;
        RadioGroup categoryMenu = (RadioGroup) ValueSource.findViewRecursive(id, root);
        if(categoryMenu != null) {
            id = R.id.rvMessageList;
            PagerRecyclerView messageList = (PagerRecyclerView) ValueSource.findViewRecursive(id, root);
            if(messageList != null) {
                id = R.id.svCategoryBox;
                HorizontalScrollView categoryScroll = (HorizontalScrollView) ValueSource.findViewRecursive(id, root);
                if(categoryScroll != null) {
                    id = R.id.tooltip;
                    TextView tooltip = (TextView) ValueSource.findViewRecursive(id, root);
                    if(tooltip != null) {
                        id = R.id.vgTooltipBox;
                        // vgTooltipBox must be a RoundCornerLayout in this layout, while
                        // MessageRecyclerViewBinding casts the same id to FrameLayout, so each
                        // layout must match its own binding.
                        RoundCornerLayout tooltipBox = (RoundCornerLayout) ValueSource.findViewRecursive(id, root);
                        if(tooltipBox != null) {
                            // Fails with ClassCastException if the layout's top element is not a
                            // ConstraintLayout.
                            return new ChatNotificationRecyclerViewBinding((ConstraintLayout) root, categoryMenu, messageList, categoryScroll, tooltip, tooltipBox);
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
    }

    public final ConstraintLayout root;

    /**
     * Filled from the categoryMenuBox id, so that element must be a RadioGroup.
     */
    public final RadioGroup categoryMenu;

    public final PagerRecyclerView messageList;

    /**
     * Filled from the svCategoryBox id.
     */
    public final HorizontalScrollView categoryScroll;

    public final TextView tooltip;

    public final RoundCornerLayout tooltipBox;
}
