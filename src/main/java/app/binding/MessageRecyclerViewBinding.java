/*
 * Inflates the message list layout into a MessageRecyclerHolder and exposes the list together with
 * its banner, typing indicator, scroll-to-first icon, tooltip and unread-count tooltip views.
 * inflate attaches the inflated view to the parent, then resolves ten ids one after another, each
 * only after the previous one succeeded. The first id that does not resolve becomes the subject of
 * the thrown exception. Only when all ten resolve is the root cast to ConstraintLayout and every
 * view handed to the constructor.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import core.Callback;
import message.MessageRecyclerHolder;
import app.util.ValueSource;

import com.sendbird.uikit.internal.ui.widgets.PagerRecyclerView;
import com.cyvavik.gorgulho.R;

public final class MessageRecyclerViewBinding implements Callback {
    public MessageRecyclerViewBinding(ConstraintLayout root, ImageView scrollFirstIcon, ImageView unreadCountTooltipCloseIcon, PagerRecyclerView messageList, TextView banner, TextView tooltipText, TextView typingIndicator, TextView unreadCountTooltipText, FrameLayout tooltipBox, LinearLayout unreadCountTooltip, FrameLayout unreadCountTooltipClose) {
        this.root = root;
        this.scrollFirstIcon = scrollFirstIcon;
        this.unreadCountTooltipCloseIcon = unreadCountTooltipCloseIcon;
        this.messageList = messageList;
        this.banner = banner;
        this.tooltipText = tooltipText;
        this.typingIndicator = typingIndicator;
        this.unreadCountTooltipText = unreadCountTooltipText;
        this.tooltipBox = tooltipBox;
        this.unreadCountTooltip = unreadCountTooltip;
        this.unreadCountTooltipClose = unreadCountTooltipClose;
    }

    public static MessageRecyclerViewBinding inflate(LayoutInflater layoutInflater, MessageRecyclerHolder parent) {
        View root = layoutInflater.inflate(R.layout.sb_view_message_recycler_view, parent, false);
        // The view is attached before any lookup, so a failed inflate still leaves the inflated
        // view inside parent.
        parent.addView(root);

        // id is reassigned before every lookup; if ivScrollFirstIcon and ivUnreadCountTooltipClose
        // resolve but rvMessageList does not, the message names rvMessageList and the remaining
        // seven ids are never looked up.
        int id = R.id.ivScrollFirstIcon;
        ImageView scrollFirstIcon = (ImageView) ValueSource.findViewRecursive(id, root);
        if(scrollFirstIcon != null) {
            // ivUnreadCountTooltipClose is the close ImageView, while vgUnreadCountTooltipClose
            // further down is the FrameLayout around it; the field names are
            // unreadCountTooltipCloseIcon and unreadCountTooltipClose respectively.
            id = R.id.ivUnreadCountTooltipClose;
            ImageView unreadCountTooltipCloseIcon = (ImageView) ValueSource.findViewRecursive(id, root);
            if(unreadCountTooltipCloseIcon != null) {
                id = R.id.rvMessageList;
                PagerRecyclerView messageList = (PagerRecyclerView) ValueSource.findViewRecursive(id, root);
                if(messageList != null) {
                    id = R.id.tvBanner;
                    TextView banner = (TextView) ValueSource.findViewRecursive(id, root);
                    if(banner != null) {
                        id = R.id.tvTooltipText;
                        TextView tooltipText = (TextView) ValueSource.findViewRecursive(id, root);
                        if(tooltipText != null) {
                            id = R.id.tvTypingIndicator;
                            TextView typingIndicator = (TextView) ValueSource.findViewRecursive(id, root);
                            if(typingIndicator != null) {
                                id = R.id.tvUnreadCountTooltipText;
                                TextView unreadCountTooltipText = (TextView) ValueSource.findViewRecursive(id, root);
                                if(unreadCountTooltipText != null) {
                                    // vgTooltipBox must be a FrameLayout here, while
                                    // ChatNotificationRecyclerViewBinding reads the same id as a
                                    // RoundCornerLayout; a cast that does not match the layout
                                    // throws ClassCastException.
                                    id = R.id.vgTooltipBox;
                                    FrameLayout tooltipBox = (FrameLayout) ValueSource.findViewRecursive(id, root);
                                    if(tooltipBox != null) {
                                        id = R.id.vgUnreadCountTooltip;
                                        // The unread-count tooltip container must be a
                                        // LinearLayout in this layout.
                                        LinearLayout unreadCountTooltip = (LinearLayout) ValueSource.findViewRecursive(id, root);
                                        if(unreadCountTooltip != null) {
                                            id = R.id.vgUnreadCountTooltipClose;
                                            FrameLayout unreadCountTooltipClose = (FrameLayout) ValueSource.findViewRecursive(id, root);
                                            if(unreadCountTooltipClose != null) {
                                                // Argument order must follow the constructor
                                                // exactly: it takes two ImageViews, four TextViews
                                                // and two FrameLayouts, so swapped arguments of the
                                                // same type compile but fill the wrong fields.
                                                return new MessageRecyclerViewBinding((ConstraintLayout) root, scrollFirstIcon, unreadCountTooltipCloseIcon, messageList, banner, tooltipText, typingIndicator, unreadCountTooltipText, tooltipBox, unreadCountTooltip, unreadCountTooltipClose);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
    }

    public final ConstraintLayout root;

    /**
     * Filled from the ivScrollFirstIcon id.
     */
    public final ImageView scrollFirstIcon;

    /**
     * The close icon inside the unread-count tooltip, from ivUnreadCountTooltipClose.
     */
    public final ImageView unreadCountTooltipCloseIcon;

    public final PagerRecyclerView messageList;

    public final TextView banner;

    public final TextView tooltipText;

    public final TextView typingIndicator;

    public final TextView unreadCountTooltipText;

    /**
     * Filled from vgTooltipBox.
     */
    public final FrameLayout tooltipBox;

    public final LinearLayout unreadCountTooltip;

    /**
     * The FrameLayout holding the close icon, from vgUnreadCountTooltipClose.
     */
    public final FrameLayout unreadCountTooltipClose;
}
