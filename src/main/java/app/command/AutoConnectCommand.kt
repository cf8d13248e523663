/*
 * Action carrying a single enabled flag; with no equals override, it compares by identity.
 */
package app.command

import command.Command as Action

internal class AutoConnectCommand(val enabled: Boolean) : Action
