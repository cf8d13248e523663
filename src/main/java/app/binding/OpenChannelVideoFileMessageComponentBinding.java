package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.sendbird.uikit.internal.ui.messages.MyMessageStatusView;
import com.sendbird.uikit.internal.ui.messages.OpenChannelVideoFileMessageView;
import com.sendbird.uikit.internal.ui.widgets.RoundCornerView;
import com.cyvavik.gorgulho.R;

import app.util.ValueSource;

/**
 * Binds the views of an open-channel video file message; after inflate returns, none of them is
 * null.
 */
public final class OpenChannelVideoFileMessageComponentBinding implements t3.a_2 {
    public final ConstraintLayout rootView;

    public final ConstraintLayout contentPanel;

    public final ImageView profileView;

    public final MyMessageStatusView status;

    public final RoundCornerView thumbnail;

    public final ImageView thumbnailIcon;

    public final ImageView thumbnailOverlay;

    public final TextView nickname;

    public final TextView sentAt;

    public OpenChannelVideoFileMessageComponentBinding(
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

    /**
     * Inflates the video component into parent, then resolves each required view by ID and stops
     * at the first one missing.
     */
    public static OpenChannelVideoFileMessageComponentBinding inflate(LayoutInflater inflater, OpenChannelVideoFileMessageView parent) {
        View rootView = inflater.inflate(R.layout.sb_view_open_channel_file_video_message_component, parent, false);

        // The root becomes a child of parent before any lookup, so it remains attached if a view
        // is missing.
        parent.addView(rootView);
        // Reassigned ahead of each lookup, so the value left after a break identifies the missing
        // view.
        int id;
        missingId:
        {
            id = br.com.fenvilix.R.id_2.contentPanel;
            ConstraintLayout contentPanel = (ConstraintLayout) ValueSource.findViewRecursive(id, rootView);
            if (contentPanel == null) {
                break missingId;
            }
            // Checked for presence only: the guideline is not stored, but without it inflation
            // still fails.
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
            // The root cast throws ClassCastException if the layout does not start with a
            // ConstraintLayout.
            return new OpenChannelVideoFileMessageComponentBinding(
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
        // Only reachable through a break; the numeric ID is turned into its resource name for the
        // exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
