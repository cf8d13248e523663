/*
 * Action carrying a single active flag, compared by identity, not by value.
 */
package app.command

import command.Command as Action

internal class SetActiveCommand(val active: Boolean) : Action
