package app.stats2

/**
 * The close code and reason of a connected socket that went away.
 */
data class DisconnectedStatData(
    val errorCode: Int,
    val reason: String
)
