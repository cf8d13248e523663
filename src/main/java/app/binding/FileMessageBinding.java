/*
 * Inflates the sb_view_my_file_message_component layout into a MyFileMessageView and gathers its
 * child views into final fields, so callers get typed handles to the panels, icon, status, quote,
 * reactions, thread info and text views of a file message. Construction goes through inflate. It
 * attaches the new root to the given parent and checks two barriers that are not kept. It then
 * looks up every other view in a fixed order and passes them all to the constructor. The first
 * lookup that returns null ends the chain with a NullPointerException naming that view's resource,
 * and the constructor itself only stores references.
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
import binding.Callback;
import com.sendbird.uikit.internal.ui.messages.MyFileMessageView;
import com.sendbird.uikit.internal.ui.messages.MyMessageStatusView;
import com.sendbird.uikit.internal.ui.messages.MyQuotedMessageView;
import com.sendbird.uikit.internal.ui.messages.NewLineView;
import com.sendbird.uikit.internal.ui.messages.ThreadInfoView;
import com.sendbird.uikit.internal.ui.reactions.EmojiReactionListView;
import com.cyvavik.gorgulho.R;

/**
 * Each field is final and set once, so a binding stays tied to the single inflated tree it was
 * built from.
 */
public final class FileMessageBinding implements Callback {
    public final View contentLeftView;
    public final LinearLayout contentPanel;
    public final ConstraintLayout contentPanelWithReactions;
    public final View emojiReactionListBackground;
    public final ImageView ivIcon;
    public final MyMessageStatusView ivStatus;
    public final NewLineView newLineView;
    public final MyQuotedMessageView quoteReplyPanel;
    /**
     * This is the inflated root itself, which inflate has already added to the parent, and it is
     * the only field not found by id lookup.
     */
    public final ConstraintLayout rootLayout;
    public final EmojiReactionListView rvEmojiReactionList;
    public final ThreadInfoView threadInfo;
    public final TextView tvFileName;
    public final TextView tvSentAt;

    /**
     * Parameters follow the field order, which is alphabetical by view id. inflate passes them by
     * position, so swapping the two TextView arguments would silently exchange tvFileName and
     * tvSentAt.
     */
    public FileMessageBinding(View view, LinearLayout linearLayout, ConstraintLayout constraintLayout, View view2, ImageView imageView, MyMessageStatusView myMessageStatusView, NewLineView newLineView, MyQuotedMessageView myQuotedMessageView, ConstraintLayout constraintLayout2, EmojiReactionListView emojiReactionListView, ThreadInfoView threadInfoView, TextView textView, TextView textView2) {
        this.contentLeftView = view;
        this.contentPanel = linearLayout;
        this.contentPanelWithReactions = constraintLayout;
        this.emojiReactionListBackground = view2;
        this.ivIcon = imageView;
        this.ivStatus = myMessageStatusView;
        this.newLineView = newLineView;
        this.quoteReplyPanel = myQuotedMessageView;
        this.rootLayout = constraintLayout2;
        this.rvEmojiReactionList = emojiReactionListView;
        this.threadInfo = threadInfoView;
        this.tvFileName = textView;
        this.tvSentAt = textView2;
    }

    /**
     * Calls addView on the parent, so the parent must not be null. The result is either a fully
     * populated binding or a thrown exception, never a partial binding.
     */
    public static FileMessageBinding inflate(LayoutInflater layoutInflater, MyFileMessageView myFileMessageView) {
        int i;
        // With attachToRoot false this returns the layout's own root rather than the parent, which
        // the lookups and the later root cast need; attaching is then done by hand on the next
        // line.
        View inflate = layoutInflater.inflate(R.layout.sb_view_my_file_message_component, myFileMessageView, false);
        myFileMessageView.addView(inflate);
        // i2 holds the id to report if the method fails. It starts at brBottom so a missing first
        // barrier is named, and it moves to contentBarrier before the second check.
        int i2 = R.id.brBottom;
        // The barriers are only tested for presence; their references are dropped and not stored
        // in the binding.
        if (((Barrier) ValueSource.findViewRecursive(R.id.brBottom, inflate)) != null) {
            i2 = R.id.contentBarrier;
            if (((Barrier) ValueSource.findViewRecursive(R.id.contentBarrier, inflate)) != null) {
                // From here each lookup either yields a view or records its id in i and skips all
                // later lookups. Because the order is alphabetical by id, if ivIcon and tvSentAt
                // are both absent, only ivIcon is named.
                View findViewRecursive = ValueSource.findViewRecursive(R.id.contentLeftView, inflate);
                if (findViewRecursive == null) {
                    i = R.id.contentLeftView;
                } else {
                    // This id is read from the br.com.fenvilix R class, unlike the others. The
                    // same id is reported if the panel is absent.
                    LinearLayout linearLayout = (LinearLayout) ValueSource.findViewRecursive(br.com.fenvilix.R.id.contentPanel, inflate);
                    if (linearLayout == null) {
                        i = br.com.fenvilix.R.id.contentPanel;
                    } else {
                        // A view that exists under an id but has another type makes its cast throw
                        // ClassCastException instead of the missing-view message; a null result
                        // passes through the cast and is caught by the check.
                        ConstraintLayout constraintLayout = (ConstraintLayout) ValueSource.findViewRecursive(R.id.contentPanelWithReactions, inflate);
                        if (constraintLayout == null) {
                            i = R.id.contentPanelWithReactions;
                        } else {
                            View findViewRecursive2 = ValueSource.findViewRecursive(R.id.emojiReactionListBackground, inflate);
                            if (findViewRecursive2 == null) {
                                i = R.id.emojiReactionListBackground;
                            } else {
                                ImageView imageView = (ImageView) ValueSource.findViewRecursive(R.id.ivIcon, inflate);
                                if (imageView == null) {
                                    i = R.id.ivIcon;
                                } else {
                                    MyMessageStatusView myMessageStatusView = (MyMessageStatusView) ValueSource.findViewRecursive(R.id.ivStatus, inflate);
                                    if (myMessageStatusView == null) {
                                        i = R.id.ivStatus;
                                    } else {
                                        NewLineView newLineView = (NewLineView) ValueSource.findViewRecursive(R.id.newLineView, inflate);
                                        if (newLineView == null) {
                                            i = R.id.newLineView;
                                        } else {
                                            MyQuotedMessageView myQuotedMessageView = (MyQuotedMessageView) ValueSource.findViewRecursive(R.id.quoteReplyPanel, inflate);
                                            if (myQuotedMessageView == null) {
                                                i = R.id.quoteReplyPanel;
                                            } else {
                                                // The root is cast without a null check. A layout
                                                // whose root is not a ConstraintLayout fails here
                                                // with ClassCastException, after the earlier views
                                                // were already found.
                                                ConstraintLayout constraintLayout2 = (ConstraintLayout) inflate;
                                                EmojiReactionListView emojiReactionListView = (EmojiReactionListView) ValueSource.findViewRecursive(R.id.rvEmojiReactionList, inflate);
                                                if (emojiReactionListView == null) {
                                                    i = R.id.rvEmojiReactionList;
                                                } else {
                                                    ThreadInfoView threadInfoView = (ThreadInfoView) ValueSource.findViewRecursive(R.id.threadInfo, inflate);
                                                    if (threadInfoView == null) {
                                                        i = R.id.threadInfo;
                                                    } else {
                                                        TextView textView = (TextView) ValueSource.findViewRecursive(R.id.tvFileName, inflate);
                                                        if (textView == null) {
                                                            i = R.id.tvFileName;
                                                        } else {
                                                            TextView textView2 = (TextView) ValueSource.findViewRecursive(R.id.tvSentAt, inflate);
                                                            if (textView2 != null) {
                                                                // Reached only when all eleven lookups after the
                                                                // barriers returned a view.
                                                                return new FileMessageBinding(findViewRecursive, linearLayout, constraintLayout, findViewRecursive2, imageView, myMessageStatusView, newLineView, myQuotedMessageView, constraintLayout2, emojiReactionListView, threadInfoView, textView, textView2);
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
                // Carries the id recorded by the inner chain out to the single throw below.
                i2 = i;
            }
        }
        // getResourceName yields the package-qualified type/entry form of the id. The inflated
        // view stays attached to the parent even though no binding is returned.
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i2)));
    }
}
