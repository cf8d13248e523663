package app.runtime

/** The session's buffer queue of SessionConfig.bufferQueue, holding at most capacity entries. */
class ObservableQueue(val capacity: Int)
