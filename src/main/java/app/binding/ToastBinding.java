/*
 * Inflates the toast layout into a parent and gathers its error icon, success icon, container and
 * message text. inflate adds the root to the parent, then looks up each required child in order. A
 * missing child raises a NullPointerException naming its id. The root itself is used as the
 * container, so it must be a LinearLayout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvavik.gorgulho.R;

import app.util.ValueSource;
import gf.a0_2;

public final class ToastBinding implements t3.a_2 {


    public final ImageView iconError;

    public final ImageView iconSuccess;

    public final LinearLayout container;

    public final TextView messageText;


    public ToastBinding(ImageView iconError, ImageView iconSuccess, LinearLayout container, TextView messageText) {
        this.iconError = iconError;
        this.iconSuccess = iconSuccess;
        this.container = container;
        this.messageText = messageText;
    }


    public static ToastBinding inflate(LayoutInflater inflater, a0_2 parent) {
        // attachToRoot is false so only layout parameters come from the parent. The explicit
        // addView keeps the root in the parent even if inflate later throws.
        View rootView = inflater.inflate(R.layout.sb_view_toast, parent, false);

        parent.addView(rootView);
        int id;
        missingId:
        {
            // The icon panel must exist for inflation to succeed, though only the icons inside it
            // are kept.
            id = R.ViewIds.iconPanel;
            FrameLayout iconPanel = (FrameLayout) ValueSource.findViewRecursive(id, rootView);
            if (iconPanel == null) {
                break missingId;
            }
            id = R.ViewIds.ivError;
            ImageView iconError = (ImageView) ValueSource.findViewRecursive(id, rootView);
            if (iconError == null) {
                break missingId;
            }
            id = R.ViewIds.ivSuccess;
            ImageView iconSuccess = (ImageView) ValueSource.findViewRecursive(id, rootView);
            if (iconSuccess == null) {
                break missingId;
            }
            // The root is the container, and this cast throws ClassCastException if the layout's
            // root is not a LinearLayout.
            LinearLayout container = (LinearLayout) rootView;

            id = R.ViewIds.tvToastText;
            TextView messageText = (TextView) ValueSource.findViewRecursive(id, rootView);
            if (messageText == null) {
                break missingId;
            }
            return new ToastBinding(
                    iconError,
                    iconSuccess,
                    container,
                    messageText);
        }
        // id still holds the failed lookup, and its resource name becomes part of the exception
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
