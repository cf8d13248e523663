package poll

/** The id of a poll. */
typealias PollIdType = Long

/** A time in milliseconds since the epoch. */
typealias TimeInMillis = Long

/** The id of the message that carries a poll. */
typealias MessageIdType = Long

/** The id of a user (the creator of a poll). */
typealias UserIdType = String

/** The id of a poll option. */
typealias PollOptionIdType = Long
