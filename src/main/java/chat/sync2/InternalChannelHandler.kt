package chat.sync2

import app.handler.FeedChannelHandler
import app.handler.GroupChannelHandler

/** The handlers the SDK registers for itself (collections): cache events of ChannelEventListener. */
typealias InternalChannelHandler = ChannelEventListener

/** An internal handler that also takes the group channel callbacks. */
abstract class InternalGroupChannelHandler : GroupChannelHandler(), ChannelEventListener

/** An internal handler that also takes the feed channel callbacks. */
abstract class InternalFeedChannelHandler : FeedChannelHandler(), ChannelEventListener
