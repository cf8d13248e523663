/*
 * Takes the session key from a login success event and pairs it with ServiceType.all; equality is
 * by identity.
 */
package app.command

import app.command2.LoginCommand
import app.command.ServiceType

internal class ServicesFromLogiEventCommand(logiEvent: LoginCommand.LoginSuccessCommand) : AbstractCommand(), AuthenticatedCommand {
    override val sessionKey: String? = logiEvent.session.key
    override val services: List<ServiceType> = ServiceType.all
}
