/*
 * Bundles three callback roles in one class, with type choosing how the two wrapped objects are
 * cast. As a resolver it gives a surface request to a camera view for type 0 or schedules renderer
 * initialization for any other type, which the secondary constructor fixes to 2. As a response
 * handler, type 3 refreshes an open channel's participant count, type 4 pages blocked users and
 * any other type pages participants, posting each outcome to the app thread through
 * DispatchKt.runOnAppThread. As an item listener it opens a multiple-files message in the photo
 * viewer, or clicks a view in the message binding if the message has not succeeded.
 */
package app.chat.callbacks

import android.view.Surface
import android.view.View
import adapter.FileListAdapter
import androidx.concurrent.futures.CallbackToFutureAdapter
import camera.CameraLog
import camera.RangeSpec
import capture.EmptyRunnable
import channel.ChannelKind
import channel.FailureNotifier
import app.channel.OpenChannel2
import channel.SuccessNotifier
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.sendbird.uikit.activities.PhotoViewActivity
import com.sendbird.uikit.internal.ui.messages.MyMultipleFilesMessageView
import app.callbacks.DispatchLambda
import app.cache.DispatchKt
import chat.sync2.BroadcastLambda
import app.provider.TypedValueProvider
import handlers.BlockedUsersHandler
import handlers.ParticipantsHandler
import app.json.JsonConverters
import app.json.JsonHelper
import app.ui.callback.ChannelItemListener
import member.Participant
import member.User
import app.message2.BaseMessage
import app.message2.MultipleFilesMessage
import app.message2.SendStatus
import processing.RenderProcessor
import app.channel.request2.ChannelMetaParams
import app.channel.request2.ChannelQueryCallback
import app.channel.request2.ChannelQueryParams
import requests.ResponseHandler
import response.ParticipantCountResponse
import results.ChannelResult
import utils.CompletionHandler

/**
 * Merged callback; [type] selects which wrapped objects are used and how.
 *
 * @property wrappedFunction First wrapped object
 * @property waitingFor Second wrapped object
 */
class MediaLoadCallback(
    val type: Int,
    val wrappedFunction: Any,
    val waitingFor: Any
) : CallbackToFutureAdapter.Resolver<Void>, ChannelItemListener, ResponseHandler {

    /**
     * The completer is passed on to SurfaceResultConsumer or NoServices, which receive it; the
     * returned string only labels the pending future.
     */
    override fun attachCompleter(request: CallbackToFutureAdapter.Completer<Void>): Any {
        val returnValue: Any
        when (type) {
            0 -> {
                val surfaceViewImpl = wrappedFunction as androidx.camera.view.e_2
                val surface = waitingFor as Surface

                CameraLog.debug("TextureViewImpl", "Surface set on Preview.")
                surfaceViewImpl.h.a(
                    surface,
                    TypedValueProvider.getSharedHelper(),
                    SurfaceResultConsumer(0, request)
                )
                // The label embeds h and the surface, so the future's description names the exact
                // request.
                returnValue = "provideSurface[request=${surfaceViewImpl.h} surface=$surface]"
            }

            else -> {
                val surfaceTexture = wrappedFunction as RenderProcessor
                val rangeSpec = waitingFor as RangeSpec

                surfaceTexture.execute(
                    NoServices(surfaceTexture, rangeSpec, request),
                    EmptyRunnable()
                )
                returnValue = "Init GlRenderer"
            }
        }
        return returnValue
    }

    /**
     * A result of any subclass other than ChannelSuccess or ChannelError dispatches nothing and
     * leaves loading as it was.
     */
    override fun onResult(result: ChannelResult) {
        when (type) {
            3 -> {
                val query = wrappedFunction as OpenChannel2
                val runnable = waitingFor as CompletionHandler

                if (result is ChannelResult.ChannelSuccess) {
                    // The cached entry for this url is evicted on any success, before the response
                    // type is checked.
                    OpenChannel2.evictFromCache(query.url)
                    val response = result.value

                    // Only a ParticipantCountResponse with a non-null count updates the channel,
                    // together with its updatedAt.
                    if (response is ParticipantCountResponse) {
                        response.count?.let { count ->
                            query.setParticipantCount(count.toInt(), response.updatedAt)
                        }
                    }

                    // The completion handler is posted with the shared success notifier even when
                    // no count was applied.
                    DispatchKt.runOnAppThread(runnable, SuccessNotifier.instance)
                } else if (result is ChannelResult.ChannelError) {
                    // FailureNotifier carries the error result with code 1.
                    DispatchKt.runOnAppThread(runnable, FailureNotifier(result, 1))
                }
            }

            4 -> {
                val query = wrappedFunction as ChannelQueryParams
                val handler = waitingFor as BlockedUsersHandler

                if (result is ChannelResult.ChannelSuccess) {
                    val userResponse = result.value as JsonObject

                    // A missing next key yields an empty cursor, which ends paging by clearing
                    // hasMore; a non-empty cursor leaves hasMore as it was.
                    query.cursor = JsonHelper.getStringOrDefault(
                        userResponse,
                        "next",
                        ""
                    )

                    if (query.cursor.isEmpty()) {
                        query.hasMore = false
                    }

                    // Entries that are not JSON objects are dropped, so a users array of three
                    // elements including one string gives two User objects.
                    val users = JsonHelper.getJsonArrayOrDefault(
                        userResponse,
                        "users",
                        JsonArray()
                    ).mapNotNull { JsonConverters.asJsonObjectOrNull(it) }

                    val blockedUsers = users.map { user ->
                        User(query.client, user)
                    }

                    // loading is reset on both success and error, before the handler is posted.
                    query.loading = false
                    DispatchKt.runOnAppThread(handler, BroadcastLambda(4, blockedUsers))
                } else if (result is ChannelResult.ChannelError) {
                    query.loading = false
                    // Here ChannelQueryCallback code 0 carries the error, while code 1 in the
                    // participants branch carries the list.
                    DispatchKt.runOnAppThread(handler, ChannelQueryCallback(0, result))
                }
            }

            else -> {
                val channel = wrappedFunction as ChannelMetaParams
                val query = waitingFor as ParticipantsHandler

                if (result is ChannelResult.ChannelSuccess) {
                    val response = result.value as JsonObject

                    // Same cursor rule as the blocked-users branch: an empty or missing next
                    // clears hasMore.
                    channel.cursor = JsonHelper.getStringOrDefault(
                        response,
                        "next",
                        ""
                    )

                    if (channel.cursor.isEmpty()) {
                        channel.hasMore = false
                    }

                    // Non-object entries of participants are skipped before each one becomes a
                    // Participant tied to the channel's client.
                    val participants = JsonHelper.getJsonArrayOrDefault(
                        response,
                        "participants",
                        JsonArray()
                    ).mapNotNull { JsonConverters.asJsonObjectOrNull(it) }

                    val members = participants.map { participant ->
                        Participant(channel.client, participant)
                    }

                    channel.loading = false
                    DispatchKt.runOnAppThread(query, ChannelQueryCallback(1, members))
                } else if (result is ChannelResult.ChannelError) {
                    channel.loading = false
                    // Participant errors are posted as DispatchLambda code 2, unlike the
                    // ChannelQueryCallback used for blocked users.
                    DispatchKt.runOnAppThread(query, DispatchLambda(2, result))
                }
            }
        }
    }

    /**
     * All three casts run before the status check, so wrong types throw at once; the cast lets the
     * following lines use wrappedFunction as a BaseMessage.
     */
    override fun onItemClick(view: View, position: Int, message: Any) {
        wrappedFunction as BaseMessage
        val messageView = waitingFor as MyMultipleFilesMessageView
        message as FileListAdapter.FileItem

        // A succeeded message opens the photo viewer for a group channel at the clicked position;
        // otherwise the click goes to A in the view's binding.
        if (wrappedFunction.sendingStatus() == SendStatus.SUCCEEDED) {
            val context = messageView.context
            messageView.context.startActivity(
                PhotoViewActivity.s(
                    context,
                    ChannelKind.GROUP,
                    wrappedFunction as MultipleFilesMessage,
                    position
                )
            )
        } else {
            messageView.binding.A.performClick()
        }
    }

    /**
     * Fixes type to 2, which attachCompleter handles in its else branch as renderer
     * initialization.
     */
    constructor(
        wrappedFunction: RenderProcessor,
        waitingFor: RangeSpec
    ) : this(
        2,
        wrappedFunction,
        waitingFor
    )
}
