/*
 * Handles four unrelated callbacks in one class, and which callback runs decides what `receiver`
 * and `extra` must be: each override casts both to the types it needs, so a pair built for a
 * different callback throws ClassCastException. onFormatUpdated chooses a GL input format for a
 * frame processor's renderer and rebuilds its program only when that format changes. apply runs a
 * given statement, then reports and purges events at the retry limit. onItemClick dismisses a
 * dialog before passing on a menu action, and onResult parses server feedback into a message,
 * stores it and posts the outcome to the app thread.
 */
package app.message2

import android.database.sqlite.SQLiteDatabase
import android.view.View
import androidx.appcompat.app.AlertDialog
import app.cache.runOnAppThread
import app.callbacks.ChannelActionHandler
import app.camera.FrameProcessor
import app.camera.GlUtils
import app.camera.StreamRequest
import app.result.ChannelResult
import app.feedback.FeedbackHandler
import app.json.JsonHelper
import app.transport.DroppedEvent
import app.transport.SqliteEventStore
import app.ui.ActionItem
import com.google.gson.JsonObject

internal class CallbackHandler(
    private val receiver: Any,
    private val extra: Any
) : api.ResultCallback, app.ui.callback.ChannelItemListener, StreamRequest.StreamInfoListener, SqliteEventStore.DatabaseTransaction {

    override fun onFormatUpdated(info: StreamRequest.StreamInfo) {
        val processor = (receiver as FrameProcessor)
        // YUV is chosen only when the request's camera has a transform and the stream info also
        // carries a camera transform; if either is missing, DEFAULT is used.
        val format = if ((extra as StreamRequest).camera.hasTransform() && info.hasCameraTransform()) {
            GlUtils.InputFormat.YUV
        } else {
            GlUtils.InputFormat.DEFAULT
        }
        val renderer = processor.renderer
        // Both checks run before the renderer's format is read or changed.
        GlUtils.checkInitialized(renderer.initialized, true)
        GlUtils.checkGlThread(renderer.glThread)
        // Because of this comparison, repeated updates that resolve to the same format leave the
        // existing program in place instead of rebuilding it.
        if (renderer.inputFormat != format) {
            renderer.inputFormat = format
            renderer.configureProgram(renderer.externalTextureId)
        }
    }

    // Runs the given statement, reports events that reached the retry limit and deletes them.
    override fun apply(input: Any?): Any? {
        val store = receiver as SqliteEventStore
        val statement = extra as String
        val database = input as SQLiteDatabase
        // The caller's statement runs first, so the counts below already reflect any changes it
        // made to num_attempts.
        database.compileStatement(statement).execute()
        // Grouping by transport_name gives one recordDroppedEvents call per transport: for
        // example, 3 capped rows for transport "a" and 2 for "b" produce the calls (3, "a") and
        // (2, "b").
        val cursor = database.rawQuery(
            "SELECT COUNT(*), transport_name FROM events WHERE num_attempts >= 16 GROUP BY transport_name",
            null
        )
        try {
            while (cursor.moveToNext()) {
                store.recordDroppedEvents(cursor.getInt(0), cursor.getString(1), DroppedEvent.Reason.MAX_RETRIES_REACHED)
            }
        } finally {
            // Closing in finally releases the cursor even if recordDroppedEvents throws.
            cursor.close()
        }
        // The delete runs only after reporting and uses the same threshold of 16 as the query, so
        // the rows removed are the ones just counted.
        database.compileStatement("DELETE FROM events WHERE num_attempts >= 16").execute()
        return null
    }

    override fun onItemClick(view: View, position: Int, value: Any?) {
        // `value` must be an ActionItem; the dialog is dismissed first, and then the handler
        // receives the view, the position and the action.
        val dialog = (receiver as AlertDialog)
        val handler = extra as ChannelActionHandler

        (value as ActionItem).also { action -> dialog.dismiss(); handler.onMessageMenu(view, position, action) }
    }

    override fun onResult(result: ChannelResult) {
        (receiver as BaseMessage).also {
            val handler = extra as FeedbackHandler
            // Both branches hand their outcome to the handler through runOnAppThread; only the
            // success branch changes the message.
            when (result) {
                is ChannelResult.ChannelSuccess -> {
                    val obj = result.value as JsonObject
                    // Feedback stays null unless "id" is present and "rating" is exactly "good" or
                    // "bad"; for example, {"id":5,"rating":"meh"} leaves it null, and the status
                    // still becomes SUBMITTED.
                    var feedback: Feedback? = null
                    val id = JsonHelper.getLongOrNull(obj, "id")
                    if (id != null) {
                        val ratingValue = JsonHelper.getStringOrNull(obj, "rating")
                        if (ratingValue != null) {
                            val rating = when (ratingValue) {
                                "good" -> FeedbackRating.Good
                                "bad" -> FeedbackRating.Bad
                                else -> null
                            }
                            if (rating != null) {
                                // "comment" is optional, so the feedback can carry a null comment.
                                feedback = Feedback(id, rating, JsonHelper.getStringOrNull(obj, "comment"))
                            }
                        }
                    }

                    it.updateFeedback(FeedbackStatus.SUBMITTED, feedback)
                    // Status and feedback are set before the upsert, so the cache stores the
                    // updated message.
                    it.getChannelManager().getMessageCache().upsertMessage(it)

                    runOnAppThread(handler, AddSectionsRunnable(1))
                }
                is ChannelResult.ChannelError -> runOnAppThread(handler, SegmentResult(result, 0))
            }
        }
    }
}
