/*
 * Inflates the feed notification layout into a FeedNotificationView and gathers its views into one
 * object. inflate adds the root to the parent, then looks up each required child by id in a fixed
 * order, throwing a NullPointerException for the first one missing. On success the root, content
 * panel, unread indicator, label and sent-at text become final fields.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.sendbird.uikit.internal.ui.messages.FeedNotificationView;
import com.sendbird.uikit.internal.ui.widgets.RoundCornerLayout;
import com.cyvavik.gorgulho.R;

import app.util.ValueSource;

public final class FeedNotificationComponentBinding implements t3.a_2 {


    public final ConstraintLayout rootView;

    public final RoundCornerLayout contentPanel;

    public final ImageView unreadIndicator;

    public final TextView label;

    public final TextView sentAt;


    public FeedNotificationComponentBinding(
            ConstraintLayout rootView,
            RoundCornerLayout contentPanel,
            ImageView unreadIndicator,
            TextView label,

            TextView sentAt) {
        this.rootView = rootView;
        this.contentPanel = contentPanel;
        this.unreadIndicator = unreadIndicator;
        this.label = label;
        this.sentAt = sentAt;
    }


    public static FeedNotificationComponentBinding inflate(LayoutInflater inflater, FeedNotificationView parent) {
        // The parent supplies layout parameters while attachToRoot is false. The root is then
        // added explicitly, so it stays in the parent even if a later lookup throws.
        View rootView = inflater.inflate(R.layout.sb_view_feed_notification_component, parent, false);

        parent.addView(rootView);
        int id;
        // Each step sets id before its lookup, so a break leaves id holding the view that was not
        // found. For example, if ivUnreadIndicator is absent, the message names its resource, not
        // an earlier id.
        missingId:
        {
            // contentPanel's id comes from a different resource class than the other ids here, so
            // the lookup succeeds only if that id matches a view in this layout.
            id = br.com.fenvilix.R.id_2.contentPanel;
            RoundCornerLayout contentPanel = (RoundCornerLayout) ValueSource.findViewRecursive(id, rootView);
            if (contentPanel == null) {
                break missingId;
            }
            id = R.ViewIds.contentTopBarrier;
            Barrier contentTopBarrier = (Barrier) ValueSource.findViewRecursive(id, rootView);
            if (contentTopBarrier == null) {
                break missingId;
            }
            id = R.ViewIds.ivUnreadIndicator;
            ImageView unreadIndicator = (ImageView) ValueSource.findViewRecursive(id, rootView);
            if (unreadIndicator == null) {
                break missingId;
            }
            id = R.ViewIds.tvLabel;
            TextView label = (TextView) ValueSource.findViewRecursive(id, rootView);
            if (label == null) {
                break missingId;
            }
            id = R.ViewIds.tvSentAt;
            TextView sentAt = (TextView) ValueSource.findViewRecursive(id, rootView);
            if (sentAt == null) {
                break missingId;
            }
            // Casting the root to ConstraintLayout means a layout with another root type fails
            // with a ClassCastException.
            return new FeedNotificationComponentBinding(
                    (ConstraintLayout) rootView,
                    contentPanel,
                    unreadIndicator,
                    label,

                    sentAt);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
