/*
 * Serves two unrelated callbacks from one pair of untyped references, casting them to the types
 * each callback needs. As a ChannelItemListener it forwards a clicked User to the ChatAdapter's
 * itemClickListener at the holder's current position. As an ActionMessageCallback it passes both
 * references and the user's choice to ActionManageUpdateVersion.doDownload.
 */
package adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.callback.ChannelItemListener;
import com.cyvavik.umovandroid.action.ActionDownloadApk;
import com.cyvavik.umovandroid.action.ActionManageUpdateVersion;
import com.cyvavik.umovandroid.action.ActionMessage;
import member.User;
import viewholder.MessageViewHolder;

public final class MentionClickHandler implements ChannelItemListener, ActionMessage.ActionMessageCallback {


    public final Object adapter;
    public final Object holder;

    /**
     * Each instance works only for the callback its references match; ChatAdapter passes itself
     * and a message view holder.
     */
    public MentionClickHandler(Object adapter, Object holder) {
        this.adapter = adapter;
        this.holder = holder;
    }
    
    @Override
    public void onMessageDismissed(boolean proceed) {
        ActionManageUpdateVersion.doDownload((ActionManageUpdateVersion) adapter, (ActionDownloadApk) holder, proceed);
    }

    @Override
    public void onItemClick(View view, int position, Object object) {
        ChatAdapter chatAdapter = (ChatAdapter) adapter;
        MessageViewHolder messageViewHolder = (MessageViewHolder) holder;
        User user = (User) object;
        // A NO_POSITION holder or a missing itemClickListener drops the click.
        final int currentPosition = messageViewHolder.getBindingAdapterPosition();
        if (currentPosition != RecyclerView.NO_POSITION && chatAdapter.itemClickListener != null) {
            chatAdapter.itemClickListener.onItemClick(view, currentPosition, user);
        }
    }
}
