/*
 * Singleton Action with no fields, matched by reference rather than by value.
 */
package app.command

import command.Command as Action

internal object ConnectedEvent : Action
