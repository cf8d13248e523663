package app.params

/** A text message to be sent by the server at [scheduledAt]. */
class ScheduledUserMessageCreateParams @JvmOverloads constructor(var scheduledAt: Long = 0L, message: String = "") :
    UserMessageCreateParams(message)

/** A file message to be sent by the server at [scheduledAt]. */
class ScheduledFileMessageCreateParams @JvmOverloads constructor(var scheduledAt: Long = 0L) : FileMessageCreateParams()
