package app.ui.callback;

import android.view.View;

/**
 * Told when an item of a list (a message, a member, an action) is clicked: the clicked view, its
 * position in the list and the item itself.
 */
public interface ChannelItemListener {
    void onItemClick(View view, int position, Object data);
}
