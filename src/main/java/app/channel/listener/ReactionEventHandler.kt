/*
 * Callback returning a nullable ReactionEvent, or an ApiError.
 */
package app.channel.listener

import app.message2.ReactionEvent
import exception.ApiError

interface ReactionEventHandler {
    fun onResult(event: ReactionEvent?, error: ApiError?)
}
