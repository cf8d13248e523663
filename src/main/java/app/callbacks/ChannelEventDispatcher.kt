/*
 * One class serves two roles, chosen by what its two values hold. As a database job it takes a
 * channel URL and a MessageEvent, looks up the stored message at the event's timestamp, and writes
 * it back under that channel only when it matches the event. As an item listener it takes a
 * UserListAdapter and a UserViewHolder and forwards menu actions. A mismatched pair of values
 * throws ClassCastException.
 */
package app.callbacks

import android.view.View
import app.message2.BaseMessage
import app.message2.MessageEvent
import member.User
import app.store.Clearable
import app.store.EventStore
import app.ui.adapter.UserListAdapter
import app.ui.callback.ChannelItemListener
import app.ui.holders.UserViewHolder

class ChannelEventDispatcher(val firstValue: Any, val secondValue: Any) : BaseDataSource.DbJob<EventStore, BaseMessage?>, ChannelItemListener {
    override fun execute(db: Clearable): BaseMessage? {
        val dao = db as EventStore
        val channelUrl = firstValue as String
        val event = secondValue as MessageEvent
        return dao.findEvent(event.timestamp, false, channelUrl)?.takeIf { it.matches(event) }?.also { message ->
            dao.insertEvent(channelUrl, message)
        }
    }

    override fun onMenuAction(view: View?, position: Int, item: Any?) {
        val adapter = firstValue as UserListAdapter
        val holder = secondValue as UserViewHolder
        val user = item as User
        val viewAdapterPosition = holder.bindingAdapterPosition
        // A position of -1 means the holder is no longer bound, so the action is dropped.
        if (viewAdapterPosition != -1)
            adapter.itemClickListener?.onMenuAction(view, viewAdapterPosition, user)
    }
}
