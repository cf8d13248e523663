/*
 * Inflates the sb_view_my_file_video_message_component layout into a MyVideoFileMessageView and
 * collects its views into final fields. These cover the content panel, status, rounded thumbnail
 * with its icon and overlay images, quote, reactions, thread info and sent-at text. inflate
 * attaches the new root to the parent and confirms two barriers that are never stored. It then
 * looks up each remaining view in alphabetical id order, stopping at the first missing one with a
 * NullPointerException that names it. When all views are found, the constructor receives them by
 * position and only stores them.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.util.ValueSource;
import binding.Callback;
import com.sendbird.uikit.internal.ui.messages.MyMessageStatusView;
import com.sendbird.uikit.internal.ui.messages.MyQuotedMessageView;
import com.sendbird.uikit.internal.ui.messages.MyVideoFileMessageView;
import com.sendbird.uikit.internal.ui.messages.NewLineView;
import com.sendbird.uikit.internal.ui.messages.ThreadInfoView;
import com.sendbird.uikit.internal.ui.reactions.EmojiReactionListView;
import com.sendbird.uikit.internal.ui.widgets.RoundCornerView;
import com.cyvavik.gorgulho.R;

/**
 * The thirteen final fields all point into a single inflated tree and are never reassigned.
 */
public final class VideoFileMessageBinding implements Callback {
    public final View contentLeftView;
    public final ConstraintLayout contentPanel;
    public final View emojiReactionListBackground;
    public final MyMessageStatusView ivStatus;
    public final RoundCornerView ivThumbnail;
    public final ImageView ivThumbnailIcon;
    public final ImageView ivThumbnailOverlay;
    public final NewLineView newLineView;
    public final MyQuotedMessageView quoteReplyPanel;
    /**
     * This field is the inflated root itself, obtained by casting rather than by id lookup, and it
     * is already a child of the parent view.
     */
    public final ConstraintLayout rootLayout;
    public final EmojiReactionListView rvEmojiReactionList;
    public final ThreadInfoView threadInfo;
    public final TextView tvSentAt;

    /**
     * Parameters mirror the alphabetical field order. ivThumbnailIcon and ivThumbnailOverlay are
     * adjacent ImageViews, so exchanging those two arguments would compile and quietly swap the
     * roles.
     */
    public VideoFileMessageBinding(View view, ConstraintLayout constraintLayout, View view2, MyMessageStatusView myMessageStatusView, RoundCornerView roundCornerView, ImageView imageView, ImageView imageView2, NewLineView newLineView, MyQuotedMessageView myQuotedMessageView, ConstraintLayout constraintLayout2, EmojiReactionListView emojiReactionListView, ThreadInfoView threadInfoView, TextView textView) {
        this.contentLeftView = view;
        this.contentPanel = constraintLayout;
        this.emojiReactionListBackground = view2;
        this.ivStatus = myMessageStatusView;
        this.ivThumbnail = roundCornerView;
        this.ivThumbnailIcon = imageView;
        this.ivThumbnailOverlay = imageView2;
        this.newLineView = newLineView;
        this.quoteReplyPanel = myQuotedMessageView;
        this.rootLayout = constraintLayout2;
        this.rvEmojiReactionList = emojiReactionListView;
        this.threadInfo = threadInfoView;
        this.tvSentAt = textView;
    }

    /**
     * Calls addView on the given parent, which must therefore be non-null. The method either
     * returns a complete binding or throws, with nothing in between.
     */
    public static VideoFileMessageBinding inflate(LayoutInflater layoutInflater, MyVideoFileMessageView myVideoFileMessageView) {
        int i;
        // Passing false for attachToRoot returns the layout's own root while still using the
        // parent for layout parameters. The root is attached manually right after.
        View inflate = layoutInflater.inflate(R.layout.sb_view_my_file_video_message_component, myVideoFileMessageView, false);
        myVideoFileMessageView.addView(inflate);
        // i2 starts as brBottom so that a missing first barrier is reported. It becomes
        // contentBarrier before the second test and finally receives the inner chain's recorded
        // id.
        int i2 = R.id.brBottom;
        // Barrier results serve only as presence checks and are then discarded.
        if (((Barrier) ValueSource.findViewRecursive(R.id.brBottom, inflate)) != null) {
            i2 = R.id.contentBarrier;
            if (((Barrier) ValueSource.findViewRecursive(R.id.contentBarrier, inflate)) != null) {
                // Each step below stores a found view or records its id in i and skips everything
                // after it. For example, if ivThumbnail and threadInfo are both missing, only
                // ivThumbnail is named.
                View findViewRecursive = ValueSource.findViewRecursive(R.id.contentLeftView, inflate);
                if (findViewRecursive == null) {
                    i = R.id.contentLeftView;
                } else {
                    // Under the same id the file message layout expects a LinearLayout, but here
                    // it must be a ConstraintLayout. The id is read through the br.com.fenvilix R
                    // class.
                    ConstraintLayout constraintLayout = (ConstraintLayout) ValueSource.findViewRecursive(br.com.fenvilix.R.id.contentPanel, inflate);
                    if (constraintLayout == null) {
                        i = br.com.fenvilix.R.id.contentPanel;
                    } else {
                        View findViewRecursive2 = ValueSource.findViewRecursive(R.id.emojiReactionListBackground, inflate);
                        if (findViewRecursive2 == null) {
                            i = R.id.emojiReactionListBackground;
                        } else {
                            MyMessageStatusView myMessageStatusView = (MyMessageStatusView) ValueSource.findViewRecursive(R.id.ivStatus, inflate);
                            if (myMessageStatusView == null) {
                                i = R.id.ivStatus;
                            } else {
                                // The thumbnail must be a RoundCornerView. A plain ImageView under
                                // this id would throw ClassCastException here rather than reach
                                // the null check.
                                RoundCornerView roundCornerView = (RoundCornerView) ValueSource.findViewRecursive(R.id.ivThumbnail, inflate);
                                if (roundCornerView == null) {
                                    i = R.id.ivThumbnail;
                                } else {
                                    ImageView imageView = (ImageView) ValueSource.findViewRecursive(R.id.ivThumbnailIcon, inflate);
                                    if (imageView == null) {
                                        i = R.id.ivThumbnailIcon;
                                    } else {
                                        ImageView imageView2 = (ImageView) ValueSource.findViewRecursive(R.id.ivThumbnailOverlay, inflate);
                                        if (imageView2 == null) {
                                            i = R.id.ivThumbnailOverlay;
                                        } else {
                                            NewLineView newLineView = (NewLineView) ValueSource.findViewRecursive(R.id.newLineView, inflate);
                                            if (newLineView == null) {
                                                i = R.id.newLineView;
                                            } else {
                                                MyQuotedMessageView myQuotedMessageView = (MyQuotedMessageView) ValueSource.findViewRecursive(R.id.quoteReplyPanel, inflate);
                                                if (myQuotedMessageView == null) {
                                                    i = R.id.quoteReplyPanel;
                                                } else {
                                                    // Cast without lookup, because the root is what
                                                    // inflate returned. A root that is not a
                                                    // ConstraintLayout throws ClassCastException after
                                                    // the earlier views were already located.
                                                    ConstraintLayout constraintLayout2 = (ConstraintLayout) inflate;
                                                    EmojiReactionListView emojiReactionListView = (EmojiReactionListView) ValueSource.findViewRecursive(R.id.rvEmojiReactionList, inflate);
                                                    if (emojiReactionListView == null) {
                                                        i = R.id.rvEmojiReactionList;
                                                    } else {
                                                        ThreadInfoView threadInfoView = (ThreadInfoView) ValueSource.findViewRecursive(R.id.threadInfo, inflate);
                                                        if (threadInfoView == null) {
                                                            i = R.id.threadInfo;
                                                        } else {
                                                            TextView textView = (TextView) ValueSource.findViewRecursive(R.id.tvSentAt, inflate);
                                                            if (textView != null) {
                                                                // Only reached after all twelve id lookups beyond
                                                                // the barriers succeed.
                                                                return new VideoFileMessageBinding(findViewRecursive, constraintLayout, findViewRecursive2, myMessageStatusView, roundCornerView, imageView, imageView2, newLineView, myQuotedMessageView, constraintLayout2, emojiReactionListView, threadInfoView, textView);
                                                            }
                                                            i = R.id.tvSentAt;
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
                // Transfers the missing id from the inner chain to i2 for the shared throw.
                i2 = i;
            }
        }
        // getResourceName turns the id into its package-qualified type/entry name for the message.
        // The root added to the parent stays attached when this exception propagates.
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i2)));
    }
}
