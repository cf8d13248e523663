package app.command.event

/** A new message of a channel (MESG, FILE, ADMM, BRDM), the same command as a sent message's result. */
internal typealias NewMessageCommand = app.message.BaseMessageResult
