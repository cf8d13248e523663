/*
 * A completion handler that passes a template list result to a thread blocked on a CountDownLatch.
 * It records the incoming error, optionally saves a new non-empty token to memory and preferences,
 * and parses each template's JSON into result. It counts down in finally so the waiter is released
 * even when parsing fails.
 */
package app.settings2

import app.channel.listener.ChannelSyncHandler
import app.message.template.MessageTemplatesResult
import exception.ApiError
import template.model.MessageTemplate
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicReference
import kotlin.jvm.internal.Ref

class TemplateListCallback(
    private val errorHolder: Ref.ObjectRef<ApiError?>,
    private val updateLastUpdated: Boolean,
    private val result: AtomicReference<List<MessageTemplate>?>,
    private val latch: CountDownLatch,
    private val manager: ConnectionState,
): ChannelSyncHandler {
    override fun onResult(response: MessageTemplatesResult?, error: ApiError?) {
        errorHolder.element = error
        try {
            if (updateLastUpdated) {
                val token = response?.token.takeUnless { it.isNullOrEmpty() }
                if (token != null) {
                    // Unchanged tokens are not written again.
                    if (token != manager.lastUpdatedToken) {
                        manager.lastUpdatedToken = token
                        manager.preferences.putString(
                            "MESSAGE_TEMPLATE_LAST_UPDATED_TOKEN",
                            token
                        )
                    }
                }
            }
            // A null response or a null template list stores null rather than an empty list.
            result.set(response?.templates?.map { MessageTemplate.fromJson(it.template) })
        } catch (exception: Throwable) {
            // Any throw here overwrites the error recorded on entry.
            errorHolder.element = ApiError("message template list data is not valid", 0, exception)
        } finally {
            latch.countDown()
        }
    }
}
