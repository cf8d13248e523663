/*
 * Inflates the state header layout into a HeaderContainer and exposes its elevation view, left
 * image button, right text button, title and root. inflate adds the root to the container before
 * any lookup. It then resolves the children in a fixed order, stopping at the first null with an
 * exception naming that id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.header.HeaderContainer;
import app.util.ValueSource;
import app.viewbinding.Callback;
import com.cyvavik.gorgulho.R;

public final class StateHeaderBinding implements Callback {
    public final View elevationView;
    public final ImageButton leftButton;
    public final TextView rightButton;
    public final LinearLayout root;
    public final TextView title;

    public StateHeaderBinding(View elevationView, ImageButton leftButton, TextView rightButton, LinearLayout root, TextView title) {
        this.elevationView = elevationView;
        this.leftButton = leftButton;
        this.rightButton = rightButton;
        this.root = root;
        this.title = title;
    }

    public static StateHeaderBinding inflate(LayoutInflater inflater, HeaderContainer container) {
        View rootView = inflater.inflate(R.layout.sb_view_state_header, container, false);
        // Because attachToRoot was false, inflate returned the header root itself; this call
        // places it in the container.
        container.addView(rootView);
        int id = R.ViewIds.elevationView;
        View elevationView = ValueSource.findViewRecursive(id, rootView);
        if (elevationView != null) {
            id = R.ViewIds.leftButton;
            ImageButton leftButton = (ImageButton) ValueSource.findViewRecursive(id, rootView);
            if (leftButton != null) {
                id = R.ViewIds.rightButton;
                TextView rightButton = (TextView) ValueSource.findViewRecursive(id, rootView);
                if (rightButton != null) {
                    // The root is cast only after the right button is found; a root of another
                    // type throws ClassCastException.
                    LinearLayout root = (LinearLayout) rootView;
                    id = R.ViewIds.title;
                    TextView title = (TextView) ValueSource.findViewRecursive(id, rootView);
                    if (title != null) {
                        return new StateHeaderBinding(elevationView, leftButton, rightButton, root, title);
                    }
                }
            }
        }
        // id names the lookup that failed, for example title when only the title view is absent.
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
