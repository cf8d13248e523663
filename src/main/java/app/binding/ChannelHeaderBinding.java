/*
 * Holds the views of the channel header layout and builds them by inflating that layout into a
 * HeaderLayout. inflate adds the inflated tree to the parent, looks up each required child by ID
 * in a fixed order, and hands the views to the constructor, which only stores them in public final
 * fields. If any lookup returns null, the ID of the first missing view is turned into its resource
 * name and thrown in a NullPointerException.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sendbird.uikit.internal.ui.channels.ChannelCoverView;
import com.cyvavik.gorgulho.R;

import app.util.ValueSource;
import binding.Callback;
import widget.HeaderLayout;

public final class ChannelHeaderBinding implements Callback {
    public final LinearLayout root;

    public final TextView description;


    public final View elevationView;

    public final ImageButton leftButton;


    public final ChannelCoverView profileView;


    public final ImageButton rightButton;


    public final TextView title;

    public ChannelHeaderBinding(LinearLayout linearLayout, TextView textView, View view, ImageButton imageButton,
                                ChannelCoverView channelCoverView, ImageButton imageButton2, TextView textView2) {
        this.root = linearLayout;
        this.description = textView;
        this.elevationView = view;
        this.leftButton = imageButton;
        this.profileView = channelCoverView;
        this.rightButton = imageButton2;
        this.title = textView2;
    }

    /**
     * Callers get either a binding whose fields are all non-null or an exception. The views are
     * attached to parent before any lookup, so a failed lookup still leaves the inflated tree
     * inside parent.
     */
    public static ChannelHeaderBinding inflate(LayoutInflater layoutInflater, HeaderLayout parent) {
        // attachToRoot is false so that inflate returns the layout's own root rather than parent;
        // the root is then added explicitly on the next line.
        View inflate = layoutInflater.inflate(R.layout.sb_view_header, parent, false);
        parent.addView(inflate);
        // i always holds the ID being looked up. When a nested check fails, control falls to the
        // end with i naming the first view found missing; for example, a missing leftButton leaves
        // i equal to R.id.leftButton.
        int i = R.id.description;
        TextView textView = (TextView) ValueSource.findViewRecursive(i, inflate);
        if (textView != null) {
            i = R.id.elevationView;
            View viewFindViewRecursive = ValueSource.findViewRecursive(i, inflate);
            if (viewFindViewRecursive != null) {
                i = R.id.leftButton;
                ImageButton imageButton = (ImageButton) ValueSource.findViewRecursive(i, inflate);
                if (imageButton != null) {
                    i = R.id.profileView;
                    ChannelCoverView channelCoverView = (ChannelCoverView) ValueSource.findViewRecursive(i, inflate);
                    if (channelCoverView != null) {
                        i = R.id.rightButton;
                        ImageButton imageButton2 = (ImageButton) ValueSource.findViewRecursive(i, inflate);
                        if (imageButton2 != null) {
                            // The root itself becomes the root field, and this cast throws
                            // ClassCastException if the layout's top element is not a
                            // LinearLayout.
                            LinearLayout linearLayout = (LinearLayout) inflate;
                            i = R.id.title;
                            TextView textView2 = (TextView) ValueSource.findViewRecursive(i, inflate);
                            if (textView2 != null) {
                                // titlePanel must exist for inflate to succeed, but it is not
                                // passed to the constructor, so the binding keeps no reference to
                                // it.
                                i = R.id.titlePanel;
                                LinearLayout linearLayout2 = (LinearLayout) ValueSource.findViewRecursive(i, inflate);
                                if (linearLayout2 != null) {
                                    return new ChannelHeaderBinding(linearLayout, textView, viewFindViewRecursive, imageButton, channelCoverView, imageButton2, textView2);
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the numeric ID left in i into its resource name for the message.
        String resourceName = inflate.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
