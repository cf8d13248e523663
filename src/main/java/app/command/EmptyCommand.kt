/*
 * Command with no data; each instance is distinct because equality is by identity.
 */
package app.command

internal class EmptyCommand : Command
