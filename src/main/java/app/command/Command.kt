/*
 * Marker interface for this package's commands, extending the shared Action type.
 */
package app.command

import command.Command as Action

internal interface Command : Action
