/*
 * Serves as a template bind listener, a cache-backed channel list loader and a result callback,
 * with first and second cast per method. runInContext pages through cached group channels from a
 * cursor and keeps those the query matches. It stops at the query limit, on an empty page, on a
 * short page with no matches, or on an ApiError. onResult branches on kind: 2 upserts a group
 * channel and hands it to a ChannelHandler, and 3 updates and broadcasts the current user. Any
 * other kind clears a channel's pending-request flag on success and notifies a handler on the app
 * thread.
 */
package app.callbacks

import android.view.View
import api.ResultCallback
import app.channel.BaseChannel as Channel
import channel.ChannelHandler
import app.channel.ChannelType
import app.channel.GroupChannel
import channel.SuccessDelivery
import com.google.gson.JsonObject
import delivery.RequestFailureDelivery
import app.cache.runOnAppThread
import events.UserUpdateEvent
import exception.ApiError
import interfaces.TemplateBindListener
import json.JsonUtils
import kotlin.math.min
import logging.Logger as SdkLogger
import chat.sync2.ChannelManager
import manager.UpdateCompletion
import app.message2.BaseMessage
import channel.query.GroupChannelListQuery as ChannelListQuery
import app.result.ChannelResult as Response
import app.store.CacheStore
import app.store.Clearable
import template.TemplateItem
import uiactions.TemplateActionCallback
import uiactions.TemplateActionHandler
import user.CurrentUserManager
import viewmodel.ChannelRequestHandler

class QueryLoadTask(val kind: Int, val first: Any?, val second: Any?): BaseDataSource.DbJob<Clearable, Any?>,
    TemplateBindListener, ResultCallback<JsonObject> {

    override fun onViewBound(view: View?, item: TemplateItem) {
        val messages = first as BaseMessage
        val messageSetting = second as TemplateActionHandler
        // No action runs when the template item has none.
        item.getAction()?.perform(view, messages, TemplateActionCallback(0, messageSetting))
    }

    override fun runInContext(store: Clearable): Any? {
        var prevCursor = first as QueryCursor
        val query = second as ChannelListQuery
        val cacheStore = store as CacheStore
        val limit = query.limit
        val messages = ArrayList<GroupChannel>()
        // Keeps loading cached pages until enough channels pass the query's filter.
        do {
            try {
                val result = cacheStore.loadChannels(query, prevCursor)
                if (result.isEmpty()) {
                    break
                }
                // A full page may be followed by more rows even if none match. With limit 20, 20
                // loaded and 0 matching keeps paging, while 7 loaded and 0 matching stops.
                val isResultMaybeContinuous = result.size >= limit
                val filteredResult = mutableListOf<GroupChannel>().apply {
                    result.forEach {
                        if (query.matches(it)) {
                            add(it)
                        }
                    }
                }
                SdkLogger.debug("loaded count: ${result.size}, filtered count: ${filteredResult.size}, limit: $limit")
                if (!isResultMaybeContinuous && filteredResult.isEmpty()) {
                    break
                }
                messages.addAll(filteredResult)
                // The next cursor comes from the last loaded channel rather than the last matching
                // one, so unmatched rows are not read again.
                prevCursor = result.lastOrNull()?.let { lastChannel ->
                    CursorFactory.create(lastChannel, query)
                } ?: break
            } catch (e: ApiError) {
                SdkLogger.warn("Query load validation failed $e. query: $query")
                // An ApiError from any step of a page ends the loop, and the channels collected so
                // far are returned.
                break
            }
        } while (messages.size < limit)
        // Pages can overshoot the limit, so the result is trimmed: limit 20 with 12 and then 15
        // matches collects 27 and returns the first 20.
        return messages.subList(0, min(limit, messages.size))
    }

    override fun onResult(result: Response<JsonObject>) {
        when (kind) {
            2 -> {
                val callback = first as ChannelHandler
                val channelManager = second as ChannelManager
                when (result) {
                    is Response.Success -> {
                        // The handler gets the upserted channel with a null error on success, and
                        // a null channel with the error on failure.
                        callback.invoke(channelManager.upsertChannel(ChannelType.GROUP, result.value),
                            null)
                    }
                    is Response.Failure -> callback.invoke(null, result.error)
                }
            }
            3 -> {
                val userManager = first as CurrentUserManager
                val completion = second as UpdateCompletion

                when (result) {
                    is Response.Success -> {
                        val json = result.value
                        val currentUser = userManager.context.currentUser
                        // With no current user the response is discarded, but completion still
                        // reports success.
                        if (currentUser != null) {
                            currentUser.update(json)
                            // Preferred languages are read from their own key after the general
                            // update, so this value replaces whatever update set.
                            currentUser.preferredLanguages = JsonUtils.getStringList(json, "preferred_languages")
                            userManager.broadcaster.broadcast(UserUpdateEvent(currentUser, json))
                        }
                        completion.invoke(null)
                    }
                    is Response.Failure -> {
                        completion.invoke(result.error)
                    }
                }
            }
            else -> {
                onChannelResult(first as GroupChannel,
                    second as ChannelRequestHandler,
                    result)
            }
        }
    }

    private fun onChannelResult(channel: Channel, handler: ChannelRequestHandler, result: Response<JsonObject>) {
        when (result) {
            is Response.Success -> {
                // Only success clears hasPendingRequest; failure leaves it unchanged.
                channel.hasPendingRequest = false
                runOnAppThread(handler, SuccessDelivery.INSTANCE)
            }
            is Response.Failure -> runOnAppThread(handler, RequestFailureDelivery(result, 2))
        }
    }
}
