package app.channel.listener

import app.channel.FeedChannel
import collection.FeedChannelContext
import collection.NotificationContext

/**
 * The feed (notification) collection handler: this binds C to FeedChannel, channel events to FeedChannelContext and message events to
 * NotificationContext.
 */
interface GroupChannelCollectionHandler : ChannelCollectionHandler<FeedChannel, FeedChannelContext, NotificationContext>
