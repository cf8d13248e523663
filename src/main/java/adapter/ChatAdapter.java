/*
 * Message adapter that reuses the parent's view creation and binding. It adds view type 12 for the
 * final item and sets a mention click handler on parent-message views.
 */
package adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.MiscUtils;
import app.channel.GroupChannel;
import app.message2.AdminMessage;
import app.message2.BaseMessage;
import app.message2.UserMessage;
import com.google.android.gms.internal.measurement.MessageChecks;
import com.sendbird.uikit.internal.ui.messages.ParentMessageInfoView;
import holders.ParentMessageViewHolder;
import render.RenderParams;
import viewholder.MessageViewHolder;

public final class ChatAdapter extends CompressionDoneRunnable {

    public ChatAdapter(GroupChannel channel, RenderParams params, MiscUtils callbacks) {
        super(channel, params, callbacks);
    }

    @Override
    public int getItemViewType(int position) {
        BaseMessage message = getItem(position);
        // Only the last item, when MessageChecks.e is false for it and it is a UserMessage or AdminMessage,
        // gets view type 12. Every other position keeps the parent's type.
        if ((position == items.size() - 1) && !MessageChecks.e(message)) {
            if (message instanceof UserMessage || message instanceof AdminMessage) {
                int TYPE_BITES_APP = 12;
                return TYPE_BITES_APP;
            }
        }
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 12 from getItemViewType goes to buildViewHolder like any other type, so the
        // parent's builder receives it.
        return super.buildViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        // A new MentionClickHandler holding this adapter and the holder is set on each bind,
        // before the parent binds. It reads the holder's position only when a mention is clicked,
        // so it stays correct after the item moves.
        if (holder instanceof ParentMessageViewHolder) {
            ((ParentMessageInfoView) ((ParentMessageViewHolder) holder).binding.infoView).setMentionClickListener(new MentionClickHandler(this, holder));
        }
        super.onBindViewHolder(holder, position);
    }
}
