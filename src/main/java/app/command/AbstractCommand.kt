package app.command

import action.Action

/**
 * Implements Action, not Command; subclasses become Command only through LoginInfo or
 * AuthenticatedCommand.
 */
internal abstract class AbstractCommand : Action
