/*
 * Long-click handler for a message view that reports the clicked message, its binding position and
 * this listener's tag to the adapter's long-click handler, whose listener is cast to
 * MessageClickListener.
 */
package adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.message2.BaseMessage;
import handler.LongClickHandler;
import handler.MessageClickListener;
import viewholder.MessageViewHolder;

public final class BindingLongClickListener implements View.OnLongClickListener {


    public final CompressionDoneRunnable adapter;
    public final MessageViewHolder holder;
    public final String tag;

    public BindingLongClickListener(CompressionDoneRunnable adapter, MessageViewHolder holder, String tag) {
        this.adapter = adapter;
        this.holder = holder;
        this.tag = tag;
    }

    @Override
    public boolean onLongClick(View v) {
        int currentPosition = holder.getBindingAdapterPosition();
        // The position is read at click time, so it reflects moves since binding. A valid position
        // consumes the click even with no handler set; NO_POSITION returns false and leaves the
        // event unconsumed.
        if (currentPosition != RecyclerView.NO_POSITION) {
            LongClickHandler longClickHandler = adapter.longClickHandler;
            if (longClickHandler != null) {
                BaseMessage message = adapter.getItem(currentPosition);
                ((MessageClickListener) longClickHandler.listener).onMessageLongClick(currentPosition, v, tag, message);
            }
            return true;
        }
        return false;
    }
}
