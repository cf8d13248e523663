/*
 * Binds the collection callbacks to GroupChannel, GroupChannelContext and MessageContext.
 */
package app.channel.listener

import app.channel.GroupChannel
import collection.GroupChannelContext
import collection.MessageContext

interface OpenChannelCollectionHandler : ChannelCollectionHandler<GroupChannel, GroupChannelContext, MessageContext>
