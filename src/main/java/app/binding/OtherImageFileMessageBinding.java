/*
 * Inflates the image file message component into an OtherImageFileMessageView and gathers its
 * child views into one binding object. inflate looks up fifteen IDs in a fixed nested order. Three
 * of them are constraint barriers that must be present but are not kept, and the remaining twelve,
 * plus the root, fill the constructor's thirteen fields. The first lookup that returns null stops
 * the chain and ends in a NullPointerException carrying that view's resource name.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.sendbird.uikit.internal.ui.messages.NewLineView;
import com.sendbird.uikit.internal.ui.messages.OtherImageFileMessageView;
import com.sendbird.uikit.internal.ui.messages.OtherQuotedMessageView;
import com.sendbird.uikit.internal.ui.messages.ThreadInfoView;
import com.sendbird.uikit.internal.ui.reactions.EmojiReactionListView;
import com.sendbird.uikit.internal.ui.widgets.RoundCornerView;
import com.cyvavik.gorgulho.R;

import app.util.ValueSource;
import binding.Callback;

/**
 * All fields are public and final and are filled once by the constructor; after a successful
 * inflate none of them is null.
 */
public final class OtherImageFileMessageBinding implements Callback {
    public final ConstraintLayout contentPanel;
    public final View emojiReactionListBackground;
    public final ImageView profileImage;
    public final RoundCornerView thumbnail;
    public final ImageView thumbnailIcon;
    public final ImageView thumbnailOverlay;
    public final NewLineView newLineView;
    public final OtherQuotedMessageView quoteReplyPanel;
    public final ConstraintLayout rootLayout;
    public final EmojiReactionListView emojiReactionList;
    public final ThreadInfoView threadInfo;
    public final TextView nickname;
    public final TextView sentAt;

    /**
     * Parameters arrive in the order inflate found them, and each is stored as is. The first
     * ConstraintLayout argument is contentPanel; the root ConstraintLayout is the ninth argument
     * and becomes rootLayout.
     */
    public OtherImageFileMessageBinding(ConstraintLayout constraintLayout, View view,
                                        ImageView imageView, RoundCornerView roundCornerView, ImageView imageView2, ImageView imageView3,
                                        NewLineView newLineView, OtherQuotedMessageView otherQuotedMessageView, ConstraintLayout constraintLayout2,
                                        EmojiReactionListView emojiReactionListView,
                                        ThreadInfoView threadInfoView, TextView textView, TextView textView2) {
        this.contentPanel = constraintLayout;
        this.emojiReactionListBackground = view;
        this.profileImage = imageView;
        this.thumbnail = roundCornerView;
        this.thumbnailIcon = imageView2;
        this.thumbnailOverlay = imageView3;
        this.newLineView = newLineView;
        this.quoteReplyPanel = otherQuotedMessageView;
        this.rootLayout = constraintLayout2;
        this.emojiReactionList = emojiReactionListView;
        this.threadInfo = threadInfoView;
        this.nickname = textView;
        this.sentAt = textView2;
    }

    /**
     * The inflated root is attached to otherImageFileMessageView before any check, so a thrown
     * exception leaves it in place.
     */
    public static OtherImageFileMessageBinding inflate(LayoutInflater layoutInflater, OtherImageFileMessageView otherImageFileMessageView) {
        View inflate = layoutInflater.inflate(R.layout.sb_view_other_file_image_message_component, otherImageFileMessageView, false);
        otherImageFileMessageView.addView(inflate);
        // i is reassigned before every lookup, so at the final throw it identifies the first view
        // that was missing. For example, it is R.id.contentBarrier when brBottom exists but
        // contentBarrier does not.
        int i = R.id.brBottom;
        Barrier barrier = (Barrier) ValueSource.findViewRecursive(i, inflate);
        if (barrier != null) {
            i = R.id.contentBarrier;
            Barrier barrier2 = (Barrier) ValueSource.findViewRecursive(i, inflate);
            if (barrier2 != null) {
                i = br.com.fenvilix.R.id.contentPanel;
                ConstraintLayout constraintLayout = (ConstraintLayout) ValueSource.findViewRecursive(i, inflate);
                if (constraintLayout != null) {
                    i = R.id.contentTopBarrier;
                    Barrier barrier3 = (Barrier) ValueSource.findViewRecursive(i, inflate);
                    if (barrier3 != null) {
                        // This lookup is typed only as View, so any widget with this ID satisfies
                        // it.
                        i = R.id.emojiReactionListBackground;
                        View viewFindViewRecursive = ValueSource.findViewRecursive(i, inflate);
                        if (viewFindViewRecursive != null) {
                            // The layout ID is ivProfileView while the field is profileImage, so
                            // renaming either side must keep this mapping.
                            i = R.id.ivProfileView;
                            ImageView imageView = (ImageView) ValueSource.findViewRecursive(i, inflate);
                            if (imageView != null) {
                                i = R.id.ivThumbnail;
                                // Each lookup is also cast to a concrete class, so a view with the
                                // right ID but the wrong type fails with ClassCastException
                                // instead of the missing-view exception.
                                RoundCornerView roundCornerView = (RoundCornerView) ValueSource.findViewRecursive(i, inflate);
                                if (roundCornerView != null) {
                                    i = R.id.ivThumbnailIcon;
                                    ImageView imageView2 = (ImageView) ValueSource.findViewRecursive(i, inflate);
                                    if (imageView2 != null) {
                                        i = R.id.ivThumbnailOverlay;
                                        ImageView imageView3 = (ImageView) ValueSource.findViewRecursive(i, inflate);
                                        if (imageView3 != null) {
                                            i = R.id.newLineView;
                                            NewLineView newLineView = (NewLineView) ValueSource.findViewRecursive(i, inflate);
                                            if (newLineView != null) {
                                                i = R.id.quoteReplyPanel;
                                                OtherQuotedMessageView otherQuotedMessageView = (OtherQuotedMessageView) ValueSource.findViewRecursive(i, inflate);
                                                if (otherQuotedMessageView != null) {
                                                    // The root is cast here, between lookups. A root
                                                    // that is not a ConstraintLayout throws
                                                    // ClassCastException even if every earlier view was
                                                    // found; otherwise this value becomes rootLayout.
                                                    ConstraintLayout constraintLayout2 = (ConstraintLayout) inflate;
                                                    i = R.id.rvEmojiReactionList;
                                                    EmojiReactionListView emojiReactionListView = (EmojiReactionListView) ValueSource.findViewRecursive(i, inflate);
                                                    if (emojiReactionListView != null) {
                                                        i = R.id.threadInfo;
                                                        ThreadInfoView threadInfoView = (ThreadInfoView) ValueSource.findViewRecursive(i, inflate);
                                                        if (threadInfoView != null) {
                                                            i = R.id.tvNickname;
                                                            TextView textView = (TextView) ValueSource.findViewRecursive(i, inflate);
                                                            if (textView != null) {
                                                                i = R.id.tvSentAt;
                                                                TextView textView2 = (TextView) ValueSource.findViewRecursive(i, inflate);
                                                                if (textView2 != null) {
                                                                    // This is reached only when all fifteen lookups have
                                                                    // returned non-null views.
                                                                    return new OtherImageFileMessageBinding(constraintLayout, viewFindViewRecursive, imageView, roundCornerView, imageView2, imageView3, newLineView, otherQuotedMessageView, constraintLayout2, emojiReactionListView, threadInfoView, textView, textView2);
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
        // Every failed null check ends here, and the message is built from the resource name of
        // the ID left in i.
        String resourceName = inflate.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
