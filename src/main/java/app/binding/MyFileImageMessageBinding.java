/*
 * Inflates the layout for an image file message sent by the user into a MyImageFileMessageView and
 * collects the thumbnail, status, quote, reaction, thread and time views into one holder. inflate
 * attaches the inflated view to the parent and then resolves fourteen ids in a fixed order, each
 * nested in the success of the previous one. Two of them are constraint barriers that must exist
 * but are not kept, and the root cast happens partway through the chain. The first id that does
 * not resolve is named in the thrown exception. When all fourteen resolve, thirteen views reach
 * the constructor.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;

import core.Callback;
import app.util.ValueSource;

import com.sendbird.uikit.internal.ui.messages.MyImageFileMessageView;
import com.sendbird.uikit.internal.ui.messages.MyMessageStatusView;
import com.sendbird.uikit.internal.ui.messages.MyQuotedMessageView;
import com.sendbird.uikit.internal.ui.messages.NewLineView;
import com.sendbird.uikit.internal.ui.messages.ThreadInfoView;
import com.sendbird.uikit.internal.ui.reactions.EmojiReactionListView;
import com.sendbird.uikit.internal.ui.widgets.RoundCornerView;
import com.cyvavik.gorgulho.R;

public final class MyFileImageMessageBinding implements Callback {
    public MyFileImageMessageBinding(View contentLeftView, ConstraintLayout contentPanel, View emojiReactionListBackground, MyMessageStatusView status, RoundCornerView thumbnail, ImageView thumbnailIcon, ImageView thumbnailOverlay, NewLineView newLineView, MyQuotedMessageView quoteReplyPanel, ConstraintLayout root, EmojiReactionListView reactionList, ThreadInfoView threadInfo, TextView sentAt) {
        this.contentLeftView = contentLeftView;
        this.contentPanel = contentPanel;
        this.emojiReactionListBackground = emojiReactionListBackground;
        this.status = status;
        this.thumbnail = thumbnail;
        this.thumbnailIcon = thumbnailIcon;
        this.thumbnailOverlay = thumbnailOverlay;
        this.newLineView = newLineView;
        this.quoteReplyPanel = quoteReplyPanel;
        this.root = root;
        this.reactionList = reactionList;
        this.threadInfo = threadInfo;
        this.sentAt = sentAt;
    }

    public static MyFileImageMessageBinding inflate(LayoutInflater layoutInflater, MyImageFileMessageView parent) {
        // The parent supplies layout params because attachToRoot is false; the explicit addView
        // below attaches the view, so it stays in parent even when a later lookup throws.
        View view = layoutInflater.inflate(R.layout.sb_view_my_file_image_message_component, parent, false);
        parent.addView(view);

        // The bottom barrier and contentBarrier must exist as Barrier instances, or inflate fails,
        // although the binding keeps no reference to either.
        int id = R.id.brBottom;
        Barrier brBottom = (Barrier) ValueSource.findViewRecursive(id, view);
        if(brBottom != null) {
            id = R.id.contentBarrier;
            Barrier contentBarrier = (Barrier) ValueSource.findViewRecursive(id, view);
            if(contentBarrier != null) {
                // id is updated before each lookup so the exception names the first missing view;
                // e.g. with both barriers present and contentLeftView absent, the message names
                // contentLeftView and nothing after it is looked up.
                id = R.id.contentLeftView;
                View contentLeftView = ValueSource.findViewRecursive(id, view);
                if(contentLeftView != null) {
                    // The content panel id comes from br.com.fenvilix.R instead of the R used for
                    // the layout and the other ids; a ConstraintLayout with that id must still be
                    // found in this layout.
                    id = br.com.fenvilix.R.id.contentPanel;
                    ConstraintLayout contentPanel = (ConstraintLayout) ValueSource.findViewRecursive(id, view);
                    if(contentPanel != null) {
                        id = R.id.emojiReactionListBackground;
                        View emojiReactionListBackground = ValueSource.findViewRecursive(id, view);
                        if(emojiReactionListBackground != null) {
                            id = R.id.ivStatus;
                            // ivStatus must be a MyMessageStatusView, not a plain ImageView, or
                            // the cast throws.
                            MyMessageStatusView status = (MyMessageStatusView) ValueSource.findViewRecursive(id, view);
                            if(status != null) {
                                id = R.id.ivThumbnail;
                                // ivThumbnail must be a RoundCornerView, not an ImageView.
                                RoundCornerView thumbnail = (RoundCornerView) ValueSource.findViewRecursive(id, view);
                                if(thumbnail != null) {
                                    id = R.id.ivThumbnailIcon;
                                    ImageView thumbnailIcon = (ImageView) ValueSource.findViewRecursive(id, view);
                                    if(thumbnailIcon != null) {
                                        id = R.id.ivThumbnailOverlay;
                                        ImageView thumbnailOverlay = (ImageView) ValueSource.findViewRecursive(id, view);
                                        if(thumbnailOverlay != null) {
                                            id = R.id.newLineView;
                                            NewLineView newLineView = (NewLineView) ValueSource.findViewRecursive(id, view);
                                            if(newLineView != null) {
                                                id = R.id.quoteReplyPanel;
                                                MyQuotedMessageView quoteReplyPanel = (MyQuotedMessageView) ValueSource.findViewRecursive(id, view);
                                                if(quoteReplyPanel != null) {
                                                    // The root cast is placed after eleven lookups, so a
                                                    // top-level view that is not a ConstraintLayout is
                                                    // reported as ClassCastException only once those
                                                    // have all succeeded.
                                                    ConstraintLayout root = (ConstraintLayout) view;
                                                    id = R.id.rvEmojiReactionList;
                                                    EmojiReactionListView reactionList = (EmojiReactionListView) ValueSource.findViewRecursive(id, view);
                                                    if(reactionList != null) {
                                                        id = R.id.threadInfo;
                                                        ThreadInfoView threadInfo = (ThreadInfoView) ValueSource.findViewRecursive(id, view);
                                                        if(threadInfo != null) {
                                                            id = R.id.tvSentAt;
                                                            TextView sentAt = (TextView) ValueSource.findViewRecursive(id, view);
                                                            if(sentAt != null) {
                                                                // The constructor's order differs from the lookup
                                                                // order, with root in the tenth position, and
                                                                // several parameters share a type, so a wrong order
                                                                // can still compile.
                                                                return new MyFileImageMessageBinding(contentLeftView, contentPanel, emojiReactionListBackground, status, thumbnail, thumbnailIcon, thumbnailOverlay, newLineView, quoteReplyPanel, root, reactionList, threadInfo, sentAt);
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
        throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
    }

    /**
     * Filled from contentLeftView; its type is not checked because it is kept as a plain View.
     */
    public final View contentLeftView;

    public final ConstraintLayout contentPanel;

    /**
     * Also kept as a plain View, filled from emojiReactionListBackground.
     */
    public final View emojiReactionListBackground;

    public final MyMessageStatusView status;

    public final RoundCornerView thumbnail;

    public final ImageView thumbnailIcon;

    public final ImageView thumbnailOverlay;

    public final NewLineView newLineView;

    /**
     * The quoted message panel, typed as MyQuotedMessageView and filled from quoteReplyPanel.
     */
    public final MyQuotedMessageView quoteReplyPanel;

    /**
     * The inflated view itself, which is also the view added to parent in inflate.
     */
    public final ConstraintLayout root;

    /**
     * Filled from rvEmojiReactionList.
     */
    public final EmojiReactionListView reactionList;

    public final ThreadInfoView threadInfo;

    public final TextView sentAt;
}
