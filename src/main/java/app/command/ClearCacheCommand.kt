package app.command

import action.Action

/**
 * One shared instance, implementing Action rather than Command.
 */
internal object ClearCacheCommand : Action
