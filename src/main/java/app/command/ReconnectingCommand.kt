/*
 * Command carrying one lazyCallAllowed flag, compared by value, so two commands with the same flag
 * are equal.
 */
package app.command

internal class ReconnectingCommand(val lazyCallAllowed: Boolean) : AbstractCommand() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ReconnectingCommand) return false

        if (lazyCallAllowed != other.lazyCallAllowed) return false

        return true
    }

    override fun hashCode(): Int {
        // Hashes to 1 for true and 0 for false, so instances with equal flags hash alike.
        return if (lazyCallAllowed) 1 else 0
    }

    override fun toString(): String {
        return "ReconnectingCommand(lazyCallAllowed=$lazyCallAllowed)"
    }
}
