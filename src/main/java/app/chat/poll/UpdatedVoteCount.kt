package app.chat.poll

/** The new vote count of one poll option, as a vote event (VOTE) carries it. */
data class UpdatedVoteCount(val optionId: Long, val voteCount: Long)
