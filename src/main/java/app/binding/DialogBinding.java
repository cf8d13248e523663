/*
 * Inflates the dialog layout without a parent and exposes its title, message, input field,
 * selection list, three buttons and panels through ViewBinding. inflate resolves twelve ids in a
 * fixed order and returns a binding only if every one is found; the first miss ends the chain with
 * an exception naming that id. The top-level view is cast to LinearLayout and used as both root
 * and contentRoot, and getRoot returns it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;
import app.util.ValueSource;

import com.cyvavik.gorgulho.R;

public final class DialogBinding implements ViewBinding {
    public DialogBinding(LinearLayout root, TextView negativeButton, TextView neutralButton, TextView positiveButton, EditText inputText, RecyclerView selectList, LinearLayout buttonPanel, FrameLayout contentViewPanel, LinearLayout contentRoot, View topEmpty, TextView message, TextView title) {
        this.root = root;
        this.negativeButton = negativeButton;
        this.neutralButton = neutralButton;
        this.positiveButton = positiveButton;
        this.inputText = inputText;
        this.selectList = selectList;
        this.buttonPanel = buttonPanel;
        this.contentViewPanel = contentViewPanel;
        this.contentRoot = contentRoot;
        this.topEmpty = topEmpty;
        this.message = message;
        this.title = title;
    }

    public static DialogBinding inflate(LayoutInflater layoutInflater) {
        // With a null parent the view is not attached, and its top-level layout_ attributes are
        // not turned into layout params; the caller has to place getRoot() into a window or
        // container itself.
        View view = layoutInflater.inflate(R.layout.sb_view_dialog, null, false);

        // id tracks the current lookup so the exception names the first missing view; e.g. if only
        // tvDialogTitle is missing, all eleven earlier lookups succeed and the message names
        // tvDialogTitle.
        int id = R.id.btNegative;
        TextView negativeButton = (TextView) ValueSource.findViewRecursive(id, view);
        if(negativeButton != null) {
            id = R.id.btNeutral;
            TextView neutralButton = (TextView) ValueSource.findViewRecursive(id, view);
            if(neutralButton != null) {
                id = R.id.btPositive;
                TextView positiveButton = (TextView) ValueSource.findViewRecursive(id, view);
                if(positiveButton != null) {
                    id = R.id.etInputText;
                    EditText inputText = (EditText) ValueSource.findViewRecursive(id, view);
                    if(inputText != null) {
                        id = R.id.rvSelectView;
                        RecyclerView selectList = (RecyclerView) ValueSource.findViewRecursive(id, view);
                        if(selectList != null) {
                            id = R.id.sbButtonPanel;
                            LinearLayout buttonPanel = (LinearLayout) ValueSource.findViewRecursive(id, view);
                            if(buttonPanel != null) {
                                // Required although not passed to the constructor: a missing
                                // sbContentPanel makes inflate throw, and a view there that is not
                                // a FrameLayout throws ClassCastException.
                                id = R.id.sbContentPanel;
                                FrameLayout contentPanel = (FrameLayout) ValueSource.findViewRecursive(id, view);
                                if(contentPanel != null) {
                                    id = R.id.sbContentViewPanel;
                                    FrameLayout contentViewPanel = (FrameLayout) ValueSource.findViewRecursive(id, view);
                                    if(contentViewPanel != null) {
                                        // The root cast sits in the middle of the chain, so a
                                        // top-level view that is not a LinearLayout fails only
                                        // after the first eight lookups have succeeded.
                                        LinearLayout contentRoot = (LinearLayout) view;
                                        id = R.id.sbTopEmpty;
                                        View topEmpty = ValueSource.findViewRecursive(id, view);
                                        if(topEmpty != null) {
                                            id = R.id.sbTopPanel;
                                            // Like sbContentPanel, sbTopPanel must exist as a
                                            // FrameLayout for inflate to return, even though the
                                            // binding has no field for it.
                                            FrameLayout topPanel = (FrameLayout) ValueSource.findViewRecursive(id, view);
                                            if(topPanel != null) {
                                                id = R.id.tvDialogMessage;
                                                TextView message = (TextView) ValueSource.findViewRecursive(id, view);
                                                if(message != null) {
                                                    id = R.id.tvDialogTitle;
                                                    TextView title = (TextView) ValueSource.findViewRecursive(id, view);
                                                    if(title != null) {
                                                        // contentRoot is passed twice, so the root and
                                                        // contentRoot fields refer to the same LinearLayout.
                                                        return new DialogBinding(contentRoot, negativeButton, neutralButton, positiveButton, inputText, selectList, buttonPanel, contentViewPanel, contentRoot, topEmpty, message, title);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
    }

    public final LinearLayout root;

    public final TextView negativeButton;

    public final TextView neutralButton;

    public final TextView positiveButton;

    public final EditText inputText;

    /**
     * Filled from the rvSelectView id.
     */
    public final RecyclerView selectList;

    /**
     * Filled from the sbButtonPanel id.
     */
    public final LinearLayout buttonPanel;

    public final FrameLayout contentViewPanel;

    /**
     * Same object as root; both come from the one cast of the inflated view.
     */
    public final LinearLayout contentRoot;

    public final View topEmpty;

    public final TextView message;

    public final TextView title;

    /**
     * Returns the same view as contentRoot, the top-level LinearLayout of the inflated dialog.
     */
    @Override
    public LinearLayout getRoot() {
        return root;
    }
}
