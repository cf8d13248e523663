/*
 * Inflates the voice message layout into a MyVoiceMessageView and gathers its content panels,
 * status, quote reply, reaction list, thread info, sent time and voice player views into one
 * object. inflate attaches the inflated root to the given view. It then checks a fixed chain of
 * ids in which each step depends on the previous view being found. The first missing view aborts
 * with an exception naming its resource. Both barriers in the chain are required but not stored,
 * and the root fills the container field.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.util.ValueSource;
import app.viewbinding.Callback;
import com.sendbird.uikit.internal.ui.messages.MyMessageStatusView;
import com.sendbird.uikit.internal.ui.messages.MyQuotedMessageView;
import com.sendbird.uikit.internal.ui.messages.MyVoiceMessageView;
import com.sendbird.uikit.internal.ui.messages.NewLineView;
import com.sendbird.uikit.internal.ui.messages.ThreadInfoView;
import com.sendbird.uikit.internal.ui.messages.VoiceMessageView;
import com.sendbird.uikit.internal.ui.reactions.EmojiReactionListView;
import com.cyvavik.gorgulho.R;

public final class MyVoiceMessageBinding implements Callback {
    public final View contentLeft;
    public final ConstraintLayout contentPanel;
    /**
     * Found under its own id, separate from contentPanel; both are ConstraintLayouts, so the
     * compiler cannot catch the two being swapped.
     */
    public final ConstraintLayout contentPanelWithReactions;
    public final View emojiBackground;
    public final MyMessageStatusView status;
    public final NewLineView newLine;
    public final MyQuotedMessageView quoteReply;
    /**
     * The layout root itself, cast from the inflated view rather than looked up by id.
     */
    public final ConstraintLayout container;
    public final EmojiReactionListView reactionList;
    public final ThreadInfoView threadInfo;
    public final TextView sentAt;
    public final VoiceMessageView voiceMessage;

    /**
     * Stores the views as given without checks; the null checks in inflate are what make every
     * field non-null there.
     */
    public MyVoiceMessageBinding(View contentLeft, ConstraintLayout contentPanel, ConstraintLayout contentPanelWithReactions, View emojiBackground, MyMessageStatusView status, NewLineView newLine, MyQuotedMessageView quoteReply, ConstraintLayout container, EmojiReactionListView reactionList, ThreadInfoView threadInfo, TextView sentAt, VoiceMessageView voiceMessage) {
        this.contentLeft = contentLeft;
        this.contentPanel = contentPanel;
        this.contentPanelWithReactions = contentPanelWithReactions;
        this.emojiBackground = emojiBackground;
        this.status = status;
        this.newLine = newLine;
        this.quoteReply = quoteReply;
        this.container = container;
        this.reactionList = reactionList;
        this.threadInfo = threadInfo;
        this.sentAt = sentAt;
        this.voiceMessage = voiceMessage;
    }

    public static MyVoiceMessageBinding inflate(LayoutInflater inflater, MyVoiceMessageView myVoiceMessageView) {
        // The host view is passed as parent with attachToRoot false so the root gets layout params
        // for it, and inflate returns the root, which the next line adds to the host.
        View rootView = inflater.inflate(R.layout.sb_view_my_voice_message_component, myVoiceMessageView, false);
        myVoiceMessageView.addView(rootView);
        int id = R.ViewIds.brBottom;
        // This barrier and contentBarrier below must both exist for inflate to succeed; neither is
        // kept in the binding.
        Barrier barrier = (Barrier) ValueSource.findViewRecursive(id, rootView);
        if (barrier != null) {
            id = R.ViewIds.contentBarrier;
            Barrier contentBarrier = (Barrier) ValueSource.findViewRecursive(id, rootView);
            if (contentBarrier != null) {
                id = R.ViewIds.contentLeftView;
                View contentLeft = ValueSource.findViewRecursive(id, rootView);
                if (contentLeft != null) {
                    // This id comes from a different R class than the other lookups, so that class
                    // must define contentPanel with the same value the layout uses or this lookup
                    // returns null.
                    id = br.com.fenvilix.R.id.contentPanel;
                    ConstraintLayout contentPanel = (ConstraintLayout) ValueSource.findViewRecursive(id, rootView);
                    if (contentPanel != null) {
                        id = R.ViewIds.contentPanelWithReactions;
                        ConstraintLayout contentPanelWithReactions = (ConstraintLayout) ValueSource.findViewRecursive(id, rootView);
                        if (contentPanelWithReactions != null) {
                            id = R.ViewIds.emojiReactionListBackground;
                            View emojiBackground = ValueSource.findViewRecursive(id, rootView);
                            if (emojiBackground != null) {
                                id = R.ViewIds.ivStatus;
                                MyMessageStatusView status = (MyMessageStatusView) ValueSource.findViewRecursive(id, rootView);
                                if (status != null) {
                                    id = R.ViewIds.newLineView;
                                    NewLineView newLineView = (NewLineView) ValueSource.findViewRecursive(id, rootView);
                                    if (newLineView != null) {
                                        id = R.ViewIds.quoteReplyPanel;
                                        MyQuotedMessageView quoteReply = (MyQuotedMessageView) ValueSource.findViewRecursive(id, rootView);
                                        if (quoteReply != null) {
                                            // The root is cast only after the quote reply check; a
                                            // root that is not a ConstraintLayout throws
                                            // ClassCastException instead of the missing-view
                                            // exception.
                                            ConstraintLayout myVoiceMessageContainer = (ConstraintLayout) rootView;
                                            id = R.ViewIds.rvEmojiReactionList;
                                            EmojiReactionListView emojiReactionListView = (EmojiReactionListView) ValueSource.findViewRecursive(id, rootView);
                                            if (emojiReactionListView != null) {
                                                id = R.ViewIds.threadInfo;
                                                ThreadInfoView threadInfo = (ThreadInfoView) ValueSource.findViewRecursive(id, rootView);
                                                if (threadInfo != null) {
                                                    id = R.ViewIds.tvSentAt;
                                                    TextView sentAt = (TextView) ValueSource.findViewRecursive(id, rootView);
                                                    if (sentAt != null) {
                                                        id = R.ViewIds.voiceMessage;
                                                        // The child is a VoiceMessageView, a different type
                                                        // from the MyVoiceMessageView host the layout is
                                                        // inflated into.
                                                        VoiceMessageView voiceMessage = (VoiceMessageView) ValueSource.findViewRecursive(id, rootView);
                                                        if (voiceMessage != null) {
                                                            // Arguments must follow the constructor's parameter
                                                            // order; neighbouring parameters share types
                                                            // (ConstraintLayout, View), so an accidental swap
                                                            // would compile and bind the wrong views.
                                                            return new MyVoiceMessageBinding(
                                                                    contentLeft, contentPanel, contentPanelWithReactions, emojiBackground, status, newLineView, quoteReply,
                                                                    myVoiceMessageContainer, emojiReactionListView, threadInfo, sentAt, voiceMessage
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
                }
            }
        }
        // id is the lookup that failed, so the message names the first missing view; if sentAt is
        // absent, tvSentAt is reported and voiceMessage is never searched.
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
