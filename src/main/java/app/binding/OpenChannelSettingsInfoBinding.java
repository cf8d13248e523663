/*
 * Inflates the open-channel settings info layout into the given parent and looks up six views by
 * ID: a cover, two dividers, and the channel name and information texts. It returns them as a
 * binding. Each lookup first records its ID, so the NullPointerException at the end names the
 * first view that was missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.chat.listeners.ChannelSettingsItemView;
import app.util.ValueSource;

import com.sendbird.uikit.internal.ui.channels.ChannelCoverView;
import com.cyvavik.gorgulho.R;

import bindings.Callback;

public final class OpenChannelSettingsInfoBinding implements Callback {

    public static OpenChannelSettingsInfoBinding inflate(LayoutInflater inflater, ChannelSettingsItemView parent) {
        View root = inflater.inflate(R.layout.sb_view_open_channel_settings_info, parent, false);
        // The root is attached before the lookups and is not detached if a lookup fails.
        parent.addView(root);

        int id = R.ViewIds.ccvChannelImage;
        ChannelCoverView cover = (ChannelCoverView) ValueSource.findViewRecursive(R.ViewIds.ccvChannelImage, root);
        if (cover != null) {
            id = R.ViewIds.divider;
            // Both dividers are looked up as plain Views, so a view of any type with these IDs is
            // accepted.
            View divider = ValueSource.findViewRecursive(R.ViewIds.divider, root);
            if (divider != null) {
                id = R.ViewIds.divider1;
                View divider1 = ValueSource.findViewRecursive(R.ViewIds.divider1, root);
                if (divider1 != null) {
                    id = R.ViewIds.tvChannelName;
                    TextView channelName = (TextView) ValueSource.findViewRecursive(R.ViewIds.tvChannelName, root);
                    if (channelName != null) {
                        id = R.ViewIds.tvInformationContent;
                        TextView informationContent = (TextView) ValueSource.findViewRecursive(R.ViewIds.tvInformationContent, root);
                        if (informationContent != null) {
                            id = R.ViewIds.tvInformationTitle;
                            TextView informationTitle = (TextView) ValueSource.findViewRecursive(R.ViewIds.tvInformationTitle, root);
                            if (informationTitle != null) {
                                // The root must be a LinearLayout, or this cast throws
                                // ClassCastException.
                                LinearLayout rootView = (LinearLayout) root;
                                return new OpenChannelSettingsInfoBinding(cover, divider,
                                        divider1, channelName, informationContent, informationTitle);
                            }
                        }
                    }
                }
            }
        }
        // For example, if divider1 is missing, id holds R.ViewIds.divider1 here and its resource
        // name ends the message.
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // #region Fields
    public final ChannelCoverView cover;

    /**
     * Holds the view with ID divider. dividerBottom holds divider1, matching the argument order
     * that inflate uses.
     */
    public final View dividerTop;

    public final View dividerBottom;

    public final TextView nameText;

    public final TextView contentText;

    public final TextView titleText;
    // #endregion
    // #region Constructors
    public OpenChannelSettingsInfoBinding(ChannelCoverView cover, View dividerTop, View dividerBottom, TextView nameText, TextView contentText, TextView titleText) {
        this.cover = cover;
        this.dividerTop = dividerTop;
        this.dividerBottom = dividerBottom;
        this.nameText = nameText;
        this.contentText = contentText;
        this.titleText = titleText;
    }
    // #endregion
}
