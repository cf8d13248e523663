package app.session

/** A push token and the kind of push service it belongs to (its path segment, e.g. "gcm"). */
data class PushData(val tokenType: String, val token: String)
