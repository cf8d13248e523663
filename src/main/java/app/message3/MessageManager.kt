package app.message3

/** The message dispatcher (sending, resending, deleting messages), under the name the repository and the collections use. */
typealias MessageManager = MessageDispatcher
