/*
 * Inflates the video-file message layout for other users into an OtherVideoFileMessageView. It
 * binds the content panel, reaction views, profile image, the thumbnail with its icon and overlay,
 * the quote and thread views, and two text views. inflate attaches the root, checks fifteen IDs in
 * a fixed order and throws on the first one not found, so every field of a returned binding is
 * non-null. Three of the checked IDs are barriers that are tested for presence but not kept.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.util.ValueSource;
import com.sendbird.uikit.internal.ui.messages.NewLineView;
import com.sendbird.uikit.internal.ui.messages.OtherQuotedMessageView;
import com.sendbird.uikit.internal.ui.messages.OtherVideoFileMessageView;
import com.sendbird.uikit.internal.ui.messages.ThreadInfoView;
import com.sendbird.uikit.internal.ui.reactions.EmojiReactionListView;
import com.sendbird.uikit.internal.ui.widgets.RoundCornerView;
import com.cyvavik.gorgulho.R;
import ui.Callback;

public final class OtherVideoFileMessageComponentBinding implements Callback {
    public final ConstraintLayout contentPanel;
    public final View emojiReactionListBackground;
    public final ImageView ivProfileView;
    public final RoundCornerView ivThumbnail;
    public final ImageView ivThumbnailIcon;
    public final ImageView ivThumbnailOverlay;
    public final NewLineView newLineView;
    public final OtherQuotedMessageView quoteReplyPanel;
    public final ConstraintLayout root;
    public final EmojiReactionListView rvEmojiReactionList;
    public final ThreadInfoView threadInfo;
    public final TextView tvNickname;
    public final TextView tvSentAt;

    /**
     * The parameters are positional and repeat types: two ConstraintLayouts, three ImageViews and
     * two TextViews. The first ConstraintLayout becomes contentPanel and the ninth argument
     * becomes root, and the order must line up with the call in inflate.
     */
    public OtherVideoFileMessageComponentBinding(ConstraintLayout constraintLayout, View view, ImageView imageView, RoundCornerView roundCornerView, ImageView imageView2, ImageView imageView3, NewLineView newLineView, OtherQuotedMessageView otherQuotedMessageView, ConstraintLayout constraintLayout2, EmojiReactionListView emojiReactionListView, ThreadInfoView threadInfoView, TextView textView, TextView textView2) {
        this.contentPanel = constraintLayout;
        this.emojiReactionListBackground = view;
        this.ivProfileView = imageView;
        this.ivThumbnail = roundCornerView;
        this.ivThumbnailIcon = imageView2;
        this.ivThumbnailOverlay = imageView3;
        this.newLineView = newLineView;
        this.quoteReplyPanel = otherQuotedMessageView;
        this.root = constraintLayout2;
        this.rvEmojiReactionList = emojiReactionListView;
        this.threadInfo = threadInfoView;
        this.tvNickname = textView;
        this.tvSentAt = textView2;
    }

    public static OtherVideoFileMessageComponentBinding inflate(LayoutInflater layoutInflater, OtherVideoFileMessageView otherVideoFileMessageView) {
        // The parent supplies layout params only; the view is attached through addView below.
        View rootView = layoutInflater.inflate(R.layout.sb_view_other_file_video_message_component, otherVideoFileMessageView, false);
        // The view is added before any lookup, so it stays in the parent when a later lookup
        // throws.
        otherVideoFileMessageView.addView(rootView);
        int viewId = R.id.brBottom;
        // A missing barrier ends the chain with the same exception as a missing stored view, even
        // though barriers are never kept.
        if ((Barrier) ValueSource.findViewRecursive(viewId, rootView) != null) {
            viewId = R.id.contentBarrier;
            if ((Barrier) ValueSource.findViewRecursive(viewId, rootView) != null) {
                // This ID comes from the other R class, written out in full; the remaining IDs
                // come from the imported R.
                viewId = br.com.fenvilix.R.id.contentPanel;
                ConstraintLayout constraintLayout = (ConstraintLayout) ValueSource.findViewRecursive(viewId, rootView);
                if (constraintLayout != null) {
                    viewId = R.id.contentTopBarrier;
                    if ((Barrier) ValueSource.findViewRecursive(viewId, rootView) != null) {
                        viewId = R.id.emojiReactionListBackground;
                        // The background is stored as a plain View, so the check accepts any view
                        // type carrying this ID.
                        View emojiReactionListBackground = ValueSource.findViewRecursive(viewId, rootView);
                        if (emojiReactionListBackground != null) {
                            viewId = R.id.ivProfileView;
                            ImageView imageView = (ImageView) ValueSource.findViewRecursive(viewId, rootView);
                            if (imageView != null) {
                                viewId = R.id.ivThumbnail;
                                // The thumbnail is typed as RoundCornerView, not ImageView, so a
                                // view with this ID of another type fails the cast with
                                // ClassCastException instead of reaching the null check.
                                RoundCornerView roundCornerView = (RoundCornerView) ValueSource.findViewRecursive(viewId, rootView);
                                if (roundCornerView != null) {
                                    viewId = R.id.ivThumbnailIcon;
                                    ImageView imageView2 = (ImageView) ValueSource.findViewRecursive(viewId, rootView);
                                    if (imageView2 != null) {
                                        viewId = R.id.ivThumbnailOverlay;
                                        ImageView imageView3 = (ImageView) ValueSource.findViewRecursive(viewId, rootView);
                                        if (imageView3 != null) {
                                            viewId = R.id.newLineView;
                                            NewLineView newLineView = (NewLineView) ValueSource.findViewRecursive(viewId, rootView);
                                            if (newLineView != null) {
                                                viewId = R.id.quoteReplyPanel;
                                                OtherQuotedMessageView otherQuotedMessageView = (OtherQuotedMessageView) ValueSource.findViewRecursive(viewId, rootView);
                                                if (otherQuotedMessageView != null) {
                                                    // Casting the root here means a root that is not a
                                                    // ConstraintLayout throws ClassCastException before
                                                    // the reaction list, thread info and text views are
                                                    // checked.
                                                    ConstraintLayout constraintLayout2 = (ConstraintLayout) rootView;
                                                    viewId = R.id.rvEmojiReactionList;
                                                    EmojiReactionListView emojiReactionListView = (EmojiReactionListView) ValueSource.findViewRecursive(viewId, rootView);
                                                    if (emojiReactionListView != null) {
                                                        viewId = R.id.threadInfo;
                                                        ThreadInfoView threadInfoView = (ThreadInfoView) ValueSource.findViewRecursive(viewId, rootView);
                                                        if (threadInfoView != null) {
                                                            viewId = R.id.tvNickname;
                                                            TextView textView = (TextView) ValueSource.findViewRecursive(viewId, rootView);
                                                            if (textView != null) {
                                                                viewId = R.id.tvSentAt;
                                                                TextView textView2 = (TextView) ValueSource.findViewRecursive(viewId, rootView);
                                                                if (textView2 != null) {
                                                                    // This line is reached only after all fifteen
                                                                    // lookups returned non-null; the root is passed as
                                                                    // the ninth argument.
                                                                    return new OtherVideoFileMessageComponentBinding(constraintLayout, emojiReactionListBackground, imageView, roundCornerView, imageView2, imageView3, newLineView, otherQuotedMessageView, constraintLayout2, emojiReactionListView, threadInfoView, textView, textView2);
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
                        }
                    }
                }
            }
        }
        // viewId was set just before the lookup that failed, so the message names that view. For
        // example, a missing ivThumbnailOverlay gives its resource name even though the thumbnail
        // and its icon were found.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(viewId)));
    }
}
