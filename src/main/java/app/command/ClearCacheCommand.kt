/*
 * Singleton Action with no data, so every use refers to one shared instance.
 */
package app.command

import command.Command as Action

internal object ClearCacheCommand : Action
