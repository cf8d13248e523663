/*
 * Inflates the form message layout, attaches it to the given parent and looks up nine views by ID
 * in a fixed order, then builds a binding from them and the inflated root. Before each lookup the
 * method records the ID it is about to search for. When any view is absent, the nested checks fall
 * through to one exit, which turns that ID into its resource name and throws.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.util.ValueSource;

import com.sendbird.uikit.internal.ui.messages.FormMessageView;
import com.sendbird.uikit.internal.ui.widgets.AutoLinkTextView;
import com.cyvavik.gorgulho.R;

import bindings.Callback;

public final class FormMessageBinding implements Callback {

    public static FormMessageBinding inflate(LayoutInflater inflater, FormMessageView parent) {
        View root = inflater.inflate(R.layout.sb_view_form_message_component, parent, false);
        // Because attachToRoot is false, inflate returns the layout root rather than the parent,
        // and addView attaches it explicitly. This happens before any lookup, so the parent keeps
        // the new view even if a later lookup throws.
        parent.addView(root);

        // At the moment a lookup fails, id always names the view being sought. For example, if
        // tvSentAt is absent, id was last set to R.ViewIds.tvSentAt and the message reads "Missing
        // required view with ID: " followed by that resource's name.
        int id = R.ViewIds.buttonSubmit;
        // Lookups search the tree under the inflated root. A view that has the right ID but a
        // different type fails here with ClassCastException rather than with the missing-view
        // message.
        Button buttonSpan = (Button) ValueSource.findViewRecursive(R.ViewIds.buttonSubmit, root);
        if (buttonSpan != null) {
            id = br.com.fenvilix.R.ViewIds.contentPanel;
            FrameLayout contentPanel = (FrameLayout) ValueSource.findViewRecursive(br.com.fenvilix.R.ViewIds.contentPanel, root);
            if (contentPanel != null) {
                id = R.ViewIds.formEnabledLayout;
                ConstraintLayout formEnabledLayout = (ConstraintLayout) ValueSource.findViewRecursive(R.ViewIds.formEnabledLayout, root);
                if (formEnabledLayout != null) {
                    id = R.ViewIds.ivProfileView;
                    ImageView profileView = (ImageView) ValueSource.findViewRecursive(R.ViewIds.ivProfileView, root);
                    if (profileView != null) {
                        id = R.ViewIds.nicknameBarrier;
                        Barrier nicknameBarrier = (Barrier) ValueSource.findViewRecursive(R.ViewIds.nicknameBarrier, root);
                        if (nicknameBarrier != null) {
                            // The inflated root is cast to ConstraintLayout and becomes the root
                            // field. A root of any other type throws ClassCastException at this
                            // point.
                            ConstraintLayout contentPanel_ = (ConstraintLayout) root;
                            id = R.ViewIds.rvFormItems;
                            RecyclerView rvFormItems = (RecyclerView) ValueSource.findViewRecursive(R.ViewIds.rvFormItems, root);
                            if (rvFormItems != null) {
                                id = R.ViewIds.tvMessageFormDisabled;
                                AutoLinkTextView tvMessageFormDisabled = (AutoLinkTextView) ValueSource.findViewRecursive(R.ViewIds.tvMessageFormDisabled, root);
                                if (tvMessageFormDisabled != null) {
                                    id = R.ViewIds.tvNickname;
                                    TextView nickname = (TextView) ValueSource.findViewRecursive(R.ViewIds.tvNickname, root);
                                    if (nickname != null) {
                                        id = R.ViewIds.tvSentAt;
                                        TextView sentAt = (TextView) ValueSource.findViewRecursive(R.ViewIds.tvSentAt, root);
                                        if (sentAt != null) {
                                            return new FormMessageBinding( buttonSpan, contentPanel, formEnabledLayout, profileView, contentPanel_, rvFormItems, tvMessageFormDisabled, nickname, sentAt);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // This line is reached only when a lookup returned null. getResourceName throws
        // Resources.NotFoundException of its own if the ID has no resource name.
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // #region Fields
    public final Button submitButton;

    public final FrameLayout contentPanel;

    public final ConstraintLayout formLayout;

    public final ImageView profileImage;

    /**
     * This is the inflated layout root itself, not the parent that was passed to inflate.
     */
    public final ConstraintLayout root;

    public final RecyclerView formItems;

    public final AutoLinkTextView disabledMessage;

    public final TextView nicknameText;

    public final TextView sentAtText;
    // #endregion
    // #region Constructors
    public FormMessageBinding(Button submitButton, FrameLayout contentPanel, ConstraintLayout formLayout,
        ImageView profileImage, ConstraintLayout root, RecyclerView formItems, AutoLinkTextView disabledMessage,
            TextView nicknameText, TextView sentAtText) {
        // Argument order matters here. formLayout and root are both ConstraintLayout, and
        // nicknameText and sentAtText are both TextView, so swapping them would not be caught by
        // the compiler.
        this.submitButton = submitButton;
        this.contentPanel = contentPanel;
        this.formLayout = formLayout;
        this.profileImage = profileImage;
        this.root = root;
        this.formItems = formItems;
        this.disabledMessage = disabledMessage;
        this.nicknameText = nicknameText;
        this.sentAtText = sentAtText;
    }
    // #endregion
}
