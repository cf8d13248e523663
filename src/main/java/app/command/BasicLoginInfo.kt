/*
 * Plain LoginInfo holding a user id and an optional auth token, compared by identity.
 */
package app.command

internal class BasicLoginInfo(override val userId: String, override val authToken: String?) : LoginInfo
