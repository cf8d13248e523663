/*
 * Authenticated command built from a login success event, keeping that event's session key and the
 * list ServiceType.all.
 */
package app.command

import app.command2.LoginCommand
import app.command.ServiceType

internal class ServicesFromLogiEventAltCommand(logiEvent: LoginCommand.LoginSuccessCommand) : AbstractCommand(), AuthenticatedCommand {
    override val sessionKey: String? = logiEvent.session.key

    override val services: List<ServiceType> = ServiceType.all
}
