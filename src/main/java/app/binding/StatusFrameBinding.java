/*
 * Inflates the status frame layout into a StatusFrameContainer and exposes its action panel,
 * action icon and text, alert icon and text, progress panel and root frame. inflate attaches the
 * root to the container. It then checks a fixed chain of ids, stopping at the first missing view
 * with an exception naming its resource. The alert panel and progress view are required for
 * inflate to succeed but are not kept in the binding.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.input.StatusFrameContainer;
import app.util.ValueSource;
import app.viewbinding.Callback;
import com.sendbird.uikit.internal.ui.widgets.ProgressView;
import com.cyvavik.gorgulho.R;

public final class StatusFrameBinding implements Callback {

    public final LinearLayout actionPanel;

    public final FrameLayout root;

    public final ImageView action;

    public final ImageView alertIcon;

    public final TextView alertText;

    public final FrameLayout progressPanel;

    public final TextView actionText;

    public StatusFrameBinding(LinearLayout actionPanel, FrameLayout root, ImageView action, ImageView alertIcon, TextView alertText, FrameLayout progressPanel, TextView actionText) {
        this.actionPanel = actionPanel;
        this.root = root;
        this.action = action;
        this.alertIcon = alertIcon;
        this.alertText = alertText;
        this.progressPanel = progressPanel;
        this.actionText = actionText;
    }

    public static StatusFrameBinding inflate(LayoutInflater inflater, StatusFrameContainer container) {
        View rootView = inflater.inflate(R.layout.sb_view_status_frame, container, false);
        // inflate returned the root because attachToRoot was false, so it is added here and the
        // lookups then search it.
        container.addView(rootView);
        int id = R.ViewIds.actionPanel;
        LinearLayout actionPanel = (LinearLayout) ValueSource.findViewRecursive(id, rootView);
        if (actionPanel != null) {
            id = R.ViewIds.alertPanel;
            // The alert panel must exist but is not stored; only the alert icon and alert text
            // inside this binding are exposed.
            LinearLayout alertPanel = (LinearLayout) ValueSource.findViewRecursive(id, rootView);
            if (alertPanel != null) {
                // The root is cast to FrameLayout before the remaining lookups; a root of another
                // type throws ClassCastException before ivAction is searched.
                FrameLayout frameLayout = (FrameLayout) rootView;
                id = R.ViewIds.ivAction;
                ImageView action = (ImageView) ValueSource.findViewRecursive(id, rootView);
                if (action != null) {
                    id = R.ViewIds.ivAlertIcon;
                    ImageView alertIcon = (ImageView) ValueSource.findViewRecursive(id, rootView);
                    if (alertIcon != null) {
                        id = R.ViewIds.ivAlertText;
                        TextView alertText = (TextView) ValueSource.findViewRecursive(id, rootView);
                        if (alertText != null) {
                            id = R.ViewIds.progress;
                            // The progress view must be found for inflate to continue, but only
                            // progressPanel is passed to the constructor.
                            ProgressView progress = (ProgressView) ValueSource.findViewRecursive(id, rootView);
                            if (progress != null) {
                                id = R.ViewIds.progressPanel;
                                FrameLayout progressPanel = (FrameLayout) ValueSource.findViewRecursive(id, rootView);
                                if (progressPanel != null) {
                                    id = R.ViewIds.tvAction;
                                    TextView actionText = (TextView) ValueSource.findViewRecursive(id, rootView);
                                    if (actionText != null) {
                                        return new StatusFrameBinding(actionPanel, frameLayout, action, alertIcon, alertText, progressPanel, actionText);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // id holds the failed lookup; if progressPanel is absent the message names it and tvAction
        // is never searched.
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
