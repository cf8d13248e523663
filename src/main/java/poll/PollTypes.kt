package poll

/** The id of a poll. */
typealias PollIdType = Long

/** A time in milliseconds since the epoch. */
typealias TimeInMillis = Long
