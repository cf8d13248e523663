/*
 * Inflates a standalone menu row and exposes its divider, icon, next arrow, switch, description
 * and name texts together with the root layout. Unlike the container-based bindings, inflate takes
 * no parent, so the caller attaches the result obtained from getRoot. Views are looked up in
 * order, and the first one missing aborts inflate with its resource name.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.util.ValueSource;
import androidx.viewbinding.ViewBinding;
import com.cyvavik.gorgulho.R;

public final class SingleMenuItemBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final View divider;
    public final ImageView icon;
    public final ImageView next;
    public final SwitchCompat toggle;
    public final TextView description;
    public final TextView name;
    public final ConstraintLayout container;

    public SingleMenuItemBinding(ConstraintLayout root, View divider, ImageView icon, ImageView next, SwitchCompat toggle, TextView description, TextView name, ConstraintLayout container) {
        this.root = root;
        this.divider = divider;
        this.icon = icon;
        this.next = next;
        this.toggle = toggle;
        this.description = description;
        this.name = name;
        this.container = container;
    }

    public static SingleMenuItemBinding inflate(LayoutInflater layoutInflater) {
        // With a null parent the inflated root gets no layout params from a parent and stays
        // detached; it receives params only when the caller adds it to a parent.
        View rootView = layoutInflater.inflate(R.layout.sb_view_single_menu_item, null, false);
        int id = R.id.divider;
        // id is updated before each lookup even though the constant is passed directly, because
        // the exception below reads id to name the view that was missing.
        View divider = ValueSource.findViewRecursive(R.id.divider, rootView);
        if (divider != null) {
            id = R.id.ivIcon;
            ImageView icon = (ImageView) ValueSource.findViewRecursive(R.id.ivIcon, rootView);
            if (icon != null) {
                id = R.id.ivNext;
                ImageView next = (ImageView) ValueSource.findViewRecursive(R.id.ivNext, rootView);
                if (next != null) {
                    id = R.id.scSwitch;
                    SwitchCompat toggle = (SwitchCompat) ValueSource.findViewRecursive(R.id.scSwitch, rootView);
                    if (toggle != null) {
                        id = R.id.tvDescription;
                        TextView description = (TextView) ValueSource.findViewRecursive(R.id.tvDescription, rootView);
                        if (description != null) {
                            id = R.id.tvName;
                            TextView name = (TextView) ValueSource.findViewRecursive(R.id.tvName, rootView);
                            if (name != null) {
                                id = R.id.vgAction;
                                // The vgAction view must exist, but the container field receives
                                // the root ConstraintLayout, not this FrameLayout.
                                FrameLayout container = (FrameLayout) ValueSource.findViewRecursive(R.id.vgAction, rootView);
                                if (container != null) {
                                    return new SingleMenuItemBinding((ConstraintLayout) rootView, divider, icon, next, toggle, description, name, (ConstraintLayout) rootView);
                                }
                            }
                        }
                    }
                }
            }
        }
        // For example, a missing switch leaves id at scSwitch, so the message names that resource.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }
}
