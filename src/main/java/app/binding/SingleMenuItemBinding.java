package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.util.ValueSource;
import app.viewbinding.Callback;
import com.cyvavik.gorgulho.R;

/**
 * Views of sb_view_single_menu_item. Every field is set once in the constructor.
 */
public final class SingleMenuItemBinding implements Callback {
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

    /**
     * Inflates with no parent and without attaching, so the caller must add root to a parent
     * itself. Lookups run in a fixed order, and the first absent view ends the method with an
     * exception.
     */
    public static SingleMenuItemBinding inflate(LayoutInflater layoutInflater) {
        View rootView = layoutInflater.inflate(R.layout.sb_view_single_menu_item, null, false);
        // id is reassigned before each lookup, so the exception below names the first view that
        // was missing.
        int id = R.ViewIds.divider;
        View divider = ValueSource.findViewRecursive(R.ViewIds.divider, rootView);
        if (divider != null) {
            id = R.ViewIds.ivIcon;
            ImageView icon = (ImageView) ValueSource.findViewRecursive(R.ViewIds.ivIcon, rootView);
            if (icon != null) {
                id = R.ViewIds.ivNext;
                ImageView next = (ImageView) ValueSource.findViewRecursive(R.ViewIds.ivNext, rootView);
                if (next != null) {
                    id = R.ViewIds.scSwitch;
                    SwitchCompat toggle = (SwitchCompat) ValueSource.findViewRecursive(R.ViewIds.scSwitch, rootView);
                    if (toggle != null) {
                        id = R.ViewIds.tvDescription;
                        TextView description = (TextView) ValueSource.findViewRecursive(R.ViewIds.tvDescription, rootView);
                        if (description != null) {
                            id = R.ViewIds.tvName;
                            TextView name = (TextView) ValueSource.findViewRecursive(R.ViewIds.tvName, rootView);
                            if (name != null) {
                                id = R.ViewIds.vgAction;
                                // vgAction must exist and be a FrameLayout, but the binding does
                                // not keep it.
                                FrameLayout container = (FrameLayout) ValueSource.findViewRecursive(R.ViewIds.vgAction, rootView);
                                if (container != null) {
                                    // root and container are the same inflated view. The cast
                                    // requires the layout root to be a ConstraintLayout.
                                    return new SingleMenuItemBinding((ConstraintLayout) rootView, divider, icon, next, toggle, description, name, (ConstraintLayout) rootView);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null. getResourceName gives the full name, e.g.
        // "Missing required view with ID: " followed by "package:id/tvName".
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
