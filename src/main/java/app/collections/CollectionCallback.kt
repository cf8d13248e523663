/*
 * Handles the result of a channel lookup by building a small message collection anchored at the
 * view model's message and starting it. A lookup error or a null channel sends onFailure to the
 * listener and stops there. On success it records the channel state and builds list parameters
 * while holding the view model's lock. It then creates the collection through ChatManager, stores
 * it on the view model and initializes it with the cache-and-replace policy. Collection results
 * reach the listener through ChannelCollectionHandler, which receives the listener wrapped in
 * ResultCallbackWrapper.
 */
package app.collections

import b2.ResultCallbackWrapper
import app.runtime.hasFeature
import ie.Alert
import logging.Logger
import app.message2.MessageFilter
import app.chat.ChatManager
import app.params.MessageCollectionCreateParams
import app.params.MessageListParams
import app.filter.MessagePayloadFilter
import oe.QueryResult.ResultListener
import app.channel.GroupChannel
import collection.CachePolicy
import exception.ApiError
import app.channel.listener.ChannelEventListenerBase

class CollectionCallback(
    vm: ChannelCollectionViewModel,
    callback: ResultListener
) : ChannelEventListenerBase {
    val viewModel: ChannelCollectionViewModel
    val callback: ResultListener

    init {
        viewModel = vm
        this.callback = callback
    }

    override fun onResult(
        channel: GroupChannel?,
        error: ApiError?
    ) {
        val cb: ResultListener = callback
        // The channel is stored before the failure check, so a failed lookup with a null channel
        // also sets the view model's channel to null.
        viewModel.channel = channel
        if (error != null || channel == null) {
            cb.onFailure()
            return
        }
        viewModel.channelState = ChannelState(channel, Alert.media)
        val h = ResultCallbackWrapper(11, cb)
        val vm = viewModel
        val message = vm.message
        // The parameters are built and the collection is created while holding the view model's
        // monitor, so other code that locks the same view model waits until this finishes.
        val collection = synchronized(vm) {
            val l = MessageListParams()
            // Inclusive with one result on each side: the first window around message.createdAt
            // holds the anchor message plus at most one neighbour before it and one after it.
            l.isReverse = true
            l.replyType = MessageFilter.ONLY_REPLY_TO_CHANNEL
            l.isInclusive = true
            l.previousResultSize = 1
            l.nextResultSize = 1
            val collectionParams = vm.collectionParams
            // When collectionParams is set, the meta-array and reaction flags come from its
            // payload filter. Otherwise meta arrays are on and reactions follow the "reactions"
            // feature. The last two flags are true in both cases.
            if (collectionParams != null) {
                val p: MessagePayloadFilter = collectionParams.payloadFilter
                l.messagePayloadFilter = MessagePayloadFilter(
                    p.includeMetaArray,
                    p.includeReactions,
                    true,
                    true
                )
            } else {
                l.messagePayloadFilter = MessagePayloadFilter(
                    true, hasFeature("reactions"), true, true
                )
            }
            ChatManager.createMessageCollection(
                MessageCollectionCreateParams(
                    channel, l, message.createdAt,
                    MessageCollectionHandler(vm, message)
                )
            )
        }
        viewModel.collection = collection
        Logger.i("++ collection = %s", collection)
        // initialize runs only after the collection has been stored on the view model, so the !!
        // holds for the value just assigned.
        viewModel.collection!!.initialize(
            CachePolicy.CACHE_AND_REPLACE_BY_API,
            ChannelCollectionHandler(
                viewModel,
                channel, h
            )
        )
    }
}
