package command

/**
 * A command of the chat socket protocol, sent or received.
 */
interface Command
