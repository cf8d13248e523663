/*
 * Inflates the admin-message layout into an AdminMessageView and exposes its new-line view and
 * message text view. inflate attaches the root itself, then looks up both children in order and
 * throws on the first one that is missing, so a binding returned by inflate never holds a null
 * view.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.util.ValueSource;
import com.sendbird.uikit.internal.ui.messages.AdminMessageView;
import com.sendbird.uikit.internal.ui.messages.NewLineView;
import com.cyvavik.gorgulho.R;
import ui.Callback;

public final class AdminMessageComponentBinding implements Callback {
    public final ConstraintLayout root;
    public final NewLineView newLineView;
    public final TextView tvMessage;

    public AdminMessageComponentBinding(ConstraintLayout constraintLayout, NewLineView newLineView, TextView textView) {
        this.root = constraintLayout;
        this.newLineView = newLineView;
        this.tvMessage = textView;
    }

    public static AdminMessageComponentBinding inflate(LayoutInflater layoutInflater, AdminMessageView adminMessageView) {
        // attachToRoot is false because addView on the next line attaches the view; the parent
        // still supplies the layout params.
        View rootView = layoutInflater.inflate(R.layout.sb_view_admin_message_component, adminMessageView, false);
        adminMessageView.addView(rootView);
        int viewId = R.id.newLineView;
        NewLineView newLineView = (NewLineView) ValueSource.findViewRecursive(viewId, rootView);
        if (newLineView != null) {
            viewId = R.id.tvMessage;
            TextView textView = (TextView) ValueSource.findViewRecursive(viewId, rootView);
            if (textView != null) {
                return new AdminMessageComponentBinding((ConstraintLayout) rootView, newLineView, textView);
            }
        }
        // viewId still holds the ID of the lookup that failed, for example tvMessage when only the
        // new-line view was found.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(viewId)));
    }
}
