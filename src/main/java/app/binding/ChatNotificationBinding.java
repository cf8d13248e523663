/*
 * Inflates the chat notification component into a ChatNotificationView and gathers its content
 * panel, profile image, label and sent-at views into one holder with final fields. inflate adds
 * the inflated view to the parent before checking anything, then looks the views up one after
 * another. The binding is built only when all four are found, with the inflated root itself cast
 * to ConstraintLayout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import core.Callback;
import app.util.ValueSource;

import com.sendbird.uikit.internal.ui.messages.ChatNotificationView;
import com.sendbird.uikit.internal.ui.widgets.RoundCornerLayout;
import com.cyvavik.gorgulho.R;

public final class ChatNotificationBinding implements Callback {
    public ChatNotificationBinding(ConstraintLayout root, RoundCornerLayout contentPanel, ImageView profileView, TextView label, TextView sentAt) {
        this.root = root;
        this.contentPanel = contentPanel;
        this.profileView = profileView;
        this.label = label;
        this.sentAt = sentAt;
    }

    public static ChatNotificationBinding inflate(LayoutInflater layoutInflater, ChatNotificationView parent) {
        View root = layoutInflater.inflate(R.layout.sb_view_chat_notification_component, parent, false);
        // Attaching happens before the lookups, so when a required view is missing the exception
        // is thrown with the inflated view already inside parent.
        parent.addView(root);

        // This id comes from br.com.fenvilix.R rather than the R used for the layout and the other
        // ids; a view with it must still be found in this layout, or inflate throws naming it.
        int id = br.com.fenvilix.R.id.contentPanel;
        RoundCornerLayout contentPanel = (RoundCornerLayout) ValueSource.findViewRecursive(id, root);
        if(contentPanel != null) {
            id = R.id.ivProfileView;
            ImageView profileView = (ImageView) ValueSource.findViewRecursive(id, root);
            if(profileView != null) {
                id = R.id.tvLabel;
                TextView label = (TextView) ValueSource.findViewRecursive(id, root);
                if(label != null) {
                    id = R.id.tvSentAt;
                    TextView sentAt = (TextView) ValueSource.findViewRecursive(id, root);
                    if(sentAt != null) {
                        // The cast throws ClassCastException if the layout's top element is not a
                        // ConstraintLayout, after all four lookups have already succeeded.
                        return new ChatNotificationBinding((ConstraintLayout) root, contentPanel, profileView, label, sentAt);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
    }

    public final ConstraintLayout root;

    public final RoundCornerLayout contentPanel;

    public final ImageView profileView;

    public final TextView label;

    public final TextView sentAt;
}
