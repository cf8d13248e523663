package app.requests

import app.connect.CacheSessionState
import chat.connection.CommandGateway
import chat.sync2.ChannelManager

/**
 * The channel requests of one session: the session, the connection its requests go through, and
 * the channel manager that keeps their results. ChannelManager builds it on first use.
 */
internal class ChannelRequestHandler(
    val context: CacheSessionState,
    val requestQueue: CommandGateway,
    val manager: ChannelManager,
)
