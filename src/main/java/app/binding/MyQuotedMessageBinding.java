/*
 * Inflates the quote-reply layout into a MyQuotedMessageView and gathers its icons, thumbnail
 * parts, panels and text views into one object. inflate attaches the inflated root to the
 * container first. It then walks a fixed chain of id lookups, where each step runs only if the
 * previous view was found. The first missing view ends the chain with an exception carrying that
 * view's resource name, so a returned binding has every looked-up view present.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.util.ValueSource;
import app.viewbinding.Callback;
import com.sendbird.uikit.internal.ui.messages.MyQuotedMessageView;
import com.sendbird.uikit.internal.ui.widgets.RoundCornerView;
import com.cyvavik.gorgulho.R;

public final class MyQuotedMessageBinding implements Callback {

    public final ConstraintLayout root;

    public final ImageView icon;

    public final ImageView messageIcon;

    public final RoundCornerView thumbnail;

    public final ImageView thumbnailIcon;

    public final ImageView thumbnailOverlay;

    public final LinearLayout messagePanel;

    /**
     * Set to the same root ConstraintLayout as root; no child view is looked up for it.
     */
    public final ConstraintLayout container;

    public final FrameLayout thumbnailPanel;

    public final TextView messageText;

    public final TextView titleText;

    public MyQuotedMessageBinding(
            ConstraintLayout root,
            ImageView icon,
            ImageView messageIcon,
            RoundCornerView thumbnail,
            ImageView thumbnailIcon,
            ImageView thumbnailOverlay,
            LinearLayout messagePanel,
            ConstraintLayout container,
            FrameLayout thumbnailPanel,
            TextView messageText,
            TextView titleText
    ) {
        this.root = root;
        this.icon = icon;
        this.messageIcon = messageIcon;
        this.thumbnail = thumbnail;
        this.thumbnailIcon = thumbnailIcon;
        this.thumbnailOverlay = thumbnailOverlay;
        this.messagePanel = messagePanel;
        this.container = container;
        this.thumbnailPanel = thumbnailPanel;
        this.messageText = messageText;
        this.titleText = titleText;
    }

    /**
     * Passing the container as parent with attachToRoot false gives the root layout params
     * generated for that container while inflate still returns the root itself, which the next
     * line attaches explicitly.
     */
    public static MyQuotedMessageBinding inflate(LayoutInflater inflater, MyQuotedMessageView container) {
        View rootView = inflater.inflate(R.layout.sb_view_my_quoted_message, container, false);
        container.addView(rootView);
        int id = R.ViewIds.barrier;
        // The barrier must be present for inflate to succeed, but it is not stored in the binding.
        Barrier barrier = (Barrier) ValueSource.findViewRecursive(id, rootView);
        if (barrier != null) {
            id = R.ViewIds.ivQuoteReplyIcon;
            ImageView icon = (ImageView) ValueSource.findViewRecursive(id, rootView);
            if (icon != null) {
                id = R.ViewIds.ivQuoteReplyMessageIcon;
                ImageView messageIcon = (ImageView) ValueSource.findViewRecursive(id, rootView);
                if (messageIcon != null) {
                    id = R.ViewIds.ivQuoteReplyThumbnail;
                    // Each cast assumes the layout declares that view type; a mismatch throws
                    // ClassCastException instead of reaching the missing-view exception below.
                    RoundCornerView thumbnail = (RoundCornerView) ValueSource.findViewRecursive(id, rootView);
                    if (thumbnail != null) {
                        id = R.ViewIds.ivQuoteReplyThumbnailIcon;
                        ImageView thumbnailIcon = (ImageView) ValueSource.findViewRecursive(id, rootView);
                        if (thumbnailIcon != null) {
                            id = R.ViewIds.ivQuoteReplyThumbnailOverlay;
                            ImageView thumbnailOverlay = (ImageView) ValueSource.findViewRecursive(id, rootView);
                            if (thumbnailOverlay != null) {
                                id = R.ViewIds.quoteReplyMessagePanel;
                                LinearLayout messagePanel = (LinearLayout) ValueSource.findViewRecursive(id, rootView);
                                if (messagePanel != null) {
                                    // The root is cast only after the message panel check; a root
                                    // that is not a ConstraintLayout throws ClassCastException
                                    // rather than the missing-view error.
                                    ConstraintLayout constraintLayout = (ConstraintLayout) rootView;
                                    id = R.ViewIds.quoteReplyThumbnailPanel;
                                    FrameLayout thumbnailPanel = (FrameLayout) ValueSource.findViewRecursive(id, rootView);
                                    if (thumbnailPanel != null) {
                                        id = R.ViewIds.tvQuoteReplyMessage;
                                        TextView messageText = (TextView) ValueSource.findViewRecursive(id, rootView);
                                        if (messageText != null) {
                                            id = R.ViewIds.tvQuoteReplyTitle;
                                            TextView titleText = (TextView) ValueSource.findViewRecursive(id, rootView);
                                            if (titleText != null) {
                                                return new MyQuotedMessageBinding(
                                                        constraintLayout, icon, messageIcon, thumbnail, thumbnailIcon, thumbnailOverlay, messagePanel, constraintLayout, thumbnailPanel, messageText, titleText
                                                );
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
        // Reached when any lookup returns null, with id set to that lookup; if the thumbnail
        // overlay is absent the message names ivQuoteReplyThumbnailOverlay and none of the later
        // views are looked up.
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
