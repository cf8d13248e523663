package app.channel.listener

/** The handler of a reaction removal (MessageDispatcher.cancelMessage): the reaction event or the error. */
typealias MessageCompletionHandler = ReactionEventHandler
