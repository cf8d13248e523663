package app.chat

/** What the token passed to ChatManager.authenticate is: an access token or a session token. */
enum class AuthTokenType {
    ACCESS_TOKEN,
    SESSION_TOKEN,
}
