/*
 * Inflates the open channel image message layout into an OpenChannelImageFileMessageView and
 * bundles its views. inflate attaches the new root to the parent, then resolves nine required
 * children by id, one after another. A missing child stops the search and produces a
 * NullPointerException naming its resource. On success the root, content panel, profile image,
 * status, rounded thumbnail with its icon and overlay, nickname and sent-at text become final
 * fields, ready for the message view to populate.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.sendbird.uikit.internal.ui.messages.MyMessageStatusView;
import com.sendbird.uikit.internal.ui.messages.OpenChannelImageFileMessageView;
import com.sendbird.uikit.internal.ui.widgets.RoundCornerView;
import com.cyvavik.gorgulho.R;

import app.util.ValueSource;

public final class OpenChannelImageFileMessageComponentBinding implements t3.a_2 {


    public final ConstraintLayout rootView;

    public final ConstraintLayout contentPanel;

    public final ImageView profileView;

    public final MyMessageStatusView status;

    public final RoundCornerView thumbnail;

    public final ImageView thumbnailIcon;

    public final ImageView thumbnailOverlay;

    public final TextView nickname;

    public final TextView sentAt;


    public OpenChannelImageFileMessageComponentBinding(
            ConstraintLayout rootView,
            ConstraintLayout contentPanel,
            ImageView profileView,
            MyMessageStatusView status,
            RoundCornerView thumbnail,
            ImageView thumbnailIcon,
            ImageView thumbnailOverlay,
            TextView nickname,

            TextView sentAt) {
        this.rootView = rootView;
        this.contentPanel = contentPanel;
        this.profileView = profileView;
        this.status = status;
        this.thumbnail = thumbnail;
        this.thumbnailIcon = thumbnailIcon;
        this.thumbnailOverlay = thumbnailOverlay;
        this.nickname = nickname;
        this.sentAt = sentAt;
    }


    public static OpenChannelImageFileMessageComponentBinding inflate(LayoutInflater inflater, OpenChannelImageFileMessageView parent) {
        // attachToRoot is false, so the parent only provides layout parameters. The root is added
        // on the next line, before any lookup, and stays attached if a lookup later fails.
        View rootView = inflater.inflate(R.layout.sb_view_open_channel_file_image_message_component, parent, false);

        parent.addView(rootView);
        int id;
        // id is updated before every lookup, so a break leaves the id of the view that was not
        // found. For instance, with ivThumbnailIcon missing, six lookups succeed and the exception
        // names ivThumbnailIcon.
        missingId:
        {
            // contentPanel's id is read from a different resource class than the other ids, so it
            // has to match the panel in this layout or inflation stops here.
            id = br.com.fenvilix.R.id_2.contentPanel;
            ConstraintLayout contentPanel = (ConstraintLayout) ValueSource.findViewRecursive(id, rootView);
            if (contentPanel == null) {
                break missingId;
            }
            // The guideline must be present; if it is absent, inflate throws in the same way as
            // for the visible views.
            id = R.ViewIds.guideline;
            Guideline thumbnailGuideline = (Guideline) ValueSource.findViewRecursive(id, rootView);
            if (thumbnailGuideline == null) {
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
            id = R.ViewIds.ivThumbnail;
            RoundCornerView thumbnail = (RoundCornerView) ValueSource.findViewRecursive(id, rootView);
            if (thumbnail == null) {
                break missingId;
            }
            id = R.ViewIds.ivThumbnailIcon;
            ImageView thumbnailIcon = (ImageView) ValueSource.findViewRecursive(id, rootView);
            if (thumbnailIcon == null) {
                break missingId;
            }
            id = R.ViewIds.ivThumbnailOverlay;
            ImageView thumbnailOverlay = (ImageView) ValueSource.findViewRecursive(id, rootView);
            if (thumbnailOverlay == null) {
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
            // Casting rootView to ConstraintLayout requires that root type. Any other root raises
            // a ClassCastException rather than the missing-view error.
            return new OpenChannelImageFileMessageComponentBinding(
                    (ConstraintLayout) rootView,
                    contentPanel,
                    profileView,
                    status,
                    thumbnail,
                    thumbnailIcon,
                    thumbnailOverlay,
                    nickname,

                    sentAt);
        }
        // The resource name, not the raw integer id, goes into the message; getResourceName throws
        // Resources.NotFoundException for an id these resources do not know.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
