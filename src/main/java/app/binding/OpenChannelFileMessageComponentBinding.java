/*
 * Inflates the open channel file message layout into an OpenChannelFileMessageView and collects
 * its parts into one object. inflate adds the new root to the parent, then finds eight required
 * children by id in a fixed order. The first one missing stops the search and raises a
 * NullPointerException carrying its resource name. On success the root, content panel, icon,
 * profile image, status view, file name, nickname and sent-at text are kept as final fields for
 * callers to fill in.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.sendbird.uikit.internal.ui.messages.MyMessageStatusView;
import com.sendbird.uikit.internal.ui.messages.OpenChannelFileMessageView;
import com.cyvavik.gorgulho.R;

import app.util.ValueSource;

public final class OpenChannelFileMessageComponentBinding implements t3.a_2 {


    public final ConstraintLayout rootView;

    public final ConstraintLayout contentPanel;

    public final ImageView icon;

    public final ImageView profileView;

    public final MyMessageStatusView status;

    public final TextView fileName;

    public final TextView nickname;

    public final TextView sentAt;


    public OpenChannelFileMessageComponentBinding(
            ConstraintLayout rootView,
            ConstraintLayout contentPanel,
            ImageView icon,
            ImageView profileView,
            MyMessageStatusView status,
            TextView fileName,
            TextView nickname,

            TextView sentAt) {
        this.rootView = rootView;
        this.contentPanel = contentPanel;
        this.icon = icon;
        this.profileView = profileView;
        this.status = status;
        this.fileName = fileName;
        this.nickname = nickname;
        this.sentAt = sentAt;
    }


    public static OpenChannelFileMessageComponentBinding inflate(LayoutInflater inflater, OpenChannelFileMessageView parent) {
        // attachToRoot is false so the parent only supplies layout parameters. addView then
        // attaches the root, and it remains attached even when a later lookup throws.
        View rootView = inflater.inflate(R.layout.sb_view_open_channel_file_message_component, parent, false);

        parent.addView(rootView);
        int id;
        // Each step writes id before looking it up, so when a break exits the block, id is the
        // missing view. If ivStatus were absent, the first four lookups pass and the message names
        // ivStatus.
        missingId:
        {
            // This id is taken from a different resource class than the rest, so it must match the
            // contentPanel view in this layout for the lookup to succeed.
            id = br.com.fenvilix.R.id_2.contentPanel;
            ConstraintLayout contentPanel = (ConstraintLayout) ValueSource.findViewRecursive(id, rootView);
            if (contentPanel == null) {
                break missingId;
            }
            // The guideline is required: without it inflate throws, just as for a missing visible
            // view.
            id = R.ViewIds.guideline;
            Guideline thumbnailGuideline = (Guideline) ValueSource.findViewRecursive(id, rootView);
            if (thumbnailGuideline == null) {
                break missingId;
            }
            id = R.ViewIds.ivIcon;
            ImageView icon = (ImageView) ValueSource.findViewRecursive(id, rootView);
            if (icon == null) {
                break missingId;
            }
            id = R.ViewIds.ivProfileView;
            ImageView profileView = (ImageView) ValueSource.findViewRecursive(id, rootView);
            if (profileView == null) {
                break missingId;
            }
            id = R.ViewIds.ivStatus;
            MyMessageStatusView status = (MyMessageStatusView) ValueSource.findViewRecursive(id, rootView);
            if (status == null) {
                break missingId;
            }
            id = R.ViewIds.tvFileName;
            TextView fileName = (TextView) ValueSource.findViewRecursive(id, rootView);
            if (fileName == null) {
                break missingId;
            }
            id = R.ViewIds.tvNickname;
            TextView nickname = (TextView) ValueSource.findViewRecursive(id, rootView);
            if (nickname == null) {
                break missingId;
            }
            id = R.ViewIds.tvSentAt;
            TextView sentAt = (TextView) ValueSource.findViewRecursive(id, rootView);
            if (sentAt == null) {
                break missingId;
            }
            // The root is cast to ConstraintLayout here, so a layout with a different root type
            // fails with a ClassCastException instead.
            return new OpenChannelFileMessageComponentBinding(
                    (ConstraintLayout) rootView,
                    contentPanel,
                    icon,
                    profileView,
                    status,
                    fileName,
                    nickname,

                    sentAt);
        }
        // getResourceName converts the numeric id into its resource name for the message, and it
        // throws Resources.NotFoundException if the id is unknown to these resources.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
