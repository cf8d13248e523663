/*
 * Singleton command with no state, built on AbstractCommand.
 */
package app.command

internal object StopCommand : AbstractCommand()
