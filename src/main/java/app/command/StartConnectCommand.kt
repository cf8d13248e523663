/*
 * Data-free singleton command derived from AbstractCommand and used by reference.
 */
package app.command

internal object StartConnectCommand : AbstractCommand()
