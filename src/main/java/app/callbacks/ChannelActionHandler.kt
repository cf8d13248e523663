/*
 * Adapts the two untyped slots, first and second, to several callback interfaces, casting them on
 * each call to whatever the invoked method needs. The database job removes failed messages from an
 * event store, and the image, menu and tag callbacks forward to a listener, fragment or adapter
 * held in the slots. onResult branches on kind: 4 refreshes a group channel and notifies a
 * ChannelUpdateHandler, while any other value advances an open-channel list query and delivers the
 * parsed page. Both result branches deliver through runOnAppThread.
 */
package app.callbacks

import adapter.MessageListAdapter
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import api.ResultCallback
import app.channel.BaseChannel as Channel
import app.channel.ChannelType
import app.channel.GroupChannel
import app.channel.OpenChannel
import channel.UpdateFailureDelivery
import channel.UpdateSuccessDelivery
import com.google.gson.JsonObject
import app.cache.runOnAppThread
import fragment.BaseMessageListFragment
import imaging.ImageSource
import json.JsonUtils
import app.ui.callback.ChannelItemListener
import listeners.TagSelectListener
import manager.ListDelivery
import manager.ResponseFailureDelivery
import menu.MenuListItem
import app.message2.BaseMessage
import query.OpenChannelListQuery
import app.result.ChannelResult as Response
import app.store.Clearable
import app.store.EventStore
import viewholder.MessageViewHolder
import viewmodel.ChannelUpdateHandler
import viewmodel.OpenChannelListHandler

class ChannelActionHandler(val kind: Int, val first: Any?, val second: Any?):
    BaseDataSource.DbJob<Clearable, Any?>, ImageSource.OnImageAvailableListener, TagSelectListener, ChannelItemListener,
    ResultCallback<JsonObject> {

    override fun execute(store: Clearable): Any? {
        val channel = first as Channel
        val failedMessages = second as List<*>
        // Expects first to be the channel and second the failed messages, and the store must be an
        // EventStore despite its Clearable type.
        return (store as EventStore).removeFailedMessages(channel, failedMessages)
    }

    /**
     * The source passed in is ignored; the object held in first is what reaches the listener in
     * second.
     */
    override fun onImageAvailable(source: ImageSource) {
        (second as ImageSource.OnImageAvailableListener).onImageAvailable((first as androidx.camera.core.e_2))
    }

    override fun onMenuAction(view: View?, position: Int, item: Any?) {
        (first as BaseMessageListFragment).handleMenuItem((second as BaseMessage), (item as MenuListItem))
    }

    override fun onTagSelected(view: View?, position: Int, item: Any?) {
        val adapter = first as MessageListAdapter
        val holder: RecyclerView.ViewHolder = second as MessageViewHolder
        val tag = item as String?
        val adapterPosition = holder.bindingAdapterPosition
        // bindingAdapterPosition is -1 (RecyclerView.NO_POSITION) once the holder is unbound, and
        // then nothing is forwarded, so no stale item is looked up.
        if (adapterPosition != -1) {
            val listener = adapter.itemActionListener
            // The position argument is passed on unchanged, but the item comes from the holder's
            // current adapter position. The call is skipped when no listener is set.
            listener?.e(position, view, tag, adapter.getItem(adapterPosition))
        }
    }

    override fun onResult(result: Response<JsonObject>) {
        when (kind) {
            4 -> {
                val channel: Channel = first as GroupChannel
                val handler = second as ChannelUpdateHandler

                when (result) {
                    is Response.Success -> {
                        // The cached channel is upserted from the response JSON before success is
                        // delivered.
                        channel.channelManager.upsertChannel(ChannelType.GROUP, result.value)
                        runOnAppThread(handler, UpdateSuccessDelivery.INSTANCE)
                    }
                    is Response.Failure -> {
                        runOnAppThread(handler, UpdateFailureDelivery(result, 0))
                    }
                }
            }
            else -> {
                val viewModel = first as OpenChannelListQuery
                val handler = second as OpenChannelListHandler
                when (result) {
                    is Response.Success -> {
                        val json = result.value

                        // A missing next key gives an empty token and hasNext = false, which marks
                        // the last page; any non-empty cursor gives true.
                        viewModel.token = JsonUtils.getString(json, "next", "")
                        viewModel.hasNext = viewModel.token.isNotEmpty()

                        val channels = JsonUtils.getObjectList(json, "channels")

                        // The list returned by the cache is filtered to OpenChannel, so any other
                        // entry it returns is dropped.
                        val list = viewModel.channelManager.cacheChannels(
                            viewModel.channelManager.getParser().parseChannels(ChannelType.OPEN, channels),
                            CacheTarget.MEMORY_AND_DB
                        ).filterIsInstance<OpenChannel>()

                        viewModel.isLoading = false
                        runOnAppThread(handler, ListDelivery(3, list))
                    }
                    is Response.Failure -> {
                        // isLoading is cleared on failure as well as on success, so the flag does
                        // not stay set after a failed request.
                        viewModel.isLoading = false
                        runOnAppThread(handler, ResponseFailureDelivery(6, result))
                    }
                }
            }
        }
    }
}
