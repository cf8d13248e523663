/*
 * Inflates the channel settings info layout into a ChannelSettingsInfoLayout and holds the channel
 * cover image, divider and channel name views found inside it. The static inflate attaches the
 * inflated view to the parent first, then looks up the three views in order. It returns a binding
 * only when all of them are found, and otherwise throws an exception naming the first one that is
 * missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import channel.ChannelSettingsInfoLayout;
import core.Callback;
import app.util.ValueSource;

import com.sendbird.uikit.internal.ui.channels.ChannelCoverView;
import com.cyvavik.gorgulho.R;

public final class ChannelSettingsInfoBinding implements Callback {
    public ChannelSettingsInfoBinding(ChannelCoverView channelImage, View divider, TextView channelName) {
        this.channelImage = channelImage;
        this.divider = divider;
        this.channelName = channelName;
    }

    public static ChannelSettingsInfoBinding inflate(LayoutInflater layoutInflater, ChannelSettingsInfoLayout parent) {
        // Passing parent with attachToRoot false lets the parent supply layout params; the addView
        // below does the attaching, so the view stays in parent even if a later lookup fails.
        View root = layoutInflater.inflate(R.layout.sb_view_channel_settings_info, parent, false);
        parent.addView(root);

        // id is overwritten before each lookup so the final message names the view that was
        // missing; e.g. a missing tvChannelName gives "Missing required view with ID:
        // <package>:id/tvChannelName".
        int id = R.id.ccvChannelImage;
        ChannelCoverView channelImage = (ChannelCoverView) ValueSource.findViewRecursive(id, root);
        if(channelImage != null) {
            id = R.id.divider;
            View divider = ValueSource.findViewRecursive(id, root);
            if(divider != null) {
                id = R.id.tvChannelName;
                TextView channelName = (TextView) ValueSource.findViewRecursive(id, root);
                if(channelName != null) {
                    // The layout's root is expected to be a LinearLayout
                    LinearLayout rootLayout = (LinearLayout) root;
                    return new ChannelSettingsInfoBinding(channelImage, divider, channelName);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
    }

    public final ChannelCoverView channelImage;

    public final View divider;

    public final TextView channelName;
}
