package app.handler

import app.channel.BaseChannel

/** The callbacks about feed (notification) channels only. */
abstract class FeedChannelHandler : BaseChannelHandler() {
    open fun onReadStatusUpdated(channel: BaseChannel) {}
}
