/*
 * Holds the views of a message detail row, including text, sent-at time, label, quoted message,
 * reactions, thread info and feedback widget. Nothing is looked up or checked. The constructor
 * copies each argument into the final field of the same name, so every reference is fixed for the
 * binding's lifetime.
 */
package app.binding;

import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import core.Callback;

import com.sendbird.uikit.internal.ui.messages.NewLineView;
import com.sendbird.uikit.internal.ui.messages.OtherQuotedMessageView;
import com.sendbird.uikit.internal.ui.messages.ThreadInfoView;
import com.sendbird.uikit.internal.ui.reactions.EmojiReactionListView;
import com.sendbird.uikit.internal.ui.widgets.AutoLinkTextView;
import com.sendbird.uikit.widgets.FeedbackView;

public final class MessageDetailBinding implements Callback {
    /**
     * Takes fifteen views and validates none. Several parameters share a type (root and
     * contentPanel, view and separator, sentAt and label), so arguments passed in the wrong order
     * compile and silently land in the wrong fields.
     */
    public MessageDetailBinding(ConstraintLayout root, View view, FeedbackView feedback, ImageView image, NewLineView newLineView, View separator, FrameLayout contentFrame, OtherQuotedMessageView quotedMessage, ConstraintLayout contentPanel, EmojiReactionListView reactionList, ViewStub stub, ThreadInfoView threadInfo, AutoLinkTextView messageText, TextView sentAt, TextView label) {
        this.root = root;
        this.view = view;
        this.feedback = feedback;
        this.image = image;
        this.newLineView = newLineView;
        this.separator = separator;
        this.contentFrame = contentFrame;
        this.quotedMessage = quotedMessage;
        this.contentPanel = contentPanel;
        this.reactionList = reactionList;
        this.stub = stub;
        this.threadInfo = threadInfo;
        this.messageText = messageText;
        this.sentAt = sentAt;
        this.label = label;
    }

    public final ConstraintLayout root;

    public final View view;

    public final FeedbackView feedback;

    public final ImageView image;

    public final NewLineView newLineView;

    public final View separator;

    public final FrameLayout contentFrame;

    public final OtherQuotedMessageView quotedMessage;

    public final ConstraintLayout contentPanel;

    public final EmojiReactionListView reactionList;

    public final ViewStub stub;

    public final ThreadInfoView threadInfo;

    public final AutoLinkTextView messageText;

    public final TextView sentAt;

    public final TextView label;
}
