package app.command

import action.Action

/**
 * AbstractCommand implements only Action, so it does not satisfy this type.
 */
internal interface Command : Action
