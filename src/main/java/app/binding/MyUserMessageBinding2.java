/*
 * Inflates the user message layout into a MyUserMessageView and collects its content panel,
 * status, quote reply, reaction list, thread info and text views in one object. inflate attaches
 * the inflated root to the container. It then resolves a fixed sequence of ids, each only after
 * the previous one was found. A null result stops the sequence and throws with that id's resource
 * name. The root itself fills the container field, and the bottom barrier is checked for presence
 * but not kept.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.util.ValueSource;
import app.viewbinding.Callback;
import com.sendbird.uikit.internal.ui.messages.MyMessageStatusView;
import com.sendbird.uikit.internal.ui.messages.MyQuotedMessageView;
import com.sendbird.uikit.internal.ui.messages.MyUserMessageView;
import com.sendbird.uikit.internal.ui.messages.NewLineView;
import com.sendbird.uikit.internal.ui.messages.ThreadInfoView;
import com.sendbird.uikit.internal.ui.reactions.EmojiReactionListView;
import com.sendbird.uikit.internal.ui.widgets.AutoLinkTextView;
import com.cyvavik.gorgulho.R;

/**
 * Binding para sb_view_my_user_message_component.
 */
public final class MyUserMessageBinding2 implements Callback {
    public final View contentLeft;
    public final ConstraintLayout contentPanel;
    public final View emojiBackground;
    public final MyMessageStatusView status;
    public final NewLineView newLine;
    public final View ogtagBackground;
    public final FrameLayout ogtagPanel;
    public final MyQuotedMessageView quoteReply;
    /**
     * Holds the layout root, cast from the inflated view; no lookup by id produces it.
     */
    public final ConstraintLayout container;
    public final EmojiReactionListView reactionList;
    public final ThreadInfoView threadInfo;
    /**
     * Typed as AutoLinkTextView, so the view with tvMessage must be that class or a subclass, or
     * inflate fails with ClassCastException.
     */
    public final AutoLinkTextView message;
    public final TextView sentAt;

    public MyUserMessageBinding2(
            View contentLeft,
            ConstraintLayout contentPanel,
            View emojiBackground,
            MyMessageStatusView status,
            NewLineView newLine,
            View ogtagBackground,
            FrameLayout ogtagPanel,
            MyQuotedMessageView quoteReply,
            ConstraintLayout container,
            EmojiReactionListView reactionList,
            ThreadInfoView threadInfo,
            AutoLinkTextView message,
            TextView sentAt
    ) {
        this.contentLeft = contentLeft;
        this.contentPanel = contentPanel;
        this.emojiBackground = emojiBackground;
        this.status = status;
        this.newLine = newLine;
        this.ogtagBackground = ogtagBackground;
        this.ogtagPanel = ogtagPanel;
        this.quoteReply = quoteReply;
        this.container = container;
        this.reactionList = reactionList;
        this.threadInfo = threadInfo;
        this.message = message;
        this.sentAt = sentAt;
    }

    /**
     * Inflating with the container as parent but attachToRoot false lets the root receive layout
     * params made for the container, while the call still returns the root so it can be searched
     * and then attached by the next line.
     */
    public static MyUserMessageBinding2 inflate(LayoutInflater inflater, MyUserMessageView container) {
        View rootView = inflater.inflate(R.layout.sb_view_my_user_message_component, container, false);
        container.addView(rootView);

        int id = R.ViewIds.brBottom;
        // The barrier must exist for inflate to return, yet it is not passed to the constructor.
        Barrier barrier = (Barrier) ValueSource.findViewRecursive(id, rootView);
        if (barrier != null) {
            id = R.ViewIds.contentLeftView;
            View contentLeft = ValueSource.findViewRecursive(id, rootView);
            if (contentLeft != null) {
                // This id is read from a different R class than every other lookup here, so that
                // class must define contentPanel with the value the layout uses, or the lookup
                // returns null and inflate throws.
                id = br.com.fenvilix.R.id.contentPanel;
                ConstraintLayout contentPanel = (ConstraintLayout) ValueSource.findViewRecursive(id, rootView);
                if (contentPanel != null) {
                    id = R.ViewIds.emojiReactionListBackground;
                    View emojiBackground = ValueSource.findViewRecursive(id, rootView);
                    if (emojiBackground != null) {
                        id = R.ViewIds.ivStatus;
                        MyMessageStatusView status = (MyMessageStatusView) ValueSource.findViewRecursive(id, rootView);
                        if (status != null) {
                            id = R.ViewIds.newLineView;
                            NewLineView newLine = (NewLineView) ValueSource.findViewRecursive(id, rootView);
                            if (newLine != null) {
                                id = R.ViewIds.ogtagBackground;
                                View ogtagBackground = ValueSource.findViewRecursive(id, rootView);
                                if (ogtagBackground != null) {
                                    id = R.ViewIds.ovOgtag;
                                    // The view found under ovOgtag is cast to FrameLayout, so the
                                    // layout must declare it as a FrameLayout or subclass.
                                    FrameLayout ogtagPanel = (FrameLayout) ValueSource.findViewRecursive(id, rootView);
                                    if (ogtagPanel != null) {
                                        id = R.ViewIds.quoteReplyPanel;
                                        MyQuotedMessageView quoteReply = (MyQuotedMessageView) ValueSource.findViewRecursive(id, rootView);
                                        if (quoteReply != null) {
                                            // The root is cast only once the quote reply view has
                                            // been found; a root of another type fails here with
                                            // ClassCastException, not with the missing-view
                                            // message.
                                            ConstraintLayout constraintLayout = (ConstraintLayout) rootView;
                                            id = R.ViewIds.rvEmojiReactionList;
                                            EmojiReactionListView reactionList = (EmojiReactionListView) ValueSource.findViewRecursive(id, rootView);
                                            if (reactionList != null) {
                                                id = R.ViewIds.threadInfo;
                                                ThreadInfoView threadInfo = (ThreadInfoView) ValueSource.findViewRecursive(id, rootView);
                                                if (threadInfo != null) {
                                                    id = R.ViewIds.tvMessage;
                                                    AutoLinkTextView message = (AutoLinkTextView) ValueSource.findViewRecursive(id, rootView);
                                                    if (message != null) {
                                                        id = R.ViewIds.tvSentAt;
                                                        TextView sentAt = (TextView) ValueSource.findViewRecursive(id, rootView);
                                                        if (sentAt != null) {
                                                            // The argument order must match the constructor;
                                                            // several parameters share a type (View,
                                                            // ConstraintLayout), so swapping them would still
                                                            // compile but bind the wrong views.
                                                            return new MyUserMessageBinding2(
                                                                    contentLeft, contentPanel, emojiBackground, status, newLine, ogtagBackground, ogtagPanel,
                                                                    quoteReply, constraintLayout, reactionList, threadInfo, message, sentAt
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
        // id holds the lookup that returned null, so the message names the first missing view; for
        // example, if threadInfo is absent it reports that id, and tvMessage and tvSentAt are
        // never searched.
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
