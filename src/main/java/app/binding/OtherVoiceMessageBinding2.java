/*
 * Inflates the sb_view_other_voice_message_component layout into an OtherVoiceMessageView and
 * exposes its parts as final fields: the content panels, profile image, nickname and sent-at
 * texts, quote, reactions, thread info and the voice message player view. inflate attaches the new
 * root to the parent, checks three barriers without keeping them, and looks up the remaining views
 * one by one. The first null lookup ends the chain and produces a NullPointerException that names
 * the missing resource. When every lookup succeeds, the views go to the constructor, which only
 * stores them.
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
import com.sendbird.uikit.internal.ui.messages.NewLineView;
import com.sendbird.uikit.internal.ui.messages.OtherQuotedMessageView;
import com.sendbird.uikit.internal.ui.messages.OtherVoiceMessageView;
import com.sendbird.uikit.internal.ui.messages.ThreadInfoView;
import com.sendbird.uikit.internal.ui.messages.VoiceMessageView;
import com.sendbird.uikit.internal.ui.reactions.EmojiReactionListView;
import com.cyvavik.gorgulho.R;

/**
 * All twelve fields are final references into one inflated tree; nothing here changes them after
 * construction.
 */
public final class OtherVoiceMessageBinding2 implements Callback {
    public final ConstraintLayout contentPanel;
    public final ConstraintLayout contentPanelWithReactions;
    public final View emojiReactionListBackground;
    public final ImageView ivProfileView;
    public final NewLineView newLineView;
    public final OtherQuotedMessageView quoteReplyPanel;
    /**
     * The inflated root, cast directly rather than found by id; inflate has already attached it to
     * the parent view.
     */
    public final ConstraintLayout rootLayout;
    public final EmojiReactionListView rvEmojiReactionList;
    public final ThreadInfoView threadInfo;
    public final TextView tvNickname;
    public final TextView tvSentAt;
    public final VoiceMessageView voiceMessage;

    /**
     * Parameters follow the field order, which is alphabetical by id, and inflate passes them by
     * position. tvNickname and tvSentAt are both TextViews, so a swapped argument would go
     * unnoticed.
     */
    public OtherVoiceMessageBinding2(ConstraintLayout constraintLayout, ConstraintLayout constraintLayout2, View view, ImageView imageView, NewLineView newLineView, OtherQuotedMessageView otherQuotedMessageView, ConstraintLayout constraintLayout3, EmojiReactionListView emojiReactionListView, ThreadInfoView threadInfoView, TextView textView, TextView textView2, VoiceMessageView voiceMessageView) {
        this.contentPanel = constraintLayout;
        this.contentPanelWithReactions = constraintLayout2;
        this.emojiReactionListBackground = view;
        this.ivProfileView = imageView;
        this.newLineView = newLineView;
        this.quoteReplyPanel = otherQuotedMessageView;
        this.rootLayout = constraintLayout3;
        this.rvEmojiReactionList = emojiReactionListView;
        this.threadInfo = threadInfoView;
        this.tvNickname = textView;
        this.tvSentAt = textView2;
        this.voiceMessage = voiceMessageView;
    }

    /**
     * The parent receives addView and so must not be null. Either every required view is found and
     * a binding is returned, or the method throws.
     */
    public static OtherVoiceMessageBinding2 inflate(LayoutInflater layoutInflater, OtherVoiceMessageView otherVoiceMessageView) {
        int i;
        // With attachToRoot false this returns the inflated layout's root, not the parent, and the
        // parent only supplies layout parameters. The explicit addView below then attaches it.
        View inflate = layoutInflater.inflate(R.layout.sb_view_other_voice_message_component, otherVoiceMessageView, false);
        otherVoiceMessageView.addView(inflate);
        // i2 is the id reported on failure. It starts as brBottom, switches to contentBarrier
        // before the second check, and later takes whatever id the inner chain records.
        int i2 = R.id.brBottom;
        if (((Barrier) ValueSource.findViewRecursive(R.id.brBottom, inflate)) != null) {
            i2 = R.id.contentBarrier;
            if (((Barrier) ValueSource.findViewRecursive(R.id.contentBarrier, inflate)) != null) {
                // Lookups stop at the first missing view and only that id is reported. Here
                // contentPanel must be a ConstraintLayout, read through the br.com.fenvilix R
                // class.
                ConstraintLayout constraintLayout = (ConstraintLayout) ValueSource.findViewRecursive(br.com.fenvilix.R.id.contentPanel, inflate);
                if (constraintLayout == null) {
                    i = br.com.fenvilix.R.id.contentPanel;
                } else {
                    ConstraintLayout constraintLayout2 = (ConstraintLayout) ValueSource.findViewRecursive(R.id.contentPanelWithReactions, inflate);
                    if (constraintLayout2 == null) {
                        i = R.id.contentPanelWithReactions;
                    } else if (((Barrier) ValueSource.findViewRecursive(R.id.contentTopBarrier, inflate)) == null) {
                        i = R.id.contentTopBarrier;
                    } else {
                        View findViewRecursive = ValueSource.findViewRecursive(R.id.emojiReactionListBackground, inflate);
                        if (findViewRecursive == null) {
                            i = R.id.emojiReactionListBackground;
                        } else {
                            // Each typed cast accepts null, which the following check handles. A
                            // view of the wrong type under a matching id instead throws
                            // ClassCastException.
                            ImageView imageView = (ImageView) ValueSource.findViewRecursive(R.id.ivProfileView, inflate);
                            if (imageView == null) {
                                i = R.id.ivProfileView;
                            } else {
                                NewLineView newLineView = (NewLineView) ValueSource.findViewRecursive(R.id.newLineView, inflate);
                                if (newLineView == null) {
                                    i = R.id.newLineView;
                                } else {
                                    OtherQuotedMessageView otherQuotedMessageView = (OtherQuotedMessageView) ValueSource.findViewRecursive(R.id.quoteReplyPanel, inflate);
                                    if (otherQuotedMessageView == null) {
                                        i = R.id.quoteReplyPanel;
                                    } else {
                                        // No null check is needed because inflate never returns
                                        // null here. A root of another type would still fail with
                                        // ClassCastException at this point.
                                        ConstraintLayout constraintLayout3 = (ConstraintLayout) inflate;
                                        EmojiReactionListView emojiReactionListView = (EmojiReactionListView) ValueSource.findViewRecursive(R.id.rvEmojiReactionList, inflate);
                                        if (emojiReactionListView == null) {
                                            i = R.id.rvEmojiReactionList;
                                        } else {
                                            ThreadInfoView threadInfoView = (ThreadInfoView) ValueSource.findViewRecursive(R.id.threadInfo, inflate);
                                            if (threadInfoView == null) {
                                                i = R.id.threadInfo;
                                            } else {
                                                TextView textView = (TextView) ValueSource.findViewRecursive(R.id.tvNickname, inflate);
                                                if (textView == null) {
                                                    i = R.id.tvNickname;
                                                } else {
                                                    TextView textView2 = (TextView) ValueSource.findViewRecursive(R.id.tvSentAt, inflate);
                                                    if (textView2 == null) {
                                                        i = R.id.tvSentAt;
                                                    } else {
                                                        VoiceMessageView voiceMessageView = (VoiceMessageView) ValueSource.findViewRecursive(R.id.voiceMessage, inflate);
                                                        if (voiceMessageView == null) {
                                                            i = R.id.voiceMessage;
                                                        } else {
                                                            // Reached only when every lookup in the chain
                                                            // returned a view.
                                                            return new OtherVoiceMessageBinding2(constraintLayout, constraintLayout2, findViewRecursive, imageView, newLineView, otherQuotedMessageView, constraintLayout3, emojiReactionListView, threadInfoView, textView, textView2, voiceMessageView);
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
                // Moves the recorded missing id into i2 so the throw below reports it.
                i2 = i;
            }
        }
        // The message carries the id's full package-qualified resource name. The root added to the
        // parent is not removed when this is thrown.
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i2)));
    }
}
