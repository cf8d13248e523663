/*
 * Inflates the open-channel user message layout into the given parent and looks up nine views by
 * ID, from the bottom barrier through to the sent-at text. It then builds a binding that holds the
 * root, the content panel, the profile image, the status view, the link preview, and the message,
 * nickname and sent-at texts. The ID of the view currently being sought is recorded before each
 * lookup. Any missing view therefore produces a NullPointerException that carries that ID's
 * resource name.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import app.util.ValueSource;

import com.sendbird.uikit.internal.ui.messages.MyMessageStatusView;
import com.sendbird.uikit.internal.ui.messages.OpenChannelOgtagView;
import com.sendbird.uikit.internal.ui.messages.OpenChannelUserMessageView;
import com.sendbird.uikit.internal.ui.widgets.AutoLinkTextView;
import com.cyvavik.gorgulho.R;

import bindings.Callback;

public final class OpenChannelUserMessageBinding implements Callback {

    public static OpenChannelUserMessageBinding inflate(LayoutInflater inflater, OpenChannelUserMessageView parent) {
        View root = inflater.inflate(R.layout.sb_view_open_channel_user_message_component, parent, false);
        // attachToRoot is false, so addView is what places the root in the parent. This happens
        // before the lookups, so a failed lookup leaves the root attached.
        parent.addView(root);

        // The lookup order decides which view is reported when several are missing: only the first
        // absent one in this chain is named. For example, with both ivStatus and tvMessage absent,
        // the message names ivStatus.
        int id = R.ViewIds.brBottom;
        Barrier bottom = (Barrier) ValueSource.findViewRecursive(R.ViewIds.brBottom, root);
        if (bottom != null) {
            id = br.com.fenvilix.R.ViewIds.contentPanel;
            ConstraintLayout contentPanel = (ConstraintLayout) ValueSource.findViewRecursive(br.com.fenvilix.R.ViewIds.contentPanel, root);
            if (contentPanel != null) {
                id = R.ViewIds.guideline;
                Guideline guideline = (Guideline) ValueSource.findViewRecursive(R.ViewIds.guideline, root);
                if (guideline != null) {
                    id = R.ViewIds.ivProfileView;
                    ImageView profileView = (ImageView) ValueSource.findViewRecursive(R.ViewIds.ivProfileView, root);
                    if (profileView != null) {
                        id = R.ViewIds.ivStatus;
                        MyMessageStatusView status = (MyMessageStatusView) ValueSource.findViewRecursive(R.ViewIds.ivStatus, root);
                        if (status != null) {
                            id = R.ViewIds.ogTag;
                            // The link preview must be an OpenChannelOgtagView, the parent type
                            // that OpenChannelOgtagBinding.inflate accepts. A view of another type
                            // with this ID throws ClassCastException.
                            OpenChannelOgtagView ogTag = (OpenChannelOgtagView) ValueSource.findViewRecursive(R.ViewIds.ogTag, root);
                            if (ogTag != null) {
                                id = R.ViewIds.tvMessage;
                                AutoLinkTextView message = (AutoLinkTextView) ValueSource.findViewRecursive(R.ViewIds.tvMessage, root);
                                if (message != null) {
                                    id = R.ViewIds.tvNickname;
                                    TextView nickname = (TextView) ValueSource.findViewRecursive(R.ViewIds.tvNickname, root);
                                    if (nickname != null) {
                                        id = R.ViewIds.tvSentAt;
                                        TextView sentAt = (TextView) ValueSource.findViewRecursive(R.ViewIds.tvSentAt, root);
                                        if (sentAt != null) {
                                            // The inflated root is cast to ConstraintLayout and
                                            // stored as root; a root of any other type throws
                                            // here.
                                            ConstraintLayout rootView = (ConstraintLayout) root;
                                            return new OpenChannelUserMessageBinding(rootView, contentPanel, profileView, status, ogTag, message, nickname, sentAt);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Control reaches this point only after one of the null checks fails, with id still naming
        // that lookup.
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // #region Fields
    public final ConstraintLayout root;

    public final ConstraintLayout contentPanel;

    public final ImageView profileImage;

    public final MyMessageStatusView statusView;

    public final OpenChannelOgtagView ogTag;

    public final AutoLinkTextView messageText;

    public final TextView nicknameText;

    public final TextView sentAtText;
    // #endregion
    // #region Constructors
    public OpenChannelUserMessageBinding(ConstraintLayout root, ConstraintLayout contentPanel, ImageView profileImage, MyMessageStatusView statusView, OpenChannelOgtagView ogTag, AutoLinkTextView messageText, TextView nicknameText, TextView sentAtText) {
        // Constructor arguments are stored as given. root and contentPanel are both
        // ConstraintLayout, and nicknameText and sentAtText are both TextView, so their order must
        // match the parameters.
        this.root = root;
        this.contentPanel = contentPanel;
        this.profileImage = profileImage;
        this.statusView = statusView;
        this.ogTag = ogTag;
        this.messageText = messageText;
        this.nicknameText = nicknameText;
        this.sentAtText = sentAtText;
    }
    // #endregion
}
