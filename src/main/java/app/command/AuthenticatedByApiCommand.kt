/*
 * Carries a session key, a list of service types and login session data, and compares instances by
 * value over all three fields.
 */
package app.command

import app.connection.SessionData
import app.command.ServiceType

internal class AuthenticatedByApiCommand(
        override val sessionKey: String?,
        override val services: List<ServiceType>,
        val loginInfo: SessionData) : AuthenticatedCommand {

    /**
     * Two instances are equal only when the session key, the services list and the login data all
     * match; a null key matches only another null key.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AuthenticatedByApiCommand) return false

        if (sessionKey != other.sessionKey) return false
        if (services != other.services) return false
        if (loginInfo != other.loginInfo) return false

        return true
    }

    override fun hashCode(): Int {
        // A null session key hashes as 0, so two commands with null keys and equal other fields
        // share one hash.
        var result = sessionKey?.hashCode() ?: 0
        result = 31 * result + services.hashCode()
        result = 31 * result + loginInfo.hashCode()
        return result
    }

    override fun toString(): String {
        return "AuthenticatedByApiCommand(sessionKey=$sessionKey, services=$services, loginInfo=$loginInfo)"
    }
}
