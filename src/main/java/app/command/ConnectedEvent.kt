package app.command

import action.Action

/**
 * Implements Action directly rather than through AbstractCommand.
 */
internal object ConnectedEvent : Action
