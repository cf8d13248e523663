/*
 * Command carrying the CloseReason for a logout, with value equality on that reason alone.
 */
package app.command

import connection.CloseReason

internal class LogoutCommand(val reason: CloseReason) : AbstractCommand() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LogoutCommand) return false

        if (reason != other.reason) return false

        return true
    }

    /**
     * The hash is just the reason's hash, which matches equals comparing only the reason.
     */
    override fun hashCode(): Int {
        return reason.hashCode()
    }

    override fun toString(): String {
        return "LogoutCommand(reason=$reason)"
    }
}
