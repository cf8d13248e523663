/*
 * Contract for commands that expose a nullable session key and service types.
 */
package app.command

import app.command.ServiceType

internal interface AuthenticatedCommand : Command {
    val sessionKey: String?
    val services: List<ServiceType>
}
