package app.callbacks

import android.database.sqlite.SQLiteDatabase
import android.view.View
import androidx.concurrent.futures.CallbackToFutureAdapter
import com.sendbird.uikit.activities.OpenChannelBannedUserListActivity
import com.sendbird.uikit.activities.OpenChannelMutedParticipantListActivity
import com.sendbird.uikit.activities.OpenChannelOperatorListActivity
import com.cyvavik.gorgulho.R
import app.chat.callbacks.ActionCallbacks
import app.cache.runOnAppThread
import app.capture.CaptureSession
import app.channel.OpenChannel2
import exception.ApiError
import app.frames.FrameWrapper
import app.imaging.ImageFrame
import app.intent.activity_intent
import app.message2.BaseMessage
import app.message2.DisconnectAction
import app.message2.EventDispatchAction
import app.message2.FeedbackStatus
import member.User
import app.outcome.Outcome
import app.persistence.SimplePersistedEvent
import app.persistence.SqliteEventStore
import app.priority.Priority
import app.provider.TypedValueProvider
import app.records.ChannelRecord
import app.relay.CallbackRelay
import app.request.ChannelUserRequest
import api.ResultCallback
import app.scheduling.EventWorker
import app.store.EventStore
import app.sync.Guard
import app.transport.TransportContext
import app.ui.callback.ChannelItemListener
import app.ui.dialog.WaitingDialog
import app.ui.fragments.ChannelUserListFragment
import app.ui.fragments.OpenChannelSettingsFragment
import app.ui.fragments.ParticipantListFragment
import logging.Logger as UiLogger
import app.ui.menu.SettingsMenu
import app.viewmodel.CompletionAdapter
import app.viewmodel.FeedbackHandler
import app.viewmodel.UserListHandler
import java.util.Collections
import java.util.concurrent.atomic.AtomicReference

/**
 * The branches of ChannelTaskHandler that serve CameraX, datatransport and the chat UI kit, whose
 * classes this project does not have; kept out of the build until they exist.
 *
 * A single class implements many callbacks. The types of owner and payload depend on which method
 * is called, and wrong types throw a ClassCastException. Only onMenuAction reads kind.
 */
class UiKitChannelTaskHandler(val kind: Int, val owner: Any, val payload: Any) :
    ImageFrame.Listener,
    ResultCallback,
    ChannelItemListener,
    Guard.CriticalSection,
    CallbackToFutureAdapter.Resolver<Any?>,
    SqliteEventStore.DatabaseTransaction {

    override fun onFrame(frame: ImageFrame) {
        val wrapper = owner as FrameWrapper
        val listener = payload as ImageFrame.Listener
        listener.onFrame(wrapper)
    }

    /**
     * Loads up to one batch of events, starting with the context's priority, and then attaches
     * their metadata rows.
     */
    override fun apply(input: Any?): Any? {
        val eventStore = owner as SqliteEventStore
        val context = payload as TransportContext
        val database = input as SQLiteDatabase
        val config = eventStore.config
        val events = eventStore.loadEvents(database, context, config.getLoadBatchSize())
        // Fill the batch with events of the other priorities while there is room left.
        for (priority in Priority.values()) {
            if (priority != context.priority) {
                // For example, with a batch size of 100 and 60 events already loaded, at most 40
                // more come from this priority.
                val remaining = config.getLoadBatchSize() - events.size
                if (remaining <= 0) {
                    break
                }
                events.addAll(eventStore.loadEvents(database, context.withPriority(priority), remaining))
            }
        }
        val metadataByEvent = HashMap<Long, MutableSet<SqliteEventStore.Metadata>>()
        // Builds "event_id IN (1,2,3)" from the numeric event ids.
        val selection = StringBuilder("event_id IN (")
        for (index in 0 until events.size) {
            selection.append(events[index].getId())
            if (index < events.size - 1) {
                selection.append(',')
            }
        }
        selection.append(')')
        val cursor = database.query("event_metadata", arrayOf("event_id", "name", "value"), selection.toString(),
            null, null, null, null)
        try {
            while (cursor.moveToNext()) {
                val eventId = cursor.getLong(0)
                var metadata = metadataByEvent[eventId]
                if (metadata == null) {
                    metadata = HashSet()
                    metadataByEvent[eventId] = metadata
                }
                metadata.add(SqliteEventStore.Metadata(cursor.getString(1), cursor.getString(2)))
            }
        } finally {
            // The cursor is closed even when reading a row throws.
            cursor.close()
        }
        // Events without metadata stay as they are. The others are replaced in place, keeping
        // their id, transport context and position.
        val iterator = events.listIterator()
        while (iterator.hasNext()) {
            val event = iterator.next()
            if (!metadataByEvent.containsKey(event.getId())) {
                continue
            }
            val builder = event.getEvent().toBuilder()
            for (metadata in metadataByEvent[event.getId()]!!) {
                builder.addMetadata(metadata.key, metadata.value)
            }
            iterator.set(SimplePersistedEvent(event.getId(), event.getTransportContext(), builder.build()))
        }
        return events
    }

    fun onMenuActionDispatch(view: View?, menu: Enum<*>, item: Any?): Boolean {
        val fragment = owner as OpenChannelSettingsFragment
        val channel = payload as OpenChannel2
        val action = menu as SettingsMenu.BannedParticipantsAction

        UiLogger.debug("++ %s item clicked", action.name)

        // Without a context no activity is started and the result is false.
        if (fragment.context != null) {
            // The mapping relies on the declaration order of the enum constants; any other ordinal
            // returns false.
            val activityClass = when (action.ordinal) {
                0 -> OpenChannelOperatorListActivity::class.java
                1 -> OpenChannelMutedParticipantListActivity::class.java
                2 -> OpenChannelBannedUserListActivity::class.java
                else -> return false
            }
            val intent = activity_intent(fragment.context, activityClass, "KEY_CHANNEL_URL", channel.url)
            intent.putExtra("KEY_THEME_RES_ID", R.style.AppTheme_Sendbird)
            fragment.startActivity(intent)
            return true
        }
        return false
    }

    override fun execute(): Any? {
        val worker = owner as EventWorker
        val context = payload as TransportContext
        return worker.eventStore.loadAllEvents(context)
    }

    /**
     * Kind 3 comes from the channel user list and sends a ChannelUserRequest; any other kind comes
     * from the participant list and calls updateUsers.
     */
    override fun onMenuAction(view: View?, position: Int, item: Any?) {
        when (kind) {
            3 -> {
                val fragment = owner as ChannelUserListFragment
                val user = payload as User

                if (fragment.context != null) {
                    WaitingDialog.show(fragment.context)
                }

                val viewModel = fragment.viewModel
                val userId = user.authUser.id
                val callback = ActionCallbacks(7, fragment)
                val channel = viewModel.channel
                // Without a channel, the callback receives a ApiError and no request is made.
                if (channel == null) {
                    callback.onComplete(ApiError("channel instance not exists", 0))
                } else {
                    val handler = CompletionAdapter(callback, 1)
                    val request = ChannelUserRequest(channel.url, userId, false)
                    channel.sdkContext.apiClient.getRequestQueue().send(request, CallbackRelay(13, handler))
                }
            }
            else -> {
                val fragment = owner as ParticipantListFragment
                val user = payload as User

                if (fragment.isFragmentAlive()) {
                    WaitingDialog.show(fragment.requireContext())
                }

                val viewModel = fragment.viewModel
                val userId = user.authUser.id
                val callback = ActionCallbacks(10, fragment)
                val channel = viewModel.channel
                if (channel == null) {
                    callback.onComplete(ApiError("channel instance not exists", 0))
                } else {
                    channel.updateUsers(Collections.singletonList(userId), UserListHandler(callback))
                }
            }
        }
    }

    /**
     * Runs the flash task on the executor, which completes the future later. The returned string
     * serves only as the future's debug tag.
     */
    override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<Any?>): Any? {
        val flashTask = owner as CaptureSession.FlashTask
        val reference = payload as AtomicReference<*>
        TypedValueProvider.getExecutor().execute(
            com.google.firebase.crashlytics.internal.common.m_2(1, reference, flashTask, completer)
        )
        return "OnScreenFlashStart"
    }

    /**
     * On success the feedback is cleared and the cached message updated before posting to the app
     * thread. A failure posts the outcome. Any other outcome is ignored.
     */
    override fun onResult(outcome: Outcome) {
        val message = owner as BaseMessage
        val handler = payload as FeedbackHandler

        if (outcome is Outcome.Success) {
            message.setFeedback(FeedbackStatus.NO_FEEDBACK, null)
            message.getChatContext().getMessageCache().update(message)
            handler.runOnAppThread(DisconnectAction)
            return
        }
        if (outcome is Outcome.Failure) {
            handler.runOnAppThread(EventDispatchAction(outcome, 0))
        }
    }
}
