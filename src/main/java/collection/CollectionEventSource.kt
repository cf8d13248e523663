package collection

/** The event or change that a collection reacts to, under the name the event contexts use. */
typealias CollectionEventSource = ChatEventType
