/*
 * Inflates the file-message layout for other users' messages into an OtherFileMessageView. The
 * binding exposes the content panels, the profile and file icons, the quote, reaction and thread
 * views, and three text views. inflate attaches the root first, then checks each child ID in a
 * fixed order, and the first missing ID ends the chain with an exception that names it. Three
 * barriers must be present but are not stored, so a returned binding has no null field.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.util.ValueSource;
import com.sendbird.uikit.internal.ui.messages.NewLineView;
import com.sendbird.uikit.internal.ui.messages.OtherFileMessageView;
import com.sendbird.uikit.internal.ui.messages.OtherQuotedMessageView;
import com.sendbird.uikit.internal.ui.messages.ThreadInfoView;
import com.sendbird.uikit.internal.ui.reactions.EmojiReactionListView;
import com.cyvavik.gorgulho.R;
import ui.Callback;

public final class OtherFileMessageComponentBinding implements Callback {
    public final LinearLayout contentPanel;
    public final ConstraintLayout contentPanelWithReactions;
    public final View emojiReactionListBackground;
    public final ImageView ivIcon;
    public final ImageView ivProfileView;
    public final NewLineView newLineView;
    public final OtherQuotedMessageView quoteReplyPanel;
    public final ConstraintLayout rootLayout;
    public final EmojiReactionListView rvEmojiReactionList;
    public final ThreadInfoView threadInfo;
    public final TextView tvFileName;
    public final TextView tvNickname;
    public final TextView tvSentAt;

    /**
     * The parameters are positional, and several share a type, such as the two ImageViews and the
     * three TextViews. Swapping arguments still compiles but binds the wrong views, so this order
     * must match the call in inflate.
     */
    public OtherFileMessageComponentBinding(LinearLayout linearLayout, ConstraintLayout constraintLayout, View view, ImageView imageView, ImageView imageView2, NewLineView newLineView2, OtherQuotedMessageView otherQuotedMessageView, ConstraintLayout constraintLayout2, EmojiReactionListView emojiReactionListView, ThreadInfoView threadInfoView, TextView textView, TextView textView2, TextView textView3) {
        this.contentPanel = linearLayout;
        this.contentPanelWithReactions = constraintLayout;
        this.emojiReactionListBackground = view;
        this.ivIcon = imageView;
        this.ivProfileView = imageView2;
        this.newLineView = newLineView2;
        this.quoteReplyPanel = otherQuotedMessageView;
        this.rootLayout = constraintLayout2;
        this.rvEmojiReactionList = emojiReactionListView;
        this.threadInfo = threadInfoView;
        this.tvFileName = textView;
        this.tvNickname = textView2;
        this.tvSentAt = textView3;
    }

    public static OtherFileMessageComponentBinding inflate(LayoutInflater layoutInflater, OtherFileMessageView otherFileMessageView) {
        // The parent is passed only for layout params; attachToRoot is false because addView on
        // the next line attaches the view.
        View rootView = layoutInflater.inflate(R.layout.sb_view_other_file_message_component, otherFileMessageView, false);
        // The view is added to the parent before any lookup, so it stays attached even when a
        // later lookup throws.
        otherFileMessageView.addView(rootView);
        int viewId = R.id.brBottom;
        // The barrier lookups only gate the chain: a missing brBottom, contentBarrier or
        // contentTopBarrier throws just as a missing stored view does.
        if ((Barrier) ValueSource.findViewRecursive(viewId, rootView) != null) {
            viewId = R.id.contentBarrier;
            if ((Barrier) ValueSource.findViewRecursive(viewId, rootView) != null) {
                // This ID comes from the other R class, written out in full, not from the imported
                // one; it still has to match a view inside this inflated layout, or inflate
                // throws.
                viewId = br.com.fenvilix.R.id.contentPanel;
                LinearLayout linearLayout = (LinearLayout) ValueSource.findViewRecursive(viewId, rootView);
                if (linearLayout != null) {
                    viewId = R.id.contentPanelWithReactions;
                    ConstraintLayout constraintLayout = (ConstraintLayout) ValueSource.findViewRecursive(viewId, rootView);
                    if (constraintLayout != null) {
                        viewId = R.id.contentTopBarrier;
                        if ((Barrier) ValueSource.findViewRecursive(viewId, rootView) != null) {
                            viewId = R.id.emojiReactionListBackground;
                            // The background is kept as a plain View, so any view type carrying
                            // this ID passes the check.
                            View emojiReactionListBackground = ValueSource.findViewRecursive(viewId, rootView);
                            if (emojiReactionListBackground != null) {
                                viewId = R.id.ivIcon;
                                ImageView imageView = (ImageView) ValueSource.findViewRecursive(viewId, rootView);
                                if (imageView != null) {
                                    viewId = R.id.ivProfileView;
                                    ImageView imageView2 = (ImageView) ValueSource.findViewRecursive(viewId, rootView);
                                    if (imageView2 != null) {
                                        viewId = R.id.newLineView;
                                        NewLineView newLineView = (NewLineView) ValueSource.findViewRecursive(viewId, rootView);
                                        if (newLineView != null) {
                                            viewId = R.id.quoteReplyPanel;
                                            OtherQuotedMessageView otherQuotedMessageView = (OtherQuotedMessageView) ValueSource.findViewRecursive(viewId, rootView);
                                            if (otherQuotedMessageView != null) {
                                                // The root is cast in the middle of the chain, so a
                                                // root that is not a ConstraintLayout fails with
                                                // ClassCastException before rvEmojiReactionList and
                                                // the later IDs are checked.
                                                ConstraintLayout constraintLayout2 = (ConstraintLayout) rootView;
                                                viewId = R.id.rvEmojiReactionList;
                                                EmojiReactionListView emojiReactionListView = (EmojiReactionListView) ValueSource.findViewRecursive(viewId, rootView);
                                                if (emojiReactionListView != null) {
                                                    viewId = R.id.threadInfo;
                                                    ThreadInfoView threadInfoView = (ThreadInfoView) ValueSource.findViewRecursive(viewId, rootView);
                                                    if (threadInfoView != null) {
                                                        viewId = R.id.tvFileName;
                                                        TextView textView = (TextView) ValueSource.findViewRecursive(viewId, rootView);
                                                        if (textView != null) {
                                                            viewId = R.id.tvNickname;
                                                            TextView textView2 = (TextView) ValueSource.findViewRecursive(viewId, rootView);
                                                            if (textView2 != null) {
                                                                viewId = R.id.tvSentAt;
                                                                TextView textView3 = (TextView) ValueSource.findViewRecursive(viewId, rootView);
                                                                if (textView3 != null) {
                                                                    // This line is reached only when all fifteen lookups
                                                                    // returned non-null, three of them barriers.
                                                                    // rootLayout receives the root, and the other twelve
                                                                    // arguments are the views found.
                                                                    return new OtherFileMessageComponentBinding(linearLayout, constraintLayout, emojiReactionListBackground, imageView, imageView2, newLineView, otherQuotedMessageView, constraintLayout2, emojiReactionListView, threadInfoView, textView, textView2, textView3);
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
        // viewId names the lookup that failed. For example, if tvFileName is missing, viewId is
        // R.id.tvFileName, and getResourceName gives its full package:id/tvFileName form for the
        // message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(viewId)));
    }
}
