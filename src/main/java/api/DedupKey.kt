package api

/** The key of a socket event that a request expects to echo back, under the name the requests use. */
typealias DedupKey = SocketEventDedupData
