/*
 * Holds eight ready-made views of a message-editing layout and returns the root layout as its
 * ViewBinding root. It does no inflation or lookup, so each field is exactly the constructor
 * argument in the same position.
 */
package app.binding;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;

public final class EditMessageBinding implements ViewBinding {

    // #region Fields
    public final ConstraintLayout root;

    public final ConstraintLayout panel;

    public final EditText titleInput;

    public final EditText contentInput;

    public final ImageView icon;

    public final TextView hintText;

    public final TextView errorText;

    public final ConstraintLayout container;
    // #endregion
    // #region Constructors
    public EditMessageBinding(ConstraintLayout root, ConstraintLayout panel, EditText titleInput, EditText contentInput, ImageView icon, TextView hintText, TextView errorText, ConstraintLayout container) {
        // Views are assigned in parameter order with no validation. Several parameters share a
        // type: two EditText, two TextView and three ConstraintLayout. Passing them in a different
        // order therefore compiles and silently swaps the fields.
        this.root = root;
        this.panel = panel;
        this.titleInput = titleInput;
        this.contentInput = contentInput;
        this.icon = icon;
        this.hintText = hintText;
        this.errorText = errorText;
        this.container = container;
    }
    // #endregion

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }
}
