/*
 * Long-click handler that looks up the item at the holder's absolute position in the adapter's
 * items and reports that item's own position field, with the item itself, to the adapter's
 * listener.
 */
package adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class AbsoluteLongClickListener implements View.OnLongClickListener {

    public final AbsoluteItemAdapter adapter;
    public final AbsoluteItemAdapter.Holder holder;

    public AbsoluteLongClickListener(AbsoluteItemAdapter adapter, AbsoluteItemAdapter.Holder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(View v) {
        int absolutePosition = holder.getAbsoluteAdapterPosition();
        // If either the absolute position or the item's stored position is NO_POSITION, the event
        // is left unconsumed; once both are valid the click is consumed even when no listener is
        // set.
        if (absolutePosition == RecyclerView.NO_POSITION) return false;
        final AbsoluteItemAdapter.Item options = (AbsoluteItemAdapter.Item) adapter.items.get(absolutePosition);
        int position = options.position;
        if (position == RecyclerView.NO_POSITION) return false;
        if (adapter.listener != null) {
            adapter.listener.onMessageLongClick(v, position, options);
        }
        return true;
    }
}
