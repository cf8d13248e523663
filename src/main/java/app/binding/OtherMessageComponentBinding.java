/*
 * Inflates the layout for other users' messages into an OtherMessageView and keeps only the
 * content panel, the custom content frame, the reaction background and the root. inflate still
 * requires the barriers, profile image, new-line view, quote panel, reaction list, thread info and
 * both text views to exist. It checks each in order and throws on the first absent ID, but drops
 * these views once they are found.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.util.ValueSource;
import com.sendbird.uikit.internal.ui.messages.NewLineView;
import com.sendbird.uikit.internal.ui.messages.OtherMessageView;
import com.sendbird.uikit.internal.ui.messages.OtherQuotedMessageView;
import com.sendbird.uikit.internal.ui.messages.ThreadInfoView;
import com.sendbird.uikit.internal.ui.reactions.EmojiReactionListView;
import com.cyvavik.gorgulho.R;
import ui.Callback;

public final class OtherMessageComponentBinding implements Callback {
    public final ConstraintLayout contentPanel;
    public final FrameLayout customContentPanel;
    public final View emojiReactionListBackground;
    public final ConstraintLayout root;

    /**
     * The two ConstraintLayout parameters are positional: the first becomes contentPanel and the
     * last becomes root, so swapping them binds the wrong view.
     */
    public OtherMessageComponentBinding(ConstraintLayout constraintLayout, FrameLayout frameLayout, View view, ConstraintLayout constraintLayout2) {
        this.contentPanel = constraintLayout;
        this.customContentPanel = frameLayout;
        this.emojiReactionListBackground = view;
        this.root = constraintLayout2;
    }

    public static OtherMessageComponentBinding inflate(LayoutInflater layoutInflater, OtherMessageView otherMessageView) {
        View rootView = layoutInflater.inflate(R.layout.sb_view_other_message_component, otherMessageView, false);
        // The view is attached before the lookups, so the parent already holds it if the exception
        // below is thrown.
        otherMessageView.addView(rootView);
        int viewId = R.id.brBottom;
        if ((Barrier) ValueSource.findViewRecursive(viewId, rootView) != null) {
            viewId = R.id.contentBarrier;
            if ((Barrier) ValueSource.findViewRecursive(viewId, rootView) != null) {
                // This ID is read from the other R class, written out in full; all the other IDs
                // come from the imported R.
                viewId = br.com.fenvilix.R.id.contentPanel;
                ConstraintLayout constraintLayout = (ConstraintLayout) ValueSource.findViewRecursive(viewId, rootView);
                if (constraintLayout != null) {
                    viewId = R.id.contentTopBarrier;
                    if ((Barrier) ValueSource.findViewRecursive(viewId, rootView) != null) {
                        viewId = R.id.customContentPanel;
                        FrameLayout frameLayout = (FrameLayout) ValueSource.findViewRecursive(viewId, rootView);
                        if (frameLayout != null) {
                            viewId = R.id.emojiReactionListBackground;
                            View emojiReactionListBackground = ValueSource.findViewRecursive(viewId, rootView);
                            if (emojiReactionListBackground != null) {
                                viewId = R.id.ivProfileView;
                                // From here on the checks are for presence only: each result is
                                // tested against null and then dropped, so a missing view still
                                // fails inflate even though the binding never holds it.
                                if ((ImageView) ValueSource.findViewRecursive(viewId, rootView) != null) {
                                    viewId = R.id.newLineView;
                                    if ((NewLineView) ValueSource.findViewRecursive(viewId, rootView) != null) {
                                        viewId = R.id.quoteReplyPanel;
                                        if ((OtherQuotedMessageView) ValueSource.findViewRecursive(viewId, rootView) != null) {
                                            // The cast sits between lookups, so a root that is not
                                            // a ConstraintLayout throws ClassCastException before
                                            // the reaction list, thread info and text views are
                                            // checked.
                                            ConstraintLayout constraintLayout2 = (ConstraintLayout) rootView;
                                            viewId = R.id.rvEmojiReactionList;
                                            if ((EmojiReactionListView) ValueSource.findViewRecursive(viewId, rootView) != null) {
                                                viewId = R.id.threadInfo;
                                                if ((ThreadInfoView) ValueSource.findViewRecursive(viewId, rootView) != null) {
                                                    viewId = R.id.tvNickname;
                                                    if ((TextView) ValueSource.findViewRecursive(viewId, rootView) != null) {
                                                        viewId = R.id.tvSentAt;
                                                        if ((TextView) ValueSource.findViewRecursive(viewId, rootView) != null) {
                                                            // This line needs all thirteen lookups to succeed:
                                                            // three barriers and ten views, of which three are
                                                            // passed on along with the root.
                                                            return new OtherMessageComponentBinding(constraintLayout, frameLayout, emojiReactionListBackground, constraintLayout2);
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
        // viewId holds the last ID tried, which is the one whose lookup failed; a missing
        // tvSentAt, for example, gives a message ending in that resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(viewId)));
    }
}
