/*
 * Stateless singleton command built on AbstractCommand, carrying no data.
 */
package app.command

internal object ConnectCommand : AbstractCommand()
