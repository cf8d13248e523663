package session

/** The outcome of a session refresh: refreshed, revoked, or failed with an error. */
internal sealed class SessionRefreshResult
