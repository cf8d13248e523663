package app.channel

import app.channel.listener.ChannelEventHandler
import app.channel.listener.ChannelMessageHandler
import app.channel.listener.FileInfoUploadHandler
import app.channel.listener.FileUploadHandler
import app.channel.listener.MessageListHandler
import app.channel.listener.ReactionEventHandler

// The message dispatcher's handler names, joined with the listener interfaces that its callers
// pass (BlockingResultListenerOne/Two/Three, NaryUploadHandlerBridge, DecodeState,
// MessageListHandlerAdapter).

/** Result of a resent user message. */
typealias ChannelResultHandler = FileUploadHandler

/** Result of a sent user message. */
typealias UserMessageHandler = FileUploadHandler

/** Result of an updated user message. */
typealias UserMessageUpdateHandler = FileUploadHandler

/** Result of a user message resent from a file message. */
typealias UserMessageResendHandler = FileUploadHandler

/** Result of a resent file message. */
typealias FileMessageResendHandler = ChannelMessageHandler

/** Result of a multiple-files message. */
typealias MultipleFilesResultHandler = ChannelEventHandler

/** Result of a resent multiple-files message. */
typealias MultipleFilesResendHandler = ChannelEventHandler

/** Upload result of each file of a multiple-files message. */
typealias MultipleFilesUploadHandler = FileInfoUploadHandler

/** Result of a loaded message list. */
typealias ChannelLoadCallbackHandler = MessageListHandler

/** Result of a reaction change. */
typealias ReactionHandler = ReactionEventHandler
