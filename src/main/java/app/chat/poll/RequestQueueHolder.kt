package app.chat.poll

import app.connect.CacheSessionState
import chat.connection.CommandGateway

/** Gives the polls of a session its request queue, for their vote and change requests. */
class RequestQueueHolder(val context: CacheSessionState) {
    val requestQueue: CommandGateway get() = context.core.requestQueue()
}
