package app.channel.listener

import app.channel.OpenChannel
import collection.FeedChannelContext
import collection.NotificationContext

/**
 * This binds C to OpenChannel, channel events to FeedChannelContext and message events to
 * NotificationContext.
 */
interface GroupChannelCollectionHandler : ChannelCollectionHandler<OpenChannel, FeedChannelContext, NotificationContext>
