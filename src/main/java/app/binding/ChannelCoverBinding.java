/*
 * Holds the channel cover view and label of one layout so callers can reach them as fields; the
 * root layout passed to the constructor is not stored.
 */
package app.binding;

import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.viewbinding.Callback;
import com.sendbird.uikit.internal.ui.channels.ChannelCoverView;

public final class ChannelCoverBinding implements Callback {
    public final ChannelCoverView channelCover;
    public final TextView label;

    public ChannelCoverBinding(ConstraintLayout root, ChannelCoverView channelCover, TextView label) {
        this.channelCover = channelCover;
        this.label = label;
    }
}
