/*
 * Command carrying a user id and an optional token that also serves as LoginInfo, compared by
 * value.
 */
package app.command

internal class ConnectingCommand(override val userId: String, override val authToken: String?) : AbstractCommand(), LoginInfo {
    /**
     * Equal only to another ConnectingCommand with the same user id and token; a BasicLoginInfo
     * holding the same values is never equal to it.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ConnectingCommand) return false

        if (userId != other.userId) return false
        if (authToken != other.authToken) return false

        return true
    }

    override fun hashCode(): Int {
        var result = userId.hashCode()
        result = 31 * result + (authToken?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ConnectingCommand(userId=$userId, authToken=$authToken)"
    }
}
