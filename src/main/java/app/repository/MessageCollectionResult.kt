package app.repository

import app.message2.BaseMessage
import collection.CollectionEventSource

/** What one change of a message collection's cache did: the event that caused it and the messages added, updated and deleted. */
class MessageCollectionResult(
    val type: CollectionEventSource,
    val added: List<BaseMessage>,
    val updatedMessages: List<BaseMessage>,
    val deleted: List<BaseMessage>,
) {
    override fun toString(): String =
        "MessageCollectionResult(type=$type, added=${added.size}, updated=${updatedMessages.size}, deleted=${deleted.size})"
}
