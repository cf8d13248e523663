/*
 * Click handler for a message view that passes the clicked message, its binding position and this
 * listener's tag to the adapter's click handler, whose listener is cast to MessageClickListener.
 */
package adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.chat.listeners.ActionCallbackHandler;
import app.message2.BaseMessage;
import handler.MessageClickListener;
import viewholder.MessageViewHolder;

public final class ItemClickListener implements View.OnClickListener {

    public final CompressionDoneRunnable adapter;
    public final MessageViewHolder holder;
    public final String tag;

    public ItemClickListener(CompressionDoneRunnable adapter, MessageViewHolder holder, String tag) {
        this.adapter = adapter;
        this.holder = holder;
        this.tag = tag;
    }

    @Override
    public void onClick(View v) {
        int currentPosition = holder.getBindingAdapterPosition();
        // The position is read when the click happens, so a holder that has been removed or
        // rebound gives NO_POSITION and the click is ignored, just as it is when no click handler
        // is set.
        if (currentPosition != RecyclerView.NO_POSITION) {
            ActionCallbackHandler clickHandler = adapter.clickHandler;
            if (clickHandler != null) {
                BaseMessage message = adapter.getItem(currentPosition);
                ((MessageClickListener) clickHandler.listener).onMessageClick(currentPosition, v, tag, message);
            }
        }
    }
}
