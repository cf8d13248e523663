/*
 * Contract for commands exposing a user id and an optional auth token.
 */
package app.command

internal interface LoginInfo : Command {
    val userId: String
    val authToken: String?
}
