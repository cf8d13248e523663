/*
 * Holds the same eight views as a message-editing form and returns the root layout as its
 * ViewBinding root. Every field is simply the constructor argument in the same position, since
 * nothing is inflated or looked up here.
 */
package app.binding;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;

public final class EditMessageFormBinding implements ViewBinding {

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
    public EditMessageFormBinding(ConstraintLayout root, ConstraintLayout panel,
        EditText titleInput, EditText contentInput, ImageView icon,
            TextView hintText, TextView errorText, ConstraintLayout container) {
        // Nothing checks these arguments. titleInput and contentInput are both EditText, and
        // hintText and errorText are both TextView, so a caller that swaps them gets no compile
        // error, only the wrong field.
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
